/*
 * Fills the injected fields of GuestToAudienceMoveListener with dependency-injection providers. It
 * holds one provider per field and copies each provider's current value into the matching field
 * when injectMembers is called. The listener's constructor starts that call through the room
 * component.
 */
package com.brideria.app.ui.features.room;

import android.util.DisplayMetrics;

import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.UserData;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GuestToAudienceMoveListener_MembersInjector implements MembersInjector<GuestToAudienceMoveListener> {
  private final Provider<Room> mRoomProvider;
  private final Provider<UserData> mUserDataProvider;
  private final Provider<DisplayMetrics> mDisplayMetricsProvider;
  private final Provider<EventTracker> mEventTrackerProvider;
  private final Provider<Integer> mGroupDimenProvider;
  private final Provider<Integer> mAudienceDimenProvider;
  private final Provider<Integer> mDefaultElevationProvider;
  private final Provider<Integer> mDefaultAnimationDurationProvider;

  /**
   * Each null check uses assert, so it only takes effect when Java assertions are enabled;
   * otherwise a null provider is stored and fails later in injectMembers.
   */
  public GuestToAudienceMoveListener_MembersInjector(
      Provider<Room> mRoomProvider,
      Provider<UserData> mUserDataProvider,
      Provider<DisplayMetrics> mDisplayMetricsProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<Integer> mGroupDimenProvider,
      Provider<Integer> mAudienceDimenProvider,
      Provider<Integer> mDefaultElevationProvider,
      Provider<Integer> mDefaultAnimationDurationProvider) {  
    assert mRoomProvider != null;
    this.mRoomProvider = mRoomProvider;
    assert mUserDataProvider != null;
    this.mUserDataProvider = mUserDataProvider;
    assert mDisplayMetricsProvider != null;
    this.mDisplayMetricsProvider = mDisplayMetricsProvider;
    assert mEventTrackerProvider != null;
    this.mEventTrackerProvider = mEventTrackerProvider;
    assert mGroupDimenProvider != null;
    this.mGroupDimenProvider = mGroupDimenProvider;
    assert mAudienceDimenProvider != null;
    this.mAudienceDimenProvider = mAudienceDimenProvider;
    assert mDefaultElevationProvider != null;
    this.mDefaultElevationProvider = mDefaultElevationProvider;
    assert mDefaultAnimationDurationProvider != null;
    this.mDefaultAnimationDurationProvider = mDefaultAnimationDurationProvider;
  }

  /**
   * Static factory that only forwards its eight providers to the constructor.
   */
  public static MembersInjector<GuestToAudienceMoveListener> create(
      Provider<Room> mRoomProvider,
      Provider<UserData> mUserDataProvider,
      Provider<DisplayMetrics> mDisplayMetricsProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<Integer> mGroupDimenProvider,
      Provider<Integer> mAudienceDimenProvider,
      Provider<Integer> mDefaultElevationProvider,
      Provider<Integer> mDefaultAnimationDurationProvider) {  return new GuestToAudienceMoveListener_MembersInjector(mRoomProvider, mUserDataProvider, mDisplayMetricsProvider, mEventTrackerProvider, mGroupDimenProvider, mAudienceDimenProvider, mDefaultElevationProvider, mDefaultAnimationDurationProvider);
  }

  @Override
  public void injectMembers(GuestToAudienceMoveListener instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mRoom = mRoomProvider.get();
    instance.mUserData = mUserDataProvider.get();
    instance.mDisplayMetrics = mDisplayMetricsProvider.get();
    instance.mEventTracker = mEventTrackerProvider.get();
    instance.mGroupDimen = mGroupDimenProvider.get();
    instance.mAudienceDimen = mAudienceDimenProvider.get();
    instance.mDefaultElevation = mDefaultElevationProvider.get();
    instance.mDefaultAnimationDuration = mDefaultAnimationDurationProvider.get();
  }

}
