/*
 * params builds the shared parameter map; post then sends it and copies the reply's fields into
 * this object, where callers read returnValue after a true result. The fields keep the values of
 * the last parsed reply, so one form should serve one request at a time.
 */
package com.ellelor.communication.cloud.tools;

import android.content.Context;

import com.ellelor.communication.app.AppsDeviceParameters;
import com.ellelor.communication.utils.AppIDFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import network.HttpClient;
import network.HttpsClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The form post the CommCloud*V5 classes share: the common parameters (client, app and phone),
 * the request to AppsDeviceParameters.Address + page + ".htm", and the reply's Result,
 * ResultMessage and ReturnValue.
 */
class CommCloudForm {
	final Context context;
	String messageReturn = "";
	int result = 0;
	float resultMessage = 0;
	String returnValue = "";

	CommCloudForm(Context context) {
		this.context = context;
	}

	Map<String, String> params(String sv) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sc", "YOUR_SC_KEY");
		params.put("sv", sv);
		params.put("AppVersion", "AVT3.0.0.9");
		// The same app id fills both AppGuid and PhoneID.
		String appId = new AppIDFactory(context).getAppID();
		params.put("AppGuid", appId);
		params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
		params.put("PhoneName", android.os.Build.MODEL);
		params.put("PhoneID", appId);
		params.put("PhoneLanguage", Locale.getDefault().getLanguage());
		params.put("PhoneRegion", Locale.getDefault().getCountry());
		params.put("QueueNum", "1");
		// Token is sent empty; callers that need the session add VerifyToken themselves.
		params.put("Token", "");
		return params;
	}

	/** Posts and returns true when the reply's ResultMessage is 100. */
	boolean post(String page, Map<String, String> params) throws IOException {
		String url = AppsDeviceParameters.Address + page + ".htm";
		if (AppsDeviceParameters.isOfficial) {
			messageReturn = new HttpsClient().post(url, 30, params, "UTF-8");
		} else {
			messageReturn = new HttpClient().post(url, 30, params, "UTF-8");
		}
		// An empty or null reply returns false without touching result, resultMessage or
		// returnValue, so those still hold the previous reply's values.
		if (messageReturn == null || messageReturn.length() == 0)
			return false;
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(messageReturn).nextValue();
			result = jsonObject.getInt("Result");
			resultMessage = Float.parseFloat(jsonObject.getString("ResultMessage"));
			// Falls back to empty text when ReturnValue is absent, so callers parsing it get an
			// empty string rather than null.
			returnValue = jsonObject.optString("ReturnValue", "");
			// A float compare, so 100 and "100.0" both pass. An IOException from the client is not
			// caught here and reaches the caller.
			return resultMessage == 100;
		} catch (JSONException | ClassCastException | NumberFormatException e) {
			e.printStackTrace();
			return false;
		}
	}
}
