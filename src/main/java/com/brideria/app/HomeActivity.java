/*
 * Runs the signed-in home screen. onCreate builds a per-activity dependency component, injects the
 * fields, shows a list fragment as the first screen, registers the OneSignal ids with the backend
 * and subscribes to two deeplink managers. Each manager's observable fires a callback that calls a
 * check method. The check methods act only once onPostResume has set mPostResumeTriggered, and
 * onPostResume also runs both checks itself, so links that arrive while unsubscribed are still
 * picked up. Invitation links schedule a follow of the referrer, and "USER_GOES_LIVE" pushes open
 * that user's room. Fragments call back through the interactor interfaces, and every one of those
 * calls ends in addFragment or onBackPressed.
 */
package com.brideria.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;

import com.brideria.app.common.base.BaseActivity;
import com.brideria.app.domain.dagger.component.ActivityComponent;
import com.brideria.app.domain.dagger.module.ActivityModel;
import com.brideria.app.domain.dagger.module.WebRTCModule;
import com.brideria.app.domain.managers.DeeplinkManager;
import com.brideria.app.domain.managers.PushNotificationDeeplinkManager;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.Deeplink;
import com.brideria.app.domain.model.PushNotificationData;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.transaction.FollowTransaction;
import com.brideria.app.net.transaction.RegisterPushTransaction;
import com.brideria.app.ui.HomeUi;
import com.brideria.app.ui.interactors.HomeActivityInteractor;
import com.brideria.app.ui.screens.BaseFragment;
import com.brideria.app.ui.screens.FriendsFragment;
import com.brideria.app.ui.screens.HomeListFragment;
import com.brideria.app.ui.screens.NewRoomFragment;
import com.brideria.app.ui.screens.SettingsFragment;
import com.brideria.app.ui.screens.TakeProfilePhotoFragment;
import com.onesignal.OneSignal;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

public class HomeActivity
        extends BaseActivity
        implements HomeActivityInteractor,
        BaseFragment.BaseFragmentInteractor,
        HomeListFragment.OnHomeInteractor,
        TakeProfilePhotoFragment.OnTakeProfilePhotoInteractor {

    @Inject
    RetrofitRequest mRetrofitRequest;

    @Inject
    DeeplinkManager mDeeplinkManager;

    @Inject
    EventTracker mEventTracker;

    @Inject
    UserData mLoggedInUser;

    @Inject
    PushNotificationDeeplinkManager mPushNotificationDeeplinkManager;

    /**
     * Created in onCreate, handed out through getHomeUi and released in onDestroy.
     */
    private HomeUi mHomeUi;

    /**
     * Null whenever there is no live subscription; unsubscribeDeepLinkManagers resets both fields.
     */
    private Subscription mDeeplinkSubscribtion;
    private Subscription mNotificationDeeplinkSubscription;
    /**
     * Set on the first onPostResume and never reset here, so after that both check methods depend
     * only on whether a link is pending.
     */
    private boolean mPostResumeTriggered;

    ///////////////////////////////////////////////////////////////////////////
    // Activity Overrides
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The activity component is built from the app component with this activity's module and a
        // WebRTC module, and stored on the application before injection runs.
        ActivityComponent activityComponent =
                MushroomApplication.getInstance().getAppComponent().plus(new ActivityModel(this),
                        new WebRTCModule());
        MushroomApplication.getInstance().setActivityComponent(activityComponent);
        // Injection goes through the app component, not the activity component built just above.
        MushroomApplication.getInstance().getAppComponent().inject(this);
        setContentView(R.layout.activity_home);

        // Created after the layout is set; getHomeUi returns null until this line runs.
        mHomeUi = new HomeUi(this);
        // After recreation the fragment manager restores the container, so the list fragment is
        // only added on a fresh start.
        initFirstFragment();
        initOneSignal();
        // Subscribing here and again in onResume leaves one subscription per manager, because
        // subscribeDeepLinkManager drops earlier ones first.
        subscribeDeepLinkManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        subscribeDeepLinkManager();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The flag must be set before the two checks below, or they would return without acting.
        mPostResumeTriggered = true;
        checkAndParseDeepLink();
        checkAndParsePushDeepLink();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Links that arrive between pause and the next resume are not lost: onPostResume checks
        // both managers directly.
        unsubscribeDeepLinkManagers();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unsubscribing again after onPause is a no-op, because both fields are already null.
        unsubscribeDeepLinkManagers();
    }

    @Override
    protected void onDestroy() {
        unsubscribeDeepLinkManagers();
        if (mHomeUi != null) {
            mHomeUi.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected boolean isSubscribeAbleToTransaction() {
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private
    ///////////////////////////////////////////////////////////////////////////

    private void initOneSignal() {
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                // Each call of the handler schedules one RegisterPushTransaction pairing the
                // OneSignal user id with the registration id.
                mRetrofitRequest.scheduleRequest(new RegisterPushTransaction(userId, registrationId));
            }
        });
    }

    private void initFirstFragment() {
        // The lookup only checks whether the container already holds a fragment; which fragment it
        // holds is not checked.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.transaction_fragment_container);
        if (currentFragment == null) {
            addFragment(HomeListFragment.newInstance(null));
        }
    }

    private void subscribeDeepLinkManager() {
        // Drop any earlier subscriptions so onCreate followed by onResume does not subscribe twice
        unsubscribeDeepLinkManagers();

        // The Boolean emitted is ignored; every emission just triggers a re-check of the manager's
        // pending link.
        mDeeplinkSubscribtion = mDeeplinkManager.getObservable()
                .doOnError(
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                )
                .subscribe(
                        new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                checkAndParseDeepLink();
                            }
                        }
                );

        // Same pattern for push links: any emission re-runs checkAndParsePushDeepLink.
        mNotificationDeeplinkSubscription = mPushNotificationDeeplinkManager.getObservable()
                .doOnError(
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                )
                .subscribe(
                        new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                checkAndParsePushDeepLink();
                            }
                        }
                );
    }

    private void unsubscribeDeepLinkManagers() {
        // A field is nulled only when its subscription was still active; an already-unsubscribed
        // one stays referenced until the next subscribe overwrites it.
        if (mDeeplinkSubscribtion != null && !mDeeplinkSubscribtion.isUnsubscribed()) {
            mDeeplinkSubscribtion.unsubscribe();
            mDeeplinkSubscribtion = null;
        }
        if (mNotificationDeeplinkSubscription != null && !mNotificationDeeplinkSubscription.isUnsubscribed()) {
            mNotificationDeeplinkSubscription.unsubscribe();
            mNotificationDeeplinkSubscription = null;
        }
    }

    /**
     * Only links tagged "invitation" are cleared. Any other pending link stays in the manager and
     * is parsed again on every later check. Example: a link with tags ["invitation"] and referrer
     * id R is cleared, then a FollowTransaction for a User whose id is R is scheduled.
     */
    private void checkAndParseDeepLink() {
        if (mPostResumeTriggered && mDeeplinkManager.hasDeeplink()) {
            Deeplink deeplink = mDeeplinkManager.parseDeeplink();

            if (deeplink.getTags().contains("invitation")) {
                mDeeplinkManager.clearDeeplink();
                User referrer = new User();
                referrer.setId(deeplink.getReferrerId());
                mRetrofitRequest.scheduleRequest(new FollowTransaction(referrer));
            }
        }
    }

    private void checkAndParsePushDeepLink() {
        if (mPostResumeTriggered && mPushNotificationDeeplinkManager.hasDeeplink()) {
            PushNotificationData pushNotificationData = mPushNotificationDeeplinkManager.parsePushNotificationData();
            // The referral is tracked for every pending push link, whatever its event.
            trackPushReferral(pushNotificationData);

            // Only "USER_GOES_LIVE" navigates; the comparison is case-sensitive.
            if (pushNotificationData.getEvent().equals("USER_GOES_LIVE")) {
                User user = new User();
                user.setId(pushNotificationData.getUserId());
                // Reuses the list fragment's click path, so the room fragment receives a User with
                // only its id set.
                onUserRoomClicked(user);
            }
        }
    }

    private void trackPushReferral(PushNotificationData pushNotificationData) {
        // The event uses generic slots: source "push", the event name, and the user id as int1.
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("string1", "push");
        data.put("string2", pushNotificationData.getEvent());
        data.put("int1", pushNotificationData.getUserId());
        mEventTracker.track("referral", data);
    }

    ///////////////////////////////////////////////////////////////////////////
    // EventHandlers/Interactors
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public HomeUi getHomeUi() {
        return mHomeUi;
    }

    @Override
    public void addFragmentToStack(BaseFragment fragment, boolean popup) {
        // The popup flag is currently ignored
        addFragment(fragment);
    }

    @Override
    public void removeFragmentFromTop() {
        // Removal goes through the normal back-press handling rather than a direct fragment
        // transaction.
        onBackPressed();
    }

    ///////////////////////////////////////////////////////////////////////////
    // HomeListFragment.OnHomeInteractor
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onUserRoomClicked(User user) {
        // Launch Room Fragment
        Bundle bundle = new Bundle();
        // putSerializable requires User to be Serializable; the user is stored under the
        // "USER_INFO" key.
        bundle.putSerializable("USER_INFO", user);
        NewRoomFragment newRoomFragment = NewRoomFragment.newInstance(bundle);
        addFragmentToStack(newRoomFragment, false);
    }

    @Override
    public void onFriendsBtnClicked() {
        FriendsFragment friendsFragment = FriendsFragment.newInstance(null);
        // Friends and settings are both marked as initial popup fragments and added with popup set
        // to true.
        friendsFragment.setInitialPopupFragment(true);
        addFragmentToStack(friendsFragment, true);
    }

    @Override
    public void onSettingsBtnClicked() {
        SettingsFragment settingsFragment = SettingsFragment.newInstance(null);
        settingsFragment.setInitialPopupFragment(true);
        addFragmentToStack(settingsFragment, true);
    }

    @Override
    public void onInitialPopupFragmentRemoving() {
    }

    ///////////////////////////////////////////////////////////////////////////
    // TakeProfilePhotoFragment.OnTakeProfilePhotoInteractor Overrides
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCloseCaptureProfile() {
        // Closing the photo capture pops it through the back-press path.
        onBackPressed();
    }
}
