/*
 * Posts the firmware request to the data host and writes the decoded reply bytes to a file,
 * replacing any earlier one. The request goes over HTTPS when AppsDeviceParameters.isOfficial is
 * set, otherwise over plain HTTP. Every failure, whether from the network, JSON, number parsing or
 * the file, ends as false with a log line.
 */
package com.ellelor.communication.cloud.tools;

import android.util.Base64;
import android.util.Log;

import com.ellelor.communication.app.AppsDeviceParameters;
import com.ellelor.communication.utils.Method;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import network.HttpClient;
import network.HttpsClient;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Fetches a firmware file for a device from the cloud: fileType 1 the index (written to
 * <SD>/iHealth/AMIndex.txt), 0 the code (<SD>/iHealth/AMDownload.txt). The reply's
 * ReturnValue.Data carries the bytes in Base64.
 */
public class CommCloudAMInstall {
	private static final String TAG = "CommCloudAMInstall";

	public boolean cloundAMVersionDownload(String firmwareVersion, String productNum, String productModel,
			String hardwareVersion, String extra, int fileType, int start, int length) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sc", "YOUR_SC_KEY");
		params.put("FirmwareVersion", firmwareVersion);
		params.put("ProductNum", productNum);
		params.put("ProductModel", productModel);
		params.put("HardwareVersion", hardwareVersion);
		params.put("Extra", extra);
		params.put("FileType", String.valueOf(fileType));
		// Start and Length are sent as given. The output stream is opened without append, so after
		// each call the file holds only that reply's bytes.
		params.put("Start", String.valueOf(start));
		params.put("Length", String.valueOf(length));
		String url = AppsDeviceParameters.Address + "amversion_download.htm";
		try {
			String messageReturn;
			if (AppsDeviceParameters.isOfficial) {
				messageReturn = new HttpsClient().post(url, 30, params, "UTF-8");
			} else {
				messageReturn = new HttpClient().post(url, 30, params, "UTF-8");
			}
			JSONObject reply = (JSONObject) new JSONTokener(messageReturn).nextValue();
			// ResultMessage is compared as a number, so "100.0" also counts as success; a
			// non-numeric value throws and lands in the catch.
			if (Float.parseFloat(reply.getString("ResultMessage")) != 100)
				return false;
			String data = new JSONObject(reply.getString("ReturnValue")).getString("Data");
			File dir = new File(Method.getSDPath() + "/iHealth/");
			if (!dir.exists())
				dir.mkdirs();
			// Any fileType other than 1 writes the code file.
			FileOutputStream out = new FileOutputStream(new File(dir, fileType == 1 ? "AMIndex.txt" : "AMDownload.txt"));
			try {
				out.write(Base64.decode(data, Base64.DEFAULT));
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "cloundAMVersionDownload " + e);
			return false;
		}
	}
}
