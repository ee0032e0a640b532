/*
 * Removes a guest user from a room and reads nothing from the reply beyond checking that a JSON
 * root is present.
 */
package com.brideria.app.net.transaction;

import android.util.Log;

import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class RemoveGuestTransaction extends BaseTransaction {
    private String mUserId;
    private String mRoomId;

    public RemoveGuestTransaction(String userId, String roomId) {
        mUserId = userId;
        mRoomId = roomId;
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService service) {
        // The constructor takes the user id first, but the service expects the room id first, so
        // the two are swapped here.
        return service.removeGuest(mRoomId, mUserId);
    }

    public void parseJson() {
        if (mJsonRoot == null) {
            Log.e(getTag(), "Json Root is Null");
        }
    }
}
