/*
 * Uploads a list of phone numbers and parses the matching contacts from the reply. getCall copies
 * the list into a JSON array each time it is called. parseJson reads the data object of the
 * inherited mJsonRoot into ContactMatches, which getContactMatches returns.
 */
package com.brideria.app.net.transaction;

import android.util.Log;

import com.brideria.app.domain.model.ContactMatches;
import com.brideria.app.domain.parser.ContactMatchesParser;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.apiservices.MushroomApiService;
import com.brideria.app.net.util.JSONUtils;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class UploadContactsTransaction extends BaseTransaction {

    private List<String> mPhoneNumbers;

    private ContactMatches mContactMatches;

    public UploadContactsTransaction (List<String> phoneNumbers) {
        mPhoneNumbers = phoneNumbers;
    }

    @Override
    public Call<ResponseBody> getCall(MushroomApiService service) {
        JSONArray phoneNumbersArray = new JSONArray();

        // Numbers keep the list's order and duplicates are sent as they are. An empty list gives
        // an empty array, and the list must not be null.
        for (int i = 0; i < mPhoneNumbers.size(); i++) {
            phoneNumbersArray.put(mPhoneNumbers.get(i));
        }

        return service.uploadContacts(phoneNumbersArray);
    }

    public void parseJson() {
        if (mJsonRoot == null) {
            Log.e(getTag(), "Json Root is Null");
        } else {
            try {
                JSONObject data = JSONUtils.getObject(mJsonRoot, "data");
                // A JSONException is printed and leaves mContactMatches as it was, null if parsing
                // never succeeded.
                mContactMatches = ContactMatchesParser.parseContactMatches(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ContactMatches getContactMatches() {
        return mContactMatches;
    }
}
