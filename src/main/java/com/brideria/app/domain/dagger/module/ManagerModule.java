/*
 * Builds the app's manager objects, each provide method creating a new instance from the values
 * passed to it. The dependencies form a chain: AwsManager needs configuration data, the network
 * request object and an environment value; S3TransferManager and EventTracker both take an
 * AwsManager; ApplicationStateManager takes an EventTracker, so asking for it pulls in the whole
 * chain. The two deep-link managers need no inputs.
 */
package com.brideria.app.domain.dagger.module;

import android.content.SharedPreferences;

import com.brideria.app.MushroomApplication;
import com.brideria.app.domain.managers.ApplicationStateManager;
import com.brideria.app.domain.managers.ConfigDataManager;
import com.brideria.app.domain.managers.DeeplinkManager;
import com.brideria.app.domain.managers.PushNotificationDeeplinkManager;
import com.brideria.app.domain.managers.PusherManager;
import com.brideria.app.domain.managers.UserDataManager;
import com.brideria.app.domain.managers.aws.AwsManager;
import com.brideria.app.domain.managers.aws.S3TransferManager;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.RetrofitRequest;

public class ManagerModule {

    /**
     * ConfigDataManager and UserDataManager take the same two arguments, a RetrofitRequest and
     * SharedPreferences.
     */
    ConfigDataManager provideConfigDataManager(RetrofitRequest retrofitRequest, SharedPreferences sharedPreferences) {
        return new ConfigDataManager(retrofitRequest, sharedPreferences);
    }

    UserDataManager provideUserDataManager(RetrofitRequest retrofitRequest, SharedPreferences sharedPreferences) {
        return new UserDataManager(retrofitRequest, sharedPreferences);
    }

    AwsManager provideAwsManager(MushroomApplication applicationContext, RetrofitRequest retrofitRequest, ConfigData configData,
                                 int environment) {
        // Parameter order differs from the constructor's: configData is passed second and
        // retrofitRequest third, so a change to either signature must keep this mapping.
        return new AwsManager(applicationContext, configData, retrofitRequest, environment);
    }

    S3TransferManager provideS3TransferManager(MushroomApplication applicationContext, AwsManager awsManager) {
        return new S3TransferManager(applicationContext, awsManager);
    }

    EventTracker provideEventTracker(MushroomApplication applicationContext, SharedPreferences sharedPreferences,
                                     UserData userData, AwsManager awsManager,
                                     int environment) {
        return new EventTracker(applicationContext, sharedPreferences, userData, awsManager, environment);
    }

    ApplicationStateManager provideApplicationStateManager(EventTracker eventTracker) {
        return new ApplicationStateManager(eventTracker);
    }

    /**
     * Pairs the user data with the configuration data; neither is checked for null here.
     */
    PusherManager providePusherManager(UserData userData, ConfigData configData) {
        return new PusherManager(userData, configData);
    }

    DeeplinkManager provideDeeplinkManager() {
        return new DeeplinkManager();
    }

    PushNotificationDeeplinkManager providePushDeeplinkManager() {
        return new PushNotificationDeeplinkManager();
    }
}
