/*
 * Parses group change events from a JSON array, given either as raw text or as a parsed array,
 * into OnGroupChangeEvent objects in array order. Each element supplies the event name, the group
 * id, an owner id, the user the event concerns and the full member list. Every embedded user goes
 * through UserParser.
 */
package com.brideria.app.domain.parser.pusher;

import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.pusher.OnGroupChangeEvent;
import com.brideria.app.domain.parser.UserParser;
import com.brideria.app.net.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnGroupChangeEventParser implements Serializable {

    public static List<OnGroupChangeEvent> parseOnGroupEvent(String jsonString) throws JSONException {
        // Malformed text makes the JSONArray constructor throw JSONException before any event is
        // built.
        JSONArray jsonArray = new JSONArray(jsonString);
        return parseOnGroupEvent(jsonArray);
    }

    public static List<OnGroupChangeEvent> parseOnGroupEvent(JSONArray jsonArray) throws JSONException {

        List<OnGroupChangeEvent> onGroupEventsList = new ArrayList<OnGroupChangeEvent>();
        for (int index = 0; index < jsonArray.length(); index++) {
            // A non-object element throws JSONException and fails the whole call, so no partial
            // list is returned.
            JSONObject jsonObject = jsonArray.getJSONObject(index);

            OnGroupChangeEvent onGroupChangeEvent = new OnGroupChangeEvent();
            onGroupChangeEvent.setEvent(JSONUtils.getString(jsonObject, "event"));
            onGroupChangeEvent.setGroupId(JSONUtils.getString(jsonObject, "group_id"));
            // The owner id comes from the "user_id" key, separate from the nested "user" object
            // set on the next line.
            onGroupChangeEvent.setOwnerId(JSONUtils.getString(jsonObject, "user_id"));
            onGroupChangeEvent.setUserForEvent(UserParser.parseUser(JSONUtils.getObject(jsonObject, "user")));

            // GroupMembers
            List<User> groupUserList = new ArrayList<User>();
            JSONArray groupUsersArray = JSONUtils.getArray(jsonObject, "group_members");
            // An empty "group_members" array yields an empty list rather than null.
            for (int memberIndex = 0; memberIndex < groupUsersArray.length(); memberIndex++) {
                User user = UserParser.parseUser(groupUsersArray.getJSONObject(memberIndex));
                groupUserList.add(user);
            }
            onGroupChangeEvent.setGroupUsers(groupUserList);

            onGroupEventsList.add(onGroupChangeEvent);
        }

        return onGroupEventsList;
    }
}
