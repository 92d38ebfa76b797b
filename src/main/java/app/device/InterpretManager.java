/*
 * Sends an interpretation request through a lazily created singleton. Each call starts a worker
 * thread that builds form parameters from fixed keys, device and locale details, the caller's
 * credentials and six interpretation inputs packed as one JSON string. It then posts them to the
 * base URL plus "bpData/getInterpre" and parses the reply. It reports back through the callback on
 * that worker thread, not the caller's thread.
 */
package app.device;

import android.content.Context;

import app.api.ApiConfig;
import common.AppLog;
import device.DeviceInfo2;
import app.api.ResponseParser;
import app.data.UploadResult;
import app.model.CommandResult;
import network.HttpPoster;
import app.config.RequestConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InterpretManager extends InterpretBase {
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static InterpretManager manager;

    private Context context;
    private String logTag = "AJKCloudMethod";

    /**
     * Private, so instances come only from getInstance.
     */
    private InterpretManager() {
    }

    /**
     * Synchronized so two threads calling at once for the first time cannot each create an
     * instance.
     */
    public synchronized static InterpretManager getInstance() {
        if (manager == null)
            manager = new InterpretManager();
        return manager;
    }


    /**
     * Returns at once; the outcome arrives later through callback. A null context returns without
     * ever calling the callback, so the caller hears nothing.
     */
    public void requestInterpretation(Context context, final String un, final String verifyToken, final int targetUserId, final String phoneDataId,
                                      final String who, final String hr, final String measureFrequency,
                                      final String solarTerms, final InterpretCallback callback) {
        this.context = context;
        // A final copy is needed because the anonymous Thread below captures it and the parameter
        // itself is not final.
        final Context requestContext = context;
        if (requestContext == null)
            return;
        // The blocking HTTP post runs off the calling thread, since Android rejects network calls
        // on the main thread.
        new Thread() {
            public void run() {
                super.run();

                Map<String, String> params = new HashMap<>();
                params.put("sc", "YOUR_SC_KEY");
                params.put("sv", "YOUR_SV_KEY");

                // App & Device 参数
                params.put("AppVersion", DeviceInfo2.getInstance(requestContext).getAppVersion());
                params.put("AppGuid", DeviceInfo2.getInstance(requestContext).getUniqueId());
                params.put("PhoneOS", DeviceInfo2.getInstance(requestContext).getOsVersion());
                params.put("PhoneName", DeviceInfo2.getInstance(requestContext).getModel());
                params.put("PhoneID", DeviceInfo2.getInstance(requestContext).getDeviceId());
                params.put("PhoneLanguage", Locale.getDefault().getLanguage());
                params.put("PhoneRegion", Locale.getDefault().getCountry());

                // A fixed queue number sent with every request of this kind.
                params.put("QueueNum", "106");

                // Token is always sent empty; the caller's identity goes in Un and VerifyToken.
                params.put("Token", "");
                params.put("Un", un);
                params.put("VerifyToken", verifyToken);

                JSONObject requestParams = new JSONObject();
                // If a put throws, the stack trace is printed and the partly filled object is
                // still sent.
                try {
                    requestParams.put("targetUserId", targetUserId);
                    requestParams.put("phoneDataId", phoneDataId);
                    requestParams.put("who", who);
                    requestParams.put("hr", hr);
                    requestParams.put("measureFrequency", measureFrequency);
                    requestParams.put("solarTerms", solarTerms);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("InterpretationKeys", requestParams.toString());

                // A copy without sc, sv and VerifyToken, so those values never reach the log while
                // params still carries them.
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("sc");
                loggedParams.remove("sv");
                loggedParams.remove("VerifyToken");
                AppLog.log(logTag, loggedParams.toString());
                // Blocks this worker thread until the server replies.
                String response = HttpPoster.getInstance().post(ApiConfig.baseUrl + "bpData/getInterpre", params, RequestConfig.getInstance().getConfig());
                AppLog.log(logTag, response);
                CommandResult cmdResult = ResponseParser.getInstance().parseResult(response);
                AppLog.log(logTag, cmdResult.getQueueNum() + "");
                AppLog.log(logTag, cmdResult.getResult());
                AppLog.log(logTag, cmdResult.getResultMessage());
                AppLog.log(logTag, cmdResult.getReturnValue());
                AppLog.log(logTag, cmdResult.getTimestamp() + "");
                // A result message of "100" counts as success. Any other message goes to
                // onFailure, with the message as the error code and the return value as the error
                // text.
                if (cmdResult.getResultMessage().equals("100")) {
                    // The return value is parsed into one UploadResult and wrapped in a
                    // one-element list to fit the callback's list signature.
                    UploadResult uploadResult = ResponseParser.getInstance().parseUploadResult(cmdResult.getReturnValue());
                    ArrayList<UploadResult> results = new ArrayList<>();
                    results.add(uploadResult);
                    callback.onSuccess(results);
                } else {
                    callback.onFailure(cmdResult.getResultMessage(), cmdResult.getReturnValue());
                }
            }
        }.start();
    }
}
