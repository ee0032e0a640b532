/*
 * Application subclass that, in onCreate, builds the Dagger AppComponent from four modules,
 * injects its own fields from it, then sets up the third-party SDKs and registers the lifecycle
 * listener. The instance is published in a static field so other code can reach the graph through
 * getInstance(), which returns null until onCreate has run. Activity and room components are not
 * built here: other code sets them and reads them back, and both getters return null until a
 * setter has been called.
 */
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
import com.digits.sdk.android.Digits;
import com.github.tamir7.contacts.Contacts;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.branch.referral.Branch;

import javax.inject.Inject;

/**
 * The application: builds the Dagger graph, injects itself and keeps the current activity and
 * room components for the views and fragments that reach them through getInstance().
 */
public class MushroomApplication extends Application {

    private static final String AUTH_CONSUMER_KEY = "brideria-android";
    private static final String AUTH_CONSUMER_SECRET = "brideria-android-secret";

    /**
     * Written at the start of onCreate; null before that.
     */
    private static MushroomApplication sInstance;

    @Inject
    PushNotificationDeeplinkManager mPushNotificationDeeplinkManager;

    @Inject
    ApplicationStateManager mApplicationStateManager;

    /**
     * A primitive int, so the injector unboxes the Integer the graph provides; a null from that
     * provider throws during injection.
     */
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
        // Published before the graph is built, so code that runs while the component is built or
        // injected can already call getInstance().
        sInstance = this;

        mAppComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .netModule(new NetModule())
                .managerModule(new ManagerModule())
                .modelModule(new ModelModule())
                .build();
        // Must come before the SDK setup below, because the notification handler and
        // registerActivityLifecycleCallbacks both use fields filled here.
        mAppComponent.inject(this);

        TwitterCore.initialize(new TwitterAuthConfig(AUTH_CONSUMER_KEY, AUTH_CONSUMER_SECRET));
        Digits.initialize(this);
        Contacts.initialize(this);
        // A stand-in server (system property brideria.server) serves Branch over https on port + 2.
        if (System.getProperty("brideria.server") != null) {
            // Only the host and the port are taken from the URI; a URI without a port gives
            // getPort() of -1, which becomes port 1.
            java.net.URI server = java.net.URI.create(System.getProperty("brideria.server"));
            // Example: a server URI on port 8080 makes Branch use https on port 8082 of the same
            // host.
            Branch.setAPIUrl("https://" + server.getHost() + ":" + (server.getPort() + 2) + "/");
        }
        Branch.getAutoInstance(this);

        // An opened notification is kept for HomeActivity, which opens the room it names.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
                    @Override
                    public void notificationOpened(OSNotificationOpenResult result) {
                        // Runs whenever a notification is opened, which can be long after
                        // onCreate; it relies on the manager injected above.
                        mPushNotificationDeeplinkManager.setDeeplinkNotification(result.notification, true);
                    }
                })
                .init();

        // Session start and end are tracked from the activities' lifecycle.
        registerActivityLifecycleCallbacks(mApplicationStateManager);
    }

    public AppComponent getAppComponent() {
        return mAppComponent;
    }

    public ActivityComponent getActivityComponent() {
        return mActivityComponent;
    }

    /**
     * One activity component is held at a time; a later call replaces it and passing null clears
     * it.
     */
    public void setActivityComponent(ActivityComponent activityComponent) {
        mActivityComponent = activityComponent;
    }

    public RoomComponent getRoomComponent() {
        return mRoomComponent;
    }

    /**
     * One room component is held at a time; a later call replaces it and passing null clears it.
     */
    public void setRoomComponent(RoomComponent roomComponent) {
        mRoomComponent = roomComponent;
    }

    /**
     * Read from the resources on every call rather than cached.
     */
    public DisplayMetrics fetchDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }
}
