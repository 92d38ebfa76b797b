/*
 * Serializes each local device into a JSON array sent as UploadData, posts it through
 * CommCloudForm, then parses ReturnValue.Data back into UserDeviceData objects.
 * userDeviceListReturn is replaced at the start of each call. After a failed call it is therefore
 * empty, or holds only the entries parsed before the error.
 */
package com.ellelor.communication.cloud.tools;

import android.content.Context;

import com.ellelor.communication.cloud.dao.UserDeviceData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's device list in the cloud: user_device_sync uploads the local devices and returns
 * the merged list in userDeviceListReturn.
 */
public class CommCloudUserV5 {
	private static final String SV_user_device_sync = "";
	private final CommCloudForm form;
	public ArrayList<UserDeviceData> userDeviceListReturn = new ArrayList<UserDeviceData>();

	public CommCloudUserV5(Context context) {
		form = new CommCloudForm(context);
	}

	public boolean user_device_sync(String un, String verifyToken, ArrayList<UserDeviceData> devices) throws IOException {
		Map<String, String> params = form.params(SV_user_device_sync);
		JSONArray upload = new JSONArray();
		try {
			for (UserDeviceData d : devices) {
				JSONObject o = new JSONObject();
				o.put("mDeviceId", d.getmDeviceId());
				o.put("DeviceType", d.getDeviceType());
				o.put("FwVer", d.getFwVer());
				o.put("HwVer", d.getHwVer());
				o.put("Manufacture", d.getManufacture());
				o.put("ModeNumber", d.getModeNumber());
				o.put("DeviceName", d.getDeviceName());
				o.put("ProtocolString", d.getProtocolString());
				o.put("ChangeType", d.getChangeType());
				o.put("TS", d.getTS());
				upload.put(o);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("Un", un);
		params.put("VerifyToken", verifyToken);
		params.put("UploadData", upload.toString());
		// Replaced before the post so that a false result never leaves an older list behind.
		userDeviceListReturn = new ArrayList<UserDeviceData>();
		if (!form.post("user_device_sync", params))
			return false;
		try {
			JSONArray data = new JSONObject(form.returnValue).optJSONArray("Data");
			// A missing Data array gives an empty list and still returns true.
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject o = data.getJSONObject(i);
				UserDeviceData d = new UserDeviceData();
				d.setmDeviceId(o.optString("mDeviceId"));
				d.setDeviceType(o.optString("DeviceType"));
				d.setFwVer(o.optString("FwVer"));
				d.setHwVer(o.optString("HwVer"));
				d.setManufacture(o.optString("Manufacture"));
				d.setModeNumber(o.optString("ModeNumber"));
				d.setDeviceName(o.optString("DeviceName"));
				d.setProtocolString(o.optString("ProtocolString"));
				// The opt getters give empty text, 0 or 0L for absent keys instead of throwing.
				d.setChangeType(o.optInt("ChangeType"));
				d.setTS(o.optLong("TS"));
				userDeviceListReturn.add(d);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Unparsable JSON in ReturnValue returns false even though the server reported
			// success.
			return false;
		}
		return true;
	}
}
