/*
 * Turns the home response into a Home by reading its "data" object and then three arrays in turn.
 * Entries under "live" go through LiveUserParser, while "offline_friends" and "offline_following"
 * go through UserParser. The builder then assembles the three lists. A JSONException from any
 * element stops the whole parse, since nothing here catches it.
 */
package com.brideria.app.domain.parser;

import com.brideria.app.domain.model.Home;
import com.brideria.app.domain.model.LiveUser;
import com.brideria.app.domain.model.User;
import com.brideria.app.net.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeParser {

    /**
     * Parses all the {@link Home} from the home JSON Object.
     *
     * @param json The json object to parse.
     * @return The resulting Home, containing all the live and offline users.
     */
    public static Home parseHome(JSONObject json) throws JSONException {
        //<editor-fold desc="Data">
        JSONObject data = JSONUtils.getObject(json, "data");

        // Each live entry pairs the user who is live with the owner of the room they are in;
        // LiveUserParser reads both from the element.
        List<LiveUser> liveUsers = new ArrayList<>();
        JSONArray liveArray = JSONUtils.getArray(data, "live");
        for (int i = 0; i < liveArray.length(); i++) {
            LiveUser liveUser = LiveUserParser.parseLiveUser(liveArray.getJSONObject(i));
            liveUsers.add(liveUser);
        }

        // Array order is kept in the list, and an empty array yields an empty list rather than
        // null.
        List<User> offlineFriends = new ArrayList<>();
        JSONArray offlinesFriendsArray = JSONUtils.getArray(data, "offline_friends");
        for (int i = 0; i < offlinesFriendsArray.length(); i++) {
            User user = UserParser.parseUser(offlinesFriendsArray.getJSONObject(i));
            offlineFriends.add(user);
        }

        // Parsed exactly like offlineFriends, but kept as a separate list so each group reaches
        // its own builder setter.
        List<User> offlineFollowingUsers = new ArrayList<>();
        JSONArray offlinesFollowingArray = JSONUtils.getArray(data, "offline_following");
        for (int i = 0; i < offlinesFollowingArray.length(); i++) {
            User user = UserParser.parseUser(offlinesFollowingArray.getJSONObject(i));
            offlineFollowingUsers.add(user);
        }
        //</editor-fold>

        return new Home.Builder()
                .setLiveusers(liveUsers)
                .setOfflineFollowing(offlineFollowingUsers)
                .setOfflineFriends(offlineFriends)
                .createHome();
    }
}
