package com.brideria.app.domain.parser;

import com.brideria.app.domain.model.LiveUser;
import com.brideria.app.domain.model.User;
import com.brideria.app.net.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveUserParser {

    /**
     * Parses a {@link LiveUser} from a JSON Object.
     *
     * @param json The json object to parse.
     * @return The resulting LiveUser.
     * @throws JSONException if a user could not be parsed.
     */
    public static LiveUser parseLiveUser(JSONObject json) throws JSONException {
        //The Live user.
        JSONObject liveUserJSON = JSONUtils.getObject(json, "user");
        // The live user and the owner of the room being watched are parsed as separate User
        // objects, from the "user" and "owner" keys.
        User liveUser = UserParser.parseUser(liveUserJSON);

        //The user that owns the room we are watching.
        JSONObject ownerUserJSON = JSONUtils.getObject(json, "owner");
        User ownerUser = UserParser.parseUser(ownerUserJSON);

        return new LiveUser.Builder().setLiveUser(liveUser)
                .setWatchingOwnerRoom(ownerUser)
                .createLive();
    }
}
