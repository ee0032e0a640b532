package com.brideria.app.domain.parser;

import com.brideria.app.domain.model.JoinUser;
import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinUserParser {
    /**
     * Parse the JSON and creates a {@link JoinUser} from it.
     *
     * @param activeUserData The current User data.
     * @param responseJSON   The JSON that will be parsed for the user.
     * @return a constructed {@link JoinUser}
     * @throws JSONException if the room could not be parsed.
     */
    public static JoinUser parseJoinUser(UserData activeUserData, JSONObject responseJSON) throws JSONException {
        JoinUser joinUser = new JoinUser();

        joinUser.setMediaServer(JSONUtils.getString(responseJSON, "media_server"));
        // The "origin_server" key feeds setOriginalServer, even though the names differ.
        joinUser.setOriginalServer(JSONUtils.getString(responseJSON, "origin_server"));

        JSONObject roomJSON = JSONUtils.getObject(responseJSON, "room");
        // activeUserData is passed through to RoomParser. A JSONException there propagates, and no
        // JoinUser is returned.
        Room room = RoomParser.parseRoom(activeUserData, roomJSON);

        joinUser.setRoom(room);
        return joinUser;
    }

}
