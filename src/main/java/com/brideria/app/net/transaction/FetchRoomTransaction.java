/*
 * Fetches a room by id and builds a Room from the response's data.room object. The UserData given
 * to the constructor is never sent with the request; it is passed to RoomParser together with the
 * room JSON, so the parsed Room can depend on the current user.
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

public class FetchRoomTransaction extends BaseTransaction {
    private String mRoomId;
    private Room mRoom;
    /**
     * Used only during parsing, not when building the request.
     */
    private UserData mUserData;

    public FetchRoomTransaction(UserData userData, String roomId) {
        mRoomId = roomId;
        mUserData = userData;
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService mushroomApiService) {
        return mushroomApiService.fetchRoom(mRoomId);
    }

    public void parseJson() {
        if(mJsonRoot == null) {
            Log.e(getTag(), "Json Root is Null");
            return;
        }

        try {
            // The room sits two levels down, under "data" then "room".
            JSONObject dataObj = JSONUtils.getObject(mJsonRoot, "data");
            JSONObject roomObj = JSONUtils.getObject(dataObj, "room");
            mRoom = RoomParser.parseRoom(mUserData, roomObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until a successful parse.
     */
    public Room getRoom() {
        return mRoom;
    }
}
