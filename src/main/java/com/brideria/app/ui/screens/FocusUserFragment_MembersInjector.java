/*
 * Sets all nine injected fields of FocusUserFragment from providers captured at construction;
 * create is a static factory that calls the constructor with the same arguments. injectMembers
 * calls get() on each provider once per call, in a fixed order, and writes the result into the
 * matching field, so provider scoping decides whether the fragment shares instances with other
 * consumers.
 */
package com.brideria.app.ui.screens;

import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.ui.features.room.AudienceFocusManager;
import com.brideria.app.webrtc.RoomClient;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.webrtc.EglBase;

public final class FocusUserFragment_MembersInjector implements MembersInjector<FocusUserFragment> {
  private final Provider<Room> mRoomProvider;

  private final Provider<UserData> mUserDataProvider;

  private final Provider<ConfigData> mConfigDataProvider;

  private final Provider<RoomClient> mRoomClientProvider;

  private final Provider<EventTracker> mEventTrackerProvider;

  private final Provider<RetrofitRequest> mRetrofitRequestProvider;

  private final Provider<EglBase.Context> mEglContextProvider;

  private final Provider<AudienceFocusManager> mAudienceFocusManagerProvider;

  /**
   * Boxed because providers deliver objects; the value is unboxed into the fragment's int field.
   */
  private final Provider<Integer> mDefaultAnimationDurationProvider;

  /**
   * Every parameter has a distinct Provider type, so passing them in the wrong order fails to
   * compile.
   */
  public FocusUserFragment_MembersInjector(
      Provider<Room> mRoomProvider,
      Provider<UserData> mUserDataProvider,
      Provider<ConfigData> mConfigDataProvider,
      Provider<RoomClient> mRoomClientProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<EglBase.Context> mEglContextProvider,
      Provider<AudienceFocusManager> mAudienceFocusManagerProvider,
      Provider<Integer> mDefaultAnimationDurationProvider) {  
    // The null checks run only with JVM assertions enabled; without them a null provider is
    // accepted here and throws at get() during injectMembers.
    assert mRoomProvider != null;
    this.mRoomProvider = mRoomProvider;
    assert mUserDataProvider != null;
    this.mUserDataProvider = mUserDataProvider;
    assert mConfigDataProvider != null;
    this.mConfigDataProvider = mConfigDataProvider;
    assert mRoomClientProvider != null;
    this.mRoomClientProvider = mRoomClientProvider;
    assert mEventTrackerProvider != null;
    this.mEventTrackerProvider = mEventTrackerProvider;
    assert mRetrofitRequestProvider != null;
    this.mRetrofitRequestProvider = mRetrofitRequestProvider;
    assert mEglContextProvider != null;
    this.mEglContextProvider = mEglContextProvider;
    assert mAudienceFocusManagerProvider != null;
    this.mAudienceFocusManagerProvider = mAudienceFocusManagerProvider;
    assert mDefaultAnimationDurationProvider != null;
    this.mDefaultAnimationDurationProvider = mDefaultAnimationDurationProvider;
  }

  public static MembersInjector<FocusUserFragment> create(
      Provider<Room> mRoomProvider,
      Provider<UserData> mUserDataProvider,
      Provider<ConfigData> mConfigDataProvider,
      Provider<RoomClient> mRoomClientProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<EglBase.Context> mEglContextProvider,
      Provider<AudienceFocusManager> mAudienceFocusManagerProvider,
      Provider<Integer> mDefaultAnimationDurationProvider) {  
    return new FocusUserFragment_MembersInjector(
        mRoomProvider,
        mUserDataProvider,
        mConfigDataProvider,
        mRoomClientProvider,
        mEventTrackerProvider,
        mRetrofitRequestProvider,
        mEglContextProvider,
        mAudienceFocusManagerProvider,
        mDefaultAnimationDurationProvider);
  }

  @Override
  public void injectMembers(FocusUserFragment instance) {
    // A null target is rejected before any provider is consulted, so no get() runs for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written directly, which works because the fragment's injected fields are not
    // private and this class shares its package.
    instance.mRoom = mRoomProvider.get();
    instance.mUserData = mUserDataProvider.get();
    instance.mConfigData = mConfigDataProvider.get();
    instance.mRoomClient = mRoomClientProvider.get();
    instance.mEventTracker = mEventTrackerProvider.get();
    instance.mRetrofitRequest = mRetrofitRequestProvider.get();
    instance.mEglContext = mEglContextProvider.get();
    instance.mAudienceFocusManager = mAudienceFocusManagerProvider.get();
    // Auto-unboxing the provided Integer throws NullPointerException if the provider yields null.
    instance.mDefaultAnimationDuration = mDefaultAnimationDurationProvider.get();
  }
}
