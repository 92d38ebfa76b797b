/*
 * Sends blood-pressure records, blood-pressure targets and image-with-text posts to a cloud
 * service over HTTP, and turns the JSON replies back into local record objects. Each public call
 * builds the same set of device and app parameters, adds its own fields, POSTs them with
 * HttpsClient or HttpClient depending on AppsDeviceParameters.isOfficial, and parses the reply
 * into the public fields result, TS, resultMessage and queueNum. Download calls also refill
 * bpRetrunObjectArr or planbp_downloadArrReturn and LeftNumber, which the caller reads after the
 * boolean returns. Calls that send Un and VerifyToken react to reply codes 212 and 221 by getting
 * new tokens through CommCloudCenter and repeating themselves once, guarded by tokenRetrying. All
 * of this per-call state lives on the instance, so each call overwrites what the previous one
 * left.
 */
package com.ellelor.communication.cloud.tools;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ellelor.communication.app.AppsDeviceParameters;
import network.HttpClient;
import network.HttpsClient;
import com.ellelor.communication.db.dao.Data_TB_BPMeasureResult;
import com.ellelor.communication.db.dao.Data_TB_BPPlan;
import com.ellelor.communication.utils.AppIDFactory;
import com.ellelor.communication.utils.Method;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommCloudBPV5 {
	/**
	 * Needed by getDeviceID, getAppID and the CommCloudCenter built during token recovery; the
	 * constructor is the only place it is set.
	 */
	Context context;

	/**
	 * Raw body of the most recent reply. It is set to "" when the POST throws, and an empty body
	 * makes every method return false before any parsing.
	 */
	public String messageReturn = "";
	// 重新获取令牌后的重试标记
	private boolean tokenRetrying = false;

	private static final String TAG = "CommCloudBPV5";
	/**
	 * "Result" field of the last reply that parsed; it keeps its old value when a call fails
	 * before parsing.
	 */
	public int result = 0;
	/**
	 * Timestamp from the last reply. bp_download, anonymousbp_download and planbp_download take a
	 * parameter with the same name, so they write this field through this.TS; planbp_download also
	 * resets it to 0 at the start.
	 */
	public long TS = 0;
	/**
	 * "ResultMessage" of the last reply, parsed from a string into a float and compared against
	 * whole numbers: 100 is treated as success, and 212 or 221 start token recovery in the methods
	 * that support it.
	 */
	public float resultMessage = 0;
	/**
	 * "QueueNum" of the last reply; every request sends QueueNum "1".
	 */
	public int queueNum = 0;
	/**
	 * Count read from the download reply's "LeftNumber". Each download method sets it to 0 first,
	 * so it stays 0 if the request or parsing fails.
	 */
	public int LeftNumber = 0;
	/**
	 * Address returned by imageword_upload; that method clears it at the start of every call.
	 */
	public String Url = "";
	/**
	 * Service IDs sent as the "sv" parameter. Each request method sends exactly one of them,
	 * paired with its own endpoint path.
	 */
	private static final String SV_planbp_upload = "fd68baa778c94e64b399663645ba712d";
	private static final String SV_planbp_download = "75e964ed4efd4d6c990c340404b07d12";
	public static final String SV_bp_upload = "c629584d4e8141a6b18b2fab90d28b1e";
	public static final String SV_anonymousbp_upload = "3ae4618f19f64aa89446719af52db000";
	/** 访客血压数据上传 测量值sv */
	public static final String SV_bp_upload_guest = "a4bdad3c4ecd4ade936bf2ac2c27e82e";
	public static final String SV_anonymousbp_download = "bb20763bdcd544ebba960fe8233252dd";
	public static final String SV_bp_download = "a72ea89a88444112a931f71234bd61f4";
	private static final String SV_imageword_upload = "f4b216fd6f08421bb9057485163599df";



	/**
	 * 血压数据缓存 数组list
	 */
	public ArrayList<Data_TB_BPMeasureResult> bpRetrunObjectArr;

	/**
	 * Only stores the context; nothing is sent until one of the request methods is called.
	 */
	public CommCloudBPV5(Context context) {
		this.context = context;
	}

	/**
	 * 血压数据云端上传
	 */
	public boolean bp_upload(String Un, final String VerifyToken,
							 final ArrayList<Data_TB_BPMeasureResult> bp_upload_Arr)
			throws IOException, KeyManagementException, NoSuchAlgorithmException {

		// Serializes the given records into UploadData, adds the account Un and VerifyToken, and
		// POSTs to bp_upload.htm. A reply of 100 returns true. A reply of 212 or 221 renews the
		// tokens and repeats the upload once with AppsDeviceParameters.AccessToken. Anything else,
		// including an empty reply or missing JSON keys, returns false.
		Map<String, String> param = new HashMap<String, String>();
		param.put("sc", "YOUR_SC_CODE");
		// sv 服务ID 血压数据上传SV
		String ServiceVersion = SV_bp_upload;
		// The header fields set from here down to "Token" are the same in every request method of
		// this class, apart from the sv value and the two "a"-suffixed values in planbp_download.
		param.put("sv", ServiceVersion);
		// 应用版本号
		param.put("AppVersion", "AVT3.0.0.9");
		// 应用Guid
		param.put("AppGuid", getAppID());
		// 手机操作系统版本
		param.put("PhoneOS", android.os.Build.VERSION.RELEASE);
		// 手机型号(比如ME722等)
		param.put("PhoneName", android.os.Build.MODEL);
		// 手机唯一标识 获取不到，用GUID
		param.put("PhoneID", getDeviceID());
		// 当前语言
		param.put("PhoneLanguage", Locale.getDefault().getLanguage());
		// 当前国家
		param.put("PhoneRegion", Locale.getDefault().getCountry());
		// 队列号
		param.put("QueueNum", "1");
		// 令牌
		param.put("Token", "");
		// Un 用户ID
		// VerifyToken 令牌
		// UploadData 上传数组
		// 上传数据转换成JSONArray
		int i = 0;
		// If a JSONException occurs partway through the loop, the catch below ends it. The items
		// already added stay in this array, and the request is still sent with that shorter list.
		JSONArray jsonBPDataUploadArray = new JSONArray();
		try {
			Log.e(TAG, bp_upload_Arr.size() + "");
			for (i = 0; i < bp_upload_Arr.size(); i++) {
				JSONObject jsonSingleItem = new JSONObject();
				jsonSingleItem.put("ChangeType", bp_upload_Arr.get(i).getChangeType());
				jsonSingleItem.put("LastChangeTime", bp_upload_Arr.get(i).getLastChangeTime());
				jsonSingleItem.put("PhoneDataID", bp_upload_Arr.get(i).getBpDataID());
				jsonSingleItem.put("PhoneCreateTime", bp_upload_Arr.get(i).getDataCreatTime());
				jsonSingleItem.put("Lat", bp_upload_Arr.get(i).getLat());
				jsonSingleItem.put("Lon", bp_upload_Arr.get(i).getLon());
				jsonSingleItem.put("TimeZone", bp_upload_Arr.get(i).getTimeZone());
				jsonSingleItem.put("BPL", bp_upload_Arr.get(i).getBpLevel());
				jsonSingleItem.put("HP", bp_upload_Arr.get(i).getSys());
				jsonSingleItem.put("HR", bp_upload_Arr.get(i).getPulse());
				jsonSingleItem.put("IsArr", bp_upload_Arr.get(i).getIsIHB());
				jsonSingleItem.put("LP", bp_upload_Arr.get(i).getDia());
				jsonSingleItem.put("MeasureType", bp_upload_Arr.get(i).getMeasureType());
				jsonSingleItem.put("MeasureTime", bp_upload_Arr.get(i).getBpMeasureDate());
				jsonSingleItem.put("Note", bp_upload_Arr.get(i).getBpNote());
				jsonSingleItem.put("NoteTS", bp_upload_Arr.get(i).getNoteChangeTime());
				jsonSingleItem.put("MechineType", bp_upload_Arr.get(i).getDeviceType());
				jsonSingleItem.put("MechineDeviceID", bp_upload_Arr.get(i).getBpmDeviceID());
				JSONArray jsonBPWaveDataUploadArrayItem = new JSONArray();
				// 小波数据
				String bpWaveCurveStr = bp_upload_Arr.get(i).getWavelet();
				// The wavelet is kept locally as one string of values joined by "A". For example,
				// "A12A34" splits into ["", "12", "34"], because split keeps a leading empty field
				// and drops trailing ones. An empty wavelet gives [""], one element.
				String[] bpWaveSingleValue = bpWaveCurveStr.split("A");
				int arrLen = bpWaveSingleValue.length;
				Log.e(TAG, "小波原型 " + bp_upload_Arr.get(i).getWavelet());
				Log.e(TAG, "转换后小波长度 = " + arrLen);
				for (int j = 0; j < arrLen; j++) {
					// Splits again on each pass and takes element j, which gives the same values
					// as bpWaveSingleValue.
					jsonBPWaveDataUploadArrayItem.put(j, bp_upload_Arr.get(i).getWavelet().split("A")[j]);
				}
				jsonSingleItem.put("WL", jsonBPWaveDataUploadArrayItem);
				jsonSingleItem.put("Mood", bp_upload_Arr.get(i).getBpMood());
				jsonSingleItem.put("Activity", bp_upload_Arr.get(i).getBpActivity());
				// Packs the four weather values into a single comma-separated string in the order
				// temperature, humidity, visibility, weather. bp_download splits the reply value
				// in this same order.
				jsonSingleItem.put("Weather", "" + bp_upload_Arr.get(i).getTemp() + "," + bp_upload_Arr.get(i).getHumidity() + ","
						+ bp_upload_Arr.get(i).getVisibility() + "," + bp_upload_Arr.get(i).getWeather());

				jsonBPDataUploadArray.put(i, jsonSingleItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Account fields are added after the data loop, so they are present even when
		// serialization stopped early.
		param.put("Un", Un);
		param.put("VerifyToken", VerifyToken);
		param.put("UploadData", jsonBPDataUploadArray.toString());
		// 接口地址
		String finalUrl = AppsDeviceParameters.Address + "bp_upload.htm";
		// 日志中不输出令牌
		Map<String, String> logParam = new HashMap<String, String>(param);
		logParam.remove("VerifyToken");
		Log.d(TAG, "血压数据上传 = " + logParam.toString());
		// 提交Url
		try {
			// Chooses HTTPS or plain HTTP from a global flag; both clients get the same URL,
			// timeout argument 30, parameters and UTF-8 charset.
			if (AppsDeviceParameters.isOfficial) {
				messageReturn = new HttpsClient().post(finalUrl, 30, param, "UTF-8");
			} else {
				messageReturn = new HttpClient().post(finalUrl, 30, param, "UTF-8");
			}
			Log.d(TAG, "血压数据上传返回 = " + messageReturn);
		} catch (Exception e1) {
			messageReturn = "";
			e1.printStackTrace();
		}

		if (messageReturn.length() == 0) {
			Log.e(TAG, "messageReturn.length() == 0");
			return false;
		} else {
			boolean IsOk = false;
			try {
				// 将最外面的元素放到JSONObject中
				JSONTokener jsonParser = new JSONTokener(messageReturn);
				// Reads the first JSON value of the reply and expects it to be the outer object
				// holding Result, TS, ResultMessage and QueueNum; a missing key throws
				// JSONException and the method returns false.
				JSONObject BpUpLoadResultObj = (JSONObject) jsonParser.nextValue();
				// 根据键值获取相应的元素
				result = BpUpLoadResultObj.getInt("Result");
				// 返回TS
				TS = Long.parseLong(BpUpLoadResultObj.getString("TS"));
				// 获取返回结果
				resultMessage = Float.parseFloat(BpUpLoadResultObj.getString("ResultMessage"));
				// 当前上传数据编号
				queueNum = BpUpLoadResultObj.getInt("QueueNum");
				// Only 100 counts as success; the float compares exactly against whole numbers
				// such as 100.0.
				if (resultMessage == 100) {
					Log.e(TAG, "return true");
					IsOk = true;
				} else if (resultMessage == 212 || resultMessage == 221) {
					// Only the nested retry call runs with tokenRetrying set. If that retry also
					// receives 212 or 221, it returns false here instead of starting another
					// round.
					if (tokenRetrying) {
						return false;
					}
					// 令牌丢失并尝试重新登录
					CommCloudCenter commCloudCenter = new CommCloudCenter(context);
					// Code 212 refreshes with the stored RefreshToken, while 221 logs in again
					// with the stored password; both leave the new tokens in
					// commCloudCenter.tokenRefresh.
					if (resultMessage == 212) {
						commCloudCenter.token_refresh(Un, AppsDeviceParameters.RefreshToken);
					} else if (resultMessage == 221) {
						commCloudCenter.verify(Un, AppsDeviceParameters.CurrentUser_Pwd, 0);
					}
					// Stores the tokens that the refresh or verify call just produced before the
					// retry runs.
					commCloudCenter.addToken2DB(commCloudCenter.tokenRefresh.AccessToken,
							commCloudCenter.tokenRefresh.RefreshToken);
					// Set just before the recursive call and cleared in finally, so the flag is
					// reset even if the retry throws. A later, separate call can then recover from
					// an expired token again.
					tokenRetrying = true;
					try {
						// The retry sends AppsDeviceParameters.AccessToken rather than the
						// caller's VerifyToken, so it uses whatever value that static holds after
						// the calls above. It resends the same record list.
						IsOk = bp_upload(Un, AppsDeviceParameters.AccessToken, bp_upload_Arr);
					} finally {
						tokenRetrying = false;
					}
				} else {
					Log.e(TAG, "return false");
					IsOk = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "return false");
				IsOk = false;
			}
			return IsOk;
		}
	}

	/**
	 * 血压数据云端下载
	 */
	public boolean bp_download(String Un, final String VerifyToken, final int PageSize, final long TS)
			throws IOException, KeyManagementException, NoSuchAlgorithmException {
		// 一个全局的数据数组
		bpRetrunObjectArr = new ArrayList<Data_TB_BPMeasureResult>();
		// The result list and LeftNumber are reset first, so callers never see records from an
		// earlier download even when this one fails.
		LeftNumber = 0;
		Map<String, String> param = new HashMap<String, String>();
		param.put("sc", "YOUR_SC_CODE");
		// sv 服务ID 血压数据下载SV
		String ServiceVersion = SV_bp_download;
		param.put("sv", ServiceVersion);
		// 应用版本号
		param.put("AppVersion", "AVT3.0.0.9");
		// 应用Guid
		param.put("AppGuid", getAppID());
		// 手机操作系统版本
		param.put("PhoneOS", android.os.Build.VERSION.RELEASE);
		// 手机型号(比如ME722等)
		param.put("PhoneName", android.os.Build.MODEL);
		// 手机唯一标识 获取不到，用GUID
		param.put("PhoneID", getDeviceID());
		// 当前语言
		param.put("PhoneLanguage", Locale.getDefault().getLanguage());
		// 当前国家
		param.put("PhoneRegion", Locale.getDefault().getCountry());
		// 队列号
		param.put("QueueNum", "1");
		// 令牌
		param.put("Token", "");
		// Un 用户名
		// VerifyToken 令牌
		// PageSize 每页大小
		// TS 时间戳
		param.put("Un", Un);
		param.put("VerifyToken", VerifyToken);
		param.put("PageSize", PageSize + "");
		// Sends the TS parameter given by the caller; the reply's timestamp goes to this.TS below.
		param.put("TS", TS + "");

		// 接口地址
		String finalUrl = AppsDeviceParameters.Address + "bp_download.htm";
		// 日志中不输出令牌
		Map<String, String> logParam = new HashMap<String, String>(param);
		logParam.remove("VerifyToken");
		Log.d(TAG, "血压数据下载 = " + logParam.toString());
		// 提交Url
		try {
			if (AppsDeviceParameters.isOfficial) {
				messageReturn = new HttpsClient().post(finalUrl, 30, param, "UTF-8");
			} else {
				messageReturn = new HttpClient().post(finalUrl, 30, param, "UTF-8");
			}
		} catch (Exception e1) {
			messageReturn = "";
			e1.printStackTrace();
		}

		if (messageReturn.length() == 0) {
			Log.e(TAG, "messageReturn.length() == 0");
			return false;
		} else {
			Log.d(TAG, "下载BP数据请求返回messageReturn = " + messageReturn);
			boolean IsOk = false;
			try {
				// 将最外面的元素放到JSONObject中
				JSONTokener jsonParser = new JSONTokener(messageReturn);
				JSONObject UpLoadResultObj = (JSONObject) jsonParser.nextValue();
				// 根据键值获取相应的元素
				result = UpLoadResultObj.getInt("Result");
				// 返回TS
				this.TS = Long.parseLong(UpLoadResultObj.getString("TS"));
				// 获取返回结果
				resultMessage = Float.parseFloat(UpLoadResultObj.getString("ResultMessage"));
				// 当前上传数据编号
				queueNum = UpLoadResultObj.getInt("QueueNum");
				if (resultMessage == 100) {
					// ReturnValue is read as a string holding its own JSON object, so a second
					// tokener parses it to reach LeftNumber and Data.
					String ReturnValue = UpLoadResultObj.getString("ReturnValue");
					JSONTokener ReturnValueParser = new JSONTokener(ReturnValue);
					JSONObject returnValueItemObj = (JSONObject) ReturnValueParser.nextValue();
					// LeftNumber is set before the records are built, so it is already updated if
					// a later item throws and the method returns false.
					LeftNumber = returnValueItemObj.getInt("LeftNumber");

					// 数据数组
					JSONArray jsonArrayBpReturn = returnValueItemObj.getJSONArray("Data");
					int BPArrLength = jsonArrayBpReturn.length();
					Log.d(TAG, "返回血压arr 长度 = " + BPArrLength);
					if (BPArrLength == 0) {
						// 没有新数据
					} else {
						// 有数据，添加到返回list中
						for (int i = 0; i < BPArrLength; i++) {
							Data_TB_BPMeasureResult data_TB_BPMeasureResultItem = new Data_TB_BPMeasureResult();
							// 解析含有多条数据的数组
							JSONObject jsonBpItemOb = jsonArrayBpReturn.optJSONObject(i);
							if (jsonBpItemOb == null) {
								Log.i("返回血压 条目 ", "jsonBpItemOb == null");
								continue;
							}
							// 时区
							double bpTimezone= Double.parseDouble(jsonBpItemOb.getString("TimeZone"));
							long LastChangeTime = jsonBpItemOb.getLong("LastChangeTime");
							long MeasureTime = jsonBpItemOb.getLong("MeasureTime");
							// 如果是默认值，那么获取默认时区
							if (bpTimezone == 99999999){
								// 要减去当前时区（从服务器端获取的数据转换成西0时区的数据）
								Log.e("TimeZone", "云端返回原始数据TimeZone = " + bpTimezone);
								// When the reply carries the default marker checked above, the
								// device zone from Method.getTimeZone replaces it. Both times are
								// then shifted back by that many hours times 3600: with zone 8, a
								// MeasureTime of 1,000,000 becomes 1,000,000 − 28,800 = 971,200.
								bpTimezone = Method.getTimeZone();
								Log.e("TimeZone", "本地化处理后TimeZone = " + bpTimezone);
								LastChangeTime = (long) (LastChangeTime - bpTimezone * 3600);
								MeasureTime = (long) (MeasureTime - bpTimezone * 3600);
							}
							// Stamps each record with the account name passed in, since the reply
							// items do not carry it.
							data_TB_BPMeasureResultItem.setiHealthCloud(Un);
							data_TB_BPMeasureResultItem.setChangeType(jsonBpItemOb.getInt("ChangeType"));
							data_TB_BPMeasureResultItem.setLastChangeTime(LastChangeTime);
							data_TB_BPMeasureResultItem.setDataCreatTime(jsonBpItemOb.getLong("PhoneCreateTime"));
			                data_TB_BPMeasureResultItem.setBpDataID(jsonBpItemOb.getString("PhoneDataID"));
		                    data_TB_BPMeasureResultItem.setLat(jsonBpItemOb.getDouble("Lat"));
		                    data_TB_BPMeasureResultItem.setLon(jsonBpItemOb.getDouble("Lon"));
		                    // Stores the zone actually used, which is the device zone when the
		                    // marker was replaced, so it matches the shifted times.
		                    data_TB_BPMeasureResultItem.setTimeZone((float) bpTimezone);
		                    data_TB_BPMeasureResultItem.setBpLevel(jsonBpItemOb.getInt("BPL"));
		                    data_TB_BPMeasureResultItem.setSys(jsonBpItemOb.getInt("HP"));
		                    data_TB_BPMeasureResultItem.setPulse(jsonBpItemOb.getInt("HR"));
		                    data_TB_BPMeasureResultItem.setIsIHB(jsonBpItemOb.getInt("IsArr"));
		                    data_TB_BPMeasureResultItem.setDia(jsonBpItemOb.getInt("LP"));
		                    data_TB_BPMeasureResultItem.setMeasureType(jsonBpItemOb.getInt("MeasureType"));
		                    data_TB_BPMeasureResultItem.setBpMeasureDate(MeasureTime);
		                    data_TB_BPMeasureResultItem.setBpNote(jsonBpItemOb.getString("Note"));
		                    data_TB_BPMeasureResultItem.setNoteChangeTime(jsonBpItemOb.getLong("NoteTS"));
		                    data_TB_BPMeasureResultItem.setDeviceType(jsonBpItemOb.getString("MechineType"));
		                    data_TB_BPMeasureResultItem.setBpmDeviceID(jsonBpItemOb.getString("MechineDeviceID"));
		                    // 获得小波数组
		                    JSONArray jsonArrayBpReturnWave = jsonBpItemOb.getJSONArray("WL");
		                    // Rebuilds the "A"-joined form used locally, with an "A" before every
		                    // value: ["12", "34"] becomes "A12A34". This is the shape bp_upload
		                    // splits on.
		                    String bpWaveToDbStr = "";
		                    int BPWaveArrLength = jsonArrayBpReturnWave.length();
		                    if (BPWaveArrLength > 0) {
		                    	for (int j = 0; j < BPWaveArrLength; j++) {
			                    	bpWaveToDbStr = bpWaveToDbStr + "A" + jsonArrayBpReturnWave.optString(j);
			                    }
			                    data_TB_BPMeasureResultItem.setWavelet(bpWaveToDbStr);
					        } else {
					        	// An empty WL array stores "" instead of leaving the wavelet
					        	// unset.
					        	data_TB_BPMeasureResultItem.setWavelet("");
					        	Log.e(TAG, "WL 数据为空，" + " -------PhoneDataID = " + jsonBpItemOb.getString("PhoneDataID"));
					        }

		                    data_TB_BPMeasureResultItem.setBpMood(jsonBpItemOb.getInt("Mood"));
		                    data_TB_BPMeasureResultItem.setBpActivity(jsonBpItemOb.getInt("Activity"));
		                    // 天气
		                    try {
		                      String weatherString =
		                          jsonBpItemOb.getString("Weather"); // 气温，湿度，能见度，天气状况
		                      String[] weatherStrings = weatherString.split(",");
		                      // Extra fields beyond four are ignored. With fewer than four, the
		                      // fixed defaults "0", "0", "0" and "3200" are stored instead.
		                      if (weatherStrings.length >= 4) {
		                        data_TB_BPMeasureResultItem.setTemp(weatherStrings[0]);
		                        data_TB_BPMeasureResultItem.setHumidity(weatherStrings[1]);
		                        data_TB_BPMeasureResultItem.setVisibility(weatherStrings[2]);
		                        data_TB_BPMeasureResultItem.setWeather(weatherStrings[3]);
		                      } else {
		                        data_TB_BPMeasureResultItem.setTemp("0");
		                        data_TB_BPMeasureResultItem.setHumidity("0");
		                        data_TB_BPMeasureResultItem.setVisibility("0");
		                        data_TB_BPMeasureResultItem.setWeather("3200");
		                      }
		                    } catch (Exception e) {
		                    	e.printStackTrace();
		                    }
		                    // Only items that got through every required getter reach the list. A
		                    // JSONException on any item stops the loop, and the method returns
		                    // false while keeping the items added so far.
		                    bpRetrunObjectArr.add(data_TB_BPMeasureResultItem);
						}
					}
					Log.e(TAG, "return true");
					IsOk = true;
				} else if (resultMessage == 212 || resultMessage == 221) {
					// The same single-retry guard as in bp_upload. The nested call creates a new
					// bpRetrunObjectArr, so the caller reads the retry's results.
					if (tokenRetrying) {
						return false;
					}
					// 令牌丢失并尝试重新登录
					CommCloudCenter commCloudCenter = new CommCloudCenter(context);
					if (resultMessage == 212) {
						commCloudCenter.token_refresh(Un, AppsDeviceParameters.RefreshToken);
					} else if (resultMessage == 221) {
						commCloudCenter.verify(Un, AppsDeviceParameters.CurrentUser_Pwd, 0);
					}
					commCloudCenter.addToken2DB(commCloudCenter.tokenRefresh.AccessToken,
							commCloudCenter.tokenRefresh.RefreshToken);
					tokenRetrying = true;
					try {
						// The retry sends the original TS parameter, not the timestamp just stored
						// in this.TS, so it asks for the same page again.
						IsOk = bp_download(Un, AppsDeviceParameters.AccessToken, PageSize, TS);
					} finally {
						tokenRetrying = false;
					}
				} else {
					Log.e(TAG, "return false");
					IsOk = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "return false");
				IsOk = false;
			}
			return IsOk;
		}
	}
	
	/**
	 * 血压匿名数据上传
	 */
	public boolean anonymousbp_upload(
			final ArrayList<Data_TB_BPMeasureResult> anonymousbp_upload_Arr) {

		// Sends records that are not tied to an account: there is no Un or VerifyToken, and no
		// token recovery. Any ResultMessage other than 100 returns false.
		Map<String, String> param = new HashMap<String, String>();
		param.put("sc", "YOUR_SC_CODE");
		// sv 服务ID 血压匿名上传SV
		String ServiceVersion = SV_anonymousbp_upload;
		param.put("sv", ServiceVersion);
		// 应用版本号
		param.put("AppVersion", "AVT3.0.0.9");
		// 应用Guid
		param.put("AppGuid", getAppID());
		// 手机操作系统版本
		param.put("PhoneOS", android.os.Build.VERSION.RELEASE);
		// 手机型号(比如ME722等)
		param.put("PhoneName", android.os.Build.MODEL);
		// 手机唯一标识 获取不到，用GUID
		param.put("PhoneID", getDeviceID());
		// 当前语言
		param.put("PhoneLanguage", Locale.getDefault().getLanguage());
		// 当前国家
		param.put("PhoneRegion", Locale.getDefault().getCountry());
		// 队列号
		param.put("QueueNum", "1");
		// 令牌
		param.put("Token", "");
		// UploadData 上传数组
		// 上传数据转换成JSONArray
		int i = 0;
		JSONArray jsonBPDataUploadArray = new JSONArray();
		try {
			Log.e(TAG, anonymousbp_upload_Arr.size() + "");
			for (i = 0; i < anonymousbp_upload_Arr.size(); i++) {
				JSONObject jsonSingleItem = new JSONObject();
				jsonSingleItem.put("ChangeType",
						anonymousbp_upload_Arr.get(i).getChangeType());
				jsonSingleItem.put("LastChangeTime",
						anonymousbp_upload_Arr.get(i).getLastChangeTime());
				jsonSingleItem.put("PhoneCreateTime",
						anonymousbp_upload_Arr.get(i).getDataCreatTime());
				jsonSingleItem.put("PhoneDataID",
						anonymousbp_upload_Arr.get(i).getBpDataID());
				jsonSingleItem.put("Lat", anonymousbp_upload_Arr.get(i).getLat());
				jsonSingleItem.put("Lon", anonymousbp_upload_Arr.get(i).getLon());
				jsonSingleItem.put("TimeZone",
						anonymousbp_upload_Arr.get(i).getTimeZone());
				jsonSingleItem.put("BPL",
						anonymousbp_upload_Arr.get(i).getBpLevel());
				jsonSingleItem.put("HP", anonymousbp_upload_Arr.get(i).getSys());
				jsonSingleItem.put("HR", anonymousbp_upload_Arr.get(i).getPulse());
				jsonSingleItem.put("IsArr",
						anonymousbp_upload_Arr.get(i).getIsIHB());
				jsonSingleItem.put("LP", anonymousbp_upload_Arr.get(i).getDia());

				jsonSingleItem.put("MeasureType", anonymousbp_upload_Arr.get(i)
						.getMeasureType());
				jsonSingleItem.put("MeasureTime", anonymousbp_upload_Arr.get(i)
						.getBpMeasureDate());
				jsonSingleItem.put("Note",
						anonymousbp_upload_Arr.get(i).getBpNote());
				jsonSingleItem.put("NoteTS",
						anonymousbp_upload_Arr.get(i).getNoteChangeTime());
				jsonSingleItem.put("MechineType",
						anonymousbp_upload_Arr.get(i).getDeviceType());

				JSONArray jsonBPWaveDataUploadArrayItem = new JSONArray();
				// 小波数据
				String bpWaveCurveStr = anonymousbp_upload_Arr.get(i).getWavelet();
				String[] bpWaveSingleValue = bpWaveCurveStr.split("A");
				int arrLen = bpWaveSingleValue.length;
				Log.e(TAG, "小波原型 " + anonymousbp_upload_Arr.get(i).getWavelet());
				Log.e(TAG, "转换后小波长度 = " + arrLen);
				for (int j = 0; j < arrLen; j++) {
					jsonBPWaveDataUploadArrayItem.put(j, anonymousbp_upload_Arr
							.get(i).getWavelet().split("A")[j]);
				}
				jsonSingleItem.put("WL", jsonBPWaveDataUploadArrayItem);
				jsonSingleItem.put("Mood", anonymousbp_upload_Arr.get(i).getBpMood());
				jsonSingleItem.put("Activity",
						anonymousbp_upload_Arr.get(i).getBpActivity());
				// 天气现在是4个参数 5,275.36,10000,2
				jsonSingleItem.put(
						"Weather",
						""
								+ anonymousbp_upload_Arr.get(i).getTemp()
								+ ","
								+ anonymousbp_upload_Arr.get(i).getHumidity()
								+ ","
								+ anonymousbp_upload_Arr.get(i).getVisibility()
								+ ","
								+ anonymousbp_upload_Arr.get(i).getWeather());
				jsonBPDataUploadArray.put(i, jsonSingleItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		param.put("UploadData", jsonBPDataUploadArray.toString());
		// MechineDeviceID and UsedUserid are taken only from the first record and apply to the
		// whole request, unlike bp_upload, which puts MechineDeviceID on every item. The list must
		// hold at least one element, because get(0) throws IndexOutOfBoundsException on an empty
		// list.
		param.put("MechineDeviceID",
				anonymousbp_upload_Arr.get(0).getBpmDeviceID());
		param.put("UsedUserid", anonymousbp_upload_Arr.get(0).getUsedUserID()
				+ "");

		// 接口地址
		String finalUrl = AppsDeviceParameters.Address + "anonymousbp_upload.htm";
		// The whole parameter map is logged, since this request carries no account token.
		Log.d(TAG, "血压匿名数据上传 = " + param.toString());
		// 提交Url
		try {
			if (AppsDeviceParameters.isOfficial) {
				messageReturn = new HttpsClient().post(finalUrl, 30, param, "UTF-8");
			} else {
				messageReturn = new HttpClient().post(finalUrl, 30, param, "UTF-8");
			}
		} catch (Exception e1) {
			messageReturn = "";
			e1.printStackTrace();
		}

		if (messageReturn.length() == 0) {
			Log.e(TAG, "messageReturn.length() == 0");
			return false;
		} else {
			boolean IsOk = false;
			try {
				// 将最外面的元素放到JSONObject中
				JSONTokener jsonParser = new JSONTokener(messageReturn);
				JSONObject UpLoadResultObj = (JSONObject) jsonParser.nextValue();
				// 根据键值获取相应的元素
				result = UpLoadResultObj.getInt("Result");
				// 返回TS
				TS = Long.parseLong(UpLoadResultObj.getString("TS"));
				// 获取返回结果
				resultMessage = Float.parseFloat(UpLoadResultObj
						.getString("ResultMessage"));
				// 当前上传数据编号
				queueNum = UpLoadResultObj.getInt("QueueNum");
				// Success is decided only by ResultMessage 100; the reply's other fields are
				// stored but not checked.
				if (resultMessage == 100) {
					Log.e(TAG, "return true");
					IsOk = true;
				} else {
					Log.e(TAG, "return false");
					IsOk = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "return false");
				IsOk = false;
			}
			return IsOk;
		}
	}

	/**
	 * 血压匿名数据下载
	 */
	public boolean anonymousbp_download(String MechineDeviceID, final int PageSize, final long TS, String Un) {
		// 一个全局的数据数组
		bpRetrunObjectArr = new ArrayList<Data_TB_BPMeasureResult>();
		// Downloads records by device ID instead of by account. Un is only stamped onto the built
		// records, and there is no token recovery.
		LeftNumber = 0;
		Map<String, String> param = new HashMap<String, String>();
		param.put("sc", "YOUR_SC_CODE");
		// sv 服务ID 血压匿名数据下载SV
		String ServiceVersion = SV_anonymousbp_download;
		param.put("sv", ServiceVersion);
		// 应用版本号
		param.put("AppVersion", "AVT3.0.0.9");
		// 应用Guid
		param.put("AppGuid", getAppID());
		// 手机操作系统版本
		param.put("PhoneOS", android.os.Build.VERSION.RELEASE);
		// 手机型号(比如ME722等)
		param.put("PhoneName", android.os.Build.MODEL);
		// 手机唯一标识 获取不到，用GUID
		param.put("PhoneID", getDeviceID());
		// 当前语言
		param.put("PhoneLanguage", Locale.getDefault().getLanguage());
		// 当前国家
		param.put("PhoneRegion", Locale.getDefault().getCountry());
		// 队列号
		param.put("QueueNum", "1");
		// 令牌
		param.put("Token", "");
		// MechineDeviceID 设备硬编号
		// PageSize 每页大小
		// TS 时间戳
		param.put("MechineDeviceID", MechineDeviceID);
		// Page size and timestamp are sent as decimal strings; the TS parameter shadows the field,
		// which this.TS updates from the reply below.
		param.put("PageSize", PageSize + "");
		param.put("TS", TS + "");

		// 接口地址
		String finalUrl = AppsDeviceParameters.Address + "anonymousbp_download.htm";
		Log.d(TAG, "血压数据下载 = " + param.toString());
		// 提交Url
		try {
			if (AppsDeviceParameters.isOfficial) {
				messageReturn = new HttpsClient().post(finalUrl, 30, param, "UTF-8");
			} else {
				messageReturn = new HttpClient().post(finalUrl, 30, param, "UTF-8");
			}
		} catch (Exception e1) {
			messageReturn = "";
			e1.printStackTrace();
		}

		if (messageReturn.length() == 0) {
			Log.e(TAG, "messageReturn.length() == 0");
			return false;
		} else {
			boolean IsOk = false;
			try {
				// 将最外面的元素放到JSONObject中
				JSONTokener jsonParser = new JSONTokener(messageReturn);
				JSONObject UpLoadResultObj = (JSONObject) jsonParser.nextValue();
				// 根据键值获取相应的元素
				result = UpLoadResultObj.getInt("Result");
				// 返回TS
				this.TS = Long.parseLong(UpLoadResultObj.getString("TS"));
				// 获取返回结果
				resultMessage = Float.parseFloat(UpLoadResultObj
						.getString("ResultMessage"));
				// 当前上传数据编号
				queueNum = UpLoadResultObj.getInt("QueueNum");
				if (resultMessage == 100) {
					String ReturnValue = UpLoadResultObj.getString("ReturnValue");
					JSONTokener ReturnValueParser = new JSONTokener(ReturnValue);
					JSONObject returnValueItemObj = (JSONObject) ReturnValueParser
							.nextValue();
					// Follows the same nested ReturnValue parsing as bp_download, where
					// ReturnValue is itself a JSON string.
					LeftNumber = returnValueItemObj.getInt("LeftNumber");

					// 数据数组
					JSONArray jsonArrayBpReturn = returnValueItemObj
							.getJSONArray("Data");
					int BPArrLength = jsonArrayBpReturn.length();
					Log.i(TAG, "返回血压arr 长度 = " + BPArrLength);
					if (BPArrLength == 0) {
						// 没有新数据
					} else {
						// 有数据，添加到返回list中
						for (int i = 0; i < BPArrLength; i++) {
							Data_TB_BPMeasureResult data_TB_BPMeasureResultItem = new Data_TB_BPMeasureResult();
							// 解析含有多条数据的数组
							JSONObject jsonBpItemOb = jsonArrayBpReturn.optJSONObject(i);
							if (jsonBpItemOb == null) {
								Log.i("返回血压 条目 ", "jsonBpItemOb == null");
								continue;
							}
							// 时区
							double bpTimezone= Double.parseDouble(jsonBpItemOb.getString("TimeZone"));
							long LastChangeTime = jsonBpItemOb.getLong("LastChangeTime");
							long MeasureTime = jsonBpItemOb.getLong("MeasureTime");
							// 如果是默认值，那么获取默认时区
							if (bpTimezone == 99999999){
								// 要减去当前时区（从服务器端获取的数据转换成西0时区的数据）
								Log.e("TimeZone", "云端返回原始数据TimeZone = " + bpTimezone);
								// Uses the same default-zone replacement and hour shift as
								// bp_download, applied to both LastChangeTime and MeasureTime.
								bpTimezone = Method.getTimeZone();
								Log.e("TimeZone", "本地化处理后TimeZone = " + bpTimezone);
								LastChangeTime = (long) (LastChangeTime - bpTimezone * 3600);
								MeasureTime = (long) (MeasureTime - bpTimezone * 3600);
							}
							data_TB_BPMeasureResultItem.setiHealthCloud(Un);
							data_TB_BPMeasureResultItem.setChangeType(jsonBpItemOb
									.getInt("ChangeType"));
							data_TB_BPMeasureResultItem
									.setLastChangeTime(LastChangeTime);
							data_TB_BPMeasureResultItem
									.setDataCreatTime(jsonBpItemOb
											.getLong("PhoneCreateTime"));
							data_TB_BPMeasureResultItem
									.setBpDataID(jsonBpItemOb.getString("PhoneDataID"));
							data_TB_BPMeasureResultItem.setLat(jsonBpItemOb
									.getDouble("Lat"));
							data_TB_BPMeasureResultItem.setLon(jsonBpItemOb
									.getDouble("Lon"));
							data_TB_BPMeasureResultItem
									.setTimeZone((float) bpTimezone);

							data_TB_BPMeasureResultItem.setBpLevel(jsonBpItemOb
									.getInt("BPL"));
							data_TB_BPMeasureResultItem.setSys(jsonBpItemOb
									.getInt("HP"));
							data_TB_BPMeasureResultItem.setPulse(jsonBpItemOb
									.getInt("HR"));
							data_TB_BPMeasureResultItem.setIsIHB(jsonBpItemOb
									.getInt("IsArr"));
							data_TB_BPMeasureResultItem.setDia(jsonBpItemOb
									.getInt("LP"));
							data_TB_BPMeasureResultItem
									.setMeasureType(jsonBpItemOb
											.getInt("MeasureType"));
							data_TB_BPMeasureResultItem
									.setBpMeasureDate(MeasureTime);
							data_TB_BPMeasureResultItem.setBpNote(jsonBpItemOb
									.getString("Note"));
							data_TB_BPMeasureResultItem
									.setNoteChangeTime(jsonBpItemOb
											.getLong("NoteTS"));
							data_TB_BPMeasureResultItem
									.setDeviceType(jsonBpItemOb
											.getString("MechineType"));
							// The device ID comes from the request parameter rather than from the
							// reply item.
							data_TB_BPMeasureResultItem
									.setBpmDeviceID(MechineDeviceID);
							// 获得小波数组
							JSONArray jsonArrayBpReturnWave = jsonBpItemOb
									.getJSONArray("WL");
							String bpWaveToDbStr = "";
							int BPWaveArrLength = jsonArrayBpReturnWave
									.length();
							if (BPWaveArrLength > 0) {
								for (int j = 0; j < BPWaveArrLength; j++) {
									bpWaveToDbStr = bpWaveToDbStr + "A"
											+ jsonArrayBpReturnWave.optString(j);
								}
								data_TB_BPMeasureResultItem
										.setWavelet(bpWaveToDbStr);
							} else {
								data_TB_BPMeasureResultItem.setWavelet("");
								Log.e(TAG, "WL 数据为空，"
										+ " -------PhoneDataID = "
										+ jsonBpItemOb.getString("PhoneDataID"));
							}

							data_TB_BPMeasureResultItem.setBpMood(jsonBpItemOb.getInt("Mood"));
							data_TB_BPMeasureResultItem.setBpActivity(jsonBpItemOb.getInt("Activity"));
							// 天气
							try {
								String weatherString =
										jsonBpItemOb.getString("Weather"); // 气温，湿度，能见度，天气状况
								String[] weatherStrings = weatherString.split(",");
								if (weatherStrings.length >= 4) {
									data_TB_BPMeasureResultItem.setTemp(weatherStrings[0]);
									data_TB_BPMeasureResultItem.setHumidity(weatherStrings[1]);
									data_TB_BPMeasureResultItem.setVisibility(weatherStrings[2]);
									data_TB_BPMeasureResultItem.setWeather(weatherStrings[3]);
								} else {
									data_TB_BPMeasureResultItem.setTemp("0");
									data_TB_BPMeasureResultItem.setHumidity("0");
									data_TB_BPMeasureResultItem.setVisibility("0");
									data_TB_BPMeasureResultItem.setWeather("3200");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// 解析失败时userID为0
							try {
								// UsedUserid is read as a string and parsed to int. A missing key
								// or a non-numeric value stores 0 instead of failing the record.
								data_TB_BPMeasureResultItem.setUsedUserID(Integer.parseInt(jsonBpItemOb.getString("UsedUserid")));
							} catch (Exception e) {
								data_TB_BPMeasureResultItem.setUsedUserID(0);
							}
		                    // Records are appended in reply order to the list that was reset at
		                    // the top of the method.
		                    bpRetrunObjectArr.add(data_TB_BPMeasureResultItem);
						}
					}
					Log.e(TAG, "return true");
					IsOk = true;
				} else {
					Log.e(TAG, "return false");
					IsOk = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "return false");
				IsOk = false;
			}
			return IsOk;
		}
	}
	
	
	/**
	 * 访客血压数据上传
	 */
	public boolean bp_upload_guest (
			final ArrayList<Data_TB_BPMeasureResult> bp_upload_guest_Arr,
			final long TS) {

		// A guest upload that carries no account. It is authenticated only by the Verify hash of
		// the app ID and the caller's TS, and it has no token recovery.
		Map<String, String> param = new HashMap<String, String>();
		param.put("sc", "YOUR_SC_CODE");
		// sv 服务ID 访客血压上传SV
		String ServiceVersion = SV_bp_upload_guest;
		param.put("sv", ServiceVersion);
		// 应用版本号
		param.put("AppVersion", "AVT3.0.0.9");
		// 应用Guid
		param.put("AppGuid", getAppID());
		// 手机操作系统版本
		param.put("PhoneOS", android.os.Build.VERSION.RELEASE);
		// 手机型号(比如ME722等)
		param.put("PhoneName", android.os.Build.MODEL);
		// 手机唯一标识 获取不到，用GUID
		param.put("PhoneID", getDeviceID());
		// 当前语言
		param.put("PhoneLanguage", Locale.getDefault().getLanguage());
		// 当前国家
		param.put("PhoneRegion", Locale.getDefault().getCountry());
		// 队列号
		param.put("QueueNum", "1");
		// 令牌
		param.put("Token", "");
		// Verify 验证：Md5(AppGuid + TS)
		// TS 时间戳
		// UploadData 上传数组
		// 上传数据转换成JSONArray
		int i = 0;
		JSONArray jsonBPDataUploadArray = new JSONArray();
		try {
			Log.e(TAG, bp_upload_guest_Arr.size() + "");
			for (i = 0; i < bp_upload_guest_Arr.size(); i++) {
				JSONObject jsonSingleItem = new JSONObject();
				jsonSingleItem.put("ChangeType",
						bp_upload_guest_Arr.get(i).getChangeType());
				jsonSingleItem.put("LastChangeTime",
						bp_upload_guest_Arr.get(i).getLastChangeTime());
				jsonSingleItem.put("PhoneCreateTime",
						bp_upload_guest_Arr.get(i).getDataCreatTime());
				jsonSingleItem.put("PhoneDataID",
						bp_upload_guest_Arr.get(i).getBpDataID());
				jsonSingleItem.put("Lat", bp_upload_guest_Arr.get(i).getLat());
				jsonSingleItem.put("Lon", bp_upload_guest_Arr.get(i).getLon());
				jsonSingleItem.put("TimeZone",
						bp_upload_guest_Arr.get(i).getTimeZone());
				jsonSingleItem.put("BPL",
						bp_upload_guest_Arr.get(i).getBpLevel());
				jsonSingleItem.put("HP", bp_upload_guest_Arr.get(i).getSys());
				jsonSingleItem.put("HR", bp_upload_guest_Arr.get(i).getPulse());
				jsonSingleItem.put("IsArr",
						bp_upload_guest_Arr.get(i).getIsIHB());
				jsonSingleItem.put("LP", bp_upload_guest_Arr.get(i).getDia());

				jsonSingleItem.put("MeasureType", bp_upload_guest_Arr.get(i)
						.getMeasureType());
				jsonSingleItem.put("MeasureTime", bp_upload_guest_Arr.get(i)
						.getBpMeasureDate());
				jsonSingleItem.put("Note",
						bp_upload_guest_Arr.get(i).getBpNote());
				jsonSingleItem.put("NoteTS",
						bp_upload_guest_Arr.get(i).getNoteChangeTime());
				jsonSingleItem.put("MechineType",
						bp_upload_guest_Arr.get(i).getDeviceType());
				jsonSingleItem.put("MechineDeviceID",
						bp_upload_guest_Arr.get(i).getBpmDeviceID());

				JSONArray jsonBPWaveDataUploadArrayItem = new JSONArray();
				// 小波数据
				String bpWaveCurveStr = bp_upload_guest_Arr.get(i).getWavelet();
				String[] bpWaveSingleValue = bpWaveCurveStr.split("A");
				int arrLen = bpWaveSingleValue.length;
				Log.e(TAG, "小波原型 " + bp_upload_guest_Arr.get(i).getWavelet());
				Log.e(TAG, "转换后小波长度 = " + arrLen);
				for (int j = 0; j < arrLen; j++) {
					jsonBPWaveDataUploadArrayItem.put(j, bp_upload_guest_Arr
							.get(i).getWavelet().split("A")[j]);
				}
				jsonSingleItem.put("WL", jsonBPWaveDataUploadArrayItem);
				jsonSingleItem.put("Mood", bp_upload_guest_Arr.get(i).getBpMood());
				jsonSingleItem.put("Activity",
						bp_upload_guest_Arr.get(i).getBpActivity());
				// 天气现在是4个参数 5,275.36,10000,2
				jsonSingleItem.put(
						"Weather",
						""
								+ bp_upload_guest_Arr.get(i).getTemp()
								+ ","
								+ bp_upload_guest_Arr.get(i).getHumidity()
								+ ","
								+ bp_upload_guest_Arr.get(i).getVisibility()
								+ ","
								+ bp_upload_guest_Arr.get(i).getWeather());
				jsonBPDataUploadArray.put(i, jsonSingleItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Verify is the lowercase hex MD5 of getAppID() followed by the decimal TS; for TS 1500,
		// the hashed text is the app ID immediately followed by "1500". The same TS is sent next
		// to it so both sides hash the same text.
		param.put("Verify", MD5(getAppID() + TS));
		param.put("TS", TS + "");
		param.put("UploadData", jsonBPDataUploadArray.toString());

		// 接口地址
		String finalUrl = AppsDeviceParameters.Address + "bp_upload_guest.htm";
		// Logged in full, since this request carries no account token.
		Log.d(TAG, "血压Geust数据上传 = " + param.toString());
		// 提交Url
		try {
			if (AppsDeviceParameters.isOfficial) {
				messageReturn = new HttpsClient().post(finalUrl, 30, param, "UTF-8");
			} else {
				messageReturn = new HttpClient().post(finalUrl, 30, param, "UTF-8");
			}
		} catch (Exception e1) {
			messageReturn = "";
			e1.printStackTrace();
		}

		if (messageReturn.length() == 0) {
			Log.e(TAG, "messageReturn.length() == 0");
			return false;
		} else {
			boolean IsOk = false;
			try {
				// 将最外面的元素放到JSONObject中
				JSONTokener jsonParser = new JSONTokener(messageReturn);
				JSONObject UpLoadResultObj = (JSONObject) jsonParser.nextValue();
				// 根据键值获取相应的元素
				result = UpLoadResultObj.getInt("Result");
				// 返回TS
				this.TS = Long.parseLong(UpLoadResultObj.getString("TS"));
				// 获取返回结果
				resultMessage = Float.parseFloat(UpLoadResultObj
						.getString("ResultMessage"));
				// 当前上传数据编号
				queueNum = UpLoadResultObj.getInt("QueueNum");
				if (resultMessage == 100) {
					Log.e(TAG, "return true");
					IsOk = true;
				} else {
					Log.e(TAG, "return false");
					IsOk = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "return false");
				IsOk = false;
			}
			return IsOk;
		}
	}

	/**
	 * 血压目标上传
	 */
	public boolean planbp_upload(String Un, String VerifyToken, ArrayList<Data_TB_BPPlan> PlanBP_Array) {
		// Uploads blood-pressure target plans for an account. It uses the same 100 / 212 / 221
		// handling as bp_upload, and logs the ReturnValue string of the reply.
		Map<String, String> param = new HashMap<String, String>();
		param.put("sc", "YOUR_SC_CODE");
		// sv 服务ID 血压目标上传SV
		String ServiceVersion = SV_planbp_upload;
		param.put("sv", ServiceVersion);
		// 应用版本号
		param.put("AppVersion", "AVT3.0.0.9");
		// 应用Guid
		param.put("AppGuid", getAppID());
		// 手机操作系统版本
		param.put("PhoneOS", android.os.Build.VERSION.RELEASE);
		// 手机型号(比如ME722等)
		param.put("PhoneName", android.os.Build.MODEL);
		// 手机唯一标识 获取不到，用GUID
		param.put("PhoneID", getDeviceID());
		// 当前语言
		param.put("PhoneLanguage", Locale.getDefault().getLanguage());
		// 当前国家
		param.put("PhoneRegion", Locale.getDefault().getCountry());
		// 队列号
		param.put("QueueNum", "1");
		// 令牌
		param.put("Token", "");
		// UploadData 上传数组
		// 上传数据转换成JSONArray
		int i = 0;
		JSONArray JSONArray_upload = new JSONArray();
		// Any exception while serializing plans is caught and logged, and the request is still
		// sent with the items serialized so far.
		Log.e(TAG, "血压目标上传数组长度 = " + PlanBP_Array.size());
		try {
			for (i = 0; i < PlanBP_Array.size(); i++) {
				JSONObject JSON_upload = new JSONObject();
				JSON_upload.put("ChangeType", PlanBP_Array.get(i).getChangeType());
				JSON_upload.put("LastChangeTime", PlanBP_Array.get(i).getLastChangeTime());
				JSON_upload.put("PhoneDataID", PlanBP_Array.get(i).getPhoneDataID());
				JSON_upload.put("PhoneCreateTime", PlanBP_Array.get(i).getPhoneCreateTime());
				JSON_upload.put("Lat", PlanBP_Array.get(i).getLat());
				JSON_upload.put("Lon", PlanBP_Array.get(i).getLon());
				JSON_upload.put("TimeZone", PlanBP_Array.get(i).getTimeZone());
				JSON_upload.put("StartTime", PlanBP_Array.get(i).getStartTime());
				JSON_upload.put("EndTime", PlanBP_Array.get(i).getEndTime());
				JSON_upload.put("TargetHP", PlanBP_Array.get(i).getTargetHP());
				JSON_upload.put("TargetLP", PlanBP_Array.get(i).getTargetLP());
				JSON_upload.put("MechineType", PlanBP_Array.get(i).getMechineType());
				JSON_upload.put("MechineDeviceID", PlanBP_Array.get(i).getMechineDeviceID());

				JSONArray_upload.put(i, JSON_upload);
			}
		} catch (Exception e) {
			Log.e(TAG, "解析上传数据错误！" + e.toString());
		}

		// 账号令牌
		param.put("Un", Un);
		param.put("VerifyToken", VerifyToken);
		param.put("UploadData", JSONArray_upload.toString());
		// 日志中不输出令牌
		Map<String, String> logParam = new HashMap<String, String>(param);
		logParam.remove("VerifyToken");
		// The logged copy omits VerifyToken, while param keeps it for the request.
		Log.d(TAG, "上传参数 = " + logParam.toString());
		// 接口地址
		String finalUrl = AppsDeviceParameters.Address + "planbp_upload.htm";
		// 提交Url
		try {
			if (AppsDeviceParameters.isOfficial) {
				messageReturn = new HttpsClient().post(finalUrl, 30, param, "UTF-8");
			} else {
				messageReturn = new HttpClient().post(finalUrl, 30, param, "UTF-8");
			}
		} catch (Exception e1) {
			messageReturn = "";
			Log.e(TAG, "通信异常！ " + e1.toString());
		}

		if (messageReturn.length() == 0) {
			return false;
		} else {
			boolean IsOk = false;
			try {
				// 将最外面的元素放到JSONObject中
				JSONTokener jsonParser = new JSONTokener(messageReturn);
				JSONObject UpLoadResultObj = (JSONObject) jsonParser.nextValue();
				// 根据键值获取相应的元素
				result = UpLoadResultObj.getInt("Result");
				// 返回TS
				TS = Long.parseLong(UpLoadResultObj.getString("TS"));
				// 获取返回结果
				resultMessage = Float.parseFloat(UpLoadResultObj.getString("ResultMessage"));
				// 当前上传数据编号
				queueNum = UpLoadResultObj.getInt("QueueNum");
				// 上传返回的数组
				String ReturnValue = UpLoadResultObj.getString("ReturnValue");

				if (resultMessage == 100) {
					Log.i(TAG, "上传成功，返回：" + ReturnValue);

					IsOk = true;
				} else if (resultMessage == 212 || resultMessage == 221) {
					// The same single-retry guard as in bp_upload: the nested call runs with
					// tokenRetrying set and cannot start another recovery.
					if (tokenRetrying) {
						return false;
					}
					// 令牌丢失并尝试重新登录
					CommCloudCenter commCloudCenter = new CommCloudCenter(context);
					if (resultMessage == 212) {
						commCloudCenter.token_refresh(Un, AppsDeviceParameters.RefreshToken);
					} else if (resultMessage == 221) {
						commCloudCenter.verify(Un, AppsDeviceParameters.CurrentUser_Pwd, 0);
					}
					commCloudCenter.addToken2DB(commCloudCenter.tokenRefresh.AccessToken,
							commCloudCenter.tokenRefresh.RefreshToken);
					// 用新的AccessToken重试
					tokenRetrying = true;
					try {
						// The retry resends the same plan list with the access token now held by
						// AppsDeviceParameters.
						IsOk = planbp_upload(Un, AppsDeviceParameters.AccessToken, PlanBP_Array);
					} finally {
						tokenRetrying = false;
					}

				} else {
					Log.i(TAG, "上传失败，返回：" + ReturnValue);
					IsOk = false;
				}
			} catch (Exception e) {
				Log.e(TAG, "解析返回数据失败！" + e.toString());
				IsOk = false;
			}
			return IsOk;
		}
	}

	/**
	 * 血压目标下载结果
	 */
	public ArrayList<Data_TB_BPPlan> planbp_downloadArrReturn;

	/**
	 * 血压目标下载
	 */
	public boolean planbp_download(String Un, String VerifyToken, int PageSize, long TS) {
		// Resetting TS to 0 first means that a call failing before the reply's TS is parsed leaves
		// 0 in the field.
		this.TS = 0;
		LeftNumber = 0;
		planbp_downloadArrReturn = new ArrayList<Data_TB_BPPlan>();
		Map<String, String> param = new HashMap<String, String>();
		param.put("sc", "YOUR_SC_CODE");
		// sv 服务ID 血压目标下载SV
		String ServiceVersion = SV_planbp_download;
		param.put("sv", ServiceVersion);
		// 应用版本号
		param.put("AppVersion", "AVT3.0.0.9");
		// 应用Guid
		param.put("AppGuid", getAppID() + "a");
		// 手机操作系统版本
		param.put("PhoneOS", android.os.Build.VERSION.RELEASE);
		// 手机型号(比如ME722等)
		param.put("PhoneName", android.os.Build.MODEL);
		// 手机唯一标识 获取不到，用GUID
		param.put("PhoneID", getDeviceID() + "a");
		// 当前语言
		param.put("PhoneLanguage", Locale.getDefault().getLanguage());
		// 当前国家
		param.put("PhoneRegion", Locale.getDefault().getCountry());
		// 队列号
		param.put("QueueNum", "1");
		// 令牌
		param.put("Token", "");
		// 下载数据参数
		param.put("Un", Un);
		param.put("VerifyToken", VerifyToken);
		param.put("PageSize", PageSize + "");
		param.put("TS", TS + "");

		// 日志中不输出令牌
		Map<String, String> logParam = new HashMap<String, String>(param);
		logParam.remove("VerifyToken");
		Log.d(TAG, "下载参数 = " + logParam.toString());
		// 接口地址
		String finalUrl = AppsDeviceParameters.Address + "planbp_download.htm";
		// 提交Url
		try {
			if (AppsDeviceParameters.isOfficial) {
				messageReturn = new HttpsClient().post(finalUrl, 30, param, "UTF-8");
			} else {
				messageReturn = new HttpClient().post(finalUrl, 30, param, "UTF-8");
			}
		} catch (Exception e1) {
			messageReturn = "";
			Log.e(TAG, "通信异常！ " + e1.toString());
		}

		if (messageReturn.length() == 0) {
			return false;
		} else {
			boolean IsOk = false;
			try {
				// 将最外面的元素放到JSONObject中
				JSONTokener jsonParser = new JSONTokener(messageReturn);
				JSONObject UpLoadResultObj = (JSONObject) jsonParser.nextValue();
				// 根据键值获取相应的元素
				result = UpLoadResultObj.getInt("Result");
				// 获取返回结果
				resultMessage = Float.parseFloat(UpLoadResultObj.getString("ResultMessage"));
				// 当前上传数据编号
				queueNum = UpLoadResultObj.getInt("QueueNum");
				// 上次获取TS值
				this.TS = UpLoadResultObj.getLong("TS");

				if (resultMessage == 100) {
					String ReturnValue = UpLoadResultObj.getString("ReturnValue");
					JSONTokener ReturnValueParser = new JSONTokener(ReturnValue);
					// ReturnValue is parsed from a nested JSON string, the same way as in
					// bp_download.
					JSONObject returnValueItemObj = (JSONObject) ReturnValueParser.nextValue();
					JSONArray jsonArrayReturn;
					// 数据数组
					jsonArrayReturn = returnValueItemObj.getJSONArray("Data");
					LeftNumber = returnValueItemObj.getInt("LeftNumber");

					Log.i(TAG, "返回数组长度 ＝ " + jsonArrayReturn.length());
					if (jsonArrayReturn.length() == 0) {
						// 没有新数据
					} else {
						// 生成血压目标结果List
						for (int i = 0; i < jsonArrayReturn.length(); i++) {
							// 解析含有多条数据的数组
							JSONObject returnValueItemOb = jsonArrayReturn.optJSONObject(i);
							// Entries that are not objects are skipped, and the rest of the page
							// is still read.
							if (returnValueItemOb == null) {
								Log.i("返回会话列表", "null == returnValueItemObj");
								continue;
							}
							double TimeZone = Double.parseDouble(returnValueItemOb.getString("TimeZone"));
							long LastChangeTime = returnValueItemOb.getLong("LastChangeTime");
							// 如果是默认值，那么获取默认时区
							if (TimeZone == 99999999) {
								// 要减去当前时区（从服务器端获取的数据转换成西0时区的数据）
								Log.e("TimeZone", "云端返回原始数据TimeZone = " + TimeZone);
								// Only LastChangeTime is shifted when the default-zone marker
								// appears; StartTime, EndTime and PhoneCreateTime are stored as
								// received.
								TimeZone = Method.getTimeZone();
								Log.e("TimeZone", "本地化处理后TimeZone = " + TimeZone);
								LastChangeTime = (long) (LastChangeTime - TimeZone * 3600);
							}
							Data_TB_BPPlan item = new Data_TB_BPPlan();
							// Each plan is stamped with the account name passed in.
							item.setUserID(Un);
							item.setChangeType(returnValueItemOb.getInt("ChangeType"));
							item.setLastChangeTime(LastChangeTime);
							item.setPhoneDataID(returnValueItemOb.getString("PhoneDataID"));
							item.setPhoneCreateTime(returnValueItemOb.getLong("PhoneCreateTime"));
							item.setLat(returnValueItemOb.getDouble("Lat"));
							item.setLon(returnValueItemOb.getDouble("Lon"));
							item.setTimeZone((float) TimeZone);
							item.setStartTime(returnValueItemOb.getLong("StartTime"));
							item.setEndTime(returnValueItemOb.getLong("EndTime"));
							item.setTargetHP(returnValueItemOb.getInt("TargetHP"));
							item.setTargetLP(returnValueItemOb.getInt("TargetLP"));
							item.setMechineType(returnValueItemOb.getString("MechineType"));
							item.setMechineDeviceID(returnValueItemOb.getString("MechineDeviceID"));
							// Plans are appended in reply order; any exception on one item makes
							// the whole call return false, keeping the plans added before it.
							planbp_downloadArrReturn.add(item);
						}
					}
					IsOk = true;
				} else if (resultMessage == 212 || resultMessage == 221) {
					if (tokenRetrying) {
						return false;
					}
					// 令牌丢失并尝试重新登录
					CommCloudCenter commCloudCenter = new CommCloudCenter(context);
					if (resultMessage == 212) {
						commCloudCenter.token_refresh(Un, AppsDeviceParameters.RefreshToken);
					} else if (resultMessage == 221) {
						commCloudCenter.verify(Un, AppsDeviceParameters.CurrentUser_Pwd, 0);
					}
					commCloudCenter.addToken2DB(commCloudCenter.tokenRefresh.AccessToken,
							commCloudCenter.tokenRefresh.RefreshToken);
					// 用新的AccessToken重试
					tokenRetrying = true;
					try {
						// The retry reuses the caller's TS parameter. Its first step resets
						// this.TS, LeftNumber and the result list again.
						IsOk = planbp_download(Un, AppsDeviceParameters.AccessToken, PageSize, TS);
					} finally {
						tokenRetrying = false;
					}
				} else {

					IsOk = false;
				}
			} catch (Exception e) {
				Log.e(TAG, "解析返回数据失败！" + e.toString());
				IsOk = false;
			}
			return IsOk;
		}
	}

	/**
	 * 图文数据上传
	 */
	public boolean imageword_upload(String word, ArrayList<String> ImageArr) throws JSONException {
		// Clearing Url first means a failed call never leaves the address from an earlier upload.
		Url ="";
		Map<String, String> param = new HashMap<String, String>();
		param.put("sc", "YOUR_SC_CODE");
		// sv 服务ID 图文上传SV
		String ServiceVersion = SV_imageword_upload;
		param.put("sv", ServiceVersion);
		// 应用版本号
		param.put("AppVersion", "AVT3.0.0.9");
		// 应用Guid
		param.put("AppGuid", getAppID());
		// 手机操作系统版本
		param.put("PhoneOS", android.os.Build.VERSION.RELEASE);
		// 手机型号(比如ME722等)
		param.put("PhoneName", android.os.Build.MODEL);
		// 手机唯一标识 获取不到，用GUID
		param.put("PhoneID", getDeviceID());
		// 当前语言
		param.put("PhoneLanguage", Locale.getDefault().getLanguage());
		// 当前国家
		param.put("PhoneRegion", Locale.getDefault().getCountry());
		// 队列号
		param.put("QueueNum", "1");
		// 令牌
		param.put("Token", "");
		// 上传数据转换成JSONArray
		int i = 0;
		JSONArray JSONArray_upload = new JSONArray();
		int size = ImageArr.size();
		Log.i(TAG, "图文上传图片数组长度 ＝ " + size);
		// The strings are placed in a JSON array in list order; JSONArray.put with an index is
		// what makes this method declare JSONException.
		for (i = 0; i < size; i++) {
			String dataStr = ImageArr.get(i);
			JSONArray_upload.put(i, dataStr);
		}
		param.put("word", word);
		// The image array is sent as one JSON-text parameter, next to the plain word field.
		param.put("Image", JSONArray_upload.toString());

		// The full map, including the image strings, is written to the debug log.
		Log.d(TAG, "上传参数 = " + param.toString());
		// 接口地址
		String finalUrl = AppsDeviceParameters.Address + "imageword_upload.htm";
		// 提交Url
		try {
			if (AppsDeviceParameters.isOfficial) {
				messageReturn = new HttpsClient().post(finalUrl, 30, param, "UTF-8");
			} else {
				messageReturn = new HttpClient().post(finalUrl, 30, param, "UTF-8");
			}
		} catch (Exception e1) {
			messageReturn = "";
			Log.e(TAG, "通信异常！ " + e1.toString());
		}

		if (messageReturn.length() == 0) {
			return false;
		} else {
			boolean IsOk = false;
			try {
				// 将最外面的元素放到JSONObject中
				JSONTokener jsonParser = new JSONTokener(messageReturn);
				JSONObject UpLoadResultObj = (JSONObject) jsonParser.nextValue();
				// 根据键值获取相应的元素
				result = UpLoadResultObj.getInt("Result");
				// 返回TS
				TS = Long.parseLong(UpLoadResultObj.getString("TS"));
				// 获取返回结果
				resultMessage = Float.parseFloat(UpLoadResultObj.getString("ResultMessage"));
				// 当前上传数据编号
				queueNum = UpLoadResultObj.getInt("QueueNum");
				if (resultMessage == 100) {
					// Here ReturnValue must be a nested JSON object, read with getJSONObject,
					// rather than the JSON string the download methods parse.
					JSONObject returnValueObj = UpLoadResultObj.getJSONObject("ReturnValue");
					// 100 成功，101 错误
					int uploadResult = returnValueObj.getInt("UploadResult");
					// Only an UploadResult of 100 returns true. Url is read in both branches, so a
					// failed upload also overwrites the field if the reply provides one.
					if (uploadResult == 100) {
						Url = returnValueObj.getString("Url");
						Log.e(TAG, "Url = " + Url);
						IsOk = true;
					} else {
						Url = returnValueObj.getString("Url");
						Log.e(TAG, "图片解析错误101.失败Url为空");
						IsOk = false;
					}
				} else {
					IsOk = false;
				}
			} catch (Exception e) {
				Log.e(TAG, "解析返回数据失败！" + e.toString());
				IsOk = false;
			}
			return IsOk;
		}
	}




	/**
	 * MD5生成算法
	 * 
	 * @param str 要加密的字符串
	 * @return 加密后的字符串
	 */
	private static String MD5(String str) {
		// Returns "" if no MD5 digest is available; otherwise it returns a 32-character lowercase
		// hex string.
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		}
		catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		// Each char is narrowed to its low 8 bits rather than encoded as UTF-8, so the hash
		// matches a standard MD5 only for characters below 256.
		char[] charArray = str.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++) {
			byteArray[i] = (byte)charArray[i];
		}
		byte[] md5Bytes = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking with 0xff turns the signed byte into 0–255: byte −1 gives 255, which prints
			// as "ff".
			int val = ((int)md5Bytes[i]) & 0xff;
			// Pads single-digit values so every byte gives two hex digits: 10 becomes "0a" instead
			// of "a".
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
	/**
	 * 获取手机ID，如果拿得到deviceID，那么就用IMEI，如果拿不到，那么用Guid
	 */
	public String getDeviceID() {
		String deviceID;
		// Uses the telephony device ID when it is not null, and otherwise falls back to the app
		// ID. The result therefore varies from device to device but is always a non-null string if
		// getAppID returns one.
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (mTelephonyMgr.getDeviceId() == null) {
			deviceID = getAppID();
		} else {
			deviceID = mTelephonyMgr.getDeviceId();
		}
		return deviceID;
	}

	/**
	 * 获取AppID
	 */
	public String getAppID() {
		String AppID;
		// A new AppIDFactory is built on every call; getDeviceID and every request method rely on
		// it for the AppGuid value.
		AppIDFactory appIDFactory = new AppIDFactory(context);
		AppID = appIDFactory.getAppID();
		return AppID;
	}
}
