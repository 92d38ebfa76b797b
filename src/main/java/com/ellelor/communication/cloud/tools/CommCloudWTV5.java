/*
 * Sends weight readings and weight plans to a cloud service and reads them back, as HTTP(S) form
 * posts whose replies are JSON. Every public transfer method builds the same device header map,
 * adds its own payload, and posts it to AppsDeviceParameters.Address plus a per-call page. When
 * the reply is not empty, it parses Result, TS, ResultMessage and QueueNum into shared public
 * fields that callers read after the call returns, and downloads also fill a result list and
 * LeftNumber. The four methods that send Un and VerifyToken retry once after a token refresh or
 * re-verify through CommCloudCenter, guarded by the instance-wide tokenRetrying flag. getAppID,
 * getDeviceID and MD5 supply identity values for the headers and the guest signature.
 */
package com.ellelor.communication.cloud.tools;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ellelor.communication.app.AppsDeviceParameters;
import network.HttpClient;
import network.HttpsClient;
import com.ellelor.communication.db.dao.Data_TB_WeightPlan;
import com.ellelor.communication.db.dao.Data_TB_WeightonLineResult;
import com.ellelor.communication.utils.AppIDFactory;
import com.ellelor.communication.utils.Method;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 体重记录V5 包括 三类数据<br/>
 * 1、体重计划 Data_TB_WeightPlan <br/>
 * 2、体重正式数据 Data_TB_WeightonLineResult<br/>
 * 3、体重匿名数据 <br/>
 */
public class CommCloudWTV5 {
	private static final String TAG = "CommCloudWTV5";
	/**
	 * Needed by getDeviceID for the telephony service, by getAppID for AppIDFactory, and by each
	 * token retry to build a CommCloudCenter.
	 */
	Context context;
	public CommCloudWTV5(Context context) {
		this.context = context;
	}

	/**
	 * Each public transfer method puts exactly one of these values into the "sv" parameter; the
	 * upload and the download of each data kind use separate values.
	 */
	public static final String SV_weight_upload = "6695adca89834f1794cc02ac1ff7c7fc";//上传正式数据
	public static final String SV_weight_download = "038e0b1af7794472a7e663d27aa59573";//下载正式数据
	
	public static final String SV_weightplan_upload = "524c34574fe142d6812bfc351f16fb43";//上传计划数据
	public static final String SV_weightplan_download = "5f5cb7dc995e4e7089f7c36d7ee72eff";//下载计划数据
	
	public static final String SV_anonymousweight_upload = "9f80b0dafe394009a28756d17d077472";//上传匿名数据
	public static final String SV_anonymousweight_download = "e3c149d65d2b4b97a0fcb520a83f923a";//下载匿名数据
	
	public static final String SV_weight_upload_guest = "366127fc61dd4ee89b7ee3a7d0627465";//上传无用户数据

	/**
	 * Holds the raw reply text of the latest call, or "" when the post threw; each call overwrites
	 * it, so read it before making the next call on this instance.
	 */
	public String messageReturn = ""; // 保存服务器返回信息
	/**
	 * result, TS, resultMessage and queueNum are overwritten from a non-empty reply that parses;
	 * after a failed post they keep the previous call's values, except TS, which
	 * weightplan_download resets to 0 before posting.
	 */
	public int result = 0;
	public long TS = 0;
	/**
	 * Kept as a float because ResultMessage is parsed with Float.parseFloat; the codes it is
	 * compared with (100, 212, 221) are small integers, so the == comparisons are exact.
	 */
	public float resultMessage = 0;
	public int queueNum = 0;

	/**
	 * Replaced with a new empty list at the start of weight_download and anonymousweight_download;
	 * items parsed before a mid-list JSONException stay in it even though the call then returns
	 * false.
	 */
	public ArrayList<Data_TB_WeightonLineResult> wtRetrunObjectArr;//返回值
	/**
	 * Reset to 0 at the start of each of the three downloads and set from the reply's LeftNumber
	 * only on success, so it stays 0 when a download fails.
	 */
	public int LeftNumber = 0;
	/**
	 * Assigned only by a successful weight_download or anonymousweight_download and never reset,
	 * so after a failed download it still holds the earlier owner.
	 */
	public String OwnerId = "";
	/**
	 * Replaced with a new list at the start of weightplan_download and filled only from the items
	 * of a reply whose ResultMessage is 100.
	 */
	public ArrayList<Data_TB_WeightPlan> weightPlanReturnArr;//返回值
	/**
	 * Set to true around the single retry call in the four token-aware methods and cleared in
	 * finally, so a 212 or 221 reply inside the retry returns false instead of recursing again. It
	 * is one flag for the whole instance, shared by all four methods.
	 */
	private boolean tokenRetrying = false;
	
	/**
	 * 上传有用户数据
	 * 
	 * @param un
	 * @param verifyToken
	 * @param data2Upload
	 * @return
	 * @throws KeyManagementException
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	public boolean weight_upload(String un, String verifyToken, ArrayList<Data_TB_WeightonLineResult> data2Upload) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		// Serializes each Data_TB_WeightonLineResult into one JSON object and sends the array as
		// UploadData with Un and VerifyToken. Returns true only when the reply's ResultMessage is
		// 100. A 212 reply triggers token_refresh and a 221 reply triggers verify before one
		// retry; any other code, an empty reply or a JSONException while parsing returns false.
		boolean flag = false;
		Map<String, String> params;

		params = new HashMap<String, String>();
		// The sc, sv, app and phone fields below are sent by every transfer method; only sv, the
		// AppGuid and PhoneID suffixes and the payload keys differ between them.
		params.put("sc", "YOUR_SC_KEY");
		params.put("sv", SV_weight_upload);
		params.put("AppVersion", "AVT3.0.0.9");
		params.put("AppGuid", getAppID());
		params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
		params.put("PhoneName", android.os.Build.MODEL);
		params.put("PhoneID", getDeviceID());
		params.put("PhoneLanguage", java.util.Locale.getDefault().getLanguage());
		params.put("PhoneRegion", java.util.Locale.getDefault().getCountry());

		// Every method sends QueueNum "1" and an empty Token; the authenticated methods carry
		// their credential in VerifyToken instead.
		params.put("QueueNum", "1");
		params.put("Token", "");

		JSONArray data2UploadJsonArr = new JSONArray();
		JSONObject data2UploadJsonObj;
		try {

			Log.e(TAG, data2Upload.size() + "");

			// A JSONException from any put, such as one for a non-finite double, is caught outside
			// the loop, so it ends serialization and the array is posted holding only the items
			// built before it. An empty list gives "[]", which is still posted.
			for (int i = 0; i < data2Upload.size(); i++) {

				data2UploadJsonObj = new JSONObject();
				data2UploadJsonObj.put("ChangeType", data2Upload.get(i).getChangeType());
				data2UploadJsonObj.put("LastChangeTime", data2Upload.get(i).getLastChangeTime());
				data2UploadJsonObj.put("PhoneCreateTime", data2Upload.get(i).getPhoneCreateTime());
				data2UploadJsonObj.put("PhoneDataID", data2Upload.get(i).getPhoneDataID());
				data2UploadJsonObj.put("Lat", data2Upload.get(i).getLat());
				data2UploadJsonObj.put("Lon", data2Upload.get(i).getLon());
				data2UploadJsonObj.put("TimeZone", data2Upload.get(i).getTimeZone());
				data2UploadJsonObj.put("BMI", data2Upload.get(i).getBMI());
				data2UploadJsonObj.put("BoneValue", data2Upload.get(i).getBoneValue());
				data2UploadJsonObj.put("DCI", data2Upload.get(i).getDCI());
				data2UploadJsonObj.put("FatValue", data2Upload.get(i).getFatValue());

				data2UploadJsonObj.put("MuscaleValue", data2Upload.get(i).getMuscaleValue());
				data2UploadJsonObj.put("MeasureType", data2Upload.get(i).getMeasureType());
				data2UploadJsonObj.put("WaterValue", data2Upload.get(i).getWaterValue());
				data2UploadJsonObj.put("WeightValue", data2Upload.get(i).getWeightValue());
				data2UploadJsonObj.put("MeasureTime", data2Upload.get(i).getMeasureTime());
				data2UploadJsonObj.put("Note", data2Upload.get(i).getNote());
				data2UploadJsonObj.put("VisceraFatLevel", data2Upload.get(i).getVisceraFatLevel());
				data2UploadJsonObj.put("MechineType", data2Upload.get(i).getMechineType());
				data2UploadJsonObj.put("MechineDeviceID", data2Upload.get(i).getMechineDeviceID());
				data2UploadJsonObj.put("NoteTS", data2Upload.get(i).getNoteTS());
				data2UploadJsonObj.put("Mood", data2Upload.get(i).getMood());
				data2UploadJsonObj.put("Activity", data2Upload.get(i).getActivity());
				
				// Four item fields are joined with commas into one string, e.g. temp "25",
				// humidity "60", visibility "10" and weather "32" become "25,60,10,32"; the
				// downloads split it back on commas.
				data2UploadJsonObj.put("Weather", data2Upload.get(i).getTemp() + "," + data2Upload.get(i).getHumidity() + "," + data2Upload.get(i).getVisibility() + "," + data2Upload.get(i).getWeather());
				
				// put(i, …) stores each object at its list index, so the JSON order matches
				// data2Upload.
				data2UploadJsonArr.put(i, data2UploadJsonObj);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("Un", un);
		params.put("VerifyToken", verifyToken);
		// The array is serialized with toString, so the whole batch travels as one form field.
		params.put("UploadData", data2UploadJsonArr.toString());

		String url = AppsDeviceParameters.Address + "weight_upload.htm";

		// A copy of params is logged with VerifyToken removed; removing the token from the copy
		// leaves it in the map that is actually posted.
		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("VerifyToken");
		Log.d(TAG, "体重数据上传 = " + logParams.toString());

		try {

			// isOfficial selects HttpsClient over HttpClient; both get the same url, the value 30,
			// the params and UTF-8.
			if (AppsDeviceParameters.isOfficial) {
				messageReturn = new HttpsClient().post(url, 30, params, "UTF-8");
			} else {
				messageReturn = new HttpClient().post(url, 30, params, "UTF-8");
			}
			

		} catch (Exception e) {
			e.printStackTrace();
			// Resetting to "" sends a thrown post down the same empty-reply branch below, so
			// network errors return false rather than propagate.
			messageReturn = "";
		}

		// On this branch the result, TS, resultMessage and queueNum fields are left untouched.
		if (messageReturn.length() == 0) {
			flag = false;
		} else {

			try {

				JSONTokener messageReturnJsonTokener = new JSONTokener(messageReturn);

				// A reply that is valid JSON but not an object makes this cast throw
				// ClassCastException, which the JSONException handler below does not catch.
				JSONObject jsonObject = (JSONObject) messageReturnJsonTokener.nextValue();

				result = jsonObject.getInt("Result");
				// TS and ResultMessage arrive as strings and are parsed; a non-numeric value
				// throws NumberFormatException, which also escapes the JSONException handler.
				TS = Long.parseLong(jsonObject.getString("TS"));
				resultMessage = Float.parseFloat(jsonObject.getString("ResultMessage"));
				queueNum = jsonObject.getInt("QueueNum");

			
				Log.d(TAG, "体重上传返回 = " + resultMessage);
			
				if (resultMessage == 100) {
					flag = true; // 上传成功

				} else if (resultMessage == 212 || resultMessage == 221) { // 重新登录，并且继续获取上传，未重新登录，后面就不执行
					// Reached only inside the retry started below, so a second token error ends
					// the call instead of refreshing again.
					if (tokenRetrying) {
						return false; // 上传失败
					}
					CommCloudCenter commCloudCenter = new CommCloudCenter(context);

					// 212 refreshes with the stored RefreshToken and 221 re-verifies with the
					// stored user password; the values in tokenRefresh are then saved, whichever
					// path ran.
					if (resultMessage == 212) {
						commCloudCenter.token_refresh(un, AppsDeviceParameters.RefreshToken);
					} else if (resultMessage == 221) {
						commCloudCenter.verify(un, AppsDeviceParameters.CurrentUser_Pwd, 0);
					}

					commCloudCenter.addToken2DB(commCloudCenter.tokenRefresh.AccessToken, commCloudCenter.tokenRefresh.RefreshToken);
					// The retry sends AppsDeviceParameters.AccessToken rather than the verifyToken
					// passed in, together with the same data2Upload. A further 212 or 221 reply
					// to the retry gives false.
					tokenRetrying = true;
					try {
						return weight_upload(un, AppsDeviceParameters.AccessToken, data2Upload);
					} finally {
						// finally clears the flag even when the retry throws, so later calls on
						// this instance can still retry.
						tokenRetrying = false;
					}

				} else {
					flag = false; // 上传失败
				}

			} catch (JSONException e) {
				e.printStackTrace();
				flag = false; // 上传失败
			}
		}

		return flag;
	}

	/**
	 * 下载有用户数据
	 * 
	 * @param un
	 * @param verifyToken
	 * @param pageSize
	 *            提取信息条数
	 * @param ts
	 *            时间戳
	 * @return
	 * @throws KeyManagementException
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	public boolean weight_download(String un, String verifyToken, int pageSize, long ts) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		// Posts Un, VerifyToken, PageSize and TS, and on ResultMessage 100 parses ReturnValue into
		// wtRetrunObjectArr, LeftNumber and OwnerId. Each item's times are shifted when its
		// TimeZone equals the sentinel checked below. Token errors 212 and 221 get the same single
		// retry as weight_upload, with pageSize and ts unchanged.
		boolean flag = false;
		Map<String, String> params;

		// Reset before the post, so a failed call leaves an empty list and LeftNumber 0 rather
		// than the previous page.
		wtRetrunObjectArr = new ArrayList<Data_TB_WeightonLineResult>();
		LeftNumber = 0;
		params = new HashMap<String, String>();
		params.put("sc", "YOUR_SC_KEY");
		params.put("sv", SV_weight_download);
		params.put("AppVersion", "AVT3.0.0.9");
		// AppGuid and PhoneID carry an "a" suffix here, unlike in the upload methods.
		params.put("AppGuid", getAppID() + "a");
		params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
		params.put("PhoneName", android.os.Build.MODEL);
		params.put("PhoneID", getDeviceID() + "a");
		params.put("PhoneLanguage", java.util.Locale.getDefault().getLanguage());
		params.put("PhoneRegion", java.util.Locale.getDefault().getCountry());

		params.put("QueueNum", "1");
		params.put("Token", "");
		

		params.put("Un", un);
		params.put("VerifyToken", verifyToken);
		// Both numbers are sent as decimal strings; ts goes out as given and is not compared with
		// the TS field.
		params.put("PageSize", pageSize + "");
		params.put("TS", ts + "");

		String url = AppsDeviceParameters.Address + "weight_download.htm";

		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("VerifyToken");
		Log.d(TAG, "体重数据下载 ---> " + logParams.toString());

		try {

			if (AppsDeviceParameters.isOfficial) {
				messageReturn = new HttpsClient().post(url, 30, params, "UTF-8");
			} else {
				messageReturn = new HttpClient().post(url, 30, params, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			messageReturn = "";
		}

		if (messageReturn.length() == 0) {
			flag = false;
		} else {
			Log.i(TAG, "云返回messageReturn ---> " + messageReturn);

			try {

				JSONTokener messageReturnJsonTokener = new JSONTokener(messageReturn);

				JSONObject jsonObject = (JSONObject) messageReturnJsonTokener.nextValue();

				result = jsonObject.getInt("Result");
				TS = Long.parseLong(jsonObject.getString("TS"));
				resultMessage = Float.parseFloat(jsonObject.getString("ResultMessage"));
				queueNum = jsonObject.getInt("QueueNum");

				if (resultMessage == 100) {

					// ReturnValue is read as text and parsed a second time into its own object
					// before Data, LeftNumber and OwnerId are read from it.
					JSONTokener returnValueJsonTokener = new JSONTokener(jsonObject.getString("ReturnValue"));

					JSONObject ReturnValueJsonObject = (JSONObject) returnValueJsonTokener.nextValue();
					JSONArray weightDataJsonArr = ReturnValueJsonObject.getJSONArray("Data");
					LeftNumber = ReturnValueJsonObject.getInt("LeftNumber"); // 剩余多少条

					Log.i(TAG, "剩余多少条:LeftNumber = " + LeftNumber);

					OwnerId = ReturnValueJsonObject.getString("OwnerId"); // 拥有者id

					Log.i(TAG, "返回OwnerId = " + OwnerId);

					JSONObject jsonWtItemOb;
					Data_TB_WeightonLineResult wtResult;

					long lastChangeTime = 0;
					long measureTime = 0;
					double TimeZoneTemp = 0;

					int arrSize = weightDataJsonArr.length();
					Log.i(TAG, "返回血压arr 长度 = " + arrSize);
					// An empty Data array skips the loop and still counts as success, with an
					// empty list.
					if (arrSize != 0) {
						for (int i = 0; i < arrSize; i++) {

							wtResult = new Data_TB_WeightonLineResult();
							// optJSONObject gives null for entries that are not objects; those
							// entries are skipped without ending the loop.
							jsonWtItemOb = weightDataJsonArr.optJSONObject(i);
							if (jsonWtItemOb == null) {
								Log.i("返回体重 条目 ", "jsonWtItemOb == null");
								continue;
							} else {
								
							        // TimeZone is read as text and parsed as a double; a missing
							        // key makes getString throw JSONException, which aborts the
							        // whole parse and returns false.
							        TimeZoneTemp = Double.parseDouble(jsonWtItemOb.getString("TimeZone"));
								lastChangeTime = jsonWtItemOb.getLong("LastChangeTime"); // 上次修改时间
								
								measureTime = jsonWtItemOb.getLong("MeasureTime"); // 测量时间
								
								// 云端未带时区时，按本地时区换算时间
								if (TimeZoneTemp == 99999999.0) {
									Log.e("TimeZone", "云端返回原始数据TimeZone = " + TimeZoneTemp);
									
									TimeZoneTemp = Method.getTimeZone();
									
									Log.e("TimeZone", "本地化处理后TimeZone = " + TimeZoneTemp);
									
									// When the server's TimeZone equals the sentinel, the local
									// offset from Method.getTimeZone replaces it and both times
									// move back by that many hours. With an offset of 8, a
									// MeasureTime of 1500000000 becomes 1500000000 − 3600 × 8 =
									// 1499971200. The cast to long drops any fraction after the
									// subtraction.
									lastChangeTime = (long) (lastChangeTime - 3600 * (TimeZoneTemp)); // 上次修改时间
									
									measureTime = (long) (measureTime - 3600 * (TimeZoneTemp)); // 测量时间
								}
								
								// The user name passed in is stored on every item; it is not a
								// value from the reply.
								wtResult.setiHealthID(un);
								wtResult.setChangeType(jsonWtItemOb.getInt("ChangeType")); // 修改状态
							
								wtResult.setLastChangeTime(lastChangeTime);
								
								// PhoneCreateTime is stored as received; only LastChangeTime and
								// MeasureTime take the time-zone shift above.
								wtResult.setPhoneCreateTime(jsonWtItemOb.getLong("PhoneCreateTime")); // 创建时间戳
								wtResult.setPhoneDataID(jsonWtItemOb.getString("PhoneDataID"));
								wtResult.setLat(jsonWtItemOb.getDouble("Lat")); // 纬度
								wtResult.setLon(jsonWtItemOb.getDouble("Lon")); // 经度

	

								// Stores the zone actually used, so an item whose reply held the
								// sentinel saves the local offset instead.
								wtResult.setTimeZone((float) TimeZoneTemp);
							
								// Body values are read as strings and parsed with
								// Float.parseFloat; a missing key throws JSONException and a
								// non-numeric one NumberFormatException.
								wtResult.setBMI(Float.parseFloat(jsonWtItemOb.getString("BMI")));
								wtResult.setBoneValue(Float.parseFloat(jsonWtItemOb.getString("BoneValue"))); // 骨骼
								wtResult.setDCI(jsonWtItemOb.getInt("DCI")); // 评分
								wtResult.setFatValue(Float.parseFloat(jsonWtItemOb.getString("FatValue"))); // 脂肪
								wtResult.setMuscaleValue(Float.parseFloat(jsonWtItemOb.getString("MuscaleValue"))); // 肌肉
								wtResult.setWaterValue(Float.parseFloat(jsonWtItemOb.getString("WaterValue"))); // 水
								wtResult.setWeightValue(Float.parseFloat(jsonWtItemOb.getString("WeightValue"))); // 体重

								wtResult.setVisceraFatLevel(jsonWtItemOb.getInt("VisceraFatLevel")); // 内脏脂肪等级
								wtResult.setMeasureType(jsonWtItemOb.getInt("MeasureType"));
								wtResult.setMeasureTime(measureTime); // 测量时间
								wtResult.setNote(jsonWtItemOb.getString("Note")); // 备注

								// Held in a local so the same value feeds both the log line and
								// the item.
								String mechineType = jsonWtItemOb.getString("MechineType");
								
								Log.i(TAG, "MeasureTime = " + TS2String(measureTime) + "-----------MechineType = " + mechineType);
								
								wtResult.setMechineType(mechineType); // 设备型号

								wtResult.setMechineDeviceID(jsonWtItemOb.getString("MechineDeviceID")); // 设备号

								// NoteTS is copied unchanged, without the time-zone shift.
								wtResult.setNoteTS(jsonWtItemOb.getLong("NoteTS")); // 备注时间

								wtResult.setMood(jsonWtItemOb.getInt("Mood")); // 心情
								wtResult.setActivity(jsonWtItemOb.getInt("Activity")); // 活动

								try {
									// Splitting "25,60,10,32" yields four parts, stored in order;
									// any parts beyond the fourth are ignored.
									String weatherStr = jsonWtItemOb.getString("Weather");
									String[] wetherTempArr = weatherStr.split(",");
									if (wetherTempArr.length >= 4) {
										wtResult.setTemp(wetherTempArr[0]);
										wtResult.setHumidity(wetherTempArr[1]);
										wtResult.setVisibility(wetherTempArr[2]);
										wtResult.setWeather(wetherTempArr[3]);
									} else {
										// With fewer than four parts, all four weather fields get
										// these fixed defaults instead.
										wtResult.setTemp("0");
										wtResult.setHumidity("0");
										wtResult.setVisibility("0");
										wtResult.setWeather("3200");
									}
								} catch (Exception e) {
									// A missing Weather key is caught here, so the item is still
									// added with its weather fields left unset.
									e.printStackTrace();
								}

								// Every item from this authenticated download gets UsedUserid 0.
								wtResult.setUsedUserid(0);
								
								wtRetrunObjectArr.add(wtResult);


							}

						}
					}
					// Set even when some entries were skipped as non-objects, so true means the
					// reply parsed, not that every entry was kept.
					flag = true; // 下载成功

				} else if (resultMessage == 212 || resultMessage == 221) { // 重新登录，并且继续获取上传，未重新登录，后面就不执行
					if (tokenRetrying) {
						return false;
					}

					// The retry resends the same pageSize and ts with
					// AppsDeviceParameters.AccessToken, and its result becomes this call's result.
					CommCloudCenter commCloudCenter = new CommCloudCenter(context);

					if (resultMessage == 212) {
						commCloudCenter.token_refresh(un, AppsDeviceParameters.RefreshToken);
					} else if (resultMessage == 221) {
						commCloudCenter.verify(un, AppsDeviceParameters.CurrentUser_Pwd, 0); // 刷新accessToken
					}
					commCloudCenter.addToken2DB(commCloudCenter.tokenRefresh.AccessToken, commCloudCenter.tokenRefresh.RefreshToken); // 存储数据
					tokenRetrying = true;
					try {
						return weight_download(un, AppsDeviceParameters.AccessToken, pageSize, ts);
					} finally {
						tokenRetrying = false;
					}

				} else {
					flag = false; // 下载失败
				}

			} catch (JSONException e) {
				e.printStackTrace();
				flag = false; // 下载失败
			}
		}
		return flag;
	}

	/**
	 * 上传匿名数据
	 * 
	 * @param data2Upload
	 *            上传集合
	 * @return
	 */
	public boolean anonymousweight_upload(ArrayList<Data_TB_WeightonLineResult> data2Upload) {
		// Uploads readings without Un or VerifyToken, sending a device ID and user index taken
		// from the first item. Returns true only for ResultMessage 100, and has no token retry.
		boolean flag = false;
		Map<String, String> params;
		params = new HashMap<String, String>();
		params.put("sc", "YOUR_SC_KEY");
		params.put("sv", SV_anonymousweight_upload);

		params.put("AppVersion", "AVT3.0.0.9");
		// Unlike the anonymous download, this call sends AppGuid without a suffix.
		params.put("AppGuid", getAppID());
		params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
		params.put("PhoneName", android.os.Build.MODEL);

		params.put("PhoneID", getDeviceID());
		params.put("PhoneLanguage", java.util.Locale.getDefault().getLanguage());
		params.put("PhoneRegion", java.util.Locale.getDefault().getCountry());

		params.put("QueueNum", "1");
		params.put("Token", "");

		JSONArray data2UploadJsonArr = new JSONArray();
		JSONObject data2UploadJsonObj;
		try {

			Log.e(TAG, data2Upload.size() + "");

			// Same serialization as weight_upload, except that MechineDeviceID is not written per
			// item.
			for (int i = 0; i < data2Upload.size(); i++) {

				data2UploadJsonObj = new JSONObject();
				data2UploadJsonObj.put("ChangeType", data2Upload.get(i).getChangeType());
				data2UploadJsonObj.put("LastChangeTime", data2Upload.get(i).getLastChangeTime());
				data2UploadJsonObj.put("PhoneCreateTime", data2Upload.get(i).getPhoneCreateTime());
				data2UploadJsonObj.put("PhoneDataID", data2Upload.get(i).getPhoneDataID());
				data2UploadJsonObj.put("Lat", data2Upload.get(i).getLat());
				data2UploadJsonObj.put("Lon", data2Upload.get(i).getLon());
				data2UploadJsonObj.put("TimeZone", data2Upload.get(i).getTimeZone());
				data2UploadJsonObj.put("BMI", data2Upload.get(i).getBMI());
				data2UploadJsonObj.put("BoneValue", data2Upload.get(i).getBoneValue());
				data2UploadJsonObj.put("DCI", data2Upload.get(i).getDCI());
				data2UploadJsonObj.put("FatValue", data2Upload.get(i).getFatValue());

				data2UploadJsonObj.put("MuscaleValue", data2Upload.get(i).getMuscaleValue());
				data2UploadJsonObj.put("MeasureType", data2Upload.get(i).getMeasureType());
				data2UploadJsonObj.put("WaterValue", data2Upload.get(i).getWaterValue());
				data2UploadJsonObj.put("WeightValue", data2Upload.get(i).getWeightValue());
				data2UploadJsonObj.put("MeasureTime", data2Upload.get(i).getMeasureTime());
				data2UploadJsonObj.put("Note", data2Upload.get(i).getNote());
				data2UploadJsonObj.put("VisceraFatLevel", data2Upload.get(i).getVisceraFatLevel());
				data2UploadJsonObj.put("MechineType", data2Upload.get(i).getMechineType());
				data2UploadJsonObj.put("NoteTS", data2Upload.get(i).getNoteTS());
				data2UploadJsonObj.put("Mood", data2Upload.get(i).getMood());
				data2UploadJsonObj.put("Activity", data2Upload.get(i).getActivity());
				
				data2UploadJsonObj.put("Weather", data2Upload.get(i).getTemp() + "," + data2Upload.get(i).getHumidity() + "," + data2Upload.get(i).getVisibility() + "," + data2Upload.get(i).getWeather());

				data2UploadJsonArr.put(i, data2UploadJsonObj);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// data2Upload must hold at least one item: MechineDeviceID and UsedUserid come from item
		// 0, and an empty list throws IndexOutOfBoundsException here. Items with other device IDs
		// or user indexes are still sent under item 0's values.
		String MechineDeviceId = data2Upload.get(0).getMechineDeviceID();

		params.put("MechineDeviceID", MechineDeviceId);
		params.put("UploadData", data2UploadJsonArr.toString());
		params.put("UsedUserid", data2Upload.get(0).getUsedUserid() + "");
		
		String url = AppsDeviceParameters.Address + "anonymousweight_upload.htm";
		// The whole params map is logged, since this request carries no VerifyToken.
		Log.d(TAG, "体重匿名数据上传 = " + params.toString());

		try {

			if (AppsDeviceParameters.isOfficial) {
				messageReturn = new HttpsClient().post(url, 30, params, "UTF-8");
			} else {
				messageReturn = new HttpClient().post(url, 30, params, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			messageReturn = "";
		}

		if (messageReturn.length() == 0) {
			flag = false;
		} else {

			try {

				JSONTokener messageReturnJsonTokener = new JSONTokener(messageReturn);

				JSONObject jsonObject = (JSONObject) messageReturnJsonTokener.nextValue();

				result = jsonObject.getInt("Result");
				TS = Long.parseLong(jsonObject.getString("TS"));
				resultMessage = Float.parseFloat(jsonObject.getString("ResultMessage"));
				queueNum = jsonObject.getInt("QueueNum");

				// Returns directly, so the flag is only used on the empty-reply and JSONException
				// paths.
				if (resultMessage == 100) {
					return true; // 上传成功

				} else {
					return false; // 上传失败
				}

			} catch (JSONException e) {
				e.printStackTrace();
				flag = false; // 上传失败
			}
		}
		return flag;
	}
	
	/**
	 * 下载匿名数据
	 * 
	 * @param MechineDeviceId
	 *            设备号
	 * @param pageSize
	 *            提取信息条数
	 * @param ts
	 *            时间戳，第一次传0
	 * @return
	 */
	public boolean anonymousweight_download(String MechineDeviceId, int pageSize, long ts) {
		// Pages through data stored under a device ID rather than a user, filling
		// wtRetrunObjectArr, LeftNumber and OwnerId on ResultMessage 100. Parsing matches
		// weight_download, except that no user name is stored, MechineDeviceID is not read and
		// UsedUserid comes from each item. Any other ResultMessage, including 212 and 221, returns
		// false without a retry.
		boolean flag = false;
		Map<String, String> params;

		wtRetrunObjectArr = new ArrayList<Data_TB_WeightonLineResult>();
		LeftNumber = 0;
		params = new HashMap<String, String>();
		params.put("sc", "YOUR_SC_KEY");
		params.put("sv", SV_anonymousweight_download);
		params.put("AppVersion", "AVT3.0.0.9");
		// AppGuid carries an "a1" suffix here, while PhoneID is sent unchanged.
		params.put("AppGuid", getAppID() + "a1");
		params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
		params.put("PhoneName", android.os.Build.MODEL);
		params.put("PhoneID", getDeviceID());
		params.put("PhoneLanguage", java.util.Locale.getDefault().getLanguage());
		params.put("PhoneRegion", java.util.Locale.getDefault().getCountry());
		
		params.put("QueueNum", "1");
		params.put("Token", "");

		// The device ID selects the data set; no user name or token is sent.
		params.put("MechineDeviceID", MechineDeviceId);
		params.put("PageSize", pageSize + "");
		params.put("TS", ts + "");

		String url = AppsDeviceParameters.Address + "anonymousweight_download.htm";

		Log.d(TAG, "体重匿名数据下载 = " + params.toString());

		try {

			if (AppsDeviceParameters.isOfficial) {
				messageReturn = new HttpsClient().post(url, 30, params, "UTF-8");
			} else {
				messageReturn = new HttpClient().post(url, 30, params, "UTF-8");
			}
			

		} catch (Exception e) {
			e.printStackTrace();
			messageReturn = "";
		}

		if (messageReturn.length() == 0) {
			flag = false;
		} else {

			try {

				JSONTokener messageReturnJsonTokener = new JSONTokener(messageReturn);

				JSONObject jsonObject = (JSONObject) messageReturnJsonTokener.nextValue();

				result = jsonObject.getInt("Result");
				TS = Long.parseLong(jsonObject.getString("TS"));
				resultMessage = Float.parseFloat(jsonObject.getString("ResultMessage"));
				queueNum = jsonObject.getInt("QueueNum");

				if (resultMessage == 100) {

					JSONTokener returnValueJsonTokener = new JSONTokener(jsonObject.getString("ReturnValue"));

					JSONObject ReturnValueJsonObject = (JSONObject) returnValueJsonTokener.nextValue();
					
					// LeftNumber and OwnerId are read before Data, so a reply missing Data still
					// updates them before the JSONException returns false.
					LeftNumber = ReturnValueJsonObject.getInt("LeftNumber"); // 剩余多少条
					OwnerId = ReturnValueJsonObject.getString("OwnerId"); // 拥有者
					
					JSONArray weightDataJsonArr = ReturnValueJsonObject.getJSONArray("Data");
					JSONObject jsonWtItemOb;
					Data_TB_WeightonLineResult wtResult;

					long lastChangeTime = 0;
					long measureTime = 0;
					double TimeZoneTemp = 0;

					int arrSize = weightDataJsonArr.length();
					Log.i(TAG, "返回血压arr 长度 = " + arrSize);
					if (arrSize != 0) {
						for (int i = 0; i < arrSize; i++) {

							wtResult = new Data_TB_WeightonLineResult();
							jsonWtItemOb = weightDataJsonArr.optJSONObject(i);
							if (jsonWtItemOb == null) {
								Log.i("返回体重 条目 ", "jsonWtItemOb == null");
								continue;
							} else {
								
							        TimeZoneTemp = Double.parseDouble(jsonWtItemOb.getString("TimeZone"));
								lastChangeTime = jsonWtItemOb.getLong("LastChangeTime"); // 上次修改时间
								
								measureTime = jsonWtItemOb.getLong("MeasureTime"); // 测量时间
								
								Log.e("TimeZone", "云端返回原始数据TimeZone = " + TimeZoneTemp);
								
								// 云端未带时区时，按本地时区换算时间
								if (TimeZoneTemp == 99999999.0) {
									Log.e("TimeZone", "云端返回原始数据TimeZone = " + TimeZoneTemp);
									
									TimeZoneTemp = Method.getTimeZone();
									
									Log.e("TimeZone", "本地化处理后TimeZone = " + TimeZoneTemp);
									
									// Same shift as in weight_download: an offset of −5 moves a
									// LastChangeTime of 1000 to 1000 + 18000 = 19000.
									lastChangeTime = (long) (lastChangeTime - 3600 * (TimeZoneTemp)); // 上次修改时间
									
									measureTime = (long) (measureTime - 3600 * (TimeZoneTemp)); // 测量时间
								}
								
								Log.e("TimeZone", "本地化处理后TimeZone = " + TimeZoneTemp);
								
								// No user name is set on these items.
								wtResult.setChangeType(jsonWtItemOb.getInt("ChangeType")); // 修改状态
								wtResult
										.setLastChangeTime(lastChangeTime);
								wtResult
										.setPhoneCreateTime(jsonWtItemOb.getLong("PhoneCreateTime")); // 创建时间戳
								wtResult.setPhoneDataID(jsonWtItemOb.getString("PhoneDataID"));
								wtResult.setLat(jsonWtItemOb.getDouble("Lat")); // 纬度
								wtResult.setLon(jsonWtItemOb.getDouble("Lon")); // 经度

								

								wtResult.setTimeZone((float) TimeZoneTemp);
		
								wtResult.setBMI(Float.parseFloat(jsonWtItemOb.getString("BMI")));
								wtResult.setBoneValue(Float.parseFloat(jsonWtItemOb.getString("BoneValue"))); // 骨骼
								wtResult.setDCI(jsonWtItemOb.getInt("DCI")); // 评分
								wtResult.setFatValue(Float.parseFloat(jsonWtItemOb.getString("FatValue"))); // 脂肪
								wtResult.setMuscaleValue(Float.parseFloat(jsonWtItemOb.getString("MuscaleValue"))); // 肌肉
								wtResult.setWaterValue(Float.parseFloat(jsonWtItemOb.getString("WaterValue"))); // 水
								wtResult.setWeightValue(Float.parseFloat(jsonWtItemOb.getString("WeightValue"))); // 体重

								wtResult.setVisceraFatLevel(jsonWtItemOb.getInt("VisceraFatLevel")); // 内脏脂肪等级
								wtResult.setMeasureType(jsonWtItemOb.getInt("MeasureType"));
								wtResult.setMeasureTime(measureTime); // 测量时间
								wtResult.setNote(jsonWtItemOb.getString("Note")); // 备注
								// MechineDeviceID is not read from the items, so it stays unset on
								// the results.
								wtResult.setMechineType(jsonWtItemOb.getString("MechineType")); // 设备型号

								wtResult.setNoteTS(jsonWtItemOb.getLong("NoteTS")); // 备注时间

								wtResult.setMood(jsonWtItemOb.getInt("Mood")); // 心情
								wtResult.setActivity(jsonWtItemOb.getInt("Activity")); // 活动

								try {
									String weatherStr = jsonWtItemOb.getString("Weather");
									String[] wetherTempArr = weatherStr.split(",");
									if (wetherTempArr.length >= 4) {
										wtResult.setTemp(wetherTempArr[0]);
										wtResult.setHumidity(wetherTempArr[1]);
										wtResult.setVisibility(wetherTempArr[2]);
										wtResult.setWeather(wetherTempArr[3]);
									} else {
										wtResult.setTemp("0");
										wtResult.setHumidity("0");
										wtResult.setVisibility("0");
										wtResult.setWeather("3200");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								try {
									// UsedUserid is read as text and parsed; a missing key or a
									// non-integer value falls back to 0 instead of failing the
									// item.
									wtResult.setUsedUserid(Integer.parseInt(jsonWtItemOb.getString("UsedUserid"))); // 用户id
								} catch (Exception e) {
									wtResult.setUsedUserid(0);
									e.printStackTrace();
								}
								
								wtRetrunObjectArr.add(wtResult);

							}

						}
					}
					flag = true; // 下载成功

				} else {
					// Token errors 212 and 221 land here too, since this call sends no token to
					// refresh.
					flag = false; // 下载失败
				}

			} catch (JSONException e) {
				e.printStackTrace();
				flag = false; // 下载失败
			}
		}
		return flag;
	}
	
	/**
	 * 上传无用户数据
	 * 
	 * @param data2Upload
	 * @param ts
	 * @return
	 */
	public boolean weight_upload_guest(ArrayList<Data_TB_WeightonLineResult> data2Upload, long ts) {
		// Uploads readings for no signed-in user and signs the request with the MD5 hex digest of
		// the app ID followed by ts. Returns true only for ResultMessage 100; there is no token
		// retry.
		boolean flag = false;
		Map<String, String> params;

		params = new HashMap<String, String>();
		params.put("sc", "YOUR_SC_KEY");
		params.put("sv", SV_weight_upload_guest);
		params.put("AppVersion", "AVT3.0.0.9");
		params.put("AppGuid", getAppID());
		params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
		params.put("PhoneName", android.os.Build.MODEL);
		params.put("PhoneID", getDeviceID());
		params.put("PhoneLanguage", java.util.Locale.getDefault().getLanguage());
		params.put("PhoneRegion", java.util.Locale.getDefault().getCountry());

		params.put("QueueNum", "1");
		params.put("Token", "");

		JSONArray data2UploadJsonArr = new JSONArray();
		JSONObject data2UploadJsonObj;
		try {

			Log.e(TAG, data2Upload.size() + "");

			// Writes the same fields as weight_upload, including MechineDeviceID per item, in a
			// different key order, which does not change the JSON object.
			for (int i = 0; i < data2Upload.size(); i++) {

				data2UploadJsonObj = new JSONObject();
				data2UploadJsonObj.put("ChangeType", data2Upload.get(i).getChangeType());
				data2UploadJsonObj.put("LastChangeTime", data2Upload.get(i).getLastChangeTime());
				data2UploadJsonObj.put("PhoneCreateTime", data2Upload.get(i).getPhoneCreateTime());
				data2UploadJsonObj.put("PhoneDataID", data2Upload.get(i).getPhoneDataID());
				data2UploadJsonObj.put("Lat", data2Upload.get(i).getLat());
				data2UploadJsonObj.put("Lon", data2Upload.get(i).getLon());
				data2UploadJsonObj.put("TimeZone", data2Upload.get(i).getTimeZone());
				data2UploadJsonObj.put("BMI", data2Upload.get(i).getBMI());
				data2UploadJsonObj.put("BoneValue", data2Upload.get(i).getBoneValue());
				data2UploadJsonObj.put("DCI", data2Upload.get(i).getDCI());

				data2UploadJsonObj.put("FatValue", data2Upload.get(i).getFatValue());
				data2UploadJsonObj.put("MuscaleValue", data2Upload.get(i).getMuscaleValue());
				data2UploadJsonObj.put("WaterValue", data2Upload.get(i).getWaterValue());
				data2UploadJsonObj.put("WeightValue", data2Upload.get(i).getWeightValue());
				data2UploadJsonObj.put("VisceraFatLevel", data2Upload.get(i).getVisceraFatLevel());
				data2UploadJsonObj.put("MeasureType", data2Upload.get(i).getMeasureType());
				data2UploadJsonObj.put("MeasureTime", data2Upload.get(i).getMeasureTime());
				data2UploadJsonObj.put("Note", data2Upload.get(i).getNote());
				data2UploadJsonObj.put("MechineType", data2Upload.get(i).getMechineType());
				data2UploadJsonObj.put("MechineDeviceID", data2Upload.get(i).getMechineDeviceID());
				data2UploadJsonObj.put("NoteTS", data2Upload.get(i).getNoteTS());
				data2UploadJsonObj.put("Mood", data2Upload.get(i).getMood());
				data2UploadJsonObj.put("Activity", data2Upload.get(i).getActivity());
				
				data2UploadJsonObj.put("Weather", data2Upload.get(i).getTemp() + "," + data2Upload.get(i).getHumidity() + "," + data2Upload.get(i).getVisibility() + "," + data2Upload.get(i).getWeather());

				data2UploadJsonArr.put(i, data2UploadJsonObj);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// For an app ID "X" and a ts of 1700, the digest is taken over "X1700"; the same ts is
		// also sent as TS.
		params.put("Verify", MD5(getAppID() + ts));
		params.put("TS", ts + "");
		params.put("UploadData", data2UploadJsonArr.toString());
		


		String url = AppsDeviceParameters.Address + "weight_upload_guest.htm";

		// Logged in full; the Verify digest is not removed.
		Log.d(TAG, "体重Geust数据上传 = " + params.toString());

		try {

			if (AppsDeviceParameters.isOfficial) {
				messageReturn = new HttpsClient().post(url, 30, params, "UTF-8");
			} else {
				messageReturn = new HttpClient().post(url, 30, params, "UTF-8");
			}
			

		} catch (Exception e) {
			e.printStackTrace();
			messageReturn = "";
		}

		if (messageReturn.length() == 0) {
			flag = false;
		} else {

			try {

				JSONTokener messageReturnJsonTokener = new JSONTokener(messageReturn);

				JSONObject jsonObject = (JSONObject) messageReturnJsonTokener.nextValue();

				result = jsonObject.getInt("Result");
				TS = Long.parseLong(jsonObject.getString("TS"));
				resultMessage = Float.parseFloat(jsonObject.getString("ResultMessage"));
				queueNum = jsonObject.getInt("QueueNum");

				// 212 and 221 are treated as plain failures here.
				if (resultMessage == 100) {
					flag = true; // 上传成功

				} else {
					flag = false; // 上传失败
				}

			} catch (JSONException e) {
				e.printStackTrace();
				flag = false; // 上传失败
			}
		}

		return flag;
	}
	

	/**
	 * 上传体重计划
	 * 
	 * @param un
	 * @param verifyToken
	 * @param data2Upload
	 * @return
	 * @throws KeyManagementException
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	public boolean weightplan_upload(String un, String verifyToken, ArrayList<Data_TB_WeightPlan> data2Upload) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		// Sends each Data_TB_WeightPlan as an object with its change, location, time-zone,
		// start/end time and weight fields plus PlanName. Returns true for ResultMessage 100 and
		// retries once after 212 or 221, as weight_upload does.
		boolean flag = false;
		Map<String, String> params;

		params = new HashMap<String, String>();
		params.put("sc", "YOUR_SC_KEY");
		params.put("sv", SV_weightplan_upload);
		params.put("AppVersion", "AVT3.0.0.9");
		params.put("AppGuid", getAppID());
		params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
		params.put("PhoneName", android.os.Build.MODEL);
		params.put("PhoneID", getDeviceID());
		params.put("PhoneLanguage", java.util.Locale.getDefault().getLanguage());
		params.put("PhoneRegion", java.util.Locale.getDefault().getCountry());

		params.put("QueueNum", "1");
		params.put("Token", "");

		JSONArray data2UploadJsonArr = new JSONArray();
		JSONObject data2UploadJsonObj;
		try {

			Log.e(TAG, data2Upload.size() + "");

			// A JSONException ends the loop early, and the array is sent with the plans built so
			// far.
			for (int i = 0; i < data2Upload.size(); i++) {

				data2UploadJsonObj = new JSONObject();
				data2UploadJsonObj.put("ChangeType", data2Upload.get(i).getChangeType());
				data2UploadJsonObj.put("LastChangeTime", data2Upload.get(i).getLastChangeTime());

				data2UploadJsonObj.put("PhoneDataID", data2Upload.get(i).getPhoneDataID());
				data2UploadJsonObj.put("PhoneCreateTime", data2Upload.get(i).getPhoneCreateTime());
				data2UploadJsonObj.put("Lat", data2Upload.get(i).getLat());
				data2UploadJsonObj.put("Lon", data2Upload.get(i).getLon());

				data2UploadJsonObj.put("TimeZone", data2Upload.get(i).getTimeZone());
				data2UploadJsonObj.put("StartTime", data2Upload.get(i).getStartTime());
				data2UploadJsonObj.put("EndTime", data2Upload.get(i).getEndTime());

				data2UploadJsonObj.put("StartWeight", data2Upload.get(i).getStartWeight());
				data2UploadJsonObj.put("TargetWeight", data2Upload.get(i).getTargetWeight());
				data2UploadJsonObj.put("PlanName", data2Upload.get(i).getPlanName());

				data2UploadJsonArr.put(i, data2UploadJsonObj);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("Un", un);
		params.put("VerifyToken", verifyToken);
		params.put("UploadData", data2UploadJsonArr.toString());

		String url = AppsDeviceParameters.Address + "weightplan_upload.htm";

		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("VerifyToken");
		Log.d(TAG, "体重计划上传 = " + logParams.toString());
		
		try {

			if (AppsDeviceParameters.isOfficial) {
				messageReturn = new HttpsClient().post(url, 30, params, "UTF-8");
			} else {
				messageReturn = new HttpClient().post(url, 30, params, "UTF-8");
			}
			

		} catch (Exception e) {
			e.printStackTrace();
			messageReturn = "";
		}

		if (messageReturn.length() == 0) {
			flag = false;
		} else {

			try {

				JSONTokener messageReturnJsonTokener = new JSONTokener(messageReturn);

				JSONObject jsonObject = (JSONObject) messageReturnJsonTokener.nextValue();

				result = jsonObject.getInt("Result");
				TS = Long.parseLong(jsonObject.getString("TS"));
				resultMessage = Float.parseFloat(jsonObject.getString("ResultMessage"));
				queueNum = jsonObject.getInt("QueueNum");

				if (resultMessage == 100) {
					flag = true; // 上传成功
				} else if (resultMessage == 212 || resultMessage == 221) { // 重新登录，并且继续获取上传，未重新登录，后面就不执行
					if (tokenRetrying) {
						return false;
					}

					CommCloudCenter commCloudCenter = new CommCloudCenter(context);

					if (resultMessage == 212) {
						commCloudCenter.token_refresh(un, AppsDeviceParameters.RefreshToken);
					} else if (resultMessage == 221) {
						commCloudCenter.verify(un, AppsDeviceParameters.CurrentUser_Pwd, 0);
					}

					commCloudCenter.addToken2DB(commCloudCenter.tokenRefresh.AccessToken, commCloudCenter.tokenRefresh.RefreshToken);
					tokenRetrying = true;
					try {
						// The retry passes the same plan list with the stored AccessToken.
						return weightplan_upload(un, AppsDeviceParameters.AccessToken, data2Upload);
					} finally {
						tokenRetrying = false;
					}

				} else {
					flag = false; // 上传失败
				}

			} catch (JSONException e) {
				e.printStackTrace();
				flag = false; // 上传失败
			}
		}

		return flag;
	}

	/**
	 * 获取计划数据
	 * 
	 * @param un
	 * @param verifyToken
	 * @param pageSize
	 * @param ts
	 * @return
	 * @throws KeyManagementException
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	public boolean weightplan_download(String un, String verifyToken, int pageSize, long ts) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		// Fetches a page of weight plans, filling weightPlanReturnArr and LeftNumber on
		// ResultMessage 100 and shifting LastChangeTime when the TimeZone equals the sentinel.
		// Token errors get one retry with the same pageSize and ts.
		boolean flag = false;
		Map<String, String> params;
		LeftNumber = 0;
		// Unlike the other downloads, this one also clears TS before posting, so a failed post
		// leaves TS at 0 rather than the previous reply's value.
		TS = 0;

		weightPlanReturnArr = new ArrayList<Data_TB_WeightPlan>();

		params = new HashMap<String, String>();
		params.put("sc", "YOUR_SC_KEY");
		params.put("sv", SV_weightplan_download);
		params.put("AppVersion", "AVT3.0.0.9");
		params.put("AppGuid", getAppID());
		params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
		params.put("PhoneName", android.os.Build.MODEL);
		params.put("PhoneID", getDeviceID());
		params.put("PhoneLanguage", java.util.Locale.getDefault().getLanguage());
		params.put("PhoneRegion", java.util.Locale.getDefault().getCountry());

		params.put("QueueNum", "1");
		params.put("Token", "");

		params.put("Un", un);
		params.put("VerifyToken", verifyToken);
		params.put("PageSize", pageSize + "");
		params.put("TS", ts + "");

		String url = AppsDeviceParameters.Address + "weightplan_download.htm";

		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("VerifyToken");
		Log.d(TAG, "体重计划下载 = " + logParams.toString());

		try {

			if (AppsDeviceParameters.isOfficial) {
				messageReturn = new HttpsClient().post(url, 30, params, "UTF-8");
			} else {
				messageReturn = new HttpClient().post(url, 30, params, "UTF-8");
			}
			

		} catch (Exception e) {
			e.printStackTrace();
			messageReturn = "";
		}

		if (messageReturn.length() == 0) {
			flag = false;
		} else {

			try {

				JSONTokener messageReturnJsonTokener = new JSONTokener(messageReturn);
				JSONObject jsonObject = (JSONObject) messageReturnJsonTokener.nextValue();

				result = jsonObject.getInt("Result");
				TS = Long.parseLong(jsonObject.getString("TS"));
				resultMessage = Float.parseFloat(jsonObject.getString("ResultMessage"));
				queueNum = jsonObject.getInt("QueueNum");

				if (resultMessage == 100) {

					// ReturnValue must be a nested JSON object here; unlike in the weight
					// downloads it is not read as text and parsed again, so a string value throws
					// JSONException and the call returns false.
					JSONObject returnValueObj = jsonObject.getJSONObject("ReturnValue");
					JSONArray dataArr = returnValueObj.getJSONArray("Data");

					// No OwnerId is read for plans; the OwnerId field keeps its earlier value.
					LeftNumber = returnValueObj.getInt("LeftNumber");
					int arrSize = dataArr.length();

					Log.e(TAG, "体重计划下载返回数组长度 ＝ " + arrSize);
					if (arrSize > 0) {
						for (int i = 0; i < arrSize; i++) {

							JSONObject weightPlanItemObj = dataArr.optJSONObject(i);
							if (weightPlanItemObj == null) {
								Log.e(TAG, "null == weightPlanItemObj");
								continue;
							} else {
								long lastchangetime = 0;
								Data_TB_WeightPlan weightPlanItem = new Data_TB_WeightPlan();
								double TimeZoneTemp = Double.parseDouble(weightPlanItemObj.getString("TimeZone"));

								lastchangetime = weightPlanItemObj.getLong("LastChangeTime");

								
								// 云端未带时区时，按本地时区换算时间
								if (TimeZoneTemp == 99999999.0) {
									Log.e("TimeZone", "云端返回原始数据TimeZone = " + TimeZoneTemp);
									
									TimeZoneTemp = Method.getTimeZone();
									Log.e("TimeZone", "本地化处理后TimeZone = " + TimeZoneTemp);
									
									// With a local offset of 8, a LastChangeTime of 100000 becomes
									// 100000 − 28800 = 71200.
									lastchangetime = (long) (lastchangetime - 3600 * (TimeZoneTemp));
								}
								
							
								// Each plan's owner is set to the user name passed in.
								weightPlanItem.setOwnerId(un);
								weightPlanItem.setChangeType(weightPlanItemObj.getInt("ChangeType"));
								
								weightPlanItem.setLastChangeTime(lastchangetime);
								
								weightPlanItem.setPhoneDataID(weightPlanItemObj.getString("PhoneDataID"));

								weightPlanItem.setPhoneCreateTime(weightPlanItemObj.getLong("PhoneCreateTime"));
								// Lat and Lon are parsed from text as floats here, whereas the
								// weight downloads read them as doubles.
								weightPlanItem.setLat(Float.parseFloat(weightPlanItemObj.getString("Lat")));
								weightPlanItem.setLon(Float.parseFloat(weightPlanItemObj.getString("Lon")));
								weightPlanItem.setTimeZone((float) TimeZoneTemp);

								// StartTime, EndTime and PhoneCreateTime are stored as received,
								// without the time-zone shift.
								weightPlanItem.setStartTime(weightPlanItemObj.getLong("StartTime"));
								weightPlanItem.setEndTime(weightPlanItemObj.getLong("EndTime"));
								weightPlanItem.setStartWeight(Float.parseFloat(weightPlanItemObj.getString("StartWeight")));
								weightPlanItem.setTargetWeight(Float.parseFloat(weightPlanItemObj.getString("TargetWeight")));
								weightPlanItem.setPlanName(weightPlanItemObj.getString("PlanName"));

								weightPlanReturnArr.add(weightPlanItem);
							}
						}
					}
					flag = true; // 下载成功

				} else if (resultMessage == 212 || resultMessage == 221) { // 重新登录，并且继续获取上传，未重新登录，后面就不执行
					if (tokenRetrying) {
						return false;
					}

					CommCloudCenter commCloudCenter = new CommCloudCenter(context);

					if (resultMessage == 212) {
						commCloudCenter.token_refresh(un, AppsDeviceParameters.RefreshToken);
					} else if (resultMessage == 221) {
						commCloudCenter.verify(un, AppsDeviceParameters.CurrentUser_Pwd, 0);
					}
					commCloudCenter.addToken2DB(commCloudCenter.tokenRefresh.AccessToken, commCloudCenter.tokenRefresh.RefreshToken);
					tokenRetrying = true;
					try {
						return weightplan_download(un, AppsDeviceParameters.AccessToken, pageSize, ts);
					} finally {
						tokenRetrying = false;
					}

				} else {
					flag = false; // 下载失败
				}

			} catch (JSONException e) {
				e.printStackTrace();
				flag = false; // 下载失败
			}
		}

		return flag;
	}
	
	/**
	 * Returns the lowercase hex MD5 of source, or "" if no MD5 MessageDigest is available; a null
	 * source throws NullPointerException.
	 */
	private static String MD5(String source) {
		String md5UserPwd = "";
		MessageDigest digest = null;

		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return md5UserPwd;
		}

		char[] chars = source.toCharArray();

		byte[] bytes = new byte[chars.length];

		// Each char is cast to a byte, keeping only its low 8 bits: ASCII text hashes as its ASCII
		// bytes, while characters above 255 lose their high bits. For example, '1' gives 0x31.
		for (int i = 0; i < chars.length; i++) {
			bytes[i] = (byte) chars[i];
		}

		byte[] md5Byte = digest.digest(bytes);

		StringBuffer hexValue = new StringBuffer();
	
		for (int i = 0; i < md5Byte.length; i++) {
			// Masking with 0xff turns signed bytes into 0–255, e.g. byte −1 becomes 255 and prints
			// as "ff".
			int val = ((int) md5Byte[i]) & 0xff;
			// Pads values under 16 so every byte gives two digits, e.g. 10 becomes "0a" rather
			// than "a"; the 16 digest bytes give 32 characters.
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		md5UserPwd = hexValue.toString();
	
		return md5UserPwd;
	}
	
	/**
	 * 获取DeviceID
	 * 
	 * @return
	 */
	public String getDeviceID() {
		// Returns the telephony device ID, or the app ID when getDeviceId returns null.
		String deviceID = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// 获取IMEI
		String imeiStr = tm.getDeviceId();
		if (imeiStr != null) {
			deviceID = imeiStr;
		} else {
			deviceID = getAppID();
		}
		return deviceID;
	}

	/**
	 * 获取AppID
	 * 
	 * @return
	 */
	public String getAppID() {
		// Builds a new AppIDFactory on each call and returns its getAppID value.
		String appID = "";
		AppIDFactory appIDFactory = new AppIDFactory(context);
		appID = appIDFactory.getAppID();
		return appID;
	}
	
	/**
	 * Formats a timestamp in seconds as "yyyy-MM-dd HH:mm:ss" in the device's default time zone; a
	 * ts of 60 becomes 60000 ms, one minute after the epoch.
	 */
	public static String TS2String(long ts) {
		Date date = new Date();
		date.setTime(ts * 1000);
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simple.format(date);
	}
}
