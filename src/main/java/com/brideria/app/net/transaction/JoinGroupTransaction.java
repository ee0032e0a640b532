/*
 * Builds the request that joins a group inside a room and turns the reply into a Room. getCall
 * fills a shared parameter map from the ids given to the constructor and hands that map to the API
 * service. parseJson reads the inherited mJsonRoot and parses it as a room, passing along the
 * UserData given to the constructor.
 */
package com.brideria.app.net.transaction;

import android.text.TextUtils;
import android.util.Log;

import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.domain.parser.RoomParser;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;

public class JoinGroupTransaction extends BaseTransaction {

    private String mUserId;
    private String mRoomId;
    private String mGroupId;
    private boolean mAddSingleUser;

    private UserData mUserData;
    private Room mRoom;

    private Map<String, String> mPostMaps;

    public JoinGroupTransaction(UserData userData, String userId, String roomId,
                                String groupId, boolean addSingleUser) {
        mUserData = userData;
        mUserId = userId;
        mRoomId = roomId;
        mGroupId = groupId;
        mAddSingleUser = addSingleUser;
        mPostMaps = new HashMap<>();
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService service) {
        // Cleared first so each call starts from an empty map and sends only the non-empty ids it
        // finds now.
        mPostMaps.clear();
        addPostParameter("user_id", mUserId);
        addPostParameter("room_id", mRoomId);
        // With userId "7", roomId "3" and a null or empty groupId, the map ends up as {user_id=7,
        // room_id=3} with no group_id key.
        addPostParameter("group_id", mGroupId);
        return service.joinGroup(mPostMaps);
    }


    // Empty values are left out of the request body.
    private void addPostParameter(String key, String param) {
        if (!TextUtils.isEmpty(param)) {
            mPostMaps.put(key, param);
        }
    }

    public void parseJson() {
        if (mJsonRoot == null) {
            Log.e(getTag(), "Json Root is Null");
        } else {
            try {
                // The whole root is parsed as the room, not a nested field; a JSONException is
                // printed and leaves mRoom as it was.
                mRoom = RoomParser.parseRoom(mUserData, mJsonRoot);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
