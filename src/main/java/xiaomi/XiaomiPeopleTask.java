package xiaomi;

import android.os.AsyncTask;

import com.miot.common.people.People;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches the Mi account profile for a Xiaomi OAuth access token and hands the account to the
 * callback as a People, on the main thread.
 */
public class XiaomiPeopleTask extends AsyncTask<Void, Void, People> {
    private static final String PROFILE_URL = "https://open.account.xiaomi.com/user/profile";
    private static final String CLIENT_ID = "0";

    public interface PeopleCallback {
        void onPeopleInfo(People people);

        void onFailed();
    }

    private final String accessToken;
    private final String expiresIn;
    private final String macKey;
    private final String macAlgorithm;
    private final PeopleCallback callback;

    public XiaomiPeopleTask(String accessToken, String expiresIn, String macKey, String macAlgorithm, PeopleCallback callback) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.macKey = macKey;
        this.macAlgorithm = macAlgorithm;
        this.callback = callback;
    }

    @Override
    protected People doInBackground(Void... params) {
        if (accessToken == null) {
            return null;
        }
        try {
            URL url = new URL(PROFILE_URL + "?clientId=" + CLIENT_ID + "&token=" + URLEncoder.encode(accessToken, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            JSONObject data = new JSONObject(out.toString("UTF-8")).getJSONObject("data");
            return new People(data.getString("userId"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(People people) {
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
