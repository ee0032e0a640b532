/*
 * Sends a join request for one user id and parses the data object of the reply into a JoinUser.
 * parseJson must run after the response has filled the inherited mJsonRoot. getJoinUser then
 * returns the parsed value, or null if parsing never succeeded.
 */
package com.brideria.app.net.transaction;

import android.util.Log;

import com.brideria.app.domain.model.JoinUser;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.domain.parser.JoinUserParser;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;
import com.brideria.app.net.util.JSONUtils;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class JoinUserTransaction extends BaseTransaction {

    private String mUserId;

    private UserData mUserData;
    private JoinUser mJoinUser;

    public JoinUserTransaction(UserData userData, String userId) {
        mUserData = userData;
        mUserId = userId;
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService service) {
        return service.joinUser(mUserId);
    }

    /**
     * A null root only logs an error under the tag from getTag, so mJoinUser stays unset.
     */
    public void parseJson() {
        if (mJsonRoot == null) {
            Log.e(getTag(), "Json Root is Null");
        } else {
            try {
                JSONObject data = JSONUtils.getObject(mJsonRoot, "data");
                // The UserData given to the constructor is passed to the parser unchanged; this
                // class does not read it itself.
                mJoinUser = JoinUserParser.parseJoinUser(mUserData, data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public JoinUser getJoinUser() {
        return mJoinUser;
    }
}
