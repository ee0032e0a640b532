/*
 * Fills the injectable fields of a FooterGroupLayout from seven javax.inject Providers. The
 * providers are handed in once, through create or the constructor, and kept in final fields. Each
 * injectMembers call then asks every provider for a value and assigns it onto the view's
 * package-visible fields, in the order room, user data, config, room client, event tracker,
 * network request, EGL context. The providers are the only state kept between calls.
 */
package com.brideria.app.ui.views;

import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.webrtc.RoomClient;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.webrtc.EglBase;

public final class FooterGroupLayout_MembersInjector
    implements MembersInjector<FooterGroupLayout> {
  private final Provider<Room> mRoomProvider;

  private final Provider<UserData> mUserDataProvider;

  private final Provider<ConfigData> mConfigDataProvider;

  private final Provider<RoomClient> mRoomClientProvider;

  private final Provider<EventTracker> mEventTrackerProvider;

  private final Provider<RetrofitRequest> mRetrofitRequestProvider;

  private final Provider<EglBase.Context> mEglContextProvider;

  public FooterGroupLayout_MembersInjector(
      Provider<Room> mRoomProvider,
      Provider<UserData> mUserDataProvider,
      Provider<ConfigData> mConfigDataProvider,
      Provider<RoomClient> mRoomClientProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<EglBase.Context> mEglContextProvider) {
    // These null checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later, at the first injectMembers call.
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
  }

  /**
   * Static factory that only forwards to the constructor, so callers can hold the result as the
   * MembersInjector interface.
   */
  public static MembersInjector<FooterGroupLayout> create(
      Provider<Room> mRoomProvider,
      Provider<UserData> mUserDataProvider,
      Provider<ConfigData> mConfigDataProvider,
      Provider<RoomClient> mRoomClientProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<RetrofitRequest> mRetrofitRequestProvider,
      Provider<EglBase.Context> mEglContextProvider) {
    return new FooterGroupLayout_MembersInjector(
        mRoomProvider,
        mUserDataProvider,
        mConfigDataProvider,
        mRoomClientProvider,
        mEventTrackerProvider,
        mRetrofitRequestProvider,
        mEglContextProvider);
  }

  @Override
  public void injectMembers(FooterGroupLayout instance) {
    // Rejects null up front so no field assignment is attempted on a missing target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called anew on each injection, so whether two views share a Room or any other
    // object depends on the provider, not on this class.
    instance.mRoom = mRoomProvider.get();
    instance.mUserData = mUserDataProvider.get();
    instance.mConfigData = mConfigDataProvider.get();
    instance.mRoomClient = mRoomClientProvider.get();
    instance.mEventTracker = mEventTrackerProvider.get();
    instance.mRetrofitRequest = mRetrofitRequestProvider.get();
    instance.mEglContext = mEglContextProvider.get();
  }
}
