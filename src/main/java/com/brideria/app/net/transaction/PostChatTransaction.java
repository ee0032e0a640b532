/*
 * Posts chat content to one room. getCall passes the room id and the text as given, with no check
 * for empty content. parseJson only logs when the reply has no JSON root and keeps nothing from
 * it.
 */
package com.brideria.app.net.transaction;

import android.util.Log;

import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class PostChatTransaction extends BaseTransaction {

    private String mRoomId;
    private String mContent;

    public PostChatTransaction(String roomId, String chatContent) {
        mRoomId = roomId;
        mContent = chatContent;
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService service) {
        return service.postChat(mRoomId, mContent);
    }

    public void parseJson() {
        if (mJsonRoot == null) {
            Log.e(getTag(), "Json Root is Null");
        }
    }

}
