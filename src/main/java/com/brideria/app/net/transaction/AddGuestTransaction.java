/*
 * Adds a user as a guest of a room and expects no result data: parseJson only logs when the JSON
 * root is missing and keeps nothing.
 */
package com.brideria.app.net.transaction;

import android.util.Log;

import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class AddGuestTransaction extends BaseTransaction {
    private String mUserId;
    private String mRoomId;

    public AddGuestTransaction(String userId, String roomId) {
        mUserId = userId;
        mRoomId = roomId;
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService mushroomApiService) {
        // The constructor takes (userId, roomId) but the endpoint takes (roomId, userId), so the
        // arguments are swapped here on purpose.
        return mushroomApiService.addGuest(mRoomId, mUserId);
    }

    public void parseJson() {
        if(mJsonRoot == null) {
            Log.e(getTag(), "Json Root is Null");
            return;
        }
    }
}
