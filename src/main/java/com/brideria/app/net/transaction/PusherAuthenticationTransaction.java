/*
 * Requests authorization for a Pusher socket on one channel. getResponse returns the reply's JSON
 * root turned back into a string, or null when there is no root; RetrofitPusherAuthorizer returns
 * it in that form.
 */
package com.brideria.app.net.transaction;

import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class PusherAuthenticationTransaction extends BaseTransaction {

    private String mSocketId;
    private String mChannelName;

    public PusherAuthenticationTransaction(String socketId, String channelName) {
        mSocketId = socketId;
        mChannelName = channelName;
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService service) {
        // The service takes the socket id first, then the channel name, the reverse of the
        // constructor's order.
        return service.authorizePusher(mSocketId, mChannelName);
    }

    public String getResponse() {
        return mJsonRoot != null ? mJsonRoot.toString(): null;
    }

}
