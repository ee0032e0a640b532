/*
 * Sends a leave request for the room whose id is given to the constructor; no parseJson is defined
 * here, so this class does not read the reply.
 */
package com.brideria.app.net.transaction;

import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class LeaveRoomTransaction extends BaseTransaction {

    private String mRoomId;

    public LeaveRoomTransaction(String roomId) {
        mRoomId = roomId;
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService service) {
        return service.leaveRoom(mRoomId);
    }
}
