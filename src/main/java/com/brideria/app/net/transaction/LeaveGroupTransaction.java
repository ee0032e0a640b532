/*
 * Builds the leave-group request from a user id and a room id, and parses the reply's root object
 * as a Room. The UserData given to the constructor is used only when parsing.
 */
package com.brideria.app.net.transaction;

import android.util.Log;

import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.domain.parser.RoomParser;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;

public class LeaveGroupTransaction extends BaseTransaction {

    private UserData mUserData;
    private Room mRoom;

    private String mUserId;
    private String mRoomId;


    public LeaveGroupTransaction(UserData userData, String userId, String roomId) {
        mUserData = userData;
        mUserId = userId;
        mRoomId = roomId;

    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService service) {
        // Argument order matters here: the user id is passed before the room id.
        return service.leaveGroup(mUserId, mRoomId);
    }

    public void parseJson() {
        if (mJsonRoot == null) {
            Log.e(getTag(), "Json Root is Null");
        } else {
            try {
                // JSON errors are printed rather than rethrown, so mRoom may stay null.
                mRoom = RoomParser.parseRoom(mUserData, mJsonRoot);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
