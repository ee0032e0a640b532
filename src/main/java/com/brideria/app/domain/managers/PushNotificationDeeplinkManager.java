/*
 * Holds the last clicked push notification. setDeeplinkNotification stores it and can emit true on
 * the bus, and parsePushNotificationData reads its additional data and clears it, so each
 * notification is consumed once.
 */
package com.brideria.app.domain.managers;

import com.brideria.app.domain.bus.RxBus;
import com.brideria.app.domain.model.PushNotificationData;
import com.brideria.app.domain.parser.PushNotificationDataParser;
import com.onesignal.OSNotification;

import org.json.JSONObject;

import rx.Observable;

public class PushNotificationDeeplinkManager {
    private static final String LOG_TAG = PushNotificationDeeplinkManager.class.getSimpleName();

    private OSNotification mDeeplinkClickedNotification;
    private RxBus<Boolean> mBus = new RxBus<>();

    /**
     * With notify false the notification is stored silently and is only found by a later
     * hasDeeplink check.
     */
    public void setDeeplinkNotification(OSNotification deeplinkNotification, boolean notify) {
        mDeeplinkClickedNotification = deeplinkNotification;
        if (notify) {
            mBus.submitEvent(true);
        }

    }

    public boolean hasDeeplink() {
        return mDeeplinkClickedNotification != null;
    }

    /**
     * Requires hasDeeplink() to be true, because a null stored notification throws
     * NullPointerException when its payload is read.
     */
    public PushNotificationData parsePushNotificationData() {
        JSONObject pushObject = mDeeplinkClickedNotification.payload.additionalData;
        mDeeplinkClickedNotification = null;
        return PushNotificationDataParser.parsePushNotificationData(pushObject);
    }

    public Observable<Boolean> getObservable() {
        return mBus.getObservable();
    }
}
