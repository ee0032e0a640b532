/*
 * Parses a chat message event into OnMessageSent, from raw text or a parsed object. The fields sit
 * under a nested "message" object rather than at the top level, and UserParser parses the author.
 */
package com.brideria.app.domain.parser.pusher;

import com.brideria.app.domain.model.pusher.OnMessageSent;
import com.brideria.app.domain.parser.UserParser;
import com.brideria.app.net.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OnMessageSentParser implements Serializable {

    public static OnMessageSent parseOnMessageSent(String jsonString) throws JSONException {
        // Malformed text throws JSONException here; the object overload declares no checked
        // exception.
        JSONObject jsonObject = new JSONObject(jsonString);
        return parseOnMessageSent(jsonObject);
    }

    public static OnMessageSent parseOnMessageSent(JSONObject jsonObject) {
        OnMessageSent onMessageSent = new OnMessageSent();
        JSONObject eventJsonObject = JSONUtils.getObject(jsonObject, "message");

        // Every field below is read from the nested object, not from jsonObject.
        onMessageSent.setDelay(JSONUtils.getInt(eventJsonObject, "delay"));
        onMessageSent.setEvent(JSONUtils.getString(eventJsonObject, "event"));
        onMessageSent.setContent(JSONUtils.getString(eventJsonObject, "content"));
        onMessageSent.setAuthor(UserParser.parseUser(JSONUtils.getObject(eventJsonObject, "author")));

        return onMessageSent;
    }
}
