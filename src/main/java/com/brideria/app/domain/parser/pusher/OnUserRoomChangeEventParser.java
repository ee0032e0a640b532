/*
 * Parses room change events from a JSON array, raw or parsed, into OnRoomChangeEvent objects. Each
 * event carries only the event name and the user it concerns, parsed by UserParser.
 */
package com.brideria.app.domain.parser.pusher;

import com.brideria.app.domain.model.pusher.OnRoomChangeEvent;
import com.brideria.app.domain.parser.UserParser;
import com.brideria.app.net.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnUserRoomChangeEventParser implements Serializable {

    public static List<OnRoomChangeEvent> parseOnUserRoomEvent(String jsonString) throws JSONException {
        // Malformed text throws JSONException before any element is read.
        JSONArray jsonArray = new JSONArray(jsonString);
        return parseOnUserRoomEvent(jsonArray);
    }

    public static List<OnRoomChangeEvent> parseOnUserRoomEvent(JSONArray jsonArray) throws JSONException {

        List<OnRoomChangeEvent> onRoomEventList = new ArrayList<OnRoomChangeEvent>();

        // The output keeps array order, one event per element. An empty array returns an empty
        // list. A non-object element throws JSONException for the whole batch.
        for (int index = 0; index < jsonArray.length(); index++) {
            JSONObject jsonObject = jsonArray.getJSONObject(index);
            OnRoomChangeEvent onRoomChangeEvent = new OnRoomChangeEvent();
            onRoomChangeEvent.setEvent(JSONUtils.getString(jsonObject, "event"));
            onRoomChangeEvent.setUser(UserParser.parseUser(JSONUtils.getObject(jsonObject, "user")));

            onRoomEventList.add(onRoomChangeEvent);
        }

        return onRoomEventList;
    }
}
