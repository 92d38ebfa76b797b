/*
 * Sends blood-oxygen records to a cloud service and fetches them back through form-encoded POST
 * requests, in five variants: a per-user upload and download authenticated by user name and token,
 * an anonymous upload and download keyed by a device ID, and a guest upload signed with an MD5 of
 * the app ID and a timestamp. Each method fills the same set of header parameters, builds or
 * parses JSON, and picks HttpsClient when AppsDeviceParameters.isOfficial is set and HttpClient
 * otherwise. Each reply is parsed into the public fields result, TS, resultMessage and queueNum,
 * and a ResultMessage of 100 is the only value treated as success. The downloads also leave their
 * records in boRetrunObjectArr, with LeftNumber and OwenID, so callers read those fields after a
 * call returns and before the next call on the same instance overwrites them. The two per-user
 * methods answer codes 212 and 221 by renewing the token through CommCloudCenter and retrying
 * once.
 */
package com.ellelor.communication.cloud.tools;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ellelor.communication.app.AppsDeviceParameters;
import network.HttpClient;
import network.HttpsClient;
import com.ellelor.communication.db.dao.Data_TB_Spo2Result;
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

/**
 * Each request method opens a fresh client and rewrites the shared reply fields below, so calls on
 * one instance run one after another and the caller reads the fields between them.
 */
public class CommCloudBOV5 {
	private static final String TAG = "CommCloudBOV5";
	//血氧云端接口
	public static final String SV_oxygen_upload = "46d171ad45fa41d88ee4af3257d67066";
	public static final String SV_oxygen_download = "27df995faeb34ca7ae5ab72a9dc2face";
	public static final String SV_anonymousoxygen_upload = "f0d8b10f2b8f48ec9939cf4efbfe366e";
	public static final String SV_anonymousoxygen_download = "759ab656ca4d439ca7a290a9d00ac36a";

	/**
	 * Service code sent as sv by bo_upload_guest; each of the five request methods sends its own
	 * constant from this group.
	 */
	public static final String SV_bo_upload_guest = "09dbbb0bfa7947fa8dfbbbb52ebce944";
	/**
	 * Raw body of the last reply. An empty string means the POST threw or returned nothing, and
	 * every method tests its length before parsing.
	 */
	public String messageReturn =""; 
	public int result = 0;//请求处理的状态
	public long TS = 0 ;//POST的时间戳
	/**
	 * Parsed as a float from the reply's ResultMessage string and compared with exact values: 100
	 * for success, and 212 or 221 for the token codes handled by the per-user methods.
	 */
	public float resultMessage=0;//处理请求的错误代码
	public int queueNum=0;//POST的序列号
    /**
     * Used by getDeviceID, getAppID and the CommCloudCenter built for token renewal, so it must be
     * set before any request method runs.
     */
    Context context;
    //返回的血氧对象
    public ArrayList<Data_TB_Spo2Result> boRetrunObjectArr;
    
    /**
     * Set from ReturnValue.LeftNumber after a successful download and reset to 0 at the start of
     * each download, so it stays 0 when a call fails before parsing.
     */
    public int LeftNumber=0;
    /**
     * Set from ReturnValue.OwnerId on a successful download; unlike LeftNumber it is not reset, so
     * a failed download leaves the previous value in place.
     */
    public int OwenID=0;
    /**
     * Guards the single token retry: it is set while the recursive retry runs and cleared in
     * finally, so a retry that again gets 212 or 221 skips a second retry and returns false.
     */
    private boolean tokenRetrying = false;
	public CommCloudBOV5(Context mcontext) {
		context = mcontext;
		
	}
	/**
	 * Uploads the given records for our_Un and returns true only when the server answers
	 * ResultMessage 100. The list and each record's wave string must be non-null. If serialising a
	 * record throws JSONException, the loop stops and the records already added are still sent.
	 */
	public boolean oxygen_upload(String our_Un, String our_VerifyToken,ArrayList<Data_TB_Spo2Result> boObjectArr) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		
		int i = 0;
		boolean CHAR49_Result =false;
		Map<String, String> params = new HashMap<String, String>();
		// interface
		params.put("sc", "YOUR_SC_KEY");
		params.put("sv", SV_oxygen_upload);
		//distributor
		params.put("AppVersion", "AVT3.0.0.9");
		// AppGuid carries the AppIDFactory value as is; the download methods append "a" to it.
		params.put("AppGuid", getAppID());
		//Phone information
		params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
		params.put("PhoneName", android.os.Build.MODEL);
		params.put("PhoneID", getDeviceID());
		params.put("PhoneLanguage", Locale.getDefault().getLanguage());
		params.put("PhoneRegion", Locale.getDefault().getCountry());
		//http
		params.put("QueueNum", "1");
		params.put("Token", "");

		
		
		//properties
		JSONArray jsonBpArr = new JSONArray();
		try {
			Log.e(TAG, ""+boObjectArr.size());
			for (i = 0; i < boObjectArr.size(); i++) {
				JSONObject jsonBpItemOb = new JSONObject();
				jsonBpItemOb.put("ChangeType", boObjectArr.get(i).getChangeType());
				jsonBpItemOb.put("LastChangeTime",boObjectArr.get(i).getLastChangeTime());
				jsonBpItemOb.put("PhoneCreateTime",boObjectArr.get(i).getPhoneCreateTime());
				jsonBpItemOb.put("PhoneDataID", boObjectArr.get(i).getPhoneDataID());
				jsonBpItemOb.put("Lat", boObjectArr.get(i).getLat());
				jsonBpItemOb.put("Lon", boObjectArr.get(i).getLon());
				jsonBpItemOb.put("TimeZone", boObjectArr.get(i).getTimeZone());
				jsonBpItemOb.put("Activity", boObjectArr.get(i).getActivity());
				jsonBpItemOb.put("PR", boObjectArr.get(i).getPR());
				jsonBpItemOb.put("Result", boObjectArr.get(i).getResult());
				jsonBpItemOb.put("FlowRate", boObjectArr.get(i).getFlowRate());
				jsonBpItemOb.put("ResultSource", boObjectArr.get(i).getResultSource());
				jsonBpItemOb.put("MeasureTime", boObjectArr.get(i).getMeasureTime());
				jsonBpItemOb.put("MechineType", boObjectArr.get(i).getMechineType());
				jsonBpItemOb.put("MechineDeviceID", boObjectArr.get(i).getMechineDeviceID());
				jsonBpItemOb.put("Note", boObjectArr.get(i).getNote());
				jsonBpItemOb.put("NoteTS", boObjectArr.get(i).getNoteTS());
				
				//WAVE
				JSONArray jsonWaveArr = new JSONArray();
				// Waves are stored as one string with an A before each value: the leading A is
				// stripped and the rest split on A, so "A12A34A56" gives 12, 34, 56 and a length
				// of 3. An empty wave still yields one empty element, because splitting "" returns
				// a one-item array; a trailing A adds nothing, since split drops trailing empty
				// strings.
				int WavaArrayLen = boObjectArr.get(i).getWave().replaceFirst("^A", "").split("A").length ;	
		        
				Log.e(TAG, "小波原型 " + boObjectArr.get(i).getWave());					
		        Log.e(TAG, "转换后小波长度 = " + WavaArrayLen);
				// The string is stripped and split again on each pass, which gives the same pieces
				// that the length above was counted from.
				for(int Wavei = 0 ;Wavei<WavaArrayLen;Wavei++)	{		
					jsonWaveArr.put(Wavei, boObjectArr.get(i).getWave().replaceFirst("^A", "").split("A")[Wavei]);
				}
				jsonBpItemOb.put("Wave", jsonWaveArr);				
				// After Mood, weather is sent as one comma-joined string of temperature, humidity,
				// pressure and code, e.g. "20,50,1013,3", the order the downloads split back into
				// four parts.
				jsonBpItemOb.put("Mood", boObjectArr.get(i).getMood());
				
				//天气
				jsonBpItemOb.put("Weather", boObjectArr.get(i).getTemp() +","+
					boObjectArr.get(i).getHumidity() +","+
					boObjectArr.get(i).getPressure() +","+
					boObjectArr.get(i).getCode()			
				);
				
				jsonBpArr.put(i, jsonBpItemOb);
			}
		} catch (JSONException e) {
			// The exception is only printed, so the request still goes out with the records that
			// were added before the failure.
			e.printStackTrace();

		}

		
		// Un, VerifyToken and UploadData are added after the JSON loop; UploadData is the whole
		// records array as JSON text.
		params.put("Un", our_Un);
		params.put("VerifyToken", our_VerifyToken);
		params.put("UploadData", jsonBpArr.toString());	
		String strURL = AppsDeviceParameters.Address + "oxygen_upload.htm"; 
		// The copy serves only the log line, with VerifyToken removed so the token is not written
		// out; the params that are posted keep it.
		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("VerifyToken");
		Log.d(TAG, "血氧数据上传 = " + logParams.toString());
		// Cleared before the POST so that a thrown exception, caught below, leaves an empty body
		// and the failure branch runs instead of the previous reply being parsed again.
		messageReturn = "";
		try {
			// The official flag picks the HTTPS client; otherwise the same form goes over plain
			// HTTP to the same address.
			if(AppsDeviceParameters.isOfficial){

				messageReturn = new HttpsClient().post(strURL, 30, params, "UTF-8");
			}else{
				messageReturn = new HttpClient().post(strURL, 30, params, "UTF-8");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}	
		if (messageReturn.length() == 0) {
			//网络问题，post失败
			Log.e(TAG, "messageReturn.length() == 0");
			CHAR49_Result = false;
		}
		else{
			try {
				// A missing or non-numeric Result or QueueNum, or a body that is not valid JSON,
				// raises JSONException and ends in the false branch below.
				JSONObject jsonObject = (JSONObject) new JSONTokener(messageReturn).nextValue();	
				result  = jsonObject.getInt("Result");//请求处理的状态
				TS  = Long.parseLong(jsonObject.getString("TS"));//POST的时间戳
				resultMessage = Float.parseFloat(jsonObject.getString("ResultMessage"));
				queueNum = jsonObject.getInt("QueueNum");//POST的序列号
				// Exact float comparison works here because the value is parsed from a
				// whole-number string such as "100".
				if(resultMessage == 100){
					Log.e(TAG, "return true");
					CHAR49_Result = true;
				}
				else if(resultMessage == 212 || resultMessage==221){	
					//Token过期
					CommCloudCenter comCC=new CommCloudCenter(context);
					// 212 renews with the stored refresh token and 221 logs in again with the
					// stored password. In both cases the new access and refresh tokens are read
					// from comCC.tokenRefresh and written to the database before the retry.
					if(resultMessage == 212){
						//Refreshtoken
						comCC.token_refresh(our_Un, AppsDeviceParameters.RefreshToken);
					}
					else if(resultMessage == 221){
						comCC.verify(our_Un, AppsDeviceParameters.CurrentUser_Pwd, 0);
						
					}
					// Runs for both codes, after whichever renewal call was made above.
					comCC.addToken2DB(comCC.tokenRefresh.AccessToken, comCC.tokenRefresh.RefreshToken);
								
					// The retry sends AppsDeviceParameters.AccessToken rather than
					// our_VerifyToken, so it depends on that field holding the renewed token. In
					// the nested call tokenRetrying is already true, so a second 212 or 221 falls
					// through and returns false.
					if(!tokenRetrying){
						tokenRetrying = true;
						try {
							CHAR49_Result = oxygen_upload( our_Un,  AppsDeviceParameters.AccessToken,boObjectArr);
						} finally {
							// Reset in finally so that an exception thrown inside the retry does
							// not leave later calls unable to retry.
							tokenRetrying = false;
						}
					}
				}	
				else{
					Log.e(TAG, "return false");
					CHAR49_Result = false;
				}		
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "return false");
				CHAR49_Result = false;
			}	
		}
		return CHAR49_Result;
		
	}
	
	/**
	 * Fetches up to pNum records for our_Un, sending pTS as TS. On ResultMessage 100 it fills
	 * boRetrunObjectArr with the parsed records and sets LeftNumber and OwenID from ReturnValue.
	 * The list is replaced at the start, so after a failure it holds only the records parsed
	 * before the error, often none.
	 */
	public boolean oxygen_download( String our_Un, String  our_Verify_Token, int pNum, long pTS) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		int i = 0;
		boRetrunObjectArr = new ArrayList<Data_TB_Spo2Result>();
		LeftNumber=0;
		boolean CHAR49_Result =false;
		Map<String, String> params = new HashMap<String, String>();
		// interface
		params.put("sc", "YOUR_SC_KEY");
		params.put("sv", SV_oxygen_download);
		//distributor
		params.put("AppVersion", "AVT3.0.0.9");
		// The download methods send the app ID with "a" appended, unlike the uploads.
		params.put("AppGuid", getAppID()+"a");
		//Phone information
		params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
		params.put("PhoneName", android.os.Build.MODEL);
		params.put("PhoneID", getDeviceID());
		params.put("PhoneLanguage", Locale.getDefault().getLanguage());
		params.put("PhoneRegion", Locale.getDefault().getCountry());
		//http
		params.put("QueueNum", "1");
		params.put("Token", "");
		
		
			
		//properties			
		params.put("Un", our_Un);
		params.put("VerifyToken", our_Verify_Token);
		params.put("PageSize", pNum+"");
		params.put("TS", pTS+"");
		
		String strURL = AppsDeviceParameters.Address + "oxygen_download.htm"; 
		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("VerifyToken");
		Log.d(TAG, "血氧数据下载 = " + logParams.toString());
		try {
			if(AppsDeviceParameters.isOfficial){

				messageReturn = new HttpsClient().post(strURL, 30, params, "UTF-8");
			}else{
				messageReturn = new HttpClient().post(strURL, 30, params, "UTF-8");
			}
			
		} catch (Exception e) {
			// This method clears the body in the catch instead of before the POST; either way a
			// failed POST leaves an empty string and the call returns false.
			messageReturn = "";
			e.printStackTrace();
			
		}	
		if (messageReturn.length() == 0) {
			//网络问题，post失败
			Log.e(TAG, "messageReturn.length() == 0");
			CHAR49_Result = false;
		}
		else{
		
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(messageReturn).nextValue();	
			result  = jsonObject.getInt("Result");//请求处理的状态
			TS = Long.parseLong(jsonObject.getString("TS"));//POST的时间戳
			resultMessage = Float.parseFloat(jsonObject.getString("ResultMessage"));
			queueNum = jsonObject.getInt("QueueNum");//POST的序列号
			if(resultMessage == 100){	
				
				// ReturnValue is read as a string and parsed again into an object. OwnerId,
				// LeftNumber and Data must all be present, or the whole call fails through the
				// JSONException handler.
				JSONObject jsonReturnObject = (JSONObject) new JSONTokener(jsonObject.getString("ReturnValue")).nextValue();	
				OwenID = jsonReturnObject.getInt("OwnerId");
				LeftNumber  = jsonReturnObject.getInt("LeftNumber");	
				
				JSONArray arr = jsonReturnObject.getJSONArray("Data");
				
				// These three are reused across records, and each pass overwrites all of them
				// before use.
				double TimeZone = 0;
				long LastChangeTime=0;
				long MeasureTime=0;
								
				
				int ArrSize = arr.length();
				Log.i(TAG, "返回血氧arr 长度 = " + ArrSize );	
				
				
				if (ArrSize != 0) {									
					//遍历数组中的每个血氧数据
					for (i = 0; i < ArrSize; i++) {	
						
						//每条血氧数据实例化
						Data_TB_Spo2Result boRetrunObjectArrI = new Data_TB_Spo2Result();
						
						
						//some properties of per data	
						JSONObject jsonBpItemOb = arr.optJSONObject(i);
						// optJSONObject returns null for an entry that is not an object; such
						// entries are logged and skipped, so the list can end up shorter than
						// ArrSize.
						if(null==jsonBpItemOb){
							Log.i("返回血压 条目 ", "jsonBpItemOb == null");
						}
						else{	
                            //时区、时间等矫正
							TimeZone = Double.parseDouble(jsonBpItemOb.getString("TimeZone"));
							LastChangeTime = jsonBpItemOb.getLong("LastChangeTime");
							MeasureTime = jsonBpItemOb.getLong("MeasureTime");
							
							// When the server sends 99999999, the phone's zone from
							// Method.getTimeZone replaces it and both times are reduced by
							// TimeZone*60*60, e.g. zone 8 subtracts 28800 and zone 5.5 subtracts
							// 19800. The compound subtraction casts the double result back to
							// long.
							if(TimeZone==99999999){
								Log.e("TimeZone", "云端返回原始数据TimeZone = " + TimeZone );
								TimeZone = Method.getTimeZone();
								Log.e("TimeZone", "本地化处理后TimeZone = " + TimeZone );
								LastChangeTime -= TimeZone*60*60;
								MeasureTime -= TimeZone*60*60;
							}
       					
							// Only this download tags each record with the user name through
							// setiHealthID; the anonymous download does not set it.
							boRetrunObjectArrI.setiHealthID(our_Un);
							boRetrunObjectArrI.setChangeType(jsonBpItemOb.getInt("ChangeType"));
							boRetrunObjectArrI.setLastChangeTime(LastChangeTime);
							boRetrunObjectArrI.setPhoneCreateTime(jsonBpItemOb.getLong("PhoneCreateTime"));
							boRetrunObjectArrI.setPhoneDataID(jsonBpItemOb.getString("PhoneDataID"));
							boRetrunObjectArrI.setLat(jsonBpItemOb.getDouble("Lat"));
							boRetrunObjectArrI.setLon(jsonBpItemOb.getDouble("Lon"));
							boRetrunObjectArrI.setTimeZone((float) TimeZone);
							boRetrunObjectArrI.setActivity(jsonBpItemOb.getInt("Activity"));
							boRetrunObjectArrI.setPR(jsonBpItemOb.getInt("PR"));
							boRetrunObjectArrI.setResult(jsonBpItemOb.getInt("Result"));
							boRetrunObjectArrI.setFlowRate(jsonBpItemOb.getInt("FlowRate"));
							boRetrunObjectArrI.setResultSource(jsonBpItemOb.getInt("ResultSource"));
							boRetrunObjectArrI.setMeasureTime(MeasureTime);
							boRetrunObjectArrI.setNote(jsonBpItemOb.getString("Note"));
							boRetrunObjectArrI.setMechineType(jsonBpItemOb.getString("MechineType"));
							
							boRetrunObjectArrI.setMechineDeviceID(jsonBpItemOb.getString("MechineDeviceID").replace(":", ""));
							boRetrunObjectArrI.setMechineType(jsonBpItemOb.getString("MechineType"));
							boRetrunObjectArrI.setMechineDeviceID(jsonBpItemOb.getString("MechineDeviceID"));
							
							// Wave must be present as an array, or the call fails. The loop below
							// rebuilds the stored form that the uploads split: each element gets
							// an A in front, so ["12","34"] becomes "A12A34", and an empty array
							// stores an empty string.
							JSONArray  Warr=jsonBpItemOb.getJSONArray("Wave");			
							int ArrSizeW = Warr.length();
							if(ArrSizeW>0){
								String WavastR = "";
								for (int j = 0; j < ArrSizeW; j++) {
									
									WavastR += "A" + Warr.optString(j);
								}
								boRetrunObjectArrI.setWave(WavastR);
							}
							else{
								boRetrunObjectArrI.setWave("");
								Log.e("CommCloudBOV5", "Wave 数据为空， ------"+jsonBpItemOb.getString("PhoneDataID") );
							}							
							
							boRetrunObjectArrI.setNoteTS(jsonBpItemOb.getLong("NoteTS"));
							boRetrunObjectArrI.setMood(jsonBpItemOb.getInt("Mood"));
							
							//天气
							String[] Weatherstr; 
							// A missing Weather key is caught here and leaves the four weather
							// fields unset instead of failing the record. Fewer than four comma
							// parts fall back to 0, 0, 0 and code 3200; "20,50,," counts as two
							// parts, because split drops trailing empty strings.
							try {
								Weatherstr = jsonBpItemOb.getString("Weather").split(",");
								if(Weatherstr.length >=4){
									boRetrunObjectArrI.setTemp(Weatherstr[0]);
									boRetrunObjectArrI.setHumidity(Weatherstr[1]);
									boRetrunObjectArrI.setPressure(Weatherstr[2]);
									boRetrunObjectArrI.setCode(Weatherstr[3]);
								}
								else{
									boRetrunObjectArrI.setTemp("0");
									boRetrunObjectArrI.setHumidity("0");
									boRetrunObjectArrI.setPressure("0");
									boRetrunObjectArrI.setCode("3200");
								}

							} catch (Exception e) {
								e.printStackTrace();
							}	
							
							// A missing or non-integer UsedUserid becomes 0 instead of failing the
							// record.
							try {
								boRetrunObjectArrI.setUsedUserid(Integer.parseInt(jsonBpItemOb.getString("UsedUserid")));
							} catch (Exception e) {
								e.printStackTrace();
								boRetrunObjectArrI.setUsedUserid(0);
							}
							
							// Unlike Weather and UsedUserid, a missing PI throws JSONException and
							// fails the whole download; an empty PI is stored as 0.
							String pi = jsonBpItemOb.getString("PI");
							if(pi == null || pi.equals("")){
								pi = "0";
							}
							boRetrunObjectArrI.setPI(Float.valueOf(pi));
							Log.i("modifyPI", "oxygen_download-PI值 = " + boRetrunObjectArrI.getPI() );
							Log.e("aa", " ADD， 数据列表 ["+i+"]------"+jsonBpItemOb.getString("PhoneDataID"));
							// Only records that got through every field above are added, in the
							// order of the Data array.
							boRetrunObjectArr.add(boRetrunObjectArrI);
						}
						
					}
					
				}
				// Success is reported even when Data is empty or every entry was skipped, so
				// callers check the size of boRetrunObjectArr rather than the return value.
				Log.e(TAG, "return true");
				CHAR49_Result = true;
			}
			else if(resultMessage == 212 || resultMessage==221){	
				//Token过期
				CommCloudCenter comCC=new CommCloudCenter(context);
				if(resultMessage == 212){
					//Refreshtoken
					comCC.token_refresh(our_Un, AppsDeviceParameters.RefreshToken);
				}
				else if(resultMessage == 221){
					comCC.verify(our_Un, AppsDeviceParameters.CurrentUser_Pwd, 0);
					
				}
				
				
				comCC.addToken2DB(comCC.tokenRefresh.AccessToken, comCC.tokenRefresh.RefreshToken);
							
				// The retry reuses pNum and pTS and replaces the list, LeftNumber and OwenID with
				// the results of its own reply.
				if(!tokenRetrying){
					tokenRetrying = true;
					try {
						CHAR49_Result = oxygen_download( our_Un,  AppsDeviceParameters.AccessToken, pNum,pTS);
					} finally {
						tokenRetrying = false;
					}
				}
			}	
			else{
				Log.e(TAG, "return false");
				CHAR49_Result = false;
			}			
		} catch (JSONException e) {
			// A missing required field in any record lands here: the call returns false,
			// boRetrunObjectArr keeps the records parsed before it, and LeftNumber and OwenID may
			// already hold this reply's values.
			e.printStackTrace();
			Log.e(TAG, "return false");
			CHAR49_Result = false;
		}	
		}
		return CHAR49_Result;
		
	}
	

	//上传匿名数据
		public boolean anonymousoxygen_upload(ArrayList<Data_TB_Spo2Result> boObjectArr) {
			
			// Uploads records without a user name or token. The whole batch is tagged with the
			// first record's MechineDeviceID and UsedUserid, so the list must not be empty; get(0)
			// throws IndexOutOfBoundsException on an empty list once the JSON has been built.
			// There is no token retry, and any code other than 100 returns false.
			int i = 0;
			boolean CHAR49_Result =false;
			Map<String, String> params = new HashMap<String, String>();
			// interface
			params.put("sc", "YOUR_SC_KEY");
			params.put("sv", SV_anonymousoxygen_upload);
			//distributor
			params.put("AppVersion", "AVT3.0.0.9");
			params.put("AppGuid", getAppID());
			//Phone information
			params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
			params.put("PhoneName", android.os.Build.MODEL);
			params.put("PhoneID", getDeviceID());
			params.put("PhoneLanguage", Locale.getDefault().getLanguage());
			params.put("PhoneRegion", Locale.getDefault().getCountry());
			//http
			params.put("QueueNum", "1");
			params.put("Token", "");
			

			
			
			//properties
			JSONArray jsonBpArr = new JSONArray();
			try {
				
				Log.e("aa", ""+boObjectArr.size());
				
				for (i = 0; i < boObjectArr.size(); i++) {
					JSONObject jsonBpItemOb = new JSONObject();
					jsonBpItemOb.put("ChangeType", boObjectArr.get(i).getChangeType());
					jsonBpItemOb.put("LastChangeTime", boObjectArr.get(i).getLastChangeTime());
					jsonBpItemOb.put("PhoneCreateTime", boObjectArr.get(i).getPhoneCreateTime());
					jsonBpItemOb.put("PhoneDataID", boObjectArr.get(i).getPhoneDataID());
					jsonBpItemOb.put("Lat", boObjectArr.get(i).getLat());
					jsonBpItemOb.put("Lon", boObjectArr.get(i).getLon());
					jsonBpItemOb.put("TimeZone", boObjectArr.get(i).getTimeZone());
					jsonBpItemOb.put("Activity", boObjectArr.get(i).getActivity());
					jsonBpItemOb.put("PR", boObjectArr.get(i).getPR());
					jsonBpItemOb.put("Result", boObjectArr.get(i).getResult());
					jsonBpItemOb.put("FlowRate", boObjectArr.get(i).getFlowRate());
					jsonBpItemOb.put("ResultSource", boObjectArr.get(i).getResultSource());
					jsonBpItemOb.put("MeasureTime", boObjectArr.get(i).getMeasureTime());
					jsonBpItemOb.put("Note", boObjectArr.get(i).getNote());
					// Each record's JSON carries MechineType but not MechineDeviceID, which is
					// sent once as a top-level parameter.
					jsonBpItemOb.put("MechineType", boObjectArr.get(i).getMechineType());
							
					//WAVE
					JSONArray jsonWaveArr = new JSONArray();
					// The wave is split exactly as in oxygen_upload: "A1A2" gives two elements and
					// an empty wave gives one empty element.
					int WavaArrayLen =   boObjectArr.get(i).getWave().replaceFirst("^A", "").split("A").length;
			        
						
			        Log.e("wav", "小波原型 " + boObjectArr.get(i).getWave());					
			        Log.e("wav", "转换后小波长度 = " + WavaArrayLen);

					for(int Wavei = 0 ;Wavei<WavaArrayLen;Wavei++)	{		
						jsonWaveArr.put(Wavei, boObjectArr.get(i).getWave().replaceFirst("^A", "").split("A")[Wavei]);
					}
					
					jsonBpItemOb.put("Wave", jsonWaveArr);
					jsonBpItemOb.put("NoteTS", boObjectArr.get(i).getNoteTS());
					
					
					jsonBpItemOb.put("Mood", boObjectArr.get(i).getMood());	
					//天气
					jsonBpItemOb.put("Weather", boObjectArr.get(i).getTemp() +","+
							                   boObjectArr.get(i).getHumidity() +","+
							                   boObjectArr.get(i).getPressure() +","+
							                   boObjectArr.get(i).getCode()	 );
				
				
					jsonBpArr.put(i, jsonBpItemOb);
				}
			} catch (JSONException e) {
				// As in oxygen_upload, the request still goes out with the records serialised
				// before the failure.
				e.printStackTrace();

			}

		
			params.put("MechineDeviceID", boObjectArr.get(0).getMechineDeviceID());//设备1号
			params.put("UploadData", jsonBpArr.toString());
			params.put("UsedUserid", boObjectArr.get(0).getUsedUserid()+"");
			
			String strURL = AppsDeviceParameters.Address + "anonymousoxygen_upload.htm"; 
			// This method sends no token, so the full parameter map is logged.
			Log.d(TAG, "血氧匿名数据上传 = " + params.toString());
			try {
				if(AppsDeviceParameters.isOfficial){
					
					messageReturn = new HttpsClient().post(strURL, 30, params, "UTF-8");
				}else{
					messageReturn = new HttpClient().post(strURL, 30, params, "UTF-8");
				}
				
			} catch (Exception e) {
				messageReturn = "";
				e.printStackTrace();
				
			}	
			if (messageReturn.length() == 0) {
				//网络问题，post失败	
				Log.e(TAG, "messageReturn.length() == 0");
				CHAR49_Result = false;
			}
			else{
				try {
					JSONObject jsonObject = (JSONObject) new JSONTokener(messageReturn).nextValue();	
					result  = jsonObject.getInt("Result");//请求处理的状态
					TS  = Long.parseLong(jsonObject.getString("TS"));//POST的时间戳
					resultMessage = Float.parseFloat(jsonObject.getString("ResultMessage"));
					queueNum = jsonObject.getInt("QueueNum");//POST的序列号
					
					if(resultMessage == 100){
						Log.e(TAG, "return true");
						CHAR49_Result = true;
					}
				    
					else{
						Log.e(TAG, "return false");
						CHAR49_Result = false;
					}		
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(TAG, "return false");
					CHAR49_Result = false;
				}	
			}
			return CHAR49_Result;
			
		}
		
		
		/**
		 * Fetches up to pageSize anonymous records for mechineDeviceId, with UsedUserid always
		 * sent as 7513. Records are parsed as in oxygen_download, but without token handling,
		 * without setting setiHealthID and without reading PI; any code other than 100 returns
		 * false.
		 */
		public boolean anonymousoxygen_download(String mechineDeviceId, int pageSize, long ts){
			int i = 0;
			boRetrunObjectArr = new ArrayList<Data_TB_Spo2Result>();
			LeftNumber=0;
			boolean CHAR49_Result =false;
			Map<String, String> params = new HashMap<String, String>();
			// interface
			params.put("sc", "YOUR_SC_KEY");
			params.put("sv", SV_anonymousoxygen_download);
			//distributor
			params.put("AppVersion", "AVT3.0.0.9");
			params.put("AppGuid", getAppID()+"a");
			//Phone information
			params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
			params.put("PhoneName", android.os.Build.MODEL);
			params.put("PhoneID", getDeviceID());
			params.put("PhoneLanguage", Locale.getDefault().getLanguage());
			params.put("PhoneRegion", Locale.getDefault().getCountry());
			//http
			params.put("QueueNum", "1");
			params.put("Token", "");
			
			
				
			//properties			
			params.put("MechineDeviceID", mechineDeviceId);//设备1号
			params.put("PageSize", pageSize+"");
			params.put("UsedUserid", 7513+"");
			String strURL = AppsDeviceParameters.Address + "anonymousoxygen_download.htm"; 
			Log.d(TAG, "血压数据下载 = " + params.toString());
			try {
				if(AppsDeviceParameters.isOfficial){

					messageReturn = new HttpsClient().post(strURL, 30, params, "UTF-8");
				}else{
					messageReturn = new HttpClient().post(strURL, 30, params, "UTF-8");
				}
				
			} catch (Exception e) {
				messageReturn = "";
				e.printStackTrace();
				
			}	
			if (messageReturn.length() == 0) {
				//网络问题，post失败
				Log.e(TAG, "messageReturn.length() == 0");
				CHAR49_Result = false;
			}
			else{
			
			try {
				JSONObject jsonObject = (JSONObject) new JSONTokener(messageReturn).nextValue();	
				result  = jsonObject.getInt("Result");//请求处理的状态
				TS = Long.parseLong(jsonObject.getString("TS"));//POST的时间戳
				resultMessage = Float.parseFloat(jsonObject.getString("ResultMessage"));
				queueNum = jsonObject.getInt("QueueNum");//POST的序列号
				if(resultMessage == 100){	
					
					JSONObject jsonReturnObject = (JSONObject) new JSONTokener(jsonObject.getString("ReturnValue")).nextValue();	
					OwenID = jsonReturnObject.getInt("OwnerId");
					LeftNumber  = jsonReturnObject.getInt("LeftNumber");	
					
					JSONArray arr = jsonReturnObject.getJSONArray("Data");
					
					double TimeZone = 0;
					long LastChangeTime=0;
					long MeasureTime=0;
									
					
					int ArrSize = arr.length();
					Log.i(TAG, "返回血氧arr 长度 = " + ArrSize );	
					
					
					if (ArrSize != 0) {									
						//遍历数组中的每个血氧数据
						for (i = 0; i < ArrSize; i++) {	
							
							//每条血氧数据实例化
							Data_TB_Spo2Result boRetrunObjectArrI = new Data_TB_Spo2Result();
							
							
							//some properties of per data	
							JSONObject jsonBpItemOb = arr.optJSONObject(i);
							if(null==jsonBpItemOb){
								Log.i("返回血压 条目 ", "jsonBpItemOb == null");
							}
							else{	
	                            //时区、时间等矫正
								TimeZone = Double.parseDouble(jsonBpItemOb.getString("TimeZone"));
								LastChangeTime = jsonBpItemOb.getLong("LastChangeTime");
								MeasureTime = jsonBpItemOb.getLong("MeasureTime");
								
								// The same 99999999 substitution as in oxygen_download: the
								// phone's zone is used and both times drop by TimeZone*60*60.
								if(TimeZone==99999999){
									Log.e("TimeZone", "云端返回原始数据TimeZone = " + TimeZone );
									TimeZone = Method.getTimeZone();
									Log.e("TimeZone", "本地化处理后TimeZone = " + TimeZone );
									LastChangeTime -= TimeZone*60*60;
									MeasureTime -= TimeZone*60*60;
								}
	       					
								boRetrunObjectArrI.setChangeType(jsonBpItemOb.getInt("ChangeType"));
								boRetrunObjectArrI.setLastChangeTime(LastChangeTime);
								boRetrunObjectArrI.setPhoneCreateTime(jsonBpItemOb.getLong("PhoneCreateTime"));
								boRetrunObjectArrI.setPhoneDataID(jsonBpItemOb.getString("PhoneDataID"));
								boRetrunObjectArrI.setLat(jsonBpItemOb.getDouble("Lat"));
								boRetrunObjectArrI.setLon(jsonBpItemOb.getDouble("Lon"));
								boRetrunObjectArrI.setTimeZone((float) TimeZone);
								boRetrunObjectArrI.setActivity(jsonBpItemOb.getInt("Activity"));
								boRetrunObjectArrI.setPR(jsonBpItemOb.getInt("PR"));
								boRetrunObjectArrI.setResult(jsonBpItemOb.getInt("Result"));
								boRetrunObjectArrI.setFlowRate(jsonBpItemOb.getInt("FlowRate"));
								boRetrunObjectArrI.setResultSource(jsonBpItemOb.getInt("ResultSource"));
								boRetrunObjectArrI.setMeasureTime(MeasureTime);
								boRetrunObjectArrI.setNote(jsonBpItemOb.getString("Note"));
								boRetrunObjectArrI.setMechineType(jsonBpItemOb.getString("MechineType"));
								
								JSONArray  Warr=jsonBpItemOb.getJSONArray("Wave");			
								int ArrSizeW = Warr.length();
								if(ArrSizeW>0){
									String WavastR = "";
									for (int j = 0; j < ArrSizeW; j++) {
										
										WavastR += "A" + Warr.optString(j);
									}
									boRetrunObjectArrI.setWave(WavastR);
								}
								else{
									boRetrunObjectArrI.setWave("");
									// An empty Wave array stores an empty string, the same form
									// the uploads turn back into one empty element.
									Log.e("CommCloudBOV5", "Wave 数据为空， ------------"+jsonBpItemOb.getString("PhoneDataID") );
								}							
								
								boRetrunObjectArrI.setNoteTS(jsonBpItemOb.getLong("NoteTS"));
								boRetrunObjectArrI.setMood(jsonBpItemOb.getInt("Mood"));
								
								//天气
								String[] Weatherstr; 
								try {
									Weatherstr = jsonBpItemOb.getString("Weather").split(",");
									if(Weatherstr.length >=4){
										boRetrunObjectArrI.setTemp(Weatherstr[0]);
										boRetrunObjectArrI.setHumidity(Weatherstr[1]);
										boRetrunObjectArrI.setPressure(Weatherstr[2]);
										boRetrunObjectArrI.setCode(Weatherstr[3]);
									}
									else{
										boRetrunObjectArrI.setTemp("0");
										boRetrunObjectArrI.setHumidity("0");
										boRetrunObjectArrI.setPressure("0");
										boRetrunObjectArrI.setCode("3200");
									}

								} catch (Exception e) {
									e.printStackTrace();
								}	
								
								
								try {
									boRetrunObjectArrI.setUsedUserid(Integer.parseInt(jsonBpItemOb.getString("UsedUserid")));
								} catch (Exception e) {
									// A missing or non-integer UsedUserid is stored as 0, so the
									// record is still added.
									boRetrunObjectArrI.setUsedUserid(0);
									e.printStackTrace();
								}
								
								
								boRetrunObjectArr.add(boRetrunObjectArrI);
							}
							
						}
						
					}
					Log.e(TAG, "return true");
					CHAR49_Result = true;
				}
				
				else{
					Log.e(TAG, "return false");
					CHAR49_Result = false;
				}			
			} catch (JSONException e) {
				// Any missing required field ends the parse here; records already added stay in
				// boRetrunObjectArr.
				e.printStackTrace();
				Log.e(TAG, "return false");
				CHAR49_Result = false;
			}	
			}
			return CHAR49_Result;
			
		}
		
		
		
		
		/**
		 * Uploads guest records of type Data_BO_V5 without an account and proves the request with
		 * Verify, the MD5 of the app ID followed by TS; e.g. app ID "X" and TS 1000 hash "X1000".
		 * Weather here joins temperature, humidity, visibility and weather instead of pressure and
		 * code. There is no token retry.
		 */
		public boolean bo_upload_guest(ArrayList<Data_BO_V5> boObjectArr,long TS) {
			
			int i = 0;
			boolean CHAR49_Result =false;
			Map<String, String> params = new HashMap<String, String>();
			// interface
			params.put("sc", "YOUR_SC_KEY");
			params.put("sv", SV_bo_upload_guest);
			//distributor
			params.put("AppVersion", "AVT3.0.0.9");
			params.put("AppGuid", getAppID());
			//Phone information
			params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
			params.put("PhoneName", android.os.Build.MODEL);
			params.put("PhoneID", getDeviceID());
			params.put("PhoneLanguage", Locale.getDefault().getLanguage());
			params.put("PhoneRegion", Locale.getDefault().getCountry());
			//http
			params.put("QueueNum", "1");
			params.put("Token", "");

			
			
			//properties
			JSONArray jsonBpArr = new JSONArray();
			try {
				Log.e(TAG, ""+boObjectArr.size());
				for (i = 0; i < boObjectArr.size(); i++) {
					JSONObject jsonBpItemOb = new JSONObject();
					jsonBpItemOb.put("ChangeType", boObjectArr.get(i).getChangeType());
					jsonBpItemOb.put("LastChangeTime",boObjectArr.get(i).getLastChangeTime());
					jsonBpItemOb.put("PhoneCreateTime",boObjectArr.get(i).getPhoneCreateTime());
					jsonBpItemOb.put("PhoneDataID", boObjectArr.get(i).getPhoneDataID());
					jsonBpItemOb.put("Lat", boObjectArr.get(i).getLat());
					jsonBpItemOb.put("Lon", boObjectArr.get(i).getLon());
					jsonBpItemOb.put("TimeZone", boObjectArr.get(i).getTimeZone());
					jsonBpItemOb.put("Activity", boObjectArr.get(i).getActivity());
					jsonBpItemOb.put("PR", boObjectArr.get(i).getPR());
					jsonBpItemOb.put("Result", boObjectArr.get(i).getResult());
					jsonBpItemOb.put("FlowRate", boObjectArr.get(i).getFlowRate());
					jsonBpItemOb.put("ResultSource", boObjectArr.get(i).getResultSource());
					jsonBpItemOb.put("MeasureTime", boObjectArr.get(i).getMeasureTime());
					jsonBpItemOb.put("Note", boObjectArr.get(i).getNote());
					jsonBpItemOb.put("MechineType", boObjectArr.get(i).getMechineType());
					jsonBpItemOb.put("MechineDeviceID", boObjectArr.get(i).getMechineDeviceID());
					//WAVE
					JSONArray jsonWaveArr = new JSONArray();
					int WavaArrayLen =   boObjectArr.get(i).getWave().replaceFirst("^A", "").split("A").length;
			        
							Log.e(TAG, "小波原型 " + boObjectArr.get(i).getWave());					
							Log.e(TAG, "转换后小波长度 = " + WavaArrayLen);
					for(int Wavei = 0 ;Wavei<WavaArrayLen;Wavei++)	{		
						jsonWaveArr.put(Wavei, boObjectArr.get(i).getWave().replaceFirst("^A", "").split("A")[Wavei]);
					}
					jsonBpItemOb.put("Wave", jsonWaveArr);
					jsonBpItemOb.put("NoteTS", boObjectArr.get(i).getNoteTS());
					jsonBpItemOb.put("Mood", boObjectArr.get(i).getMood());
					//天气
					jsonBpItemOb.put("Weather", boObjectArr.get(i).getTemp() +","+
							                   boObjectArr.get(i).getHumidity() +","+
							                   boObjectArr.get(i).getVisibility() +","+
							                   boObjectArr.get(i).getWeather()			
							 );	
					jsonBpArr.put(i, jsonBpItemOb);
				}
			} catch (JSONException e) {
				e.printStackTrace();

			}

		
			// TS is appended as its decimal text, and the same value is sent as the TS parameter
			// next to the hash.
			params.put("Verify", MD5(getAppID() + TS));
			params.put("TS", TS+"");
			params.put("UploadData", jsonBpArr.toString());	
		
			String strURL = AppsDeviceParameters.Address + "bo_upload_guest.htm"; 
			Log.d(TAG, "血压Geust数据上传 = " + params.toString());
			try {
				if(AppsDeviceParameters.isOfficial){

					messageReturn = new HttpsClient().post(strURL, 30, params, "UTF-8");
				}else{
					messageReturn = new HttpClient().post(strURL, 30, params, "UTF-8");
				}
				
			} catch (Exception e) {
				messageReturn = "";
				e.printStackTrace();
				
			}	
			if (messageReturn.length() == 0) {
				//网络问题，post失败
				Log.e(TAG, "messageReturn.length() == 0");
				CHAR49_Result = false;
			}
			else{
				try {
					JSONObject jsonObject = (JSONObject) new JSONTokener(messageReturn).nextValue();	
					result  = jsonObject.getInt("Result");//请求处理的状态
					// this.TS is needed because the parameter TS hides the field; without it the
					// reply's timestamp would only overwrite the local parameter.
					this.TS  = Long.parseLong(jsonObject.getString("TS"));//POST的时间戳
					resultMessage = Float.parseFloat(jsonObject.getString("ResultMessage"));
					queueNum = jsonObject.getInt("QueueNum");//POST的序列号
					if(resultMessage == 100){
						Log.e(TAG, "return true");
						CHAR49_Result = true;
					}
					else{
						Log.e(TAG, "return false");
						CHAR49_Result = false;
					}		
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(TAG, "return false");
					CHAR49_Result = false;
				}	
			}
			return CHAR49_Result;
			
		}
		
		/**
		 * Returns the MD5 of source as 32 lowercase hex digits, or an empty string if the MD5
		 * algorithm cannot be obtained.
		 */
		private static String MD5(String source) {
			MessageDigest messageDigest = null;
			try {
				messageDigest = MessageDigest.getInstance("MD5");
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}	
			    char[] charArray = source.toCharArray();
			    byte[] byteArray = new byte[charArray.length];

			    for (int i = 0; i < charArray.length; i++) {
			      // Each char is cut to its low 8 bits, which matches ISO-8859-1 bytes for chars
			      // up to U+00FF; higher chars lose their upper bits instead of being encoded as
			      // UTF-8.
			      byteArray[i] = (byte) charArray[i];
			    }
			    byte[] md5Bytes = messageDigest.digest(byteArray);

			    StringBuffer hexValue = new StringBuffer();

			    for (int i = 0; i < md5Bytes.length; i++) {

			      // Masking with 0xff turns the signed byte into 0 to 255, e.g. -1 becomes 255,
			      // written as "ff".
			      int val = ((int) md5Bytes[i]) & 0xff;

			      // Pads values below 16 so each byte gives exactly two characters, e.g. 10 gives
			      // "0a" instead of "a".
			      if (val < 16) {
			        hexValue.append("0");
			      }
			      hexValue.append(Integer.toHexString(val));
			    }

			    return hexValue.toString();
		}
		
		/**
		 * 优先使用设备ID，取不到时使用AppID。
		 */
		public String getDeviceID() {
			String DeviceID = null;
			// context must be non-null here. getDeviceId is called twice, and a null result from
			// the first call selects the app ID.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm.getDeviceId() != null){
				DeviceID = tm.getDeviceId();
			}else{
				DeviceID = getAppID();
			}
			return DeviceID;
		}
		
		public String getAppID(){
			// A new AppIDFactory is built on every call, so each request that needs the app ID
			// asks the factory again.
			return new AppIDFactory(context).getAppID();
		}
		
		
	}
