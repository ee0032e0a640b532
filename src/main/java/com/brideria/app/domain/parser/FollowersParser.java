package com.brideria.app.domain.parser;

import com.brideria.app.domain.model.FollowUser;
import com.brideria.app.domain.model.Followers;
import com.brideria.app.net.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike FollowingParser, this drops users already followed back, so the result can be shorter
 * than the followers array.
 */
public class FollowersParser {

    /**
     * Parses all the {@link Followers} from the followers JSON Object.
     *
     * @param json The json object to parse.
     * @return The resulting Followers, containing the parsed followers that are not followed back.
     */
    public static Followers parseFollowers(JSONObject json) throws JSONException {
        //<editor-fold desc="DATA">
        JSONObject data = JSONUtils.getObject(json, "data");

        //Processing all the followers for this user.
        List<FollowUser> followers = new ArrayList<>();
        JSONArray followersArray = JSONUtils.getArray(data, "followers");
        for (int i = 0; i < followersArray.length(); i++) {
            JSONObject followerJSON = followersArray.getJSONObject(i);
            FollowUser follower = new FollowUser();

            follower.setUser(UserParser.parseUser(followerJSON));

            // Read before the filter below, which depends on it.
            follower.setFollowedBack(JSONUtils.getBoolean(followerJSON, "is_followed_back"));
            follower.setNotificationEnabled(JSONUtils.getBoolean(followerJSON, "is_notification_enabled"));

            //Followers that are followed back are left out.
            if (!follower.isFollowedBack()) {
                followers.add(follower);
            }
        }
        //</editor-fold>

        Followers result = new Followers();
        result.addFollowers(followers);

        return result;
    }
}
