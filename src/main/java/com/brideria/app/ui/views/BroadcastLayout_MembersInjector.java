/*
 * Copies twelve dependencies into a BroadcastLayout's fields, one provider per field. A caller
 * builds the injector once through create, passing the providers in a fixed order, and then calls
 * injectMembers on each layout. Every call asks each provider for its current value, so the layout
 * gets whatever the provider returns at that moment rather than a value cached inside this
 * injector. The providers are the only state and never change after construction.
 */
package com.brideria.app.ui.views;

import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.JoinUser;
import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.webrtc.RoomClient;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.webrtc.EglBase;

public final class BroadcastLayout_MembersInjector implements MembersInjector<BroadcastLayout> {
  private final Provider<Room> mRoomProvider;

  private final Provider<User> mClickedOwnerProvider;

  private final Provider<JoinUser> mJoinUserProvider;

  private final Provider<UserData> mUserDataProvider;

  private final Provider<ConfigData> mConfigDataProvider;

  private final Provider<RoomClient> mRoomClientProvider;

  private final Provider<RetrofitRequest> mRetrofitRequestProvider;

  private final Provider<EglBase.Context> mEglContextProvider;

  private final Provider<EventTracker> mEventTrackerProvider;

  /**
   * This provider and the next one share the type Provider<String>, so only their position in the
   * constructor and create arguments tells them apart; swapping the two would still compile but
   * put each text into the other field.
   */
  private final Provider<String> mPlusAddCopyProvider;

  private final Provider<String> mCheckMarkAddedCopyProvider;

  private final Provider<Integer> mDefaultAnimationDurationProvider;

  public BroadcastLayout_MembersInjector(
      Provider<Room> mRoomProvider,
      Provider<User> mClickedOwnerProvider,
      Provider<JoinUser> mJoinUserProvider,
      Provider<UserData> mUserDataProvider,
      Provider<ConfigData> mConfigDataProvider,
      Provider<RoomClient> mRoomClientProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<EglBase.Context> mEglContextProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<String> mPlusAddCopyProvider,
      Provider<String> mCheckMarkAddedCopyProvider,
      Provider<Integer> mDefaultAnimationDurationProvider) {  
    // Java assert statements only run when assertions are enabled; otherwise a null provider is
    // stored here and only surfaces as a NullPointerException when injectMembers calls get on it.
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
    assert mRoomClientProvider != null;
    this.mRoomClientProvider = mRoomClientProvider;
    assert mRetrofitRequestProvider != null;
    this.mRetrofitRequestProvider = mRetrofitRequestProvider;
    assert mEglContextProvider != null;
    this.mEglContextProvider = mEglContextProvider;
    assert mEventTrackerProvider != null;
    this.mEventTrackerProvider = mEventTrackerProvider;
    assert mPlusAddCopyProvider != null;
    this.mPlusAddCopyProvider = mPlusAddCopyProvider;
    assert mCheckMarkAddedCopyProvider != null;
    this.mCheckMarkAddedCopyProvider = mCheckMarkAddedCopyProvider;
    assert mDefaultAnimationDurationProvider != null;
    this.mDefaultAnimationDurationProvider = mDefaultAnimationDurationProvider;
  }

  /**
   * Static factory with the same argument order as the constructor; it adds no checks of its own
   * and returns a new injector on each call.
   */
  public static MembersInjector<BroadcastLayout> create(
      Provider<Room> mRoomProvider,
      Provider<User> mClickedOwnerProvider,
      Provider<JoinUser> mJoinUserProvider,
      Provider<UserData> mUserDataProvider,
      Provider<ConfigData> mConfigDataProvider,
      Provider<RoomClient> mRoomClientProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<EglBase.Context> mEglContextProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<String> mPlusAddCopyProvider,
      Provider<String> mCheckMarkAddedCopyProvider,
      Provider<Integer> mDefaultAnimationDurationProvider) {  return new BroadcastLayout_MembersInjector(mRoomProvider, mClickedOwnerProvider, mJoinUserProvider, mUserDataProvider, mConfigDataProvider, mRoomClientProvider, mRetrofitRequestProvider, mEglContextProvider, mEventTrackerProvider, mPlusAddCopyProvider, mCheckMarkAddedCopyProvider, mDefaultAnimationDurationProvider);
  }

  @Override
  public void injectMembers(BroadcastLayout instance) {
    // A null layout is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order, so if a provider throws, the fields before it are
    // already set and the ones after it keep their previous values.
    instance.mRoom = mRoomProvider.get();
    instance.mClickedOwner = mClickedOwnerProvider.get();
    instance.mJoinUser = mJoinUserProvider.get();
    instance.mUserData = mUserDataProvider.get();
    instance.mConfigData = mConfigDataProvider.get();
    instance.mRoomClient = mRoomClientProvider.get();
    instance.mRetrofitRequest = mRetrofitRequestProvider.get();
    instance.mEglContext = mEglContextProvider.get();
    instance.mEventTracker = mEventTrackerProvider.get();
    instance.mPlusAddCopy = mPlusAddCopyProvider.get();
    instance.mCheckMarkAddedCopy = mCheckMarkAddedCopyProvider.get();
    instance.mDefaultAnimationDuration = mDefaultAnimationDurationProvider.get();
  }
}
