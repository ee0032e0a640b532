/*
 * Builds and holds the application's object graph with Dagger. A Builder collects the modules, the
 * constructor wires each module factory into a Provider field, and the inject overloads fill the
 * fields of activities, fragments, adapters, views and network helpers from those providers. Most
 * providers are wrapped in DoubleCheck, so each hands out one cached instance for the life of the
 * component; the environment and base-URL providers are not, and produce their value again on
 * every get(). Two nested levels hang off this graph: plus(ActivityModel, WebRTCModule) opens an
 * activity-level component, and its plus(RoomModule) opens a room-level component. Inner levels
 * read the outer provider fields directly, so app-level instances are shared by every activity and
 * room component.
 */
package com.brideria.app.domain.dagger.component;

import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.brideria.app.HomeActivity;
import com.brideria.app.HomeActivity_MembersInjector;
import com.brideria.app.MainActivity;
import com.brideria.app.MainActivity_MembersInjector;
import com.brideria.app.MushroomApplication;
import com.brideria.app.MushroomApplication_MembersInjector;
import com.brideria.app.common.base.BaseActivity;
import com.brideria.app.common.base.BaseActivity_MembersInjector;
import com.brideria.app.domain.dagger.module.ActivityModel;
import com.brideria.app.domain.dagger.module.ActivityModel_ProvideAppCompatActivityFactory;
import com.brideria.app.domain.dagger.module.AppModule;
import com.brideria.app.domain.dagger.module.AppModule_ProvideApplicationFactory;
import com.brideria.app.domain.dagger.module.AppModule_ProvideDisplayMetricsFactory;
import com.brideria.app.domain.dagger.module.AppModule_ProvideEnvironmentFactory;
import com.brideria.app.domain.dagger.module.AppModule_ProvideSharedPreferencesFactory;
import com.brideria.app.domain.dagger.module.ManagerModule;
import com.brideria.app.domain.dagger.module.ManagerModule_ProvideApplicationStateManagerFactory;
import com.brideria.app.domain.dagger.module.ManagerModule_ProvideAwsManagerFactory;
import com.brideria.app.domain.dagger.module.ManagerModule_ProvideConfigDataManagerFactory;
import com.brideria.app.domain.dagger.module.ManagerModule_ProvideDeeplinkManagerFactory;
import com.brideria.app.domain.dagger.module.ManagerModule_ProvideEventTrackerFactory;
import com.brideria.app.domain.dagger.module.ManagerModule_ProvidePushDeeplinkManagerFactory;
import com.brideria.app.domain.dagger.module.ManagerModule_ProvidePusherManagerFactory;
import com.brideria.app.domain.dagger.module.ManagerModule_ProvideS3TransferManagerFactory;
import com.brideria.app.domain.dagger.module.ManagerModule_ProvideUserDataManagerFactory;
import com.brideria.app.domain.dagger.module.ModelModule;
import com.brideria.app.domain.dagger.module.ModelModule_ProvideConfigDataFactory;
import com.brideria.app.domain.dagger.module.ModelModule_ProvideUserDataFactory;
import com.brideria.app.domain.dagger.module.NetModule;
import com.brideria.app.domain.dagger.module.NetModule_ProvideBaseUrlFactory;
import com.brideria.app.domain.dagger.module.NetModule_ProvideMushroomApiServiceFactory;
import com.brideria.app.domain.dagger.module.NetModule_ProvideOkHttpCacheFactory;
import com.brideria.app.domain.dagger.module.NetModule_ProvideOkHttpClientFactory;
import com.brideria.app.domain.dagger.module.NetModule_ProvideRetrofitFactory;
import com.brideria.app.domain.dagger.module.NetModule_ProvideRetrofitRequestFactory;
import com.brideria.app.domain.dagger.module.NetModule_ProvideTokenAuthenticatorFactory;
import com.brideria.app.domain.dagger.module.ResourcesModule;
import com.brideria.app.domain.dagger.module.ResourcesModule_ProvideAudienceDimenFactory;
import com.brideria.app.domain.dagger.module.ResourcesModule_ProvideAudienceListHorizontalPaddingFactory;
import com.brideria.app.domain.dagger.module.ResourcesModule_ProvideCheckAddedCopyFactory;
import com.brideria.app.domain.dagger.module.ResourcesModule_ProvideDefaultAnimationDurationFactory;
import com.brideria.app.domain.dagger.module.ResourcesModule_ProvideDefaultElevationFactory;
import com.brideria.app.domain.dagger.module.ResourcesModule_ProvideGroupDimenFactory;
import com.brideria.app.domain.dagger.module.ResourcesModule_ProvideGroupMarginFactory;
import com.brideria.app.domain.dagger.module.ResourcesModule_ProvidePlusAddCopyFactory;
import com.brideria.app.domain.dagger.module.RoomModule;
import com.brideria.app.domain.dagger.module.RoomModule_ProvideAudienceFocusManagerFactory;
import com.brideria.app.domain.dagger.module.RoomModule_ProvideClickedUserFactory;
import com.brideria.app.domain.dagger.module.RoomModule_ProvideJoinUserFactory;
import com.brideria.app.domain.dagger.module.RoomModule_ProvideRoomClientFactory;
import com.brideria.app.domain.dagger.module.RoomModule_ProvideRoomFactory;
import com.brideria.app.domain.dagger.module.WebRTCModule;
import com.brideria.app.domain.dagger.module.WebRTCModule_ProvideEglBaseContextFactory;
import com.brideria.app.domain.dagger.module.WebRTCModule_ProvideEglBaseFactory;
import com.brideria.app.domain.dagger.module.WebRTCModule_ProvideGlViewBundleFactory;
import com.brideria.app.domain.managers.ApplicationStateManager;
import com.brideria.app.domain.managers.ConfigDataManager;
import com.brideria.app.domain.managers.DeeplinkManager;
import com.brideria.app.domain.managers.PushNotificationDeeplinkManager;
import com.brideria.app.domain.managers.PusherManager;
import com.brideria.app.domain.managers.UserDataManager;
import com.brideria.app.domain.managers.aws.AwsManager;
import com.brideria.app.domain.managers.aws.S3TransferManager;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.JoinUser;
import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.JsonCallback;
import com.brideria.app.net.JsonCallback_MembersInjector;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.TokenAuthenticator;
import com.brideria.app.net.apiservices.MushroomApiService;
import com.brideria.app.net.interceptors.RequestInterceptor;
import com.brideria.app.net.interceptors.RequestInterceptor_MembersInjector;
import com.brideria.app.net.transaction.RetrofitPusherAuthorizer;
import com.brideria.app.net.transaction.RetrofitPusherAuthorizer_MembersInjector;
import com.brideria.app.ui.NewGLViewBundle;
import com.brideria.app.ui.adapter.AudienceAdapter;
import com.brideria.app.ui.adapter.AudienceAdapter_MembersInjector;
import com.brideria.app.ui.adapter.FollowUserListAdapter;
import com.brideria.app.ui.adapter.FollowUserListAdapter_MembersInjector;
import com.brideria.app.ui.adapter.RoomListAdapter;
import com.brideria.app.ui.adapter.RoomListAdapter_MembersInjector;
import com.brideria.app.ui.adapter.UsersListAdapter;
import com.brideria.app.ui.adapter.UsersListAdapter_MembersInjector;
import com.brideria.app.ui.features.room.AudienceFocusManager;
import com.brideria.app.ui.features.room.AudienceToGroupMoveListener;
import com.brideria.app.ui.features.room.AudienceToGroupMoveListener_MembersInjector;
import com.brideria.app.ui.features.room.AudienceToGuestMoveListener;
import com.brideria.app.ui.features.room.AudienceToGuestMoveListener_MembersInjector;
import com.brideria.app.ui.features.room.GroupToAudienceMoveListener;
import com.brideria.app.ui.features.room.GroupToAudienceMoveListener_MembersInjector;
import com.brideria.app.ui.features.room.GuestToAudienceMoveListener;
import com.brideria.app.ui.features.room.GuestToAudienceMoveListener_MembersInjector;
import com.brideria.app.ui.screens.AddFromContactsFragment;
import com.brideria.app.ui.screens.AddFromContactsFragment_MembersInjector;
import com.brideria.app.ui.screens.AllowPermissionsFragment;
import com.brideria.app.ui.screens.AllowPermissionsFragment_MembersInjector;
import com.brideria.app.ui.screens.FindFriendsFragment;
import com.brideria.app.ui.screens.FindFriendsFragment_MembersInjector;
import com.brideria.app.ui.screens.FocusUserFragment;
import com.brideria.app.ui.screens.FocusUserFragment_MembersInjector;
import com.brideria.app.ui.screens.FollowersFragment;
import com.brideria.app.ui.screens.FollowersFragment_MembersInjector;
import com.brideria.app.ui.screens.FriendsFragment;
import com.brideria.app.ui.screens.FriendsFragment_MembersInjector;
import com.brideria.app.ui.screens.HomeFragment;
import com.brideria.app.ui.screens.HomeFragment_MembersInjector;
import com.brideria.app.ui.screens.HomeListFragment;
import com.brideria.app.ui.screens.HomeListFragment_MembersInjector;
import com.brideria.app.ui.screens.JoinFragment;
import com.brideria.app.ui.screens.JoinFragment_MembersInjector;
import com.brideria.app.ui.screens.MyFriendsFragment;
import com.brideria.app.ui.screens.MyFriendsFragment_MembersInjector;
import com.brideria.app.ui.screens.NewRoomFragment;
import com.brideria.app.ui.screens.NewRoomFragment_MembersInjector;
import com.brideria.app.ui.screens.PasscardFragment;
import com.brideria.app.ui.screens.PasscardFragment_MembersInjector;
import com.brideria.app.ui.screens.RescanContactsFragment;
import com.brideria.app.ui.screens.RescanContactsFragment_MembersInjector;
import com.brideria.app.ui.screens.RoomFragment;
import com.brideria.app.ui.screens.RoomFragment_MembersInjector;
import com.brideria.app.ui.screens.SettingsFragment;
import com.brideria.app.ui.screens.SettingsFragment_MembersInjector;
import com.brideria.app.ui.viewholder.LiveViewHolder;
import com.brideria.app.ui.viewholder.LiveViewHolder_MembersInjector;
import com.brideria.app.ui.views.BroadcastLayout;
import com.brideria.app.ui.views.BroadcastLayout_MembersInjector;
import com.brideria.app.ui.views.FooterGroupLayout;
import com.brideria.app.ui.views.FooterGroupLayout_MembersInjector;
import com.brideria.app.ui.views.VideoChatMessage;
import com.brideria.app.ui.views.VideoChatMessage_MembersInjector;
import com.brideria.app.ui.views.recyclerview.AudienceRecyclerView;
import com.brideria.app.ui.views.recyclerview.AudienceRecyclerView_MembersInjector;
import com.brideria.app.webrtc.RoomClient;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import org.webrtc.EglBase;

import retrofit2.Retrofit;

/**
 * Keeps one Provider or MembersInjector per binding or injection target. All of them are written
 * once in initialize and not reassigned anywhere below, so a given component instance keeps
 * handing out the same cached singletons for its whole life.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Root of most app-level bindings: the cache, shared preferences, AWS, event tracker, S3 and
   * display metrics factories all take this provider, so the application object comes only from
   * the AppModule given to the builder.
   */
  private Provider<MushroomApplication> provideApplicationProvider;

  private Provider<Cache> provideOkHttpCacheProvider;

  /**
   * Built from the NetModule alone, with no other provider as input, and cached so the single
   * OkHttpClient always holds this one authenticator.
   */
  private Provider<TokenAuthenticator> provideTokenAuthenticatorProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  /**
   * Integer-typed and not wrapped in DoubleCheck. Every get() calls the module factory again with
   * the cached SharedPreferences, so consumers that keep the provider see the current value, while
   * consumers that read it once keep that value.
   */
  private Provider<Integer> provideEnvironmentProvider;

  /**
   * Also unscoped and built on the environment provider, so each get() derives a base URL from the
   * environment as it stands at that moment.
   */
  private Provider<String> provideBaseUrlProvider;

  /**
   * Cached after the first get(). The base URL is read only once, when Retrofit is first built, so
   * a later environment change does not reach this Retrofit instance.
   */
  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<MushroomApiService> provideMushroomApiServiceProvider;

  /**
   * Request facade fed into both data managers, the AWS manager and nearly every injector below,
   * so all screens share its single instance.
   */
  private Provider<RetrofitRequest> provideRetrofitRequestProvider;

  /**
   * The user and config data managers are the only sources of the UserData and ConfigData bindings
   * further down.
   */
  private Provider<UserDataManager> provideUserDataManagerProvider;

  private Provider<ConfigDataManager> provideConfigDataManagerProvider;

  /**
   * A MembersInjector caches nothing itself; each injectMembers call asks its providers for
   * values, and for DoubleCheck providers that means the shared singletons.
   */
  private MembersInjector<BaseActivity> baseActivityMembersInjector;

  private Provider<DeeplinkManager> provideDeeplinkManagerProvider;

  /**
   * Cached after the first get(), so later injections receive that same UserData object rather
   * than asking the manager again.
   */
  private Provider<UserData> provideUserDataProvider;

  private Provider<ConfigData> provideConfigDataProvider;

  /**
   * One AWS manager per component; both the event tracker and the S3 transfer manager are built on
   * this same instance.
   */
  private Provider<AwsManager> provideAwsManagerProvider;

  private Provider<EventTracker> provideEventTrackerProvider;

  private Provider<S3TransferManager> provideS3TransferManagerProvider;

  private MembersInjector<MainActivity> mainActivityMembersInjector;

  /**
   * Separate from the plain deeplink manager; only HomeActivity and MushroomApplication receive
   * it.
   */
  private Provider<PushNotificationDeeplinkManager> providePushDeeplinkManagerProvider;

  private MembersInjector<HomeActivity> homeActivityMembersInjector;

  private MembersInjector<FriendsFragment> friendsFragmentMembersInjector;

  private MembersInjector<JoinFragment> joinFragmentMembersInjector;

  private MembersInjector<PasscardFragment> passcardFragmentMembersInjector;

  private Provider<PusherManager> providePusherManagerProvider;

  private MembersInjector<RoomFragment> roomFragmentMembersInjector;

  private MembersInjector<MyFriendsFragment> myFriendsFragmentMembersInjector;

  private MembersInjector<FollowersFragment> followersFragmentMembersInjector;

  private MembersInjector<HomeListFragment> homeListFragmentMembersInjector;

  private MembersInjector<HomeFragment> homeFragmentMembersInjector;

  private MembersInjector<FindFriendsFragment> findFriendsFragmentMembersInjector;

  private MembersInjector<RescanContactsFragment> rescanContactsFragmentMembersInjector;

  private MembersInjector<AddFromContactsFragment> addFromContactsFragmentMembersInjector;

  private MembersInjector<SettingsFragment> settingsFragmentMembersInjector;

  private MembersInjector<AudienceAdapter> audienceAdapterMembersInjector;

  private MembersInjector<FollowUserListAdapter> followUserListAdapterMembersInjector;

  private MembersInjector<RoomListAdapter> roomListAdapterMembersInjector;

  private MembersInjector<LiveViewHolder> liveViewHolderMembersInjector;

  private MembersInjector<RequestInterceptor> requestInterceptorMembersInjector;

  private MembersInjector<RetrofitPusherAuthorizer> retrofitPusherAuthorizerMembersInjector;

  private MembersInjector<AllowPermissionsFragment> allowPermissionsFragmentMembersInjector;

  private MembersInjector<UsersListAdapter> usersListAdapterMembersInjector;

  /**
   * Read only by the MushroomApplication injector. Its first get() also builds the event tracker
   * and everything beneath it.
   */
  private Provider<ApplicationStateManager> provideApplicationStateManagerProvider;

  private MembersInjector<MushroomApplication> mushroomApplicationMembersInjector;

  private MembersInjector<JsonCallback> jsonCallbackMembersInjector;

  /**
   * Assigned last in initialize but read by the activity-level component. That component is only
   * created through plus after construction has finished, so this field is already set by then.
   */
  private Provider<DisplayMetrics> provideDisplayMetricsProvider;

  /**
   * Private so that a component is only made through Builder.build(), which fills every module
   * field first. The assert has effect only when the JVM runs with assertions enabled.
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Entry point for creating the component; the returned Builder must receive an AppModule before
   * build() is called.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns the providers in dependency order. Each factory's create call captures the Provider
   * references passed to it at that moment, so a provider must be assigned before any line that
   * passes it on. Moving the OkHttpClient assignment above the cache or authenticator lines, for
   * example, would hand null providers to the client factory. Nothing is instantiated here:
   * instances are created on the first get().
   */
  private void initialize(final Builder builder) {
    // Comes first because the cache, preferences, AWS manager, event tracker, S3 manager and
    // display metrics all depend on the application.
    this.provideApplicationProvider =
        DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(builder.appModule));

    // Cached, so the OkHttp cache is created once and shared by the single client built below.
    this.provideOkHttpCacheProvider =
        DoubleCheck.provider(
            NetModule_ProvideOkHttpCacheFactory.create(
                builder.netModule, provideApplicationProvider));

    this.provideTokenAuthenticatorProvider =
        DoubleCheck.provider(NetModule_ProvideTokenAuthenticatorFactory.create(builder.netModule));

    // Needs both the cache and the authenticator providers already assigned; the result is shared
    // by Retrofit and RetrofitRequest.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(
            NetModule_ProvideOkHttpClientFactory.create(
                builder.netModule, provideOkHttpCacheProvider, provideTokenAuthenticatorProvider));

    // Cached preferences instance, shared by the environment factory, both data managers, the
    // event tracker and SettingsFragment.
    this.provideSharedPreferencesProvider =
        DoubleCheck.provider(
            AppModule_ProvideSharedPreferencesFactory.create(
                builder.appModule, provideApplicationProvider));

    // Deliberately left unwrapped: there is no DoubleCheck here, so each get() yields a newly
    // produced value.
    this.provideEnvironmentProvider =
        AppModule_ProvideEnvironmentFactory.create(
            builder.appModule, provideSharedPreferencesProvider);

    // Unwrapped as well; it chains on the unwrapped environment provider, so two get() calls can
    // return different URLs if the environment changed in between.
    this.provideBaseUrlProvider =
        NetModule_ProvideBaseUrlFactory.create(builder.netModule, provideEnvironmentProvider);

    // Takes the client and base URL providers. The URL is fixed at the moment Retrofit is first
    // requested.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            NetModule_ProvideRetrofitFactory.create(
                builder.netModule, provideOkHttpClientProvider, provideBaseUrlProvider));

    // Depends on Retrofit, so its first get() also builds the client, the cache and the
    // authenticator if they do not exist yet.
    this.provideMushroomApiServiceProvider =
        DoubleCheck.provider(
            NetModule_ProvideMushroomApiServiceFactory.create(
                builder.netModule, provideRetrofitProvider));

    // Receives both the API service and the raw OkHttpClient; the client is the same cached
    // instance that Retrofit uses.
    this.provideRetrofitRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvideRetrofitRequestFactory.create(
                builder.netModule, provideMushroomApiServiceProvider, provideOkHttpClientProvider));

    // Both data managers take the same RetrofitRequest and SharedPreferences singletons, so they
    // share one network path and one preferences store.
    this.provideUserDataManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideUserDataManagerFactory.create(
                builder.managerModule, provideRetrofitRequestProvider, provideSharedPreferencesProvider));

    this.provideConfigDataManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideConfigDataManagerFactory.create(
                builder.managerModule, provideRetrofitRequestProvider, provideSharedPreferencesProvider));

    // Fills only the three base fields. The same three providers lead the MainActivity and
    // HomeActivity injector lists as well, so subclasses receive the base values too.
    this.baseActivityMembersInjector =
        BaseActivity_MembersInjector.create(
            provideRetrofitRequestProvider,
            provideUserDataManagerProvider,
            provideConfigDataManagerProvider);

    // Needs no other binding; its factory uses only the manager module.
    this.provideDeeplinkManagerProvider =
        DoubleCheck.provider(ManagerModule_ProvideDeeplinkManagerFactory.create(builder.managerModule));

    // UserData is derived from the cached UserDataManager and then cached itself.
    this.provideUserDataProvider =
        DoubleCheck.provider(ModelModule_ProvideUserDataFactory.create(
            builder.modelModule, provideUserDataManagerProvider));

    // ConfigData is derived from the cached ConfigDataManager in the same way and shared by the
    // pusher, adapters and screens.
    this.provideConfigDataProvider =
        DoubleCheck.provider(ModelModule_ProvideConfigDataFactory.create(
            builder.modelModule, provideConfigDataManagerProvider));

    // The factory reads each input provider when AwsManager is first built. The environment value
    // it gets is the one current at that moment, and the cached manager keeps it.
    this.provideAwsManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideAwsManagerFactory.create(
            builder.managerModule,
            provideApplicationProvider,
            provideRetrofitRequestProvider,
            provideConfigDataProvider,
            provideEnvironmentProvider));

    // Worked trace of a first get(): the tracker needs AwsManager, which needs ConfigData, which
    // needs ConfigDataManager, which needs RetrofitRequest, the API service, Retrofit and
    // OkHttpClient. The whole network chain is therefore built by whichever caller asks for the
    // tracker first.
    this.provideEventTrackerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideEventTrackerFactory.create(
            builder.managerModule,
            provideApplicationProvider,
            provideSharedPreferencesProvider,
            provideUserDataProvider,
            provideAwsManagerProvider,
            provideEnvironmentProvider));

    // Shares the AwsManager instance with the event tracker rather than receiving its own.
    this.provideS3TransferManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideS3TransferManagerFactory.create(
            builder.managerModule, provideApplicationProvider, provideAwsManagerProvider));

    // Fills the three base fields plus the deeplink manager, the event tracker and the S3 transfer
    // manager.
    this.mainActivityMembersInjector =
        MainActivity_MembersInjector.create(
            provideRetrofitRequestProvider,
            provideUserDataManagerProvider,
            provideConfigDataManagerProvider,
            provideDeeplinkManagerProvider,
            provideEventTrackerProvider,
            provideS3TransferManagerProvider);

    // No dependencies beyond the manager module; cached like the other managers.
    this.providePushDeeplinkManagerProvider =
        DoubleCheck.provider(ManagerModule_ProvidePushDeeplinkManagerFactory.create(builder.managerModule));

    // The only activity injector that also receives UserData and the push deeplink manager.
    this.homeActivityMembersInjector =
        HomeActivity_MembersInjector.create(
            provideRetrofitRequestProvider,
            provideUserDataManagerProvider,
            provideConfigDataManagerProvider,
            provideUserDataProvider,
            provideDeeplinkManagerProvider,
            provideEventTrackerProvider,
            providePushDeeplinkManagerProvider);

    // The fragment injectors from here on only bundle provider references. No value is fetched
    // until a fragment calls inject.
    this.friendsFragmentMembersInjector =
        FriendsFragment_MembersInjector.create(provideEventTrackerProvider);

    this.joinFragmentMembersInjector =
        JoinFragment_MembersInjector.create(
            provideEventTrackerProvider,
            provideRetrofitRequestProvider,
            provideConfigDataManagerProvider);

    this.passcardFragmentMembersInjector =
        PasscardFragment_MembersInjector.create(
            provideEventTrackerProvider, provideRetrofitRequestProvider);

    // The pusher manager is built from the cached UserData and ConfigData, so it sees the same
    // objects the screens receive.
    this.providePusherManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvidePusherManagerFactory.create(
            builder.managerModule, provideUserDataProvider, provideConfigDataProvider));

    // Shares the pusher manager singleton with NewRoomFragment at the room level.
    this.roomFragmentMembersInjector =
        RoomFragment_MembersInjector.create(
            provideRetrofitRequestProvider,
            provideUserDataProvider,
            provideConfigDataProvider,
            providePusherManagerProvider);

    this.myFriendsFragmentMembersInjector =
        MyFriendsFragment_MembersInjector.create(
            provideRetrofitRequestProvider, provideEventTrackerProvider);

    this.followersFragmentMembersInjector =
        FollowersFragment_MembersInjector.create(
            provideEventTrackerProvider, provideRetrofitRequestProvider);

    this.homeListFragmentMembersInjector =
        HomeListFragment_MembersInjector.create(
            provideRetrofitRequestProvider, provideUserDataProvider, provideEventTrackerProvider);

    // Needs nothing but the request facade.
    this.homeFragmentMembersInjector =
        HomeFragment_MembersInjector.create(provideRetrofitRequestProvider);

    this.findFriendsFragmentMembersInjector =
        FindFriendsFragment_MembersInjector.create(
            provideEventTrackerProvider, provideConfigDataProvider, provideRetrofitRequestProvider);

    this.rescanContactsFragmentMembersInjector =
        RescanContactsFragment_MembersInjector.create(
            provideConfigDataProvider,
            provideUserDataProvider,
            provideRetrofitRequestProvider,
            provideDeeplinkManagerProvider,
            provideEventTrackerProvider);

    this.addFromContactsFragmentMembersInjector =
        AddFromContactsFragment_MembersInjector.create(
            provideUserDataProvider,
            provideConfigDataProvider,
            provideRetrofitRequestProvider,
            provideEventTrackerProvider);

    // Takes the widest app-level set among the fragments, including raw SharedPreferences and the
    // unscoped environment provider, so the environment is re-read each time the fragment asks for
    // it.
    this.settingsFragmentMembersInjector =
        SettingsFragment_MembersInjector.create(
            provideUserDataProvider,
            provideConfigDataProvider,
            provideS3TransferManagerProvider,
            provideSharedPreferencesProvider,
            provideRetrofitRequestProvider,
            provideEventTrackerProvider,
            provideEnvironmentProvider);

    // The four list adapters and LiveViewHolder depend only on ConfigData, plus UserData for the
    // view holder.
    this.audienceAdapterMembersInjector =
        AudienceAdapter_MembersInjector.create(provideConfigDataProvider);

    this.followUserListAdapterMembersInjector =
        FollowUserListAdapter_MembersInjector.create(provideConfigDataProvider);

    this.roomListAdapterMembersInjector =
        RoomListAdapter_MembersInjector.create(provideConfigDataProvider);

    this.liveViewHolderMembersInjector =
        LiveViewHolder_MembersInjector.create(provideUserDataProvider, provideConfigDataProvider);

    // Receives the base URL provider itself rather than a value. Each get() inside the interceptor
    // derives the URL anew, unlike the cached Retrofit.
    this.requestInterceptorMembersInjector =
        RequestInterceptor_MembersInjector.create(
            provideBaseUrlProvider, provideRetrofitRequestProvider, provideEventTrackerProvider);

    // Only the request facade is injected into the pusher authorizer.
    this.retrofitPusherAuthorizerMembersInjector =
        RetrofitPusherAuthorizer_MembersInjector.create(provideRetrofitRequestProvider);

    this.allowPermissionsFragmentMembersInjector =
        AllowPermissionsFragment_MembersInjector.create(provideEventTrackerProvider);

    this.usersListAdapterMembersInjector =
        UsersListAdapter_MembersInjector.create(provideConfigDataProvider);

    // Placed after the event tracker assignment because its factory captures that provider.
    this.provideApplicationStateManagerProvider =
        DoubleCheck.provider(
            ManagerModule_ProvideApplicationStateManagerFactory.create(
                builder.managerModule, provideEventTrackerProvider));

    // The application receives the environment as a provider, not a value, so it can read the
    // current environment whenever it needs to.
    this.mushroomApplicationMembersInjector =
        MushroomApplication_MembersInjector.create(
            providePushDeeplinkManagerProvider,
            provideApplicationStateManagerProvider,
            provideEnvironmentProvider);

    // JSON callbacks get only the event tracker. Injecting one forces the tracker's full
    // dependency chain on the first call.
    this.jsonCallbackMembersInjector =
        JsonCallback_MembersInjector.create(provideEventTrackerProvider);

    // Cached, and consumed by the activity-level audience size binding and several room-level
    // views and listeners.
    this.provideDisplayMetricsProvider =
        DoubleCheck.provider(AppModule_ProvideDisplayMetricsFactory.create(
            builder.appModule, provideApplicationProvider));
  }

  /**
   * Overloads are chosen by the argument's static type. A MainActivity passed through a variable
   * typed BaseActivity lands here and receives only the three base fields.
   */
  @Override
  public void inject(BaseActivity baseActivity) {
    baseActivityMembersInjector.injectMembers(baseActivity);
  }

  /**
   * Fills MainActivity with the base fields plus deeplink, tracker and S3 transfer managers.
   */
  @Override
  public void inject(MainActivity mainActivity) {
    mainActivityMembersInjector.injectMembers(mainActivity);
  }

  @Override
  public void inject(HomeActivity homeActivity) {
    // Injecting the same activity twice simply reassigns its fields with the same cached
    // singletons.
    homeActivityMembersInjector.injectMembers(homeActivity);
  }

  @Override
  public void inject(FriendsFragment friendsFragment) {
    friendsFragmentMembersInjector.injectMembers(friendsFragment);
  }

  @Override
  public void inject(JoinFragment joinFragment) {
    joinFragmentMembersInjector.injectMembers(joinFragment);
  }

  @Override
  public void inject(PasscardFragment passcardFragment) {
    passcardFragmentMembersInjector.injectMembers(passcardFragment);
  }

  @Override
  public void inject(RoomFragment roomFragment) {
    // The older room screen; the room-level NewRoomFragment is injected through RoomComponentImpl
    // instead.
    roomFragmentMembersInjector.injectMembers(roomFragment);
  }

  @Override
  public void inject(MyFriendsFragment myFriendsFragment) {
    myFriendsFragmentMembersInjector.injectMembers(myFriendsFragment);
  }

  @Override
  public void inject(FollowersFragment followersFragment) {
    followersFragmentMembersInjector.injectMembers(followersFragment);
  }

  @Override
  public void inject(HomeListFragment homeListFragment) {
    homeListFragmentMembersInjector.injectMembers(homeListFragment);
  }

  @Override
  public void inject(HomeFragment homeFragment) {
    homeFragmentMembersInjector.injectMembers(homeFragment);
  }

  @Override
  public void inject(FindFriendsFragment findFriendsFragment) {
    findFriendsFragmentMembersInjector.injectMembers(findFriendsFragment);
  }

  @Override
  public void inject(RescanContactsFragment rescanContactsFragment) {
    rescanContactsFragmentMembersInjector.injectMembers(rescanContactsFragment);
  }

  @Override
  public void inject(AddFromContactsFragment addFromContactsFragment) {
    addFromContactsFragmentMembersInjector.injectMembers(addFromContactsFragment);
  }

  @Override
  public void inject(SettingsFragment settingsFragment) {
    settingsFragmentMembersInjector.injectMembers(settingsFragment);
  }

  @Override
  public void inject(AudienceAdapter adapter) {
    audienceAdapterMembersInjector.injectMembers(adapter);
  }

  @Override
  public void inject(FollowUserListAdapter adapter) {
    followUserListAdapterMembersInjector.injectMembers(adapter);
  }

  @Override
  public void inject(RoomListAdapter adapter) {
    roomListAdapterMembersInjector.injectMembers(adapter);
  }

  @Override
  public void inject(LiveViewHolder viewHolder) {
    liveViewHolderMembersInjector.injectMembers(viewHolder);
  }

  @Override
  public void inject(RequestInterceptor interceptor) {
    // Gives the interceptor the base URL provider, the request facade and the tracker.
    requestInterceptorMembersInjector.injectMembers(interceptor);
  }

  @Override
  public void inject(RetrofitPusherAuthorizer authorizer) {
    retrofitPusherAuthorizerMembersInjector.injectMembers(authorizer);
  }

  @Override
  public void inject(AllowPermissionsFragment allowPermissionsFragment) {
    allowPermissionsFragmentMembersInjector.injectMembers(allowPermissionsFragment);
  }

  @Override
  public void inject(UsersListAdapter usersListAdapter) {
    usersListAdapterMembersInjector.injectMembers(usersListAdapter);
  }

  @Override
  public void inject(MushroomApplication mushroomApplication) {
    // Supplies the push deeplink manager, the application state manager and the environment
    // provider. The state manager's first get() builds the event tracker chain.
    mushroomApplicationMembersInjector.injectMembers(mushroomApplication);
  }

  @Override
  public void inject(JsonCallback jsonCallback) {
    jsonCallbackMembersInjector.injectMembers(jsonCallback);
  }

  /**
   * Collects the modules before build. Each setter rejects null through
   * Preconditions.checkNotNull, and calling a setter twice keeps the later module.
   */
  public static final class Builder {
    private AppModule appModule;

    private NetModule netModule;

    private ManagerModule managerModule;

    private ModelModule modelModule;

    private Builder() {}

    /**
     * AppModule has no default because it supplies the application, so build fails without it; the
     * other three modules are default-constructed when absent. Calling build twice gives two
     * independent components with separate singletons that share the same module objects.
     */
    public AppComponent build() {
      if(appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if(netModule == null) {
        this.netModule = new NetModule();
      }
      if(managerModule == null) {
        this.managerModule = new ManagerModule();
      }
      if(modelModule == null) {
        this.modelModule = new ModelModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder netModule(NetModule netModule) {
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }

    public Builder managerModule(ManagerModule managerModule) {
      this.managerModule = Preconditions.checkNotNull(managerModule);
      return this;
    }

    public Builder modelModule(ModelModule modelModule) {
      this.modelModule = Preconditions.checkNotNull(modelModule);
      return this;
    }
  }

  /**
   * Each call creates a new activity-level component. Activity-scoped values such as EglBase are
   * therefore cached per call, while app-level singletons stay shared.
   */
  @Override
  public ActivityComponent plus(final ActivityModel activityModel, WebRTCModule webRTCModule) {
    return new ActivityComponentImpl(activityModel, webRTCModule);
  }

  /**
   * Non-static inner class, so its initialize can read the enclosing component's fields, such as
   * the display metrics provider.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    private final WebRTCModule webRTCModule;

    private final ActivityModel activityModel;

    /**
     * Cached per activity component. WebRTC views, resource values and the room client all derive
     * from this activity.
     */
    private Provider<AppCompatActivity> provideAppCompatActivityProvider;

    /**
     * One EglBase per activity component; the context provider below reads from this same
     * instance.
     */
    private Provider<EglBase> provideEglBaseProvider;

    private Provider<EglBase.Context> provideEglBaseContextProvider;

    private Provider<NewGLViewBundle> provideGlViewBundleProvider;

    /**
     * Created by the constructor instead of being passed in, so resource bindings always use a
     * default ResourcesModule.
     */
    private final ResourcesModule resourcesModule;

    /**
     * The integer and string resource providers below are each cached once per activity component,
     * read through the activity.
     */
    private Provider<Integer> provideDefaultAnimationDurationProvider;

    private Provider<Integer> provideGroupDimenProvider;

    private Provider<Integer> provideGroupMarginProvider;

    private Provider<Integer> provideDefaultElevationProvider;

    private Provider<Integer> provideAudienceListHorizontalPaddingProvider;

    private Provider<Integer> provideAudienceDimenProvider;

    private Provider<String> providePlusAddCopyProvider;

    private Provider<String> provideCheckAddedCopyProvider;

    /**
     * Both modules must be non-null. The resources module is created before initialize because
     * initialize passes it to every resource factory.
     */
    private ActivityComponentImpl(ActivityModel activityModel, WebRTCModule webRTCModule) {
      this.activityModel = Preconditions.checkNotNull(activityModel);
      this.webRTCModule = Preconditions.checkNotNull(webRTCModule);
      this.resourcesModule = new ResourcesModule();
      initialize();
    }

    /**
     * Each call opens a new room-level component. Room objects are cached per call, while the
     * activity's EGL and GL bundle instances are shared across rooms.
     */
    @Override
    public RoomComponent plus(RoomModule roomModule) {
      return new RoomComponentImpl(roomModule);
    }

    /**
     * Same ordering rule as the app level: the activity and EGL context providers must be assigned
     * before the GL view bundle factory captures them.
     */
    private void initialize() {
      this.provideAppCompatActivityProvider =
          DoubleCheck.provider(ActivityModel_ProvideAppCompatActivityFactory.create(activityModel));

      this.provideEglBaseProvider = DoubleCheck.provider(
          WebRTCModule_ProvideEglBaseFactory.create(webRTCModule));

      // Derived from the cached EglBase, so every consumer in this activity uses one EGL context.
      this.provideEglBaseContextProvider =
          DoubleCheck.provider(WebRTCModule_ProvideEglBaseContextFactory.create(webRTCModule, provideEglBaseProvider));

      // One GL view bundle per activity component, built from the activity and the shared EGL
      // context.
      this.provideGlViewBundleProvider =
          DoubleCheck.provider(WebRTCModule_ProvideGlViewBundleFactory.create(webRTCModule, provideAppCompatActivityProvider, provideEglBaseContextProvider));

      this.provideDefaultAnimationDurationProvider =
          DoubleCheck.provider(ResourcesModule_ProvideDefaultAnimationDurationFactory.create(resourcesModule, provideAppCompatActivityProvider));

      this.provideGroupDimenProvider =
          DoubleCheck.provider(ResourcesModule_ProvideGroupDimenFactory.create(resourcesModule, provideAppCompatActivityProvider));

      this.provideGroupMarginProvider =
          DoubleCheck.provider(ResourcesModule_ProvideGroupMarginFactory.create(resourcesModule, provideAppCompatActivityProvider));

      this.provideDefaultElevationProvider =
          DoubleCheck.provider(ResourcesModule_ProvideDefaultElevationFactory.create(resourcesModule, provideAppCompatActivityProvider));

      this.provideAudienceListHorizontalPaddingProvider =
          DoubleCheck.provider(ResourcesModule_ProvideAudienceListHorizontalPaddingFactory.create(resourcesModule, provideAppCompatActivityProvider));

      // Mixes levels: it reads the app-level display metrics and the activity-level horizontal
      // padding to produce the audience size.
      this.provideAudienceDimenProvider =
          DoubleCheck.provider(ResourcesModule_ProvideAudienceDimenFactory.create(
              resourcesModule, provideDisplayMetricsProvider, provideAudienceListHorizontalPaddingProvider));

      this.providePlusAddCopyProvider =
          DoubleCheck.provider(ResourcesModule_ProvidePlusAddCopyFactory.create(resourcesModule, provideAppCompatActivityProvider));

      this.provideCheckAddedCopyProvider =
          DoubleCheck.provider(ResourcesModule_ProvideCheckAddedCopyFactory.create(resourcesModule, provideAppCompatActivityProvider));
    }

    /**
     * Inner class of the activity component, so it reaches activity-level providers such as the
     * EGL context as well as app-level ones such as the tracker.
     */
    private final class RoomComponentImpl implements RoomComponent {
      private final RoomModule roomModule;

      private Provider<Room> provideRoomProvider;

      private Provider<User> provideClickedUserProvider;

      private Provider<JoinUser> provideJoinUserProvider;

      private Provider<RoomClient> provideRoomClientProvider;

      private MembersInjector<NewRoomFragment> newRoomFragmentMembersInjector;

      private Provider<AudienceFocusManager> provideAudienceFocusManagerProvider;

      private MembersInjector<AudienceRecyclerView> audienceRecyclerViewMembersInjector;

      private MembersInjector<FooterGroupLayout> footerGroupLayoutMembersInjector;

      private MembersInjector<AudienceToGroupMoveListener> audienceToGroupMoveListenerMembersInjector;

      private MembersInjector<AudienceToGuestMoveListener> audienceToGuestMoveListenerMembersInjector;

      private MembersInjector<GroupToAudienceMoveListener> groupToAudienceMoveListenerMembersInjector;

      private MembersInjector<GuestToAudienceMoveListener> guestToAudienceMoveListenerMembersInjector;

      private MembersInjector<VideoChatMessage> videoChatMessageMembersInjector;

      private MembersInjector<FocusUserFragment> focusUserFragmentMembersInjector;

      private MembersInjector<BroadcastLayout> broadcastLayoutMembersInjector;

      /**
       * The room module must be non-null; it is stored before initialize reads it.
       */
      private RoomComponentImpl(RoomModule roomModule) {
        this.roomModule = Preconditions.checkNotNull(roomModule);
        initialize();
      }

      /**
       * Room, clicked user and join user come only from the room module and are cached for this
       * room component.
       */
      private void initialize() {
        this.provideRoomProvider =
            DoubleCheck.provider(RoomModule_ProvideRoomFactory.create(roomModule));

        this.provideClickedUserProvider =
            DoubleCheck.provider(RoomModule_ProvideClickedUserFactory.create(roomModule));

        this.provideJoinUserProvider =
            DoubleCheck.provider(RoomModule_ProvideJoinUserFactory.create(roomModule));

        // The room client is built on the activity, the shared UserData, the activity's EGL
        // context and the app-level tracker, and is cached per room component.
        this.provideRoomClientProvider =
            DoubleCheck.provider(RoomModule_ProvideRoomClientFactory.create(
                roomModule,
                provideAppCompatActivityProvider,
                provideUserDataProvider,
                provideEglBaseContextProvider,
                provideEventTrackerProvider));

        // Draws on all three levels: room values, app managers, and the activity's GL bundle and
        // animation duration.
        this.newRoomFragmentMembersInjector =
            NewRoomFragment_MembersInjector.create(
                provideRoomProvider,
                provideClickedUserProvider,
                provideJoinUserProvider,
                provideUserDataProvider,
                provideConfigDataProvider,
                provideGlViewBundleProvider,
                provideRoomClientProvider,
                providePusherManagerProvider,
                provideRetrofitRequestProvider,
                provideEventTrackerProvider,
                provideDefaultAnimationDurationProvider);

        // Built on the activity-level GL bundle; it is assigned before the injectors below that
        // capture it.
        this.provideAudienceFocusManagerProvider =
            DoubleCheck.provider(RoomModule_ProvideAudienceFocusManagerFactory.create(
                roomModule, provideGlViewBundleProvider));

        this.audienceRecyclerViewMembersInjector =
            AudienceRecyclerView_MembersInjector.create(
                provideRoomProvider,
                provideUserDataProvider,
                provideRoomClientProvider,
                provideGlViewBundleProvider,
                provideAudienceFocusManagerProvider);

        this.footerGroupLayoutMembersInjector =
            FooterGroupLayout_MembersInjector.create(
                provideRoomProvider,
                provideUserDataProvider,
                provideConfigDataProvider,
                provideRoomClientProvider,
                provideEventTrackerProvider,
                provideRetrofitRequestProvider,
                provideEglBaseContextProvider);

        // The move listeners receive display metrics plus the cached group size, margin, elevation
        // and duration values, so layout math shares one set of resource numbers per activity.
        this.audienceToGroupMoveListenerMembersInjector =
            AudienceToGroupMoveListener_MembersInjector.create(
                provideDisplayMetricsProvider,
                provideRoomProvider,
                provideUserDataProvider,
                provideConfigDataProvider,
                provideRoomClientProvider,
                provideEventTrackerProvider,
                provideAudienceFocusManagerProvider,
                provideGroupDimenProvider,
                provideGroupMarginProvider,
                provideDefaultElevationProvider,
                provideDefaultAnimationDurationProvider);

        this.audienceToGuestMoveListenerMembersInjector =
            AudienceToGuestMoveListener_MembersInjector.create(
                provideDisplayMetricsProvider,
                provideRoomProvider,
                provideRoomClientProvider,
                provideAudienceFocusManagerProvider,
                provideEventTrackerProvider,
                provideGroupDimenProvider,
                provideGroupMarginProvider,
                provideDefaultElevationProvider,
                provideDefaultAnimationDurationProvider);

        // The group-to-audience and guest-to-audience listeners take the audience size, which the
        // audience-to-X listeners do not.
        this.groupToAudienceMoveListenerMembersInjector =
            GroupToAudienceMoveListener_MembersInjector.create(
                provideRoomProvider,
                provideDisplayMetricsProvider,
                provideEventTrackerProvider,
                provideGroupDimenProvider,
                provideAudienceDimenProvider,
                provideDefaultElevationProvider,
                provideDefaultAnimationDurationProvider);

        this.guestToAudienceMoveListenerMembersInjector =
            GuestToAudienceMoveListener_MembersInjector.create(
                provideRoomProvider,
                provideUserDataProvider,
                provideDisplayMetricsProvider,
                provideEventTrackerProvider,
                provideGroupDimenProvider,
                provideAudienceDimenProvider,
                provideDefaultElevationProvider,
                provideDefaultAnimationDurationProvider);

        this.videoChatMessageMembersInjector =
            VideoChatMessage_MembersInjector.create(
                provideRoomProvider,
                provideUserDataProvider,
                provideRoomClientProvider,
                provideDisplayMetricsProvider,
                provideGlViewBundleProvider,
                provideAudienceFocusManagerProvider,
                provideDefaultAnimationDurationProvider);

        this.focusUserFragmentMembersInjector =
            FocusUserFragment_MembersInjector.create(
                provideRoomProvider,
                provideUserDataProvider,
                provideConfigDataProvider,
                provideRoomClientProvider,
                provideEventTrackerProvider,
                provideRetrofitRequestProvider,
                provideEglBaseContextProvider,
                provideAudienceFocusManagerProvider,
                provideDefaultAnimationDurationProvider);

        // Has the longest list of the room-level injectors; it also gets the two copy strings
        // cached at the activity level.
        this.broadcastLayoutMembersInjector =
            BroadcastLayout_MembersInjector.create(
                provideRoomProvider,
                provideClickedUserProvider,
                provideJoinUserProvider,
                provideUserDataProvider,
                provideConfigDataProvider,
                provideRoomClientProvider,
                provideRetrofitRequestProvider,
                provideEglBaseContextProvider,
                provideEventTrackerProvider,
                providePlusAddCopyProvider,
                provideCheckAddedCopyProvider,
                provideDefaultAnimationDurationProvider);
      }

      @Override
      public void inject(NewRoomFragment roomFragment) {
        // Fills NewRoomFragment from this room component's providers, so two rooms opened from one
        // activity share the GL bundle but each has its own room client.
        newRoomFragmentMembersInjector.injectMembers(roomFragment);
      }

      @Override
      public void inject(AudienceRecyclerView audienceRecyclerView) {
        audienceRecyclerViewMembersInjector.injectMembers(audienceRecyclerView);
      }

      @Override
      public void inject(FooterGroupLayout footerGroupLayout) {
        footerGroupLayoutMembersInjector.injectMembers(footerGroupLayout);
      }

      @Override
      public void inject(AudienceToGroupMoveListener audienceToGroupMoveListener) {
        // Injecting listeners from the same room component gives them one shared focus manager and
        // room client.
        audienceToGroupMoveListenerMembersInjector.injectMembers(audienceToGroupMoveListener);
      }

      @Override
      public void inject(AudienceToGuestMoveListener audienceToGuestMoveListener) {
        audienceToGuestMoveListenerMembersInjector.injectMembers(audienceToGuestMoveListener);
      }

      @Override
      public void inject(GroupToAudienceMoveListener groupToAudienceMoveListener) {
        groupToAudienceMoveListenerMembersInjector.injectMembers(groupToAudienceMoveListener);
      }

      @Override
      public void inject(GuestToAudienceMoveListener guestToAudienceMoveListener) {
        guestToAudienceMoveListenerMembersInjector.injectMembers(guestToAudienceMoveListener);
      }

      @Override
      public void inject(VideoChatMessage videoChatMessage) {
        videoChatMessageMembersInjector.injectMembers(videoChatMessage);
      }

      @Override
      public void inject(FocusUserFragment focusUserFragment) {
        focusUserFragmentMembersInjector.injectMembers(focusUserFragment);
      }

      @Override
      public void inject(BroadcastLayout broadcastLayout) {
        broadcastLayoutMembersInjector.injectMembers(broadcastLayout);
      }
    }
  }
}
