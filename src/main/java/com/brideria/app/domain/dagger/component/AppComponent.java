/*
 * Lists the objects that take their dependencies from the application-level graph: the application
 * and activities, a network callback, a request interceptor, a Pusher authorizer, list adapters,
 * screen fragments and one view holder. Each inject method accepts an object built elsewhere and
 * returns nothing. The plus method opens the activity level, whose own plus opens the room level,
 * so objects that need room-level bindings are listed in RoomComponent instead of here.
 */
package com.brideria.app.domain.dagger.component;

import com.brideria.app.HomeActivity;
import com.brideria.app.MainActivity;
import com.brideria.app.MushroomApplication;
import com.brideria.app.common.base.BaseActivity;
import com.brideria.app.domain.dagger.module.ActivityModel;
import com.brideria.app.domain.dagger.module.WebRTCModule;
import com.brideria.app.net.JsonCallback;
import com.brideria.app.net.interceptors.RequestInterceptor;
import com.brideria.app.net.transaction.RetrofitPusherAuthorizer;
import com.brideria.app.ui.adapter.AudienceAdapter;
import com.brideria.app.ui.adapter.FollowUserListAdapter;
import com.brideria.app.ui.adapter.RoomListAdapter;
import com.brideria.app.ui.adapter.UsersListAdapter;
import com.brideria.app.ui.screens.AddFromContactsFragment;
import com.brideria.app.ui.screens.AllowPermissionsFragment;
import com.brideria.app.ui.screens.FindFriendsFragment;
import com.brideria.app.ui.screens.FollowersFragment;
import com.brideria.app.ui.screens.FriendsFragment;
import com.brideria.app.ui.screens.HomeFragment;
import com.brideria.app.ui.screens.HomeListFragment;
import com.brideria.app.ui.screens.JoinFragment;
import com.brideria.app.ui.screens.MyFriendsFragment;
import com.brideria.app.ui.screens.PasscardFragment;
import com.brideria.app.ui.screens.RescanContactsFragment;
import com.brideria.app.ui.screens.RoomFragment;
import com.brideria.app.ui.screens.SettingsFragment;
import com.brideria.app.ui.viewholder.LiveViewHolder;

public interface AppComponent {

    /**
     * Because inject is overloaded, the call chosen follows the argument's compile-time type: a
     * reference typed as BaseActivity reaches the BaseActivity overload even when its runtime
     * class has an overload of its own.
     */
    void inject(MainActivity mainActivity);

    void inject(MushroomApplication application);

    void inject(BaseActivity baseActivity);

    void inject(JsonCallback jsonCallback);

    void inject(RequestInterceptor requestInterceptor);

    void inject(RetrofitPusherAuthorizer retrofitPusherAuthorizer);

    //region ADAPTERS
    void inject(AudienceAdapter audienceAdapter);

    void inject(FollowUserListAdapter followUserListAdapter);

    void inject(RoomListAdapter roomListAdapter);

    void inject(UsersListAdapter usersListAdapter);
    //endregion

    //region FRAGMENTS
    void inject(AddFromContactsFragment addFromContacts);

    void inject(AllowPermissionsFragment allowPermissionsFragment);

    void inject(FindFriendsFragment findFriendsFragment);

    void inject(FollowersFragment followersFragment);

    void inject(FriendsFragment friendsFragment);

    void inject(HomeFragment homeFragment);

    void inject(HomeListFragment homeListFragment);

    void inject(JoinFragment joinFragment);

    void inject(MyFriendsFragment myFriendsFragment);

    void inject(PasscardFragment passcardFragment);

    void inject(RescanContactsFragment rescanContactsFragment);

    void inject(RoomFragment roomFragment);

    void inject(SettingsFragment settingsFragment);
    //endregion

    //region VIEW_HOLDER
    void inject(LiveViewHolder liveViewHolder);
    //endregion

    void inject(HomeActivity homeActivity);

    /**
     * The caller passes both modules in, and the returned ActivityComponent's plus(RoomModule) is
     * the path to RoomComponent.
     */
    ActivityComponent plus(ActivityModel activityModule, WebRTCModule webRTCModule);
}
