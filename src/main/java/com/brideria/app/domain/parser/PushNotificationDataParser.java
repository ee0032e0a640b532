package com.brideria.app.domain.parser;

import com.brideria.app.domain.model.PushNotificationData;
import com.brideria.app.net.util.JSONUtils;

import org.json.JSONObject;

public class PushNotificationDataParser {
    /**
     * Parses a {@link PushNotificationData} from a JSON object.
     *
     * @param json The json object to parse.
     * @return The resulting PushNotificationData
     */
    public static PushNotificationData parsePushNotificationData(JSONObject json) {
        PushNotificationData pushNotificationData = new PushNotificationData();
        // Only "event" and "user_id" are read, and other payload keys are ignored.
        pushNotificationData.setEvent(JSONUtils.getString(json, "event"));
        pushNotificationData.setUserId(JSONUtils.getString(json, "user_id"));

        return pushNotificationData;
    }

}
