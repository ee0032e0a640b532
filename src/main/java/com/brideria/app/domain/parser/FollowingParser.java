package com.brideria.app.domain.parser;

import com.brideria.app.domain.model.FollowUser;
import com.brideria.app.domain.model.Following;
import com.brideria.app.net.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowingParser {

    /**
     * Parses all the {@link Following} from the following JSON Object.
     *
     * @param responseJson The json object to parse.
     * @return The resulting Following, containing all the parsed following.
     */
    public static Following parseFollowing(JSONObject responseJson) throws JSONException {
        //<editor-fold desc="DATA">
        JSONObject data = JSONUtils.getObject(responseJson, "data");

        //Processing all the following for this user.
        List<FollowUser> follows = new ArrayList<>();
        // Every entry is kept, unlike FollowersParser, which drops followed-back users.
        JSONArray followingArray = JSONUtils.getArray(data, "following");
        for (int i = 0; i < followingArray.length(); i++) {
            JSONObject followingJSON = followingArray.getJSONObject(i);
            FollowUser following = new FollowUser();

            following.setUser(UserParser.parseUser(followingJSON));
            // Reads "is_following_back", a different key from the one in the followers payload.
            following.setFollowingBack(JSONUtils.getBoolean(followingJSON, "is_following_back"));
            following.setNotificationEnabled(JSONUtils.getBoolean(followingJSON, "is_notification_enabled"));

            follows.add(following);
        }
        //</editor-fold>

        Following following = new Following();
        following.addFollowing(follows);

        return following;
    }
}
