/*
 * Asks the server to join one room by its id and parses the room from the reply. getCall needs
 * only mRoomId. parseJson reads the inherited mJsonRoot, descends into data and then room, and
 * stores the result for getRoom.
 */
package com.brideria.app.net.transaction;

import android.util.Log;

import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.domain.parser.RoomParser;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;
import com.brideria.app.net.util.JSONUtils;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class JoinRoomTransaction extends BaseTransaction {

    private UserData mUserData;

    private String mRoomId;

    private Room mRoom;

    public JoinRoomTransaction(UserData userData, String roomId) {
        mUserData = userData;
        mRoomId = roomId;
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService service) {
        return service.joinRoom(mRoomId);
    }

    public void parseJson() {
        if (mJsonRoot == null) {
            Log.e(getTag(), "Json Root is Null");
        } else {
            try {
                // The room sits two levels down, under data and then room, unlike the group join
                // reply, which is parsed from its root.
                JSONObject data = JSONUtils.getObject(mJsonRoot, "data");
                JSONObject roomObj = JSONUtils.getObject(data, "room");
                mRoom = RoomParser.parseRoom(mUserData, roomObj);
            } catch (JSONException e) {
                // On a parse failure the trace is printed, and getRoom keeps returning whatever
                // mRoom held, null if nothing was parsed before.
                e.printStackTrace();
            }
        }
    }

    public Room getRoom() {
        return mRoom;
    }
}
