/*
 * Talks to a cloud API center by posting form parameters and reading a JSON reply. Each request
 * method builds the same common device fields (app id, OS release, model, device id, language,
 * region) plus a per-call "sv" code. It then posts through HttpsClient when
 * AppsDeviceParameters.isOfficial is true and through HttpClient otherwise. Each reply's Result,
 * TS, ResultMessage and QueueNum go into this instance's public fields, so they always describe
 * the latest call. The nested ReturnValue is read only when ResultMessage equals 100. Token
 * results land in a TokenRefresh holder that addToken2DB can then store in static parameters and
 * the user token table.
 */
package com.ellelor.communication.cloud.tools;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ellelor.communication.app.AppsDeviceParameters;
import network.HttpClient;
import network.HttpsClient;
import com.ellelor.communication.db.DataBaseTools;
import com.ellelor.communication.utils.AppIDFactory;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommCloudCenter {
	private static final String TAG = "CommCloudCenter";
	private Context context;

	// ResultMessage 程序主要判断为100 即场景成功。
	public String messageReturn = "";
	/**
	 * Envelope fields of the most recent reply. They are assigned one by one, so an empty body
	 * keeps the previous call's values, and a parse error partway through leaves a mix of old and
	 * new values.
	 */
	public int result = 0;
	public long TS = 0L;
	public float resultMessage = 0.0F;
	public int queueNum = 0;
	/**
	 * Replaced by a fresh holder at the start of verify and token_refresh, so after a failed call
	 * it holds empty strings and Expires 0 rather than older tokens.
	 */
	public TokenRefresh tokenRefresh = null;

	private static final String Sv_ForceUpdate = "8cb5d0d8417f4254b6960b74bde20623";
	// 按地理位置取得用户分配的API服务器列表
	private static final String Sv_ServiceHostListByCountry_get = "b497716bec0b4850a0cc1d2026412d9a";

	/**
	 * Returns the HostUrl of the last HostList entry whose HostType is 1, or "" on an empty body,
	 * a message other than 100, no such entry or a JSON error. Every matching entry also
	 * overwrites AppsDeviceParameters.Address, so the last one wins. Example: entries typed 2, 1
	 * (url A), 1 (url B) give the result B and the Address B + "/api5/".
	 */
	public String ServiceHostListByCountry_get()
			throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		String hostUrl = "";
		Map<String, String> DicParams = new HashMap<String, String>();
		DicParams.put("sc", "7c789858c0ec4ebf8189ebb14b6730a5");
		DicParams.put("sv", "b497716bec0b4850a0cc1d2026412d9a");
		DicParams.put("AppVersion", "AVT3.0.0.9");
		DicParams.put("AppGuid", getAppID());
		DicParams.put("PhoneOS", Build.VERSION.RELEASE);
		DicParams.put("PhoneName", Build.MODEL);
		DicParams.put("PhoneID", getDeviceID());
		DicParams.put("PhoneLanguage", Locale.getDefault().getLanguage());
		DicParams.put("PhoneRegion", Locale.getDefault().getCountry());
		DicParams.put("QueueNum", "1");
		DicParams.put("Token", "");

		Log.e(TAG, Build.MODEL);
		Log.e(TAG, Build.VERSION.SDK);
		Log.e(TAG, Build.VERSION.RELEASE);
		Log.e(TAG, getAppID());
		Log.e(TAG, getDeviceID());
		// Both branches post the same parameters, 30 and "UTF-8"; only the client class and the
		// endpoint differ.
		if (AppsDeviceParameters.isOfficial == true) {
			String url = "https://api.ihealthlabs.com:443/apicenter/ServiceHostListByCountry_get.htm";
			messageReturn = new HttpsClient().post(url, 30, DicParams,
					"UTF-8");

		} else {
			String url = "http://test.ihealthlabs.com:8000/apicenter/ServiceHostListByCountry_get.htm";
			messageReturn = new HttpClient().post(url, 30, DicParams,
					"UTF-8");
		}

		// An empty body skips all parsing, leaving hostUrl as "" and the envelope fields
		// unchanged.
		if (messageReturn.length() == 0) {
			Log.e(TAG, "messageReturn.length() == 0");
		} else {
			int j = 0;
			try {
				JSONObject jsonoB = (JSONObject) new JSONTokener(
						messageReturn).nextValue();
				result = jsonoB.getInt("Result");
				// TS and ResultMessage arrive as strings and are parsed here. A non-numeric value
				// throws NumberFormatException, which the JSONException handler below does not
				// catch, so it reaches the caller.
				TS = Long.parseLong(jsonoB.getString("TS"));
				resultMessage = Float.parseFloat(jsonoB
						.getString("ResultMessage"));
				queueNum = jsonoB.getInt("QueueNum");
				// 业务数据结果
				if (resultMessage == 100.0) {

					// ReturnValue holds JSON text inside a string field, so it is tokenized a
					// second time to get the inner object.
					jsonoB = (JSONObject) new JSONTokener(
							jsonoB.getString("ReturnValue")).nextValue();

					JSONArray hostList = jsonoB.getJSONArray("HostList");
					j = hostList.length();
					if (j > 0) {
						for (int i = 0; i < j; i++) {
							// optJSONObject gives null for an entry that is not an object; such
							// entries are logged and skipped rather than ending the loop.
							JSONObject jsonWebItemOb = hostList
									.optJSONObject(i);
							if (jsonWebItemOb == null) {
								Log.i("返回服务器列表 条目 ",
										"jsonWebItemOb == null");
							} else {
								// A missing HostType throws JSONException, which sends control to
								// the handler. The method then returns "", even if an earlier
								// entry has already set Address.
								if (1 == jsonWebItemOb.getInt("HostType")) {
									hostUrl = jsonWebItemOb.getString("HostUrl");
									AppsDeviceParameters.Address = hostUrl
											+ "/api5/";
								}
							}
						}
					}
					Log.e(TAG, hostUrl);
				} else {
					Log.e(TAG, "return false");

				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "return");
				hostUrl = "";
			}
		}
		return hostUrl;
	}

	/**
	 * Returns the integer ReturnValue when ResultMessage is 100. It returns 0 on an empty body,
	 * another message or a JSON error, so a real ReturnValue of 0 cannot be told apart from a
	 * failure.
	 */
	public int ForceUpdate() throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		int i = 0;

		Map<String, String> DicParams = new HashMap<String, String>();
		DicParams.put("sc", "7c789858c0ec4ebf8189ebb14b6730a5");
		DicParams.put("sv", "8cb5d0d8417f4254b6960b74bde20623");
		DicParams.put("AppVersion", "AVT3.0.0.9");
		DicParams.put("AppGuid", getAppID());
		DicParams.put("PhoneOS", Build.VERSION.RELEASE);
		DicParams.put("PhoneName", Build.MODEL);
		DicParams.put("PhoneID", getDeviceID());
		DicParams.put("PhoneLanguage", Locale.getDefault().getLanguage());
		DicParams.put("PhoneRegion", Locale.getDefault().getCountry());
		DicParams.put("QueueNum", "1");
		DicParams.put("Token", "");

		if (AppsDeviceParameters.isOfficial == true) {
			String url = "https://api.ihealthlabs.com:443/apicenter/ForceUpdate.htm";
			messageReturn = new HttpsClient()
					.post(url, 30, DicParams, "UTF-8");

		} else {
			String url = "http://test.ihealthlabs.com:8000/apicenter/ForceUpdate.htm";
			messageReturn = new HttpClient()
					.post(url, 30, DicParams, "UTF-8");
		}

		if (messageReturn.length() == 0) {
			Log.e(TAG, "messageReturn.length() == 0");
		} else {
			try {
				JSONObject jsonoB = (JSONObject) new JSONTokener(
						messageReturn).nextValue();
				result = jsonoB.getInt("Result");
				TS = Long.parseLong(jsonoB.getString("TS"));
				resultMessage = Float.parseFloat(jsonoB
						.getString("ResultMessage"));
				queueNum = jsonoB.getInt("QueueNum");
				if (resultMessage == 100.0) {
					i = jsonoB.getInt("ReturnValue");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return i;
	}

	/**
	 * The context is needed by getDeviceID, getAppID and addToken2DB; none of them can run without
	 * it.
	 */
	public CommCloudCenter(Context con) {
		this.context = con;
	}

	// 此场景由用户通过用户名（注册邮箱/用户名）与密码获得API服务器信息与API访问令牌
	private static final String SV_verify = "800700ec199843e1988677893a838a87";
	// 此场景由用户通过用户名 绘用户上一次取得AccessToken换取新的AccessToken。
	private static final String SV_token_refresh = "9e4a5f26773e4d8a87ce2b83fa2641b3";

	/**
	 * 此接口为WEBAPI中多个接口刷新用户令牌凭证，以方便用户免密码直接取得新的API访问令牌
	 * 
	 * @param Un
	 *            用户通过iHealth注册邮箱=UserName LoginName 使用手机=Phone
	 * @param Pw
	 *            用户上一次取得的 RefreshToken
	 */
	public boolean token_refresh(String Un, String Pw)
			throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		// Sends the user name and the previous refresh token and returns true only when the
		// message is 100 and all four ReturnValue fields parse. The new tokens are only placed in
		// tokenRefresh; storing them is left to the caller, for example through addToken2DB.
		boolean bool = false;
		tokenRefresh = new TokenRefresh(this);

		Map<String, String> DicParams = new HashMap<String, String>();
		DicParams.put("sc", "7c789858c0ec4ebf8189ebb14b6730a5");
		DicParams.put("sv", "9e4a5f26773e4d8a87ce2b83fa2641b3");
		DicParams.put("AppVersion", "AVT3.0.0.9");
		DicParams.put("AppGuid", getAppID());
		DicParams.put("PhoneOS", Build.VERSION.RELEASE);
		DicParams.put("PhoneName", Build.MODEL);
		DicParams.put("PhoneID", getDeviceID());
		DicParams.put("PhoneLanguage", Locale.getDefault().getLanguage());
		DicParams.put("PhoneRegion", Locale.getDefault().getCountry());
		DicParams.put("QueueNum", "1");
		DicParams.put("Token", "");
		// The same URL goes to both clients, so the scheme and host come entirely from RegionHost,
		// which this class reads but never sets.
		String url = AppsDeviceParameters.RegionHost
				+ "/userauthapi/token_refresh.htm";

		DicParams.put("TokenRefresh", Pw);
		DicParams.put("Un", Un);

		// the refresh token is kept out of the log
		Map<String, String> logParams = new HashMap<String, String>(DicParams);
		logParams.remove("TokenRefresh");
		Log.i("CommCloudCenter", logParams.toString());
		if (AppsDeviceParameters.isOfficial == true) {
			messageReturn = new HttpsClient()
					.post(url, 30, DicParams, "UTF-8");

		} else {
			messageReturn = new HttpClient().post(url, 30, DicParams,
					"UTF-8");
		}
		if (messageReturn.length() == 0) {
			Log.e(TAG, "messageReturn.length() == 0");
		} else {
			try {
				JSONObject jsonoB = new JSONObject(messageReturn);
				result = jsonoB.getInt("Result");
				TS = Long.parseLong(jsonoB.getString("TS"));
				resultMessage = Float.parseFloat(jsonoB
						.getString("ResultMessage"));
				queueNum = jsonoB.getInt("QueueNum");
				// 业务数据结果
				if (resultMessage == 100.0) {

					jsonoB = new JSONObject(jsonoB.getString("ReturnValue"));

					// Fields are filled in this order. A missing key later on leaves the earlier
					// ones set in tokenRefresh while the method still returns false.
					tokenRefresh.APIName = jsonoB.getString("APIName");
					tokenRefresh.AccessToken = jsonoB.getString("AccessToken");
					tokenRefresh.Expires = jsonoB.getInt("Expires");
					tokenRefresh.RefreshToken = jsonoB
							.getString("RefreshToken");

					Log.e(TAG, "return true");
					bool = true;
				} else {
					Log.e(TAG, "return false");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "return false");
			}
		}
		return bool;
	}

	/**
	 * 此接口由用户通过用户名与密码取得API访问令牌
	 * 
	 * @param un
	 *            用户通过iHealth注册邮箱=UserName LoginName 使用手机=Phone
	 * @param pw
	 *            用户输入的密码，发送前MD5加密
	 * @param tag
	 *            0获取 AcessToken, 1获取 AcessToken 与 APIName.
	 */
	public TokenRefresh verify(String un, String pw, int tag)
			throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		// Always returns the holder, never null, so callers must check result, resultMessage or a
		// non-empty AccessToken to see whether sign-in succeeded.
		tokenRefresh = new TokenRefresh(this);
		Map<String, String> DicParams = new HashMap<String, String>();
		DicParams.put("sc", "7c789858c0ec4ebf8189ebb14b6730a5");
		DicParams.put("sv", "800700ec199843e1988677893a838a87");
		DicParams.put("AppVersion", "AVT3.0.0.9");
		DicParams.put("AppGuid", getAppID());
		DicParams.put("PhoneOS", Build.VERSION.RELEASE);
		DicParams.put("PhoneName", Build.MODEL);
		DicParams.put("PhoneID", getDeviceID());
		DicParams.put("PhoneLanguage", Locale.getDefault().getLanguage());
		DicParams.put("PhoneRegion", Locale.getDefault().getCountry());
		DicParams.put("QueueNum", "123");
		DicParams.put("Token", "");
		DicParams.put("Un", un);
		// The password goes out as the hex MD5 string from MD5 below, not as entered.
		DicParams.put("Pw", MD5(pw));
		DicParams.put("client_id", "");
		DicParams.put("client_secret", "");

		String url = AppsDeviceParameters.RegionHost
				+ "/userauthapi/verify.htm";
		// the password hash is kept out of the log
		Map<String, String> logParams = new HashMap<String, String>(DicParams);
		logParams.remove("Pw");
		Log.d("CommCloudCenter", "用户名验证有效性 = " + logParams.toString());
		if (AppsDeviceParameters.isOfficial == true) {
			messageReturn = new HttpsClient()
					.post(url, 30, DicParams, "UTF-8");
		} else {
			messageReturn = new HttpClient()
					.post(url, 30, DicParams, "UTF-8");
		}
		if (messageReturn.length() == 0) {
			Log.e(TAG, "messageReturn.length() == 0");
		} else {
			try {
				JSONObject jsonoB = (JSONObject) new JSONTokener(
						messageReturn).nextValue();
				result = jsonoB.getInt("Result");
				TS = Long.parseLong(jsonoB.getString("TS"));
				resultMessage = Float.parseFloat(jsonoB
						.getString("ResultMessage"));
				queueNum = jsonoB.getInt("QueueNum");
				// 业务数据结果
				if (resultMessage == 100.0) {

					jsonoB = (JSONObject) new JSONTokener(
							jsonoB.getString("ReturnValue")).nextValue();

					// Tag 0 leaves APIName as an empty string, while tag 1 also reads it. Any
					// other tag reads nothing, so the holder stays empty even on a successful
					// reply.
					switch (tag) {
					case 0:
						tokenRefresh.Expires = jsonoB.getInt("Expires");
						tokenRefresh.AccessToken = jsonoB
								.getString("AccessToken");
						tokenRefresh.RefreshToken = jsonoB
								.getString("RefreshToken");
						break;
					case 1:
						tokenRefresh.Expires = jsonoB.getInt("Expires");
						tokenRefresh.APIName = jsonoB.getString("APIName");
						tokenRefresh.AccessToken = jsonoB
								.getString("AccessToken");
						tokenRefresh.RefreshToken = jsonoB
								.getString("RefreshToken");
						break;
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tokenRefresh;
	}

	/**
	 * The static token fields are set before the database update, so memory already holds the new
	 * tokens even when updateData returns false. The row is chosen by matching iHealthID to
	 * AppsDeviceParameters.CurrentUser.
	 */
	public boolean addToken2DB(String token, String tokenRe) {
		AppsDeviceParameters.AccessToken = token;
		AppsDeviceParameters.RefreshToken = tokenRe;
		DataBaseTools dataBase = new DataBaseTools(context);
		boolean bool = dataBase.updateData("TB_USERTOKEN",
				"iHealthID == '" + sqlEscape(AppsDeviceParameters.CurrentUser) + "'",
				"AccessToken = '" + sqlEscape(token) + "' , RefreshToken = '" + sqlEscape(tokenRe)
						+ "'");
		return bool;
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String sqlEscape(String value) {
		// String.valueOf turns a null value into the text null instead of throwing. Example:
		// O'Neil becomes O''Neil.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Returns 32 lowercase hex characters, or "" when the MD5 algorithm cannot be obtained.
	 */
	public static String MD5(String s) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		char[] chars = s.toCharArray();
		byte[] bytes = new byte[chars.length];

		for (int i = 0; i < chars.length; i++) {
			// Each char is cut to its low 8 bits, so text in Latin-1 hashes as its single-byte
			// encoding. A character above U+00FF loses its high byte, so U+0141 hashes like 'A'
			// (0x41).
			bytes[i] = (byte) chars[i];
		}

		byte[] md5 = digest.digest(bytes);

		StringBuffer hexValue = new StringBuffer();

		for (int i = 0; i < md5.length; i++) {
			// The mask turns the signed byte into 0 to 255, so byte -1 becomes 255 and prints as
			// "ff" instead of a negative number.
			int val = ((int) md5[i]) & 0xff;

			// Pads single-digit values so every byte takes two characters. For example, 0x0a
			// prints as "0a"; without the pad it would be "a" and the string would be shorter than
			// 32.
			if (val < 16)
				hexValue.append("0");

			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	public String getDeviceID() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// When the telephony service gives no id, the app id from getAppID is used instead.
		String imei = tm.getDeviceId();
		if (imei == null) {
			imei = getAppID();
		}
		return imei;
	}

	public String getAppID() {
		AppIDFactory factory = new AppIDFactory(context);
		String appID = factory.getAppID();
		return appID;
	}

	/**
	 * Token fields from verify or token_refresh, together with a reference to the center that
	 * created the holder.
	 */
	public static class TokenRefresh {
		public String APIName;
		public String AccessToken;
		public int Expires;
		public String RefreshToken;
		final CommCloudCenter owner;

		TokenRefresh(CommCloudCenter center) {
			this.owner = center;
			// The strings start empty rather than null, so a field the reply never filled reads as
			// "".
			this.APIName = new String();
			this.AccessToken = new String();
			this.RefreshToken = new String();
		}
	}
}
