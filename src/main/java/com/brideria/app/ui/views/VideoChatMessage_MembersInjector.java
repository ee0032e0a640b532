/*
 * Copies seven dependencies into the fields of a VideoChatMessage, one field per provider. The
 * constructor, or the static create factory that wraps it, keeps the providers, and each
 * injectMembers call then asks every provider once, in field order, and writes the result straight
 * into the instance. Whether a call hands out a new object or a shared one is up to each provider.
 */
package com.brideria.app.ui.views;

import android.util.DisplayMetrics;

import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.ui.NewGLViewBundle;
import com.brideria.app.ui.features.room.AudienceFocusManager;
import com.brideria.app.webrtc.RoomClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoChatMessage_MembersInjector implements MembersInjector<VideoChatMessage> {
  private final Provider<Room> mRoomProvider;

  private final Provider<UserData> mUserDataProvider;

  private final Provider<RoomClient> mRoomClientProvider;

  private final Provider<DisplayMetrics> mDisplayMetricsProvider;

  private final Provider<NewGLViewBundle> mNewGLViewBundleProvider;

  private final Provider<AudienceFocusManager> mAudienceFocusManagerProvider;

  /**
   * Boxed Integer, since a Provider can only supply object types.
   */
  private final Provider<Integer> mAnimationDurationProvider;

  public VideoChatMessage_MembersInjector(
      Provider<Room> mRoomProvider,
      Provider<UserData> mUserDataProvider,
      Provider<RoomClient> mRoomClientProvider,
      Provider<DisplayMetrics> mDisplayMetricsProvider,
      Provider<NewGLViewBundle> mNewGLViewBundleProvider,
      Provider<AudienceFocusManager> mAudienceFocusManagerProvider,
      Provider<Integer> mAnimationDurationProvider) {
    // These checks run only when JVM assertions are enabled; otherwise a null provider is stored
    // and fails later with a NullPointerException at its get() inside injectMembers.
    assert mRoomProvider != null;
    this.mRoomProvider = mRoomProvider;
    assert mUserDataProvider != null;
    this.mUserDataProvider = mUserDataProvider;
    assert mRoomClientProvider != null;
    this.mRoomClientProvider = mRoomClientProvider;
    assert mDisplayMetricsProvider != null;
    this.mDisplayMetricsProvider = mDisplayMetricsProvider;
    assert mNewGLViewBundleProvider != null;
    this.mNewGLViewBundleProvider = mNewGLViewBundleProvider;
    assert mAudienceFocusManagerProvider != null;
    this.mAudienceFocusManagerProvider = mAudienceFocusManagerProvider;
    assert mAnimationDurationProvider != null;
    this.mAnimationDurationProvider = mAnimationDurationProvider;
  }

  public static MembersInjector<VideoChatMessage> create(
      Provider<Room> mRoomProvider,
      Provider<UserData> mUserDataProvider,
      Provider<RoomClient> mRoomClientProvider,
      Provider<DisplayMetrics> mDisplayMetricsProvider,
      Provider<NewGLViewBundle> mNewGLViewBundleProvider,
      Provider<AudienceFocusManager> mAudienceFocusManagerProvider,
      Provider<Integer> mAnimationDurationProvider) {
    // Takes the same seven providers in the same order as the constructor, so positional mix-ups
    // between same-shaped arguments are caught only by their differing generic types.
    return new VideoChatMessage_MembersInjector(
        mRoomProvider,
        mUserDataProvider,
        mRoomClientProvider,
        mDisplayMetricsProvider,
        mNewGLViewBundleProvider,
        mAudienceFocusManagerProvider,
        mAnimationDurationProvider);
  }

  @Override
  public void injectMembers(VideoChatMessage instance) {
    // Rejects a null target up front with a clear message, before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every get() is called on each injection, so injecting the same view twice asks the providers
    // again and overwrites the earlier values.
    instance.mRoom = mRoomProvider.get();
    instance.mUserData = mUserDataProvider.get();
    instance.mRoomClient = mRoomClientProvider.get();
    instance.mDisplayMetrics = mDisplayMetricsProvider.get();
    instance.mNewGLViewBundle = mNewGLViewBundleProvider.get();
    instance.mAudienceFocusManager = mAudienceFocusManagerProvider.get();
    instance.mAnimationDuration = mAnimationDurationProvider.get();
  }
}
