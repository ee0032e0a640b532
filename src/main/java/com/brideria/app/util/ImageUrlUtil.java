package com.brideria.app.util;

import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.UserData;

public class ImageUrlUtil {
    /**
     * Constructs thumbnail url
     */
    public static String getThumbUrl(ConfigData configData, String userId) {
        // For thumbs base B and user id 42, this gives "B/42/42.jpg".
        return String.format("%s/%s/%s.jpg", configData.getConfigSettings().getThumbsBaseUrl(), userId, userId);
    }

    /**
     * Constructs thumbnail url, or the local profile picture path for the current user
     */
    public static String getThumbUrl(UserData userData, ConfigData configData, String userId) {
        // The id match ignores case. For the current user this returns a local file path rather
        // than a URL, pointing at profilePic.jpg in the temp folder.
        return userData.getUser().getId().equalsIgnoreCase(userId) ?
                FileUtils.getFile("profilePic.jpg").getAbsolutePath() :
                String.format("%s/%s/%s.jpg", configData.getConfigSettings().getThumbsBaseUrl(), userId, userId);
    }
}
