/*
 * Registers the device for push messages by sending two ids to the server exactly as given; this
 * class does not parse the reply.
 */
package com.brideria.app.net.transaction;

import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class RegisterPushTransaction extends BaseTransaction {

    private String mOneSignalUserId;
    private String mRegistrationId;

    public RegisterPushTransaction(String oneSignalUserId, String registrationId) {
        mOneSignalUserId = oneSignalUserId;
        mRegistrationId = registrationId;
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService service) {
        // The push user id goes first and the registration id second.
        return service.registerPush(mOneSignalUserId, mRegistrationId);
    }
}
