/*
 * Reads one user JSON object into a User, copying its string fields and the integer role and
 * state. The room, session and event parsers call it for each embedded user.
 */
package com.brideria.app.domain.parser;

import com.brideria.app.domain.model.User;
import com.brideria.app.net.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserParser implements Serializable{

    public static User parseUser(JSONObject jsonObject){
        User user = new User();
        // Only the id read passes the extra argument "0". RoomParser matches users on this id.
        user.setId(JSONUtils.getString(jsonObject, "id", "0"));
        user.setMediaId(JSONUtils.getString(jsonObject, "media_id"));
        user.setGroupId(JSONUtils.getString(jsonObject, "group_id"));
        user.setUserName(JSONUtils.getString(jsonObject, "username"));
        // This key is camelCase, unlike the snake_case keys around it.
        user.setCreatedAt(JSONUtils.getString(jsonObject, "createdAt"));
        user.setPhoneNumber(JSONUtils.getString(jsonObject, "phone_number"));
        user.setStatus(JSONUtils.getString(jsonObject, "status"));
        user.setRole(JSONUtils.getInt(jsonObject, "role"));
        user.setState(JSONUtils.getInt(jsonObject, "state"));

        return user;
    }
}
