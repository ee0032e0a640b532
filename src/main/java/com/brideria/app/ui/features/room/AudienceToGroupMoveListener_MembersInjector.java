/*
 * Implements Dagger's MembersInjector for AudienceToGroupMoveListener, which calls it from its own
 * constructor through the room component. It keeps one Provider per injected field, and
 * injectMembers writes each provider's get() result into the listener's package-private field of
 * the same name. create is a static factory that passes its arguments straight to the constructor
 * in the same order.
 */
package com.brideria.app.ui.features.room;

import android.util.DisplayMetrics;

import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.webrtc.RoomClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudienceToGroupMoveListener_MembersInjector implements MembersInjector<AudienceToGroupMoveListener> {
  private final Provider<DisplayMetrics> mDisplayMetricsProvider;
  private final Provider<Room> mRoomProvider;
  private final Provider<UserData> mUserDataProvider;
  private final Provider<ConfigData> mConfigDataProvider;
  private final Provider<RoomClient> mRoomClientProvider;
  private final Provider<EventTracker> mEventTrackerProvider;
  private final Provider<AudienceFocusManager> mAudienceFocusManagerProvider;
  /**
   * The four Integer providers feed int fields, so their values are unboxed at injection and a
   * null Integer would throw NullPointerException.
   */
  private final Provider<Integer> mGroupDimenProvider;
  private final Provider<Integer> mGroupMarginProvider;
  private final Provider<Integer> mDefaultElevationProvider;
  private final Provider<Integer> mDefaultAnimationDurationProvider;

  /**
   * Argument order must match the field order used by create and by any caller building the
   * injector.
   */
  public AudienceToGroupMoveListener_MembersInjector(
      Provider<DisplayMetrics> mDisplayMetricsProvider,
      Provider<Room> mRoomProvider,
      Provider<UserData> mUserDataProvider,
      Provider<ConfigData> mConfigDataProvider,
      Provider<RoomClient> mRoomClientProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<AudienceFocusManager> mAudienceFocusManagerProvider,
      Provider<Integer> mGroupDimenProvider,
      Provider<Integer> mGroupMarginProvider,
      Provider<Integer> mDefaultElevationProvider,
      Provider<Integer> mDefaultAnimationDurationProvider) {
    // These asserts run only with assertions enabled; otherwise a null provider surfaces as a
    // NullPointerException in injectMembers.
    assert mDisplayMetricsProvider != null;
    this.mDisplayMetricsProvider = mDisplayMetricsProvider;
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
    assert mAudienceFocusManagerProvider != null;
    this.mAudienceFocusManagerProvider = mAudienceFocusManagerProvider;
    assert mGroupDimenProvider != null;
    this.mGroupDimenProvider = mGroupDimenProvider;
    assert mGroupMarginProvider != null;
    this.mGroupMarginProvider = mGroupMarginProvider;
    assert mDefaultElevationProvider != null;
    this.mDefaultElevationProvider = mDefaultElevationProvider;
    assert mDefaultAnimationDurationProvider != null;
    this.mDefaultAnimationDurationProvider = mDefaultAnimationDurationProvider;
  }

  public static MembersInjector<AudienceToGroupMoveListener> create(
      Provider<DisplayMetrics> mDisplayMetricsProvider,
      Provider<Room> mRoomProvider,
      Provider<UserData> mUserDataProvider,
      Provider<ConfigData> mConfigDataProvider,
      Provider<RoomClient> mRoomClientProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<AudienceFocusManager> mAudienceFocusManagerProvider,
      Provider<Integer> mGroupDimenProvider,
      Provider<Integer> mGroupMarginProvider,
      Provider<Integer> mDefaultElevationProvider,
      Provider<Integer> mDefaultAnimationDurationProvider) {
    return new AudienceToGroupMoveListener_MembersInjector(
        mDisplayMetricsProvider,
        mRoomProvider,
        mUserDataProvider,
        mConfigDataProvider,
        mRoomClientProvider,
        mEventTrackerProvider,
        mAudienceFocusManagerProvider,
        mGroupDimenProvider,
        mGroupMarginProvider,
        mDefaultElevationProvider,
        mDefaultAnimationDurationProvider);
  }

  @Override
  public void injectMembers(AudienceToGroupMoveListener instance) {
    // A null target fails at once with a clear message instead of at the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called once per provider on each injection, in field declaration order, with
    // nothing cached between calls.
    instance.mDisplayMetrics = mDisplayMetricsProvider.get();
    instance.mRoom = mRoomProvider.get();
    instance.mUserData = mUserDataProvider.get();
    instance.mConfigData = mConfigDataProvider.get();
    instance.mRoomClient = mRoomClientProvider.get();
    instance.mEventTracker = mEventTrackerProvider.get();
    instance.mAudienceFocusManager = mAudienceFocusManagerProvider.get();
    instance.mGroupDimen = mGroupDimenProvider.get();
    instance.mGroupMargin = mGroupMarginProvider.get();
    instance.mDefaultElevation = mDefaultElevationProvider.get();
    instance.mDefaultAnimationDuration = mDefaultAnimationDurationProvider.get();
  }
}
