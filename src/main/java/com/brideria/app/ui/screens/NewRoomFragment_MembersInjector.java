/*
 * Copies eleven dependencies into a NewRoomFragment's fields, each taken from its own Provider.
 * The providers are handed over once, through create or the constructor, and are kept in final
 * fields. Each later call to injectMembers asks every provider for a value and writes it straight
 * into the matching fragment field. Because the fields are assigned directly rather than through
 * setters, they must be visible within this package. Nothing else is held between calls, so one
 * injector can fill many fragments.
 */
package com.brideria.app.ui.screens;

import com.brideria.app.domain.managers.PusherManager;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.JoinUser;
import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.ui.NewGLViewBundle;
import com.brideria.app.webrtc.RoomClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewRoomFragment_MembersInjector implements MembersInjector<NewRoomFragment> {
  /**
   * Each injected fragment field has one provider here. The field names mirror the fragment fields
   * they feed, in the same order as the constructor parameters and the assignments in
   * injectMembers.
   */
  private final Provider<Room> mRoomProvider;
  private final Provider<User> mClickedOwnerProvider;
  private final Provider<JoinUser> mJoinUserProvider;
  private final Provider<UserData> mUserDataProvider;
  private final Provider<ConfigData> mConfigDataProvider;
  private final Provider<NewGLViewBundle> mNewGLViewBundleProvider;
  private final Provider<RoomClient> mRoomClientProvider;
  private final Provider<PusherManager> mPusherManagerProvider;
  private final Provider<RetrofitRequest> mRetrofitRequestProvider;
  private final Provider<EventTracker> mEventTrackerProvider;
  private final Provider<Integer> mDefaultAnimationDurationProvider;

  public NewRoomFragment_MembersInjector(
      Provider<Room> mRoomProvider,
      Provider<User> mClickedOwnerProvider,
      Provider<JoinUser> mJoinUserProvider,
      Provider<UserData> mUserDataProvider,
      Provider<ConfigData> mConfigDataProvider,
      Provider<NewGLViewBundle> mNewGLViewBundleProvider,
      Provider<RoomClient> mRoomClientProvider,
      Provider<PusherManager> mPusherManagerProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<Integer> mDefaultAnimationDurationProvider) {
    // These null checks use Java assert, so they run only when the runtime has assertions enabled.
    // Otherwise a null provider is stored and only fails later, as a NullPointerException inside
    // injectMembers.
    assert mRoomProvider != null;
    this.mRoomProvider = mRoomProvider;
    assert mClickedOwnerProvider != null;
    this.mClickedOwnerProvider = mClickedOwnerProvider;
    assert mJoinUserProvider != null;
    this.mJoinUserProvider = mJoinUserProvider;
    assert mUserDataProvider != null;
    this.mUserDataProvider = mUserDataProvider;
    assert mConfigDataProvider != null;
    this.mConfigDataProvider = mConfigDataProvider;
    assert mNewGLViewBundleProvider != null;
    this.mNewGLViewBundleProvider = mNewGLViewBundleProvider;
    assert mRoomClientProvider != null;
    this.mRoomClientProvider = mRoomClientProvider;
    assert mPusherManagerProvider != null;
    this.mPusherManagerProvider = mPusherManagerProvider;
    assert mRetrofitRequestProvider != null;
    this.mRetrofitRequestProvider = mRetrofitRequestProvider;
    assert mEventTrackerProvider != null;
    this.mEventTrackerProvider = mEventTrackerProvider;
    assert mDefaultAnimationDurationProvider != null;
    this.mDefaultAnimationDurationProvider = mDefaultAnimationDurationProvider;
  }

  /**
   * Builds the same object as the constructor but returns it as the MembersInjector interface, so
   * callers depend only on injectMembers.
   */
  public static MembersInjector<NewRoomFragment> create(
      Provider<Room> mRoomProvider,
      Provider<User> mClickedOwnerProvider,
      Provider<JoinUser> mJoinUserProvider,
      Provider<UserData> mUserDataProvider,
      Provider<ConfigData> mConfigDataProvider,
      Provider<NewGLViewBundle> mNewGLViewBundleProvider,
      Provider<RoomClient> mRoomClientProvider,
      Provider<PusherManager> mPusherManagerProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<Integer> mDefaultAnimationDurationProvider) {
    return new NewRoomFragment_MembersInjector(
        mRoomProvider,
        mClickedOwnerProvider,
        mJoinUserProvider,
        mUserDataProvider,
        mConfigDataProvider,
        mNewGLViewBundleProvider,
        mRoomClientProvider,
        mPusherManagerProvider,
        mRetrofitRequestProvider,
        mEventTrackerProvider,
        mDefaultAnimationDurationProvider);
  }

  @Override
  public void injectMembers(NewRoomFragment instance) {
    // A null fragment fails at once with a clear message, instead of failing on the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried once per call, in declaration order, and its result overwrites
    // whatever the field already held. Calling injectMembers twice on one fragment replaces every
    // field again.
    instance.mRoom = mRoomProvider.get();
    instance.mClickedOwner = mClickedOwnerProvider.get();
    instance.mJoinUser = mJoinUserProvider.get();
    instance.mUserData = mUserDataProvider.get();
    instance.mConfigData = mConfigDataProvider.get();
    instance.mNewGLViewBundle = mNewGLViewBundleProvider.get();
    instance.mRoomClient = mRoomClientProvider.get();
    instance.mPusherManager = mPusherManagerProvider.get();
    instance.mRetrofitRequest = mRetrofitRequestProvider.get();
    instance.mEventTracker = mEventTrackerProvider.get();
    instance.mDefaultAnimationDuration = mDefaultAnimationDurationProvider.get();
  }
}
