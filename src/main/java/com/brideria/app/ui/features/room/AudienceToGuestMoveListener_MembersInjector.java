/*
 * Fills the nine package-private dependency fields of an AudienceToGuestMoveListener from Dagger
 * providers. The constructor stores one Provider per field, and create is a static factory that
 * only calls it. injectMembers pulls a value from each provider and writes it straight into the
 * matching field. That injection must have run before the listener's callbacks read those fields.
 */
package com.brideria.app.ui.features.room;

import android.util.DisplayMetrics;

import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.Room;
import com.brideria.app.webrtc.RoomClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudienceToGuestMoveListener_MembersInjector implements MembersInjector<AudienceToGuestMoveListener> {
  /**
   * One Provider per injected field, listed in the same order the fields are written in
   * injectMembers.
   */
  private final Provider<DisplayMetrics> mDisplayMetricsProvider;
  private final Provider<Room> mRoomProvider;
  private final Provider<RoomClient> mRoomClientProvider;
  private final Provider<AudienceFocusManager> mAudienceFocusManagerProvider;
  private final Provider<EventTracker> mEventTrackerProvider;
  /**
   * The four Integer providers feed int fields, so a null from any of them throws
   * NullPointerException when unboxed in injectMembers.
   */
  private final Provider<Integer> mGroupDimenProvider;
  private final Provider<Integer> mGroupMarginProvider;
  private final Provider<Integer> mDefaultElevationProvider;
  private final Provider<Integer> mDefaultAnimationDurationProvider;

  public AudienceToGuestMoveListener_MembersInjector(Provider<DisplayMetrics> mDisplayMetricsProvider, Provider<Room> mRoomProvider, Provider<RoomClient> mRoomClientProvider, Provider<AudienceFocusManager> mAudienceFocusManagerProvider, Provider<EventTracker> mEventTrackerProvider, Provider<Integer> mGroupDimenProvider, Provider<Integer> mGroupMarginProvider, Provider<Integer> mDefaultElevationProvider, Provider<Integer> mDefaultAnimationDurationProvider) {  
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and throws NullPointerException at its first get() call.
    assert mDisplayMetricsProvider != null;
    this.mDisplayMetricsProvider = mDisplayMetricsProvider;
    assert mRoomProvider != null;
    this.mRoomProvider = mRoomProvider;
    assert mRoomClientProvider != null;
    this.mRoomClientProvider = mRoomClientProvider;
    assert mAudienceFocusManagerProvider != null;
    this.mAudienceFocusManagerProvider = mAudienceFocusManagerProvider;
    assert mEventTrackerProvider != null;
    this.mEventTrackerProvider = mEventTrackerProvider;
    assert mGroupDimenProvider != null;
    this.mGroupDimenProvider = mGroupDimenProvider;
    assert mGroupMarginProvider != null;
    this.mGroupMarginProvider = mGroupMarginProvider;
    assert mDefaultElevationProvider != null;
    this.mDefaultElevationProvider = mDefaultElevationProvider;
    assert mDefaultAnimationDurationProvider != null;
    this.mDefaultAnimationDurationProvider = mDefaultAnimationDurationProvider;
  }

  /**
   * Arguments follow the constructor's order; swapping two Integer providers would still compile
   * but would put values into the wrong fields.
   */
  public static MembersInjector<AudienceToGuestMoveListener> create(Provider<DisplayMetrics> mDisplayMetricsProvider, Provider<Room> mRoomProvider, Provider<RoomClient> mRoomClientProvider, Provider<AudienceFocusManager> mAudienceFocusManagerProvider, Provider<EventTracker> mEventTrackerProvider, Provider<Integer> mGroupDimenProvider, Provider<Integer> mGroupMarginProvider, Provider<Integer> mDefaultElevationProvider, Provider<Integer> mDefaultAnimationDurationProvider) {  
      return new AudienceToGuestMoveListener_MembersInjector(mDisplayMetricsProvider, mRoomProvider, mRoomClientProvider, mAudienceFocusManagerProvider, mEventTrackerProvider, mGroupDimenProvider, mGroupMarginProvider, mDefaultElevationProvider, mDefaultAnimationDurationProvider);
  }

  @Override
  public void injectMembers(AudienceToGuestMoveListener instance) {
    // The explicit check makes a null target fail with this message instead of at the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called once per field on every injection, so each listener receives whatever its
    // provider returns at that moment.
    instance.mDisplayMetrics = mDisplayMetricsProvider.get();
    instance.mRoom = mRoomProvider.get();
    instance.mRoomClient = mRoomClientProvider.get();
    instance.mAudienceFocusManager = mAudienceFocusManagerProvider.get();
    instance.mEventTracker = mEventTrackerProvider.get();
    instance.mGroupDimen = mGroupDimenProvider.get();
    instance.mGroupMargin = mGroupMarginProvider.get();
    instance.mDefaultElevation = mDefaultElevationProvider.get();
    instance.mDefaultAnimationDuration = mDefaultAnimationDurationProvider.get();
  }
}
