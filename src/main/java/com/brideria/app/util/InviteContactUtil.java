/*
 * Builds a Branch deep link that invites friends on behalf of the current user and hands a share
 * message to a caller-supplied Intent. inviteFriends combines createBranchUniversalObject (content
 * and referrer metadata) with createInviteLink (channel, feature and tag). It then asks Branch for
 * a short URL asynchronously. In the callback it records a "share" event and starts the intent
 * with the message.
 */
package com.brideria.app.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.brideria.app.R;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.UserData;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

public class InviteContactUtil {
    private static final String LOG_TAG = InviteContactUtil.class.getSimpleName();

    /**
     * Create Branch Universal Object
     */
    public static BranchUniversalObject createBranchUniversalObject(Context context, UserData
            userData, ConfigData configData) {
        // BranchUniversalObject: The object containing the content to be shared
        String title = String.format(context.getResources().getString(R.string.invite_text),
                userData.getUser().getUserName());
        // These values feed both the visible content fields and the referrer metadata below, so
        // the two stay consistent.
        String userId = userData.getUser().getId();
        String userName = userData.getUser().getUserName();
        // Always the remote thumbnail URL, built from the config's thumbs base URL as
        // base/id/id.jpg.
        String userThumbUrl = ImageUrlUtil.getThumbUrl(configData, userId);

        BranchUniversalObject branchUniversalObject = new BranchUniversalObject();
        branchUniversalObject.setCanonicalIdentifier("user/" + userName);
        branchUniversalObject.setTitle(userName);
        branchUniversalObject.setContentDescription(title);
        branchUniversalObject.setContentImageUrl(userThumbUrl);

        branchUniversalObject.addContentMetadata("referrer.id", userId);
        branchUniversalObject.addContentMetadata("referrer.username", userName);
        branchUniversalObject.addContentMetadata("referrer.profile_image_url", userThumbUrl);
        // The metadata carries the creation time as epoch milliseconds in string form.
        branchUniversalObject.addContentMetadata("timestamp", String.valueOf(System.currentTimeMillis()));

        return branchUniversalObject;
    }

    public static LinkProperties createInviteLink(String channel, String feature, String tag) {
        // LinkProperties: The link properties for the link
        LinkProperties linkProperties = new LinkProperties();
        linkProperties.setChannel(channel);
        linkProperties.setFeature(feature);
        // Only one tag is attached per link.
        linkProperties.addTag(tag);
        return linkProperties;
    }

    /**
     * To Invite Friends By creating branch link and share
     */
    public static void inviteFriends(final Context context, final EventTracker eventTracker, UserData userData, ConfigData
            configData, final String channel, final String bodyKey, final String shareToUserName,
                                     final String phoneNumber, final String inviteFromScreen, final Intent intent) {

        BranchUniversalObject branchUniversalObject = createBranchUniversalObject(context,
                userData, configData);
        LinkProperties linkProperties = createInviteLink(channel, "dashboard", "invitation");
        // generateShortUrl returns at once; everything that uses the URL runs later inside
        // onLinkCreate.
        branchUniversalObject.generateShortUrl(context, linkProperties, new Branch
                .BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    trackShare(eventTracker, inviteFromScreen, channel, phoneNumber, url);
                    Log.d(LOG_TAG, "Branch Link Creation Successfull");
                    // Doubled percent signs in the resource are collapsed to single ones so they
                    // act as format specifiers. The first argument is the recipient name with a
                    // leading space, e.g. " Sam", or nothing when the name is empty; the second is
                    // the short URL.
                    String replaceText = context.getString(R.string.invite_message_format).replace("%%", "%");
                    String shareText = String.format(replaceText, TextUtils.isEmpty(shareToUserName) ? "" : " " + shareToUserName, url);
                    intent.putExtra(bodyKey, shareText);
                    // The context must be able to start the given intent; on a link error the
                    // intent is never started and only a log line is written.
                    context.startActivity(intent);
                } else {
                    Log.e(LOG_TAG, "Branch Link Creation Failed");
                }
            }
        });
    }

    private static void trackShare(EventTracker eventTracker, String inviteFromScreen, String
            channel, String phoneNumber, String branchLink) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Event parameters are positional: screen, channel, phone number and the link's id.
        params.put("string1", inviteFromScreen);
        params.put("string2", channel);
        params.put("string3", phoneNumber);
        params.put("string4", getBranchId(branchLink));
        eventTracker.track("share", params);
    }

    /**
     * Get branch id from branch  link
     */
    public static String getBranchId(String branchLink) {
        String[] splits = branchLink.split("/");
        // Returns the last segment after split drops trailing empty pieces: "host/AbC12" and
        // "host/AbC12/" both give "AbC12", and a link with no slash is returned whole.
        return splits[splits.length - 1];
    }

}
