/*
 * Assigns the seven @Inject fields of GroupToAudienceMoveListener from Dagger providers. The
 * listener's constructor triggers this through the room component. Because those fields are
 * package-private, this class, in the same package, writes them directly.
 */
package com.brideria.app.ui.features.room;

import android.util.DisplayMetrics;

import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.Room;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupToAudienceMoveListener_MembersInjector implements MembersInjector<GroupToAudienceMoveListener> {
    private final Provider<Room> mRoomProvider;
    private final Provider<DisplayMetrics> mDisplayMetricsProvider;
    private final Provider<EventTracker> mEventTrackerProvider;
    private final Provider<Integer> mGroupDimenProvider;
    private final Provider<Integer> mAudienceDimenProvider;
    private final Provider<Integer> mDefaultElevationProvider;
    private final Provider<Integer> mDefaultAnimationDurationProvider;

    /**
     * The null assertions on each provider take effect only when JVM assertions are enabled.
     */
    public GroupToAudienceMoveListener_MembersInjector(Provider<Room> mRoomProvider, Provider<DisplayMetrics> mDisplayMetricsProvider, Provider<EventTracker> mEventTrackerProvider, Provider<Integer> mGroupDimenProvider, Provider<Integer> mAudienceDimenProvider, Provider<Integer> mDefaultElevationProvider, Provider<Integer> mDefaultAnimationDurationProvider) {
        assert mRoomProvider != null;
        this.mRoomProvider = mRoomProvider;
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
     * Static factory that the generated component uses to build the injector from its seven
     * providers.
     */
    public static MembersInjector<GroupToAudienceMoveListener> create(Provider<Room> mRoomProvider, Provider<DisplayMetrics> mDisplayMetricsProvider, Provider<EventTracker> mEventTrackerProvider, Provider<Integer> mGroupDimenProvider, Provider<Integer> mAudienceDimenProvider, Provider<Integer> mDefaultElevationProvider, Provider<Integer> mDefaultAnimationDurationProvider) {
        return new GroupToAudienceMoveListener_MembersInjector(mRoomProvider, mDisplayMetricsProvider, mEventTrackerProvider, mGroupDimenProvider, mAudienceDimenProvider, mDefaultElevationProvider, mDefaultAnimationDurationProvider);
    }

    @Override
    public void injectMembers(GroupToAudienceMoveListener instance) {
        // A null target is rejected before any provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection calls get on every provider, so the values come from whatever each
        // provider returns at that moment.
        instance.mRoom = mRoomProvider.get();
        instance.mDisplayMetrics = mDisplayMetricsProvider.get();
        instance.mEventTracker = mEventTrackerProvider.get();
        // Integer values are unboxed into int fields, so a provider returning null would throw
        // here.
        instance.mGroupDimen = mGroupDimenProvider.get();
        instance.mAudienceDimen = mAudienceDimenProvider.get();
        instance.mDefaultElevation = mDefaultElevationProvider.get();
        instance.mDefaultAnimationDuration = mDefaultAnimationDurationProvider.get();
    }

}
