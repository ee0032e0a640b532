package com.brideria.app.domain.parser;

import com.brideria.app.domain.model.Deeplink;
import com.brideria.app.net.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeeplinkParser {

    /**
     * Parses a full {@link Deeplink} from the link data json Object.
     *
     * @param json The json object to parse.
     * @return The resulting Deeplink.
     */
    public static Deeplink parseDeeplink(JSONObject json) {
        //The basic instance.
        Deeplink deeplink = new Deeplink();

        // On a JSONException the partly filled Deeplink is still returned. Fields set before the
        // failure keep their values, and the rest stay at their defaults.
        try {
            //<editor-fold desc="Parsing the link data">
            deeplink.setFeature(JSONUtils.getString(json, "~feature"));
            deeplink.setChannel(JSONUtils.getString(json, "~channel"));
            deeplink.setCampaign(JSONUtils.getString(json, "~campaign"));

            deeplink.setReferrerId(JSONUtils.getString(json, "referrer.id"));
            deeplink.setReferrerLink(JSONUtils.getString(json, "~referring_link"));
            deeplink.setReferrerUsername(JSONUtils.getString(json, "referrer.username"));
            deeplink.setReferrerThumbnailUrl(JSONUtils.getString(json, "referrer.profile_image_url"));

            List<String> tags = new ArrayList<>();
            JSONArray tagsArray = JSONUtils.getArray(json, "~tags");
            // Tags are set only after the whole array is read, so a failure here leaves tags
            // unset.
            for (int i = 0; i < tagsArray.length(); i++) {
                tags.add(tagsArray.getString(i));
            }
            deeplink.setTags(tags);
            //</editor-fold>
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }

        return deeplink;
    }
}
