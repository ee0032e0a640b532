package com.brideria.app;

import android.app.Application;
import android.util.DisplayMetrics;

import com.brideria.app.domain.dagger.component.ActivityComponent;
import com.brideria.app.domain.dagger.component.AppComponent;
import com.brideria.app.domain.dagger.component.DaggerAppComponent;
import com.brideria.app.domain.dagger.component.RoomComponent;
import com.brideria.app.domain.dagger.module.AppModule;
import com.brideria.app.domain.dagger.module.ManagerModule;
import com.brideria.app.domain.dagger.module.ModelModule;
import com.brideria.app.domain.dagger.module.NetModule;
import com.brideria.app.domain.managers.ApplicationStateManager;
import com.brideria.app.domain.managers.PushNotificationDeeplinkManager;

import javax.inject.Inject;

/**
 * The application: builds the Dagger graph, injects itself and keeps the current activity and
 * room components for the views and fragments that reach them through getInstance().
 */
public class MushroomApplication extends Application {

    private static MushroomApplication sInstance;

    @Inject
    PushNotificationDeeplinkManager mPushNotificationDeeplinkManager;

    @Inject
    ApplicationStateManager mApplicationStateManager;

    @Inject
    int mEnvironment;

    private AppComponent mAppComponent;
    private ActivityComponent mActivityComponent;
    private RoomComponent mRoomComponent;

    public static MushroomApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        mAppComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .netModule(new NetModule())
                .managerModule(new ManagerModule())
                .modelModule(new ModelModule())
                .build();
        mAppComponent.inject(this);

        // Session start and end are tracked from the activities' lifecycle.
        registerActivityLifecycleCallbacks(mApplicationStateManager);
    }

    public AppComponent getAppComponent() {
        return mAppComponent;
    }

    public ActivityComponent getActivityComponent() {
        return mActivityComponent;
    }

    public void setActivityComponent(ActivityComponent activityComponent) {
        mActivityComponent = activityComponent;
    }

    public RoomComponent getRoomComponent() {
        return mRoomComponent;
    }

    public void setRoomComponent(RoomComponent roomComponent) {
        mRoomComponent = roomComponent;
    }

    public DisplayMetrics fetchDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }
}
