/*
 * Holds a user id and an event name for a push notification; both start null and are plain get/set
 * values.
 */
package com.brideria.app.domain.model;

import java.io.Serializable;

public class PushNotificationData implements Serializable {

    private String mUserId;
    private String mEvent;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getEvent() {
        return mEvent;
    }

    public void setEvent(String event) {
        mEvent = event;
    }
}
