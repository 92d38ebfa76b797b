/*
 * Calls the Mi account open API for the profile in the background and reads the account's user id
 * from the JSON reply, wrapping it in a People. onPostExecute then calls back on the main thread
 * with either that People or a failure.
 */
package xiaomi;

import android.content.Context;
import android.os.AsyncTask;

import com.miot.common.people.People;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import org.json.JSONObject;

/**
 * Fetches the Mi account profile for a Xiaomi OAuth access token and hands the account to the
 * callback as a People, on the main thread.
 */
public class XiaomiPeopleTask extends AsyncTask<Void, Void, People> {
    private static final String PROFILE_PATH = "/user/profile";
    private static final String CLIENT_ID = "0";

    public interface PeopleCallback {
        void onPeopleInfo(People people);

        void onFailed();
    }

    private final Context context;
    private final String accessToken;
    private final String expiresIn;
    private final String macKey;
    private final String macAlgorithm;
    private final PeopleCallback callback;

    public XiaomiPeopleTask(Context context, String accessToken, String expiresIn, String macKey, String macAlgorithm, PeopleCallback callback) {
        this.context = context;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.macKey = macKey;
        this.macAlgorithm = macAlgorithm;
        this.callback = callback;
    }

    @Override
    protected People doInBackground(Void... params) {
        // Without a token no request is made, and the null result reaches onFailed.
        if (accessToken == null) {
            return null;
        }
        try {
            String result = new XiaomiOAuthorize().callOpenApi(context, Long.parseLong(CLIENT_ID), PROFILE_PATH,
                    accessToken, macKey, macAlgorithm).getResult();
            // The reply must hold a data object with a userId string. Bad JSON, a missing key or a
            // failed call throws, is caught below and becomes null, so each of these failures ends
            // in onFailed.
            JSONObject data = new JSONObject(result).getJSONObject("data");
            return new People(data.getString("userId"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(People people) {
        // With no callback, the result is dropped.
        if (callback == null) {
            return;
        }
        if (people != null) {
            callback.onPeopleInfo(people);
        } else {
            callback.onFailed();
        }
    }
}
