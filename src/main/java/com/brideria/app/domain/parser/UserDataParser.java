/*
 * Builds the session UserData from a JSON object. The nested "user" object goes through UserParser
 * and into updateUser. The id hash, login state, and the contact-import, followers and following
 * flags come from top-level keys.
 */
package com.brideria.app.domain.parser;

import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserDataParser implements Serializable{

    public static UserData parseUserData(JSONObject jsonObject){
        UserData userData = new UserData();
        User user = UserParser.parseUser(JSONUtils.getObject(jsonObject, "user"));

        userData.updateUser(user);
        userData.setIdHash(JSONUtils.getString(jsonObject, "id_hash"));
        userData.setLoginState(JSONUtils.getInt(jsonObject, "login_state"));
        userData.setShouldImportContacts(JSONUtils.getBoolean(jsonObject, "should_import_contacts"));
        userData.setHasFollowers(JSONUtils.getBoolean(jsonObject, "has_followers"));
        userData.setIsFollowing(JSONUtils.getBoolean(jsonObject, "is_following"));

        return  userData;
}
}
