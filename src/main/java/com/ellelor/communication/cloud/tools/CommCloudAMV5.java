/*
 * Builds form posts to a cloud service and parses each JSON reply into fields of this instance. It
 * covers step activity details, daily activity summaries, raw sleep entries, sleep periods,
 * workouts and step plans, plus device bind, unbind and search. Each call builds the same header
 * map, adds Un, VerifyToken and either an UploadData JSON array or PageSize and TS, and posts it
 * with HttpsClient or HttpClient depending on AppsDeviceParameters.isOfficial. Every reply sets
 * result, resultMessage and queueNum. A ResultMessage of 212 or 221 renews credentials through
 * CommCloudCenter and repeats the call once, guarded by tokenRetrying.
 */
package com.ellelor.communication.cloud.tools;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ellelor.communication.app.AppsDeviceParameters;
import com.ellelor.communication.crash.LogTool;
import network.HttpClient;
import network.HttpsClient;
import com.ellelor.communication.db.dao.Data_TB_AMPlan;
import com.ellelor.communication.db.dao.Data_TB_ActivityDayReport;
import com.ellelor.communication.db.dao.Data_TB_ActivityDetailReport;
import com.ellelor.communication.db.dao.Data_TB_SleepDetailReport;
import com.ellelor.communication.db.dao.Data_TB_SleepPeriodReport;
import com.ellelor.communication.db.dao.Data_TB_Workout;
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
 * AM记步项目的数据结构 包含查询设备商以及绑定解绑服务
 *
 * @ClassName: CommCloudAMV5
 */
public class CommCloudAMV5 {
    // 日常运动数据上传
    public static final String SV_amsport_upload = "f655fca476104655b4b7a89cfde03661";
    // 日常运动数据查询
    public static final String SV_amsport_download = "12c878d58c4b48f6abd282fd74c990ee";
    // 日常运动日汇总数据上传
    public static final String SV_amsportdaily_upload = "569f5746b8a840a490a4f7287ba822fa";
    // 日常运动日汇总数据查询
    public static final String SV_amsportdaily_download = "9745d67abfac436a9ca101d11ebd2ea1";
    // 睡眠数据（最基础的数据做备份）上传
    public static final String SV_amsleep_upload = "d63856e6867d45a2b5d4a598e49cc161";
    // 睡眠数据（最基础的数据做备份）查询
    public static final String SV_amsleep_download = "4afa5254bd374475afc5fcf0155f06d7";
    // 睡眠数据（一段完整睡眠）上传
    public static final String SV_amsleepperiodreport_upload = "3574ce171f834a109a572d0a3431025b";
    // 睡眠数据（一段完整睡眠）查询
    public static final String SV_amsleepperiodreport_download = "6c6944aa58b14f119b338eb24e9a07f4";
    // 绑定设备商
    public static final String SV_ambinding = "6089f6b908684656a84fd5ce449042bf";
    // 解除绑定设备商
    public static final String SV_amunbinding = "444f63ec37a843e497566855a0d45fec";
    // 查询设备商
    public static final String SV_amsearch = "d33f5ba526e44b58ab84c6f29d00b716";
    // 运动数据查询
    public static final String SV_workout_download = "11e89cb2030745b0839adb744f410cd4";
    // 运动数据上传
    public static final String SV_workout_upload = "9a1932f91aba409baafa9c091728ec8d";
    // 运动计划查询
    public static final String Sv_amplanrevise_download = "98a5cba3e3a7420cabc66343fea0c964";
    // 运动计划修改上传
    public static final String Sv_amplanrevise_upload = "b6e5a20ce407455b87d539f97da63f9f";

    /**
     * This Context feeds the telephony service in getDeviceID and the AppIDFactory in getAppID. It
     * is also handed to each CommCloudCenter built during a credential retry, so it must stay
     * valid for as long as this object sends requests.
     */
    Context context;
    private static final String TAG = "CommCloudAMV5";
    /**
     * This logger is static, so every instance shares it. In the code shown it is written only by
     * the JSON failure path of amsearch, through saveLoginLog2SD.
     */
    public static final LogTool logTools = new LogTool();

    public CommCloudAMV5(Context context) {
        this.context = context;
    }

    /**
     * int类型返回结果
     */
    public int result = 0;
    /**
     * The upload methods (except amplanrevise_upload), ambinding, amunbinding and amsearch write
     * the reply TS here. amplanrevise_download first resets it to 0, so a failed call leaves 0
     * rather than an older value. The other downloads put their TS into TSD instead and leave this
     * field alone.
     */
    public long TS = 0;
    /**
     * These slots hold the reply TS of the paged downloads. Slot 0 is written by both
     * amsport_download and workout_download, so it holds whichever of the two ran last. Slot 1
     * comes from amsportdaily_download, slot 2 from amsleep_download and slot 3 from
     * amsleepperiodreport_download. Slots are written only once a reply has been parsed that far,
     * so a failed call leaves the old value.
     */
    public long[] TSD = new long[4];

    /**
     * ResultMessage arrives as a string and is parsed with Float.parseFloat, so "100" and "100.0"
     * both compare equal to 100. In every method 100 is the success branch and 212 or 221 is the
     * credential-renewal branch. Any other value ends the call with false.
     */
    public float resultMessage = 0;// 错误代码
    /**
     * This field echoes the QueueNum of the latest parsed reply. The requests themselves always
     * send a fixed QueueNum of "1" or "111111", so nothing here feeds a sequence counter back into
     * later calls.
     */
    public int queueNum = 0;// 嫌疑数组发送的位置，回传

    /**
     * Every download resets this field to 0 at its start, so it reads 0 after a failed call. On
     * success it is set from ReturnValue.LeftNumber, except in amsleepperiodreport_download, which
     * never reads it and so leaves it at 0.
     */
    public int LeftNumber = 0; // 剩余未下载数据
    /**
     * This field is never reset. It keeps the value from the last of amsport_download,
     * amsportdaily_download, amsleep_download or workout_download that reached its success branch.
     */
    public int OwnerId = 0; // OwnerId 作为更新操作的凭证

    // 日志中隐去验证令牌
    private static String paramsForLog(Map<String, String> params) {
        // The copy keeps the mask out of the map that is actually posted. Only the VerifyToken
        // entry is replaced with "***". Un, UploadData and the header entries appear unchanged, in
        // whatever order HashMap iteration gives.
        Map<String, String> logParams = new HashMap<String, String>(params);
        if (logParams.containsKey("VerifyToken")) {
            logParams.put("VerifyToken", "***");
        }
        return logParams.toString();
    }

    /**
     * amsport_upload 上传运动数据
     *
     * iHealthCloud用户名 SignString验证令牌 amaBeanArray 上传AMA数据集合
     *
     * @return true 成功, false 失败
     */
    public boolean amsport_upload(String iHealthCloud, String SignString,
                                  ArrayList<Data_TB_ActivityDetailReport> amaBeanArray)
            throws IOException, KeyManagementException,
            NoSuchAlgorithmException {
        // Each element of amaBeanArray becomes one JSON object at the same index in this array.
        // The whole array is later sent as the string value of UploadData, so an empty list sends
        // "[]" and the request still goes out.
        JSONArray uploadDataArr = new JSONArray();
        Map<String, String> params = new HashMap<String, String>();
        // Every request method builds these same eleven header entries. They differ only in sv and
        // in a few variations: a trailing "a" on AppGuid or PhoneID, a QueueNum of "111111", or
        // the "android" prefix on PhoneOS in ambinding.
        params.put("sc", "YOUR_SC_KEY");
        params.put("sv", SV_amsport_upload);
        params.put("AppVersion", "AVT3.0.0.9");
        params.put("AppGuid", getAppID());
        params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
        params.put("PhoneName", android.os.Build.MODEL);
        // getDeviceID falls back to getAppID when telephony returns no device id. PhoneID and
        // AppGuid can therefore carry the same value on such devices.
        params.put("PhoneID", getDeviceID());
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        params.put("QueueNum", "1");
        params.put("Token", "");
        // A JSONException from any put stops the loop at that item, and the catch only prints it.
        // The items built before it are still sent in UploadData, and the post goes ahead with the
        // partial array.
        try {
            Log.e(TAG, amaBeanArray.size() + "");
            for (int i = 0; i < amaBeanArray.size(); i++) {
                JSONObject uploadDataItem = new JSONObject();
                uploadDataItem.put("ChangeType",
                        amaBeanArray.get(i).getAmaChangeType());
                uploadDataItem.put("LastChangeTime",
                        amaBeanArray.get(i).getAmaLastChangeTime());
                uploadDataItem.put("PhoneCreateTime",
                        amaBeanArray.get(i).getAmaPhoneCreateTime());
                uploadDataItem.put("PhoneDataID",
                        amaBeanArray.get(i).getAmaPhoneDataID());
                uploadDataItem.put("Lat", amaBeanArray.get(i).getAmaLat());
                uploadDataItem.put("Lon", amaBeanArray.get(i).getAmaLon());
                uploadDataItem.put("TimeZone",
                        amaBeanArray.get(i).getAmaTimeZone());
                uploadDataItem.put("Calories",
                        amaBeanArray.get(i).getAmaCalories());
                uploadDataItem.put("StepLength",
                        amaBeanArray.get(i).getAmaStepLength());
                uploadDataItem.put("Steps", amaBeanArray.get(i).getAmaSteps());
                uploadDataItem.put("SunCalories",
                        amaBeanArray.get(i).getAmaSunCalories());
                uploadDataItem.put("SunSteps",
                        amaBeanArray.get(i).getAmaSunSteps());
                uploadDataItem.put("MeasureTime",
                        amaBeanArray.get(i).getAmaMeasureTime());
                uploadDataItem.put("MechineType",
                        amaBeanArray.get(i).getMechineType());
                uploadDataItem.put("MechineDeviceID",
                        amaBeanArray.get(i).getMechineDeviceID());
                uploadDataArr.put(i, uploadDataItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Un, VerifyToken and UploadData go in only after the item loop. The credential retry
        // below calls this method again, so the map is rebuilt with the new token rather than
        // edited in place.
        params.put("Un", iHealthCloud);
        params.put("VerifyToken", SignString);
        params.put("UploadData", uploadDataArr.toString());

        String requestURL = AppsDeviceParameters.Address + "amsport_upload.htm";
        // Clearing messageReturn before the post means a post that throws leaves it empty. The
        // empty check below then returns false instead of parsing the reply left over from an
        // earlier call on this instance.
        messageReturn = "";
        Log.d(TAG, "AMA数据上传 = " + paramsForLog(params));

        try {
            // isOfficial selects HttpsClient, otherwise the same parameters go over HttpClient. An
            // exception from the request is only printed, and the reply check below decides the
            // result.
            if (AppsDeviceParameters.isOfficial) {
                messageReturn = new HttpsClient().post(requestURL, 30, params, "UTF-8");
            } else {
                messageReturn = new HttpClient().post(requestURL, 30, params, "UTF-8");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // An empty reply returns false before any field is touched, whether it came from a failed
        // post or an empty body. result, TS, resultMessage and queueNum therefore keep the values
        // from the previous call.
        if (messageReturn.equals("")) {
            Log.e(TAG, "cloundAMVersionCheck 返回信息检测，信息为空");
            return false;
        } else
            try {

                // The top-level value is cast to JSONObject. A reply whose top level is an array
                // or a bare value raises ClassCastException, which is not a JSONException and so
                // leaves the method.
                JSONTokener jsonParser = new JSONTokener(messageReturn);
                JSONObject searchResult = (JSONObject) jsonParser.nextValue();
                result = searchResult.getInt("Result");
                // TS arrives as a string and goes through Long.parseLong. A missing key throws
                // JSONException and ends the call with false. A non-numeric value throws
                // NumberFormatException, which the handler below does not catch.
                TS = Long.parseLong(searchResult.getString("TS"));

                resultMessage = Float.parseFloat(searchResult.getString("ResultMessage"));
                queueNum = searchResult.getInt("QueueNum");

                if (resultMessage == 100) {
                    return true;
                } else if (resultMessage == 212 || resultMessage == 221) {
                    // 212 renews the token from the stored refresh token, and 221 logs in again
                    // with the stored password. Either way the new pair goes through addToken2DB.
                    // The request is then sent again with AppsDeviceParameters.AccessToken, not
                    // the SignString passed in. A further 212 or 221 reply to that retry returns
                    // false.
                    if (tokenRetrying) {
                        return false;
                    }
                    // A fresh CommCloudCenter is created for each renewal. After token_refresh or
                    // verify runs, its tokenRefresh access and refresh tokens are passed straight
                    // to addToken2DB.
                    CommCloudCenter CCC = new CommCloudCenter(this.context);
                    if (resultMessage == 212) {
                        CCC.token_refresh(iHealthCloud, AppsDeviceParameters.RefreshToken);
                    } else if (resultMessage == 221) {
                        CCC.verify(iHealthCloud, AppsDeviceParameters.CurrentUser_Pwd, 0);
                    }
                    CCC.addToken2DB(CCC.tokenRefresh.AccessToken, CCC.tokenRefresh.RefreshToken);
                    // The flag is set just before the nested call and cleared in the finally on
                    // every exit, including an IOException from the retried post. Later top-level
                    // calls on this instance can therefore renew again.
                    tokenRetrying = true;
                    try {
                        return this.amsport_upload(iHealthCloud, AppsDeviceParameters.AccessToken,
                                amaBeanArray);
                    } finally {
                        tokenRetrying = false;
                    }
                } else {
                    return false;
                }

            } catch (JSONException e) {
                // A missing or mistyped reply field ends here with false. Fields already assigned
                // from this reply, such as result, keep their new values.
                e.printStackTrace();
                return false;
            }
    }

    /*
    * 接口名称：日常运动数据查询
    接口说明：该接口用于返回指定用户的指定查询条件的日常运动数据

    函数参数说明
    iHealthCloud 用户ID verifyToken 验证令牌
    TS 上次最大时间戳
    PageSize 每页请求多少条数据
    */
    public ArrayList<Data_TB_ActivityDetailReport> amaArrReturn;

    /**
     * Fetches one page of activity detail records into amaArrReturn, sending pageSize and TS as
     * decimal strings. It returns true on ResultMessage 100 even when the page holds no records.
     * LeftNumber and OwnerId come from ReturnValue, and the reply TS goes to TSD[0]. The list is
     * replaced first, so after a failure it is empty or holds only the records parsed before the
     * failing field.
     */
    public boolean amsport_download(String iHealthCloud, String verifyToken, int pageSize, long TS)
            throws IOException, KeyManagementException,
            NoSuchAlgorithmException {
        //2、开始通信数据
        amaArrReturn = new ArrayList<Data_TB_ActivityDetailReport>();
        LeftNumber = 0;
        Map<String, String> params = new HashMap<String, String>();
        params.put("sc", "YOUR_SC_KEY");
        params.put("sv", SV_amsport_download);
        params.put("AppVersion", "AVT3.0.0.9");
        // Downloads add a trailing "a" to AppGuid, which the uploads do not. QueueNum here is
        // "111111", as in workout_download and amplanrevise_download.
        params.put("AppGuid", getAppID() + "a");
        params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
        params.put("PhoneName", android.os.Build.MODEL);
        params.put("PhoneID", getDeviceID());
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        params.put("QueueNum", "111111");
        params.put("Token", "");
        params.put("Un", iHealthCloud);
        params.put("VerifyToken", verifyToken);
        params.put("PageSize", pageSize + "");
        params.put("TS", TS + "");

        String requestURL = AppsDeviceParameters.Address + "amsport_download.htm";
        Log.d(TAG, "AMA数据下载 = " + paramsForLog(params));
        try {
            if (AppsDeviceParameters.isOfficial) {
                messageReturn = new HttpsClient().post(requestURL, 30, params, "UTF-8");
            } else {
                messageReturn = new HttpClient().post(requestURL, 30, params, "UTF-8");
            }
        } catch (Exception e1) {
            // Here the catch resets messageReturn itself, because nothing cleared it before the
            // post. Without the reset, a failed post would leave the previous call's reply to be
            // parsed below.
            messageReturn = "";
            e1.printStackTrace();
        }
        if (messageReturn.equals("")) {
            Log.e(TAG, "cloundAMVersionCheck 返回信息检测，信息为空");
            return false;
        } else
            try {

                JSONTokener jsonParser = new JSONTokener(messageReturn);
                JSONObject responseMessage = (JSONObject) jsonParser.nextValue();
                result = responseMessage.getInt("Result");

                // The reply TS goes to TSD[0] rather than TS. workout_download writes the same
                // slot.
                TSD[0] = Long.parseLong(responseMessage.getString("TS"));

                resultMessage = Float.parseFloat(responseMessage.getString("ResultMessage"));
                queueNum = responseMessage.getInt("QueueNum");

                if (resultMessage == 100) {
                    //如果请求成功的信息
                    JSONTokener returnValueJsonParser = new JSONTokener(
                            responseMessage.getString("ReturnValue"));
                    JSONObject returnValue = (JSONObject) returnValueJsonParser
                            .nextValue();
                    LeftNumber = returnValue.getInt("LeftNumber");
                    Log.v(TAG, " this.LeftNumber = " + LeftNumber);
                    OwnerId = returnValue.getInt("OwnerId");
                    JSONArray returnValueArr = returnValue.getJSONArray("Data");

                    int arrLen = returnValueArr.length();
                    Log.i(TAG, "返回AMAarr 长度 = " + arrLen);
                    // An empty Data array skips the loop and still returns true. The caller then
                    // sees success with an empty amaArrReturn and LeftNumber from the reply.
                    if (arrLen != 0) {
                        JSONObject jsonAmaItemOb;
                        for (int i = 0; i < arrLen; i++) {
                            Data_TB_ActivityDetailReport returnAmaBeanItem = new Data_TB_ActivityDetailReport();
                            // optJSONObject returns null for any element that is not an object.
                            // Such elements are skipped without a placeholder, so amaArrReturn can
                            // be shorter than Data, and a caller cannot tell how many were
                            // dropped.
                            jsonAmaItemOb = returnValueArr.optJSONObject(i);
                            if (jsonAmaItemOb == null) {
                                Log.i("返回血氧 条目 ", "jsonAmaItemOb == null");
                                continue;
                            }

                            long tempSTime;    //TimeZone判断前的开始时间
                            long tempMTime;    //TimeZone判断前的测量时间
                            // TimeZone is read as a string and parsed as a double. A non-numeric
                            // value throws NumberFormatException, which escapes the JSONException
                            // handler and leaves the method.
                            double tempTimez = Double.parseDouble(jsonAmaItemOb
                                    .getString("TimeZone"));
                            tempSTime = jsonAmaItemOb.getLong("LastChangeTime");
                            tempMTime = jsonAmaItemOb.getLong("MeasureTime");
                            //对TimeZone进行修正（当返回值为99999999时表示原始数据为无时区数据取当前时区）
                            if (tempTimez == 99999999) {
                                Log.e("TimeZone", "云端返回原始数据TimeZone = " + tempTimez);
                                // When the record carries the 99999999 marker, the local offset
                                // from Method.getTimeZone replaces it. LastChangeTime and
                                // MeasureTime are then both shifted back by that offset times
                                // 3600. For example, offset 8 and MeasureTime 1000000 give 1000000
                                // - 28800 = 971200; offset 5.5 gives 19800, and the long cast
                                // drops any fraction. Records without the marker keep their times
                                // as received.
                                tempTimez = Method.getTimeZone();
                                Log.e("TimeZone", "本地化处理后TimeZone = " + tempTimez);
                                tempSTime = (long) (tempSTime - tempTimez * 60 * 60);
                                tempMTime = (long) (tempMTime - tempTimez * 60 * 60);
                            }

                            returnAmaBeanItem.setAmaChangeType(jsonAmaItemOb
                                    .getInt("ChangeType"));
                            returnAmaBeanItem.setAmaLastChangeTime(tempSTime);
                            returnAmaBeanItem.setAmaPhoneCreateTime(jsonAmaItemOb
                                    .getLong("PhoneCreateTime"));
                            returnAmaBeanItem.setAmaPhoneDataID(jsonAmaItemOb
                                    .getString("PhoneDataID"));
                            returnAmaBeanItem.setAmaLat(jsonAmaItemOb.getDouble("Lat"));
                            returnAmaBeanItem.setAmaLon(jsonAmaItemOb.getDouble("Lon"));
                            // The stored TimeZone is the server value, or the local offset when
                            // the marker was replaced, narrowed to float. The marker value itself
                            // is never stored.
                            returnAmaBeanItem.setAmaTimeZone((float) tempTimez);
                            // Calories is read as text and parsed with Float.parseFloat, so a
                            // non-numeric value throws NumberFormatException. The step fields and
                            // SunCalories use getInt instead.
                            returnAmaBeanItem.setAmaCalories(Float
                                    .parseFloat(jsonAmaItemOb.getString("Calories")));
                            returnAmaBeanItem.setAmaStepLength(jsonAmaItemOb
                                    .getInt("StepLength"));
                            returnAmaBeanItem.setAmaSteps(jsonAmaItemOb.getInt("Steps"));
                            returnAmaBeanItem.setAmaSunCalories(jsonAmaItemOb.getInt("SunCalories"));
                            returnAmaBeanItem.setAmaSunSteps(jsonAmaItemOb.getInt("SunSteps"));
                            returnAmaBeanItem.setAmaMeasureTime(tempMTime);
                            returnAmaBeanItem.setMechineType(jsonAmaItemOb.getString("MechineType"));
                            returnAmaBeanItem.setMechineDeviceID(jsonAmaItemOb.getString("MechineDeviceID"));
                            // The iHealthCloud argument is set on each record. No field of the
                            // reply item is read to fill the user.
                            returnAmaBeanItem.setiHealthCloud(iHealthCloud);
                            amaArrReturn.add(returnAmaBeanItem);
                        }
                    }
                    return true;
                } else if (resultMessage == 212 || resultMessage == 221) {
                    if (tokenRetrying) {
                        return false;
                    }
                    //如果请求失败的信息
                    CommCloudCenter CCC = new CommCloudCenter(this.context);
                    if (resultMessage == 212) {
                        CCC.token_refresh(iHealthCloud, AppsDeviceParameters.RefreshToken);
                    } else if (resultMessage == 221) {
                        CCC.verify(iHealthCloud, AppsDeviceParameters.CurrentUser_Pwd, 0);
                    }
                    CCC.addToken2DB(CCC.tokenRefresh.AccessToken, CCC.tokenRefresh.RefreshToken);
                    tokenRetrying = true;
                    try {
                        // The retry passes the original pageSize and TS again. Because the nested
                        // call resets amaArrReturn and LeftNumber, what the caller sees afterwards
                        // is the retry's result alone.
                        return this.amsport_download(iHealthCloud,
                                AppsDeviceParameters.AccessToken, pageSize, TS);
                    } finally {
                        tokenRetrying = false;
                    }
                } else {
                    Log.e(TAG, "return false");
                    return false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "return false");
                return false;
            }
    }

    /**
     * Holds the raw body of the latest reply and is shared by all request methods. Each request
     * overwrites it, and the catch blocks set it to "" so that the empty check can detect a failed
     * post.
     */
    public String messageReturn = "";

    // 重新获取令牌后的重试标记
    private boolean tokenRetrying = false;

    /*
     * 接口名称：日常运动日汇总数据上传
     * 接口说明：该接口用于把用户的日常日汇总活动数据上传至云端保存
     *
     * sc客户端校验值 sv模块校验值 AppVersion软件版本 AppGuid软件唯一标识
     * PhoneOS手机系统版本 PhoneName客户端手机型号 PhoneID手机唯一标识
     * PhoneLanguage手机系统使用的语言 PhoneRegion手机当前所在国家区域 QueueNum手机端操作序号
     * Token异地访问时的验证口令
     */
    public boolean amsportdaily_upload(String iHealthCloud, String SignString,
                                       ArrayList<Data_TB_ActivityDayReport> amaBeanArray)
            throws IOException, KeyManagementException,
            NoSuchAlgorithmException {

        // Follows the same flow as amsport_upload for daily summaries. The extra fields are
        // PlanSteps, PlanCalories and City, a Weather string packed from four getters, a nested
        // Comment object, and Mood, Activity and OutDoorRatio.
        JSONArray uploadDataArr = new JSONArray();
        Map<String, String> params = new HashMap<String, String>();
        params.put("sc", "YOUR_SC_KEY");
        params.put("sv", SV_amsportdaily_upload);
        params.put("AppVersion", "AVT3.0.0.9");
        params.put("AppGuid", getAppID());
        params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
        params.put("PhoneName", android.os.Build.MODEL);
        params.put("PhoneID", getDeviceID());
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        params.put("QueueNum", "1");
        params.put("Token", "");

        try {
            Log.e(TAG, amaBeanArray.size() + "");
            for (int i = 0; i < amaBeanArray.size(); i++) {

                JSONObject uploadDataItem = new JSONObject();
                uploadDataItem.put("ChangeType", amaBeanArray.get(i).getAmalChangeType());
                uploadDataItem.put("LastChangeTime", amaBeanArray.get(i).getAmalLastChangeTime());
                uploadDataItem.put("PhoneCreateTime", amaBeanArray.get(i).getAmalPhoneCreateTime());
                uploadDataItem.put("PhoneDataID", amaBeanArray.get(i).getAmalPhoneDataID());
                uploadDataItem.put("Lat", amaBeanArray.get(i).getAmalLat());
                uploadDataItem.put("Lon", amaBeanArray.get(i).getAmalLon());
                uploadDataItem.put("TimeZone", amaBeanArray.get(i).getAmalTimeZone());
                uploadDataItem.put("Calories", amaBeanArray.get(i).getAmalCalories());
                uploadDataItem.put("StepLength", amaBeanArray.get(i).getAmalStepLength());
                uploadDataItem.put("Steps", amaBeanArray.get(i).getAmalSteps());
                uploadDataItem.put("PlanSteps", amaBeanArray.get(i).getAmalPlanSteps());
                uploadDataItem.put("PlanCalories", amaBeanArray.get(i).getAmalPlanCalories());
                uploadDataItem.put("City", amaBeanArray.get(i).getAmalCity());
                // The four weather values are joined with commas in a fixed order: temp, humidity,
                // visibility, weather. For example, 25, 60, 10 and 32 give "25,60,10,32".
                // amsportdaily_download splits on commas and takes the first four parts back in
                // the same order.
                uploadDataItem.put("Weather", amaBeanArray.get(i).getAmalTemp() + ","
                        + amaBeanArray.get(i).getAmalHumidity() + ","
                        + amaBeanArray.get(i).getAmalVisibility() + ","
                        + amaBeanArray.get(i).getAmalWeather());

                // The Comment object has its own try, so a failing put leaves a partly filled
                // Comment for this item. The item loop and the remaining items go on regardless.
                JSONObject amalComment = new JSONObject();
                try {
                    amalComment.put("Note", amaBeanArray.get(i).getAmalComment());
                    amalComment.put("NoteTS", amaBeanArray.get(i).getAmalCommentTS());
                    amalComment.put("Pic", amaBeanArray.get(i).getAmalCommentPic());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                uploadDataItem.put("Comment", amalComment);
                uploadDataItem.put("MeasureTime", amaBeanArray.get(i).getAmalMeasureTime());
                uploadDataItem.put("MechineType", amaBeanArray.get(i).getAmalMechineType());
                uploadDataItem.put("MechineDeviceID", amaBeanArray.get(i).getAmalMechineDeviceID());

                uploadDataItem.put("Mood", amaBeanArray.get(i).getAmalMood());
                uploadDataItem.put("Activity", amaBeanArray.get(i).getAmalActivity());
                // OutDoorRatio is filled from getAmalComLocation. amsportdaily_download writes it
                // back with setAmalComLocation, so the two must change together.
                uploadDataItem.put("OutDoorRatio", amaBeanArray.get(i).getAmalComLocation());

                uploadDataArr.put(i, uploadDataItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("Un", iHealthCloud);
        params.put("VerifyToken", SignString);
        params.put("UploadData", uploadDataArr.toString());

        String requestURL = AppsDeviceParameters.Address + "amsportdaily_upload.htm";
        Log.d(TAG, "AMAL数据上传 = " + paramsForLog(params));
        try {
            if (AppsDeviceParameters.isOfficial) {
                messageReturn = new HttpsClient().post(requestURL, 30, params, "UTF-8");
            } else {
                messageReturn = new HttpClient().post(requestURL, 30, params, "UTF-8");
            }
        } catch (Exception e1) {
            messageReturn = "";
            e1.printStackTrace();
        }

        // This length check has the same effect as equals("") in amsport_upload. messageReturn was
        // reset in the catch above if the post threw.
        if (messageReturn.length() == 0) {
            Log.e(TAG, "messageReturn.length() == 0");
            return false;
        } else {
            try {

                JSONTokener jsonParser = new JSONTokener(messageReturn);
                JSONObject responseMessage = (JSONObject) jsonParser.nextValue();
                result = responseMessage.getInt("Result");
                // TS is written from the upload reply before the success check. It therefore
                // changes even when ResultMessage reports a failure.
                TS = Long.parseLong(responseMessage.getString("TS"));

                resultMessage = Float.parseFloat(responseMessage.getString("ResultMessage"));
                queueNum = responseMessage.getInt("QueueNum");

                if (resultMessage == 100) {
                    //如果请求成功的信息
                    Log.e(TAG, "return true");
                    return true;
                } else if (resultMessage == 212 || resultMessage == 221) {
                    if (tokenRetrying) {
                        return false;
                    }
                    //如果请求失败的信息
                    CommCloudCenter CCC = new CommCloudCenter(this.context);
                    if (resultMessage == 212) {
                        CCC.token_refresh(iHealthCloud, AppsDeviceParameters.RefreshToken);
                    } else if (resultMessage == 221) {
                        CCC.verify(iHealthCloud, AppsDeviceParameters.CurrentUser_Pwd, 0);
                    }
                    CCC.addToken2DB(CCC.tokenRefresh.AccessToken, CCC.tokenRefresh.RefreshToken);
                    tokenRetrying = true;
                    try {
                        return this.amsportdaily_upload(iHealthCloud,
                                AppsDeviceParameters.AccessToken, amaBeanArray);
                    } finally {
                        tokenRetrying = false;
                    }
                } else {
                    Log.e(TAG, "return false");
                    return false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "return false");
                return false;
            }

        }
    }

    /*
     * 接口名称：日常运动日汇总数据查询
     * 接口说明：该接口用于返回指定用户的指定查询条件的日常日汇总运动数据
     *
     * iHealthCloud 用户ID
     * verifyToken 验证令牌
     * TS 上次最大时间戳
     * PageSize 每页请求多少条数据
     */
    public ArrayList<Data_TB_ActivityDayReport> amalArrReturn;

    /**
     * Fetches one page of daily summaries into amalArrReturn and puts the reply TS in TSD[1].
     * LeftNumber and OwnerId come from ReturnValue. Each record is rebuilt field by field,
     * including splitting Weather and parsing Comment again. Any missing field outside the Weather
     * block ends the call with false.
     */
    public boolean amsportdaily_download(String iHealthCloud, String verifyToken,
                                         int pageSize, long TS)
            throws IOException, KeyManagementException,
            NoSuchAlgorithmException {

        //2、开始通信数据
        amalArrReturn = new ArrayList<Data_TB_ActivityDayReport>();
        LeftNumber = 0;
        Map<String, String> params = new HashMap<String, String>();
        params.put("sc", "YOUR_SC_KEY");
        params.put("sv", SV_amsportdaily_download);
        params.put("AppVersion", "AVT3.0.0.9");
        params.put("AppGuid", getAppID() + "a");
        params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
        params.put("PhoneName", android.os.Build.MODEL);
        // PhoneID also gets a trailing "a" here, as in amsleepperiodreport_download, amsearch and
        // amplanrevise_download.
        params.put("PhoneID", getDeviceID() + "a");
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        params.put("QueueNum", "1");
        params.put("Token", "");
        params.put("Un", iHealthCloud);
        params.put("VerifyToken", verifyToken);
        params.put("PageSize", pageSize + "");
        params.put("TS", TS + "");

        String requestURL = AppsDeviceParameters.Address + "amsportdaily_download.htm";
        // This method logs under the tag "aa" rather than TAG. Its request and array-length lines
        // therefore do not appear under a CommCloudAMV5 log filter.
        Log.d("aa", "AMAL数据下载 = " + paramsForLog(params));
        try {
            if (AppsDeviceParameters.isOfficial) {
                messageReturn = new HttpsClient().post(requestURL, 30, params, "UTF-8");
            } else {
                messageReturn = new HttpClient().post(requestURL, 30, params, "UTF-8");
            }
        } catch (Exception e1) {
            messageReturn = "";
            e1.printStackTrace();
        }

        if (messageReturn.length() == 0) {
            Log.e(TAG, "messageReturn.length() == 0");
            return false;
        } else
            try {


                JSONTokener jsonParser = new JSONTokener(messageReturn);
                JSONObject responseMessage = (JSONObject) jsonParser.nextValue();
                result = responseMessage.getInt("Result");

                // The reply TS is stored in slot 1, which only this method writes.
                TSD[1] = Long.parseLong(responseMessage.getString("TS"));

                resultMessage = Float.parseFloat(responseMessage.getString("ResultMessage"));
                queueNum = responseMessage.getInt("QueueNum");

                if (resultMessage == 100) {
                    //如果请求成功的信息
                    JSONTokener returnValueJsonParser = new JSONTokener(
                            responseMessage.getString("ReturnValue"));
                    JSONObject returnValue = (JSONObject) returnValueJsonParser
                            .nextValue();
                    LeftNumber = returnValue.getInt("LeftNumber");
                    OwnerId = returnValue.getInt("OwnerId");
                    JSONArray returnValueArr = returnValue.getJSONArray("Data");

                    int arrLen = returnValueArr.length();
                    Log.i("aa", "返回AMALarr 长度 = " + arrLen);
                    if (arrLen != 0) {
                        JSONObject jsonAmalItemOb;
                        for (int i = 0; i < arrLen; i++) {
                            Data_TB_ActivityDayReport returnAmalBeanItem = new Data_TB_ActivityDayReport();
                            jsonAmalItemOb = returnValueArr.optJSONObject(i);
                            if (jsonAmalItemOb == null) {
                                Log.i("返回AMALarr 条目 ", "jsonAmalItemOb == null");
                                continue;
                            }

                            long tempSTime;    //TimeZone判断前的开始时间
                            long tempMTime;    //TimeZone判断前的测量时间
                            double tempTimez = Double.parseDouble(jsonAmalItemOb.getString("TimeZone"));
                            tempSTime = jsonAmalItemOb.getLong("LastChangeTime");
                            tempMTime = jsonAmalItemOb.getLong("MeasureTime");
                            //对TimeZone进行修正（当返回值为99999999时表示原始数据为无时区数据取当前时区）
                            if (tempTimez == 99999999) {
                                Log.e("TimeZone", "云端返回原始数据TimeZone = " + tempTimez);
                                // The marker handling matches amsport_download. Both
                                // LastChangeTime and MeasureTime are moved back by the local
                                // offset times 3600, and that offset is what gets stored as the
                                // record's TimeZone.
                                tempTimez = Method.getTimeZone();
                                Log.e("TimeZone", "本地化处理后TimeZone = " + tempTimez);
                                tempSTime = (long) (tempSTime - tempTimez * 60 * 60);
                                tempMTime = (long) (tempMTime - tempTimez * 60 * 60);
                            }


                            returnAmalBeanItem.setAmalChangeType(jsonAmalItemOb.getInt("ChangeType"));
                            returnAmalBeanItem.setAmalLastChangeTime(tempSTime);
                            returnAmalBeanItem.setAmalPhoneCreateTime(jsonAmalItemOb.getLong("PhoneCreateTime"));
                            returnAmalBeanItem.setAmalPhoneDataID(jsonAmalItemOb.getString("PhoneDataID"));
                            returnAmalBeanItem.setAmalLat(jsonAmalItemOb.getDouble("Lat"));
                            returnAmalBeanItem.setAmalLon(jsonAmalItemOb.getDouble("Lon"));
                            returnAmalBeanItem.setAmalTimeZone((float) tempTimez);
                            // Calories and PlanCalories are parsed from text with
                            // Float.parseFloat, while PlanSteps goes through getInt. A non-numeric
                            // calorie string throws NumberFormatException, which leaves the
                            // method.
                            returnAmalBeanItem.setAmalCalories(Float.parseFloat(jsonAmalItemOb.getString("Calories")));
                            returnAmalBeanItem.setAmalStepLength(jsonAmalItemOb.getInt("StepLength"));
                            returnAmalBeanItem.setAmalSteps(jsonAmalItemOb.getInt("Steps"));
                            returnAmalBeanItem.setAmalPlanSteps(jsonAmalItemOb.getInt("PlanSteps"));
                            returnAmalBeanItem.setAmalPlanCalories(Float.parseFloat(jsonAmalItemOb.getString("PlanCalories")));
                            returnAmalBeanItem.setAmalCity(jsonAmalItemOb.getString("City"));
                            try {
                                // With four or more comma parts, the first four fill temp,
                                // humidity, visibility and weather code; otherwise all four get
                                // "0", "0", "0" and "3200". For example, "25,60,10,32" fills each
                                // field, while "25,60" or "" takes the defaults. String.split
                                // drops trailing empty parts, so "25,60,," also counts as two
                                // parts.
                                String[] weatherSub = jsonAmalItemOb.getString("Weather").split(",");
                                if (weatherSub.length >= 4) {
                                    returnAmalBeanItem.setAmalTemp(weatherSub[0]);
                                    returnAmalBeanItem.setAmalHumidity(weatherSub[1]);
                                    returnAmalBeanItem.setAmalVisibility(weatherSub[2]);
                                    returnAmalBeanItem.setAmalWeather(weatherSub[3]);
                                } else {
                                    returnAmalBeanItem.setAmalTemp("0");
                                    returnAmalBeanItem.setAmalHumidity("0");
                                    returnAmalBeanItem.setAmalVisibility("0");
                                    returnAmalBeanItem.setAmalWeather("3200");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Comment is read as text and parsed into its own object. Unlike
                            // Weather it has no catch of its own, so a missing Comment, or a
                            // missing Note, NoteTS or Pic, ends the whole download with false.
                            JSONObject amalComment = new JSONObject(jsonAmalItemOb.getString("Comment"));
                            returnAmalBeanItem.setAmalComment(amalComment.getString("Note"));
                            returnAmalBeanItem.setAmalCommentTS(amalComment.getLong("NoteTS"));
                            returnAmalBeanItem.setAmalCommentPic(amalComment.getString("Pic"));

                            returnAmalBeanItem.setAmalMeasureTime(tempMTime);
                            returnAmalBeanItem.setAmalMechineType(jsonAmalItemOb.getString("MechineType"));
                            String amalMechineID = jsonAmalItemOb.getString("MechineDeviceID");
                            // Colons are stripped from the device id, so "AA:BB:CC" is stored as
                            // "AABBCC". The other downloads in this class store MechineDeviceID
                            // exactly as received.
                            returnAmalBeanItem.setAmalMechineDeviceID(amalMechineID.replace(":", ""));

                            returnAmalBeanItem.setAmalMood(jsonAmalItemOb.getInt("Mood"));
                            returnAmalBeanItem.setAmalActivity(jsonAmalItemOb.getInt("Activity"));
                            // Mood, Activity and OutDoorRatio are read with getInt. OutDoorRatio
                            // goes into the ComLocation field, matching the upload side.
                            returnAmalBeanItem.setAmalComLocation(jsonAmalItemOb.getInt("OutDoorRatio"));

                            returnAmalBeanItem.setiHealthCloud(iHealthCloud);
                            amalArrReturn.add(returnAmalBeanItem);
                        }
                    }
                    Log.e(TAG, "return true");
                    return true;
                } else if (resultMessage == 212 || resultMessage == 221) {
                    if (tokenRetrying) {
                        return false;
                    }
                    //如果请求失败的信息
                    CommCloudCenter CCC = new CommCloudCenter(this.context);
                    if (resultMessage == 212) {
                        CCC.token_refresh(iHealthCloud, AppsDeviceParameters.RefreshToken);
                    } else if (resultMessage == 221) {
                        CCC.verify(iHealthCloud, AppsDeviceParameters.CurrentUser_Pwd, 0);
                    }
                    CCC.addToken2DB(CCC.tokenRefresh.AccessToken, CCC.tokenRefresh.RefreshToken);
                    tokenRetrying = true;
                    try {
                        // The retry keeps the caller's pageSize and TS. The nested call rebuilds
                        // amalArrReturn and resets LeftNumber before sending.
                        return this.amsportdaily_download(iHealthCloud,
                                AppsDeviceParameters.AccessToken, pageSize, TS);
                    } finally {
                        tokenRetrying = false;
                    }
                } else {
                    Log.e(TAG, "return false");
                    return false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "return false");
                return false;
            }

    }

    /*
    * 接口名称：睡眠数据上传
    接口说明：该接口用于把用户的睡眠数据上传至云端保存

    */
    public boolean amsleep_upload(String iHealthCloud, String SignString,
                                  ArrayList<Data_TB_SleepDetailReport> amaSleepBeanArray)
            throws IOException, KeyManagementException, NoSuchAlgorithmException {

        // Sends raw sleep entries, one object per Data_TB_SleepDetailReport. Each carries
        // SleepLevel and TimeSectionID with the common time, place and device fields, and there is
        // no Weather or Comment.
        JSONArray uploadDataArr = new JSONArray();
        Map<String, String> params = new HashMap<String, String>();
        params.put("sc", "YOUR_SC_KEY");
        params.put("sv", SV_amsleep_upload);
        params.put("AppVersion", "AVT3.0.0.9");
        params.put("AppGuid", getAppID());
        params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
        params.put("PhoneName", android.os.Build.MODEL);
        params.put("PhoneID", getDeviceID());
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        params.put("QueueNum", "1");
        params.put("Token", "");

        try {
            // The item count is logged under "aa" before the loop. An empty list still posts "[]".
            Log.e("aa", amaSleepBeanArray.size() + "");
            for (int i = 0; i < amaSleepBeanArray.size(); i++) {

                JSONObject uploadDataItem = new JSONObject();
                uploadDataItem.put("ChangeType", amaSleepBeanArray.get(i).getAmsChangeType());
                uploadDataItem.put("LastChangeTime", amaSleepBeanArray.get(i).getAmsLastChangeTime());
                uploadDataItem.put("PhoneCreateTime", amaSleepBeanArray.get(i).getAmsPhoneCreateTime());
                uploadDataItem.put("PhoneDataID", amaSleepBeanArray.get(i).getAmsPhoneDataID());
                uploadDataItem.put("Lat", amaSleepBeanArray.get(i).getAmsLat());
                uploadDataItem.put("Lon", amaSleepBeanArray.get(i).getAmsLon());
                uploadDataItem.put("TimeZone", amaSleepBeanArray.get(i).getAmsTimeZone());
                uploadDataItem.put("SleepLevel", amaSleepBeanArray.get(i).getAmsSleepLevel());
                uploadDataItem.put("TimeSectionID", amaSleepBeanArray.get(i).getAmsTimeSectionID());
                uploadDataItem.put("MeasureTime", amaSleepBeanArray.get(i).getAmsMeasureTime());
                uploadDataItem.put("MechineType", amaSleepBeanArray.get(i).getAmsMechineType());
                uploadDataItem.put("MechineDeviceID", amaSleepBeanArray.get(i).getAmsMechineDeviceID());

                uploadDataArr.put(i, uploadDataItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("Un", iHealthCloud);
        params.put("VerifyToken", SignString);
        params.put("UploadData", uploadDataArr.toString());

        String requestURL = AppsDeviceParameters.Address + "amsleep_upload.htm";
        Log.d(TAG, "AMS数据上传 = " + paramsForLog(params));
        try {
            if (AppsDeviceParameters.isOfficial) {
                messageReturn = new HttpsClient().post(requestURL, 30, params, "UTF-8");
            } else {
                messageReturn = new HttpClient().post(requestURL, 30, params, "UTF-8");
            }
        } catch (Exception e1) {
            messageReturn = "";
            e1.printStackTrace();
        }

        if (messageReturn.length() == 0) {
            Log.e(TAG, "messageReturn.length() == 0");
            return false;
        } else {

            try {

                JSONTokener jsonParser = new JSONTokener(messageReturn);
                JSONObject responseMessage = (JSONObject) jsonParser.nextValue();
                result = responseMessage.getInt("Result");
                // TS comes from the upload reply and is written before the success check, as in
                // the other uploads.
                TS = Long.parseLong(responseMessage.getString("TS"));

                resultMessage = Float.parseFloat(responseMessage.getString("ResultMessage"));
                queueNum = responseMessage.getInt("QueueNum");

                if (resultMessage == 100) {
                    //如果请求成功的信息
                    Log.e(TAG, "return true");
                    return true;
                } else if (resultMessage == 212 || resultMessage == 221) {
                    if (tokenRetrying) {
                        return false;
                    }
                    //如果请求失败的信息
                    CommCloudCenter CCC = new CommCloudCenter(this.context);
                    if (resultMessage == 212) {
                        CCC.token_refresh(iHealthCloud, AppsDeviceParameters.RefreshToken);
                    } else if (resultMessage == 221) {
                        CCC.verify(iHealthCloud, AppsDeviceParameters.CurrentUser_Pwd, 0);
                    }
                    CCC.addToken2DB(CCC.tokenRefresh.AccessToken, CCC.tokenRefresh.RefreshToken);
                    tokenRetrying = true;
                    try {
                        return this.amsleep_upload(iHealthCloud, AppsDeviceParameters.AccessToken, amaSleepBeanArray);
                    } finally {
                        tokenRetrying = false;
                    }
                } else {
                    Log.e(TAG, "return false");
                    return false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "return false");
                return false;
            }

        }
    }

    /*
    * iHealthCloud 用户ID
    * verifyToken 验证令牌
    * TS 上次最大时间戳
    * PageSize 每页请求多少条数据
    * */
    public ArrayList<Data_TB_SleepDetailReport> amsArrReturn;

    /**
     * Fetches one page of raw sleep entries into amsArrReturn and puts the reply TS in TSD[2].
     * LeftNumber and OwnerId come from ReturnValue. The request keeps AppGuid with the "a" suffix
     * and PhoneID without it.
     */
    public boolean amsleep_download(String iHealthCloud, String verifyToken, int pageSize, long TS)
            throws IOException, KeyManagementException,
            NoSuchAlgorithmException {
        //2、开始通信数据
        amsArrReturn = new ArrayList<Data_TB_SleepDetailReport>();
        LeftNumber = 0;
        Map<String, String> params = new HashMap<String, String>();
        params.put("sc", "YOUR_SC_KEY");
        params.put("sv", SV_amsleep_download);
        params.put("AppVersion", "AVT3.0.0.9");
        params.put("AppGuid", getAppID() + "a");
        params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
        params.put("PhoneName", android.os.Build.MODEL);
        params.put("PhoneID", getDeviceID());
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        params.put("QueueNum", "1");
        params.put("Token", "");
        params.put("Un", iHealthCloud);
        params.put("VerifyToken", verifyToken);
        params.put("PageSize", pageSize + "");
        params.put("TS", TS + "");

        String requestURL = AppsDeviceParameters.Address + "amsleep_download.htm";
        Log.d(TAG, "AMS数据下载 = " + paramsForLog(params));
        try {
            if (AppsDeviceParameters.isOfficial) {
                messageReturn = new HttpsClient().post(requestURL, 30, params, "UTF-8");
            } else {
                messageReturn = new HttpClient().post(requestURL, 30, params, "UTF-8");
            }
        } catch (Exception e1) {
            messageReturn = "";
            e1.printStackTrace();
        }
        if (messageReturn.length() == 0) {
            Log.e(TAG, "messageReturn.length() == 0");
            return false;
        } else
            try {

                JSONTokener jsonParser = new JSONTokener(messageReturn);
                JSONObject responseMessage = (JSONObject) jsonParser.nextValue();
                result = responseMessage.getInt("Result");

                // The reply TS is stored in slot 2, which only this method writes.
                TSD[2] = Long.parseLong(responseMessage.getString("TS"));

                resultMessage = Float.parseFloat(responseMessage.getString("ResultMessage"));
                queueNum = responseMessage.getInt("QueueNum");

                if (resultMessage == 100) {
                    //如果请求成功的信息
                    JSONTokener returnValueJsonParser = new JSONTokener(
                            responseMessage.getString("ReturnValue"));
                    JSONObject returnValue = (JSONObject) returnValueJsonParser.nextValue();
                    LeftNumber = returnValue.getInt("LeftNumber");
                    OwnerId = returnValue.getInt("OwnerId");
                    JSONArray returnValueArr = returnValue.getJSONArray("Data");

                    int arrLen = returnValueArr.length();
                    Log.i("aa", "返回AMSarr 长度 = " + arrLen);
                    if (arrLen != 0) {
                        JSONObject jsonAmsItemOb;
                        for (int i = 0; i < arrLen; i++) {
                            Data_TB_SleepDetailReport returnAmsBeanItem = new Data_TB_SleepDetailReport();
                            jsonAmsItemOb = returnValueArr.optJSONObject(i);
                            if (jsonAmsItemOb == null) {
                                Log.i("返回体重 条目 ", "jsonWtItemOb == null");
                                continue;
                            }

                            long tempSTime;    //TimeZone判断前的开始时间
                            long tempMTime;    //TimeZone判断前的测量时间
                            double tempTimez = Double.parseDouble(jsonAmsItemOb
                                    .getString("TimeZone"));
                            tempSTime = jsonAmsItemOb.getLong("LastChangeTime");
                            tempMTime = jsonAmsItemOb.getLong("MeasureTime");
                            //对TimeZone进行修正（当返回值为99999999时表示原始数据为无时区数据取当前时区）
                            if (tempTimez == 99999999) {
                                Log.e("TimeZone", "云端返回原始数据TimeZone = " + tempTimez);
                                // On the 99999999 marker, the local offset replaces the stored
                                // TimeZone. LastChangeTime and MeasureTime both drop by that
                                // offset times 3600; for example, offset -5 adds 18000 to each.
                                tempTimez = Method.getTimeZone();
                                Log.e("TimeZone", "本地化处理后TimeZone = " + tempTimez);
                                tempSTime = (long) (tempSTime - tempTimez * 60 * 60);
                                tempMTime = (long) (tempMTime - tempTimez * 60 * 60);
                            }

                            returnAmsBeanItem.setAmsChangeType(jsonAmsItemOb.getInt("ChangeType"));
                            returnAmsBeanItem.setAmsLastChangeTime(tempSTime);
                            returnAmsBeanItem.setAmsPhoneCreateTime(jsonAmsItemOb.getLong("PhoneCreateTime"));
                            returnAmsBeanItem.setAmsPhoneDataID(jsonAmsItemOb.getString("PhoneDataID"));
                            returnAmsBeanItem.setAmsLat(jsonAmsItemOb.getDouble("Lat"));
                            returnAmsBeanItem.setAmsLon(jsonAmsItemOb.getDouble("Lon"));
                            returnAmsBeanItem.setAmsTimeZone((float) tempTimez);
                            // SleepLevel is read with getInt. TimeSectionID is kept as a string in
                            // both directions, matching how amsleep_upload sends it.
                            returnAmsBeanItem.setAmsSleepLevel(jsonAmsItemOb.getInt("SleepLevel"));
                            returnAmsBeanItem.setAmsTimeSectionID(jsonAmsItemOb.getString("TimeSectionID"));
                            returnAmsBeanItem.setAmsMeasureTime(tempMTime);
                            returnAmsBeanItem.setAmsMechineType(jsonAmsItemOb.getString("MechineType"));
                            returnAmsBeanItem.setAmsMechineDeviceID(jsonAmsItemOb.getString("MechineDeviceID"));
                            returnAmsBeanItem.setiHealthCloud(iHealthCloud);
                            amsArrReturn.add(returnAmsBeanItem);
                        }
                    }
                    Log.e(TAG, "return true");
                    return true;
                } else if (resultMessage == 212 || resultMessage == 221) {
                    if (tokenRetrying) {
                        return false;
                    }
                    //如果请求失败的信息
                    CommCloudCenter CCC = new CommCloudCenter(this.context);
                    if (resultMessage == 212) {
                        CCC.token_refresh(iHealthCloud, AppsDeviceParameters.RefreshToken);
                    } else if (resultMessage == 221) {
                        CCC.verify(iHealthCloud, AppsDeviceParameters.CurrentUser_Pwd, 0);
                    }
                    CCC.addToken2DB(CCC.tokenRefresh.AccessToken, CCC.tokenRefresh.RefreshToken);
                    tokenRetrying = true;
                    try {
                        // The retry repeats the request with the renewed access token and the same
                        // paging values. amsArrReturn is cleared again by the nested call.
                        return this.amsleep_download(iHealthCloud, AppsDeviceParameters.AccessToken, pageSize, TS);
                    } finally {
                        tokenRetrying = false;
                    }
                } else {
                    Log.e(TAG, "return false");
                    return false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "return false");
                return false;
            }

    }

    /*
       * 接口名称：成段睡眠数据上传
       接口说明：该接口用于把用户的成段睡眠数据上传至云端保存
       */
    public boolean amsleepperiodreport_upload(String iHealthCloud, String SignString,
                                              ArrayList<Data_TB_SleepPeriodReport> amslBeanArray)
            throws IOException, KeyManagementException, NoSuchAlgorithmException {

        // Sends sleep periods, one object per Data_TB_SleepPeriodReport. Each carries Awake,
        // DeepSleep, FallSleep, Sleep, AwakenTimes, SleepStartTime, SleepEndTime, TimeSectionID
        // and Nap. It uses the same comma-joined Weather and nested Comment scheme as the daily
        // upload, plus Mood and Activity.
        JSONArray uploadDataArr = new JSONArray();
        Map<String, String> params = new HashMap<String, String>();
        params.put("sc", "YOUR_SC_KEY");
        params.put("sv", SV_amsleepperiodreport_upload);
        params.put("AppVersion", "AVT3.0.0.9");
        params.put("AppGuid", getAppID());
        params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
        params.put("PhoneName", android.os.Build.MODEL);
        params.put("PhoneID", getDeviceID());
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        params.put("QueueNum", "1");
        params.put("Token", "");

        try {
            Log.e("aa", amslBeanArray.size() + "");
            for (int i = 0; i < amslBeanArray.size(); i++) {

                JSONObject uploadDataItem = new JSONObject();
                uploadDataItem.put("ChangeType", amslBeanArray.get(i).getAmslChangeType());
                uploadDataItem.put("LastChangeTime", amslBeanArray.get(i).getAmslLastChangeTime());
                uploadDataItem.put("PhoneCreateTime", amslBeanArray.get(i).getAmslPhoneCreateTime());
                uploadDataItem.put("PhoneDataID", amslBeanArray.get(i).getAmslPhoneDataID());
                uploadDataItem.put("Lat", amslBeanArray.get(i).getAmslLat());
                uploadDataItem.put("Lon", amslBeanArray.get(i).getAmslLon());
                uploadDataItem.put("TimeZone", amslBeanArray.get(i).getAmslTimeZone());
                uploadDataItem.put("Awake", amslBeanArray.get(i).getAmslAwake());
                uploadDataItem.put("DeepSleep", amslBeanArray.get(i).getAmslDeepSleep());
                uploadDataItem.put("FallSleep", amslBeanArray.get(i).getAmslFallSleep());
                uploadDataItem.put("Sleep", amslBeanArray.get(i).getAmslSleep());
                uploadDataItem.put("City", amslBeanArray.get(i).getAmslCity());
                uploadDataItem.put("AwakenTimes", amslBeanArray.get(i).getAmslAwakenTimes());
                uploadDataItem.put("SleepStartTime", amslBeanArray.get(i).getAmslSleepStartTime());
                uploadDataItem.put("SleepEndTime", amslBeanArray.get(i).getAmslSleepEndTime());
                uploadDataItem.put("TimeSectionID", amslBeanArray.get(i).getAmslTimeSectionID());
                uploadDataItem.put("Nap", amslBeanArray.get(i).getAmslNap());
                // Weather is packed as temp, humidity, visibility and weather joined with commas.
                // amsleepperiodreport_download splits it back in that order, falling back to
                // defaults when there are fewer than four parts.
                uploadDataItem.put("Weather", amslBeanArray.get(i).getAmslTemp() + ","
                        + amslBeanArray.get(i).getAmslHumidity() + ","
                        + amslBeanArray.get(i).getAmslVisibility() + ","
                        + amslBeanArray.get(i).getAmslWeather());

                JSONObject amslComment = new JSONObject();
                try {
                    amslComment.put("Note", amslBeanArray.get(i).getAmslComment());
                    amslComment.put("NoteTS", amslBeanArray.get(i).getAmslCommentTS());
                    amslComment.put("Pic", amslBeanArray.get(i).getAmslCommentPic());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                uploadDataItem.put("Comment", amslComment);
                uploadDataItem.put("MeasureTime", amslBeanArray.get(i).getAmslMeasureTime());
                uploadDataItem.put("MechineType", amslBeanArray.get(i).getAmslMechineType());
                uploadDataItem.put("MechineDeviceID", amslBeanArray.get(i).getAmslMechineDeviceID());

                uploadDataItem.put("Mood", amslBeanArray.get(i).getAmslMood());
                uploadDataItem.put("Activity", amslBeanArray.get(i).getAmslActivity());

                uploadDataArr.put(i, uploadDataItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("Un", iHealthCloud);
        params.put("VerifyToken", SignString);
        params.put("UploadData", uploadDataArr.toString());

        String requestURL = AppsDeviceParameters.Address + "amsleepperiodreport_upload.htm";
        Log.d(TAG, "AMSC数据上传 = " + paramsForLog(params));
        try {
            if (AppsDeviceParameters.isOfficial) {
                messageReturn = new HttpsClient().post(requestURL, 30, params, "UTF-8");
            } else {
                messageReturn = new HttpClient().post(requestURL, 30, params, "UTF-8");
            }
        } catch (Exception e1) {
            messageReturn = "";
            e1.printStackTrace();
        }

        if (messageReturn.length() == 0) {
            Log.e(TAG, "messageReturn.length() == 0");
            return false;
        } else {

            try {

                JSONTokener jsonParser = new JSONTokener(messageReturn);
                JSONObject responseMessage = (JSONObject) jsonParser.nextValue();
                result = responseMessage.getInt("Result");
                TS = Long.parseLong(responseMessage.getString("TS"));

                resultMessage = Float.parseFloat(responseMessage.getString("ResultMessage"));
                queueNum = responseMessage.getInt("QueueNum");

                if (resultMessage == 100) {
                    //如果请求成功的信息
                    Log.e(TAG, "return true");
                    return true;
                } else if (resultMessage == 212 || resultMessage == 221) {
                    if (tokenRetrying) {
                        return false;
                    }
                    //如果请求失败的信息
                    CommCloudCenter CCC = new CommCloudCenter(this.context);
                    if (resultMessage == 212) {
                        CCC.token_refresh(iHealthCloud, AppsDeviceParameters.RefreshToken);
                    } else if (resultMessage == 221) {
                        CCC.verify(iHealthCloud, AppsDeviceParameters.CurrentUser_Pwd, 0);
                    }
                    CCC.addToken2DB(CCC.tokenRefresh.AccessToken, CCC.tokenRefresh.RefreshToken);
                    tokenRetrying = true;
                    try {
                        return this.amsleepperiodreport_upload(iHealthCloud, AppsDeviceParameters.AccessToken, amslBeanArray);
                    } finally {
                        tokenRetrying = false;
                    }
                } else {
                    Log.e(TAG, "return false");
                    return false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "return false");
                return false;
            }
        }
    }

    /*
    * 接口名称：成段睡眠数据查询
    接口说明：该接口用于返回指定用户的指定查询条件的成段睡眠数据

    函数参数说明
    iHealthCloud 用户ID verifyToken 验证令牌
    TS 上次最大时间戳
    PageSize 每页请求多少条数据
    */
    public ArrayList<Data_TB_SleepPeriodReport> amscArrReturn;

    /**
     * Fetches one page of sleep periods into amscArrReturn and puts the reply TS in TSD[3]. Only
     * Data is read from ReturnValue, so LeftNumber stays at the 0 set below and OwnerId keeps the
     * value from an earlier download. A caller paging through this endpoint cannot rely on
     * LeftNumber.
     */
    public boolean amsleepperiodreport_download(String iHealthCloud, String verifyToken,
                                                int pageSize, long TS)
            throws IOException, KeyManagementException,
            NoSuchAlgorithmException {
        //2、开始通信数据
        amscArrReturn = new ArrayList<Data_TB_SleepPeriodReport>();
        LeftNumber = 0;
        Map<String, String> params = new HashMap<String, String>();
        params.put("sc", "YOUR_SC_KEY");
        params.put("sv", SV_amsleepperiodreport_download);
        params.put("AppVersion", "AVT3.0.0.9");
        params.put("AppGuid", getAppID() + "a");
        params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
        params.put("PhoneName", android.os.Build.MODEL);
        params.put("PhoneID", getDeviceID() + "a");
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        params.put("QueueNum", "1");
        params.put("Token", "");
        params.put("Un", iHealthCloud);
        params.put("VerifyToken", verifyToken);
        params.put("PageSize", pageSize + "");
        params.put("TS", TS + "");

        String requestURL = AppsDeviceParameters.Address + "amsleepperiodreport_download.htm";
        Log.d(TAG, "AMSC数据下载 = " + paramsForLog(params));
        try {
            if (AppsDeviceParameters.isOfficial) {
                messageReturn = new HttpsClient().post(requestURL, 30, params, "UTF-8");
            } else {
                messageReturn = new HttpClient().post(requestURL, 30, params, "UTF-8");
            }
        } catch (Exception e1) {
            messageReturn = "";
            e1.printStackTrace();
        }

        if (messageReturn.length() == 0) {
            Log.e(TAG, "return false");
            return false;
        } else
            try {

                JSONTokener jsonParser = new JSONTokener(messageReturn);
                JSONObject responseMessage = (JSONObject) jsonParser.nextValue();
                result = responseMessage.getInt("Result");

                // The reply TS is stored in slot 3, which only this method writes.
                TSD[3] = Long.parseLong(responseMessage.getString("TS"));

                resultMessage = Float.parseFloat(responseMessage.getString("ResultMessage"));
                queueNum = responseMessage.getInt("QueueNum");

                if (resultMessage == 100) {
                    //如果请求成功的信息

                    JSONTokener returnValueJsonParser = new JSONTokener(
                            responseMessage.getString("ReturnValue"));
                    JSONObject returnValue = (JSONObject) returnValueJsonParser
                            .nextValue();
                    // Only Data is required in ReturnValue here. A reply lacking LeftNumber or
                    // OwnerId still parses, unlike the other downloads.
                    JSONArray returnValueArr = returnValue.getJSONArray("Data");

                    int arrLen = returnValueArr.length();
                    Log.i(TAG, "返回AMSCarr 长度 = " + arrLen);
                    if (arrLen != 0) {
                        JSONObject jsonAmscItemOb;
                        for (int i = 0; i < arrLen; i++) {
                            Data_TB_SleepPeriodReport returnAmlcBeanItem = new Data_TB_SleepPeriodReport();
                            jsonAmscItemOb = returnValueArr.optJSONObject(i);
                            if (jsonAmscItemOb == null) {
                                Log.i("返回AMSCarr 条目 ", "jsonAmscItemOb == null");
                                continue;
                            }

                            long tempSTime;    //TimeZone判断前的开始时间
                            long tempMTime;    //TimeZone判断前的测量时间
                            double tempTimez = Double.parseDouble(jsonAmscItemOb
                                    .getString("TimeZone"));
                            tempSTime = jsonAmscItemOb.getLong("LastChangeTime");
                            tempMTime = jsonAmscItemOb.getLong("MeasureTime");
                            //对TimeZone进行修正（当返回值为99999999时表示原始数据为无时区数据取当前时区）
                            if (tempTimez == 99999999) {
                                Log.e("TimeZone", "云端返回原始数据TimeZone = " + tempTimez);
                                tempTimez = Method.getTimeZone();
                                // On the 99999999 marker, LastChangeTime and MeasureTime are moved
                                // back by the local offset times 3600. SleepStartTime and
                                // SleepEndTime are not adjusted.
                                Log.e("TimeZone", "本地化处理后TimeZone = " + tempTimez);
                                tempSTime = (long) (tempSTime - tempTimez * 60 * 60);
                                tempMTime = (long) (tempMTime - tempTimez * 60 * 60);
                            }

                            returnAmlcBeanItem.setAmslChangeType(jsonAmscItemOb.getInt("ChangeType"));
                            returnAmlcBeanItem.setAmslLastChangeTime(tempSTime);
                            returnAmlcBeanItem.setAmslPhoneCreateTime(jsonAmscItemOb.getLong("PhoneCreateTime"));
                            returnAmlcBeanItem.setAmslPhoneDataID(jsonAmscItemOb.getString("PhoneDataID"));
                            returnAmlcBeanItem.setAmslLat(jsonAmscItemOb.getDouble("Lat"));
                            returnAmlcBeanItem.setAmslLon(jsonAmscItemOb.getDouble("Lon"));
                            returnAmlcBeanItem.setAmslTimeZone((float) tempTimez);
                            returnAmlcBeanItem.setAmslAwake(jsonAmscItemOb.getInt("Awake"));
                            returnAmlcBeanItem.setAmslDeepSleep(jsonAmscItemOb.getInt("DeepSleep"));
                            returnAmlcBeanItem.setAmslFallSleep(jsonAmscItemOb.getInt("FallSleep"));
                            returnAmlcBeanItem.setAmslSleep(jsonAmscItemOb.getInt("Sleep"));
                            returnAmlcBeanItem.setAmslCity(jsonAmscItemOb.getString("City"));
                            returnAmlcBeanItem.setAmslAwakenTimes(jsonAmscItemOb.getInt("AwakenTimes"));
                            // SleepStartTime and SleepEndTime are stored unchanged, whatever
                            // TimeZone says. Each is read a second time for the log line, so a
                            // missing key fails at the setter before the log is reached.
                            returnAmlcBeanItem.setAmslSleepStartTime(jsonAmscItemOb.getLong("SleepStartTime"));
                            Log.e("相同", "Sleep Start Time:" + jsonAmscItemOb.getLong("SleepStartTime"));
                            Log.e("相同", "Sleep End Time:" + jsonAmscItemOb.getLong("SleepEndTime"));
                            returnAmlcBeanItem.setAmslSleepEndTime(jsonAmscItemOb.getLong("SleepEndTime"));

                            returnAmlcBeanItem.setAmslTimeSectionID(jsonAmscItemOb.getString("TimeSectionID"));
                            returnAmlcBeanItem.setAmslNap(jsonAmscItemOb.getInt("Nap"));
                            try {
                                // The same split as in amsportdaily_download applies. Four or more
                                // parts fill the fields in order, and fewer give "0", "0", "0" and
                                // "3200"; a missing Weather key is absorbed by the catch and
                                // leaves the fields unset.
                                String[] weatherSub = jsonAmscItemOb.getString("Weather").split(",");
                                if (weatherSub.length >= 4) {
                                    returnAmlcBeanItem.setAmslTemp(weatherSub[0]);
                                    returnAmlcBeanItem.setAmslHumidity(weatherSub[1]);
                                    returnAmlcBeanItem.setAmslVisibility(weatherSub[2]);
                                    returnAmlcBeanItem.setAmslWeather(weatherSub[3]);
                                } else {
                                    returnAmlcBeanItem.setAmslTemp("0");
                                    returnAmlcBeanItem.setAmslHumidity("0");
                                    returnAmlcBeanItem.setAmslVisibility("0");
                                    returnAmlcBeanItem.setAmslWeather("3200");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Comment is parsed again from its text with no catch of its own. A
                            // missing Comment or sub-field ends the download with false, and the
                            // records already added stay in amscArrReturn.
                            JSONObject amslComment = new JSONObject(jsonAmscItemOb.getString("Comment"));
                            returnAmlcBeanItem.setAmslComment(amslComment.getString("Note"));
                            returnAmlcBeanItem.setAmslCommentTS(amslComment.getLong("NoteTS"));
                            returnAmlcBeanItem.setAmslCommentPic(amslComment.getString("Pic"));

                            returnAmlcBeanItem.setAmslMeasureTime(tempMTime);
                            returnAmlcBeanItem.setAmslMechineType(jsonAmscItemOb.getString("MechineType"));
                            returnAmlcBeanItem.setAmslMechineDeviceID(jsonAmscItemOb.getString("MechineDeviceID"));

                            returnAmlcBeanItem.setAmslMood(jsonAmscItemOb.getInt("Mood"));
                            returnAmlcBeanItem.setAmslActivity(jsonAmscItemOb.getInt("Activity"));

                            returnAmlcBeanItem.setiHealthCloud(iHealthCloud);
                            amscArrReturn.add(returnAmlcBeanItem);
                        }
                    }
                    Log.e(TAG, "return true");
                    return true;
                } else if (resultMessage == 212 || resultMessage == 221) {
                    if (tokenRetrying) {
                        return false;
                    }
                    //如果请求失败的信息
                    CommCloudCenter CCC = new CommCloudCenter(this.context);
                    if (resultMessage == 212) {
                        CCC.token_refresh(iHealthCloud, AppsDeviceParameters.RefreshToken);
                    } else if (resultMessage == 221) {
                        CCC.verify(iHealthCloud, AppsDeviceParameters.CurrentUser_Pwd, 0);
                    }
                    CCC.addToken2DB(CCC.tokenRefresh.AccessToken, CCC.tokenRefresh.RefreshToken);
                    tokenRetrying = true;
                    try {
                        return this.amsleepperiodreport_download(iHealthCloud,
                                AppsDeviceParameters.AccessToken, pageSize, TS);
                    } finally {
                        tokenRetrying = false;
                    }
                } else {
                    Log.e(TAG, "return false");
                    return false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "return false");
                return false;
            }
    }

    /*
       * 接口名称：绑定设备商
       接口说明：用于绑定用户设备商，支持批量绑定

       函数参数说明
       iHealthCloud 用户ID
       MACArr mac数组
       SignString 验证令牌
       */
    CommCloudAMV5.ambindingReturn ambinding_return;

    /**
     * Holds the bind or unbind reply. Status and iHealthID are filled from ReturnValue only on
     * ResultMessage 100, and CCAM5 keeps the owning instance. iHealthID starts as an empty string,
     * so it is non-null from construction.
     */
    public class ambindingReturn {
        public int Status;
        public String iHealthID;
        CommCloudAMV5 CCAM5;

        public ambindingReturn(CommCloudAMV5 CCAM5) {
            this.CCAM5 = CCAM5;
            this.iHealthID = new String();
        }
    }

    /**
     * Sends each entry of MACArr as {"mac": value} in UploadData. It returns true only when
     * ResultMessage is 100 and ReturnValue.Status is 1. Any other Status returns false, but Status
     * and iHealthID are still filled in ambinding_return.
     */
    public boolean ambinding(String iHealthCloud, String[] MACArr, String SignString) throws IOException, KeyManagementException,
            NoSuchAlgorithmException {
        //2、开始通信数据
        ambinding_return = new CommCloudAMV5.ambindingReturn(this);
        JSONArray uploadDataArr = new JSONArray();
        Map<String, String> params = new HashMap<String, String>();
        params.put("sc", "YOUR_SC_KEY");
        params.put("sv", SV_ambinding);
        params.put("AppVersion", "AVT3.0.0.9");
        params.put("AppGuid", getAppID());
        // PhoneOS gets an "android" prefix only in this method, so release "9" is sent as
        // "android9".
        params.put("PhoneOS", "android" + android.os.Build.VERSION.RELEASE);
        params.put("PhoneName", android.os.Build.MODEL);
        params.put("PhoneID", getDeviceID());
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        params.put("QueueNum", "1");
        params.put("Token", "");
        try {
            int i = 0;
            // A null MACArr throws inside this try and is caught by the broad catch below. An
            // empty UploadData array is then sent. An empty MACArr also sends "[]".
            int arrayLen = MACArr.length;
            for (i = 0; i < arrayLen; i++) {
                JSONObject uploadDataItem = new JSONObject();
                uploadDataItem.put("mac", MACArr[i]);
                uploadDataArr.put(i, uploadDataItem);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("Un", iHealthCloud);
        params.put("VerifyToken", SignString);
        params.put("UploadData", uploadDataArr.toString());

        String requestURL = AppsDeviceParameters.Address + "ambinding.htm";
        Log.d(TAG, "AM设备绑定 = " + paramsForLog(params));

        try {
            if (AppsDeviceParameters.isOfficial) {
                messageReturn = new HttpsClient().post(requestURL, 30, params, "UTF-8");
            } else {
                messageReturn = new HttpClient().post(requestURL, 30, params, "UTF-8");
            }
        } catch (Exception e1) {
            messageReturn = "";
            e1.printStackTrace();
        }

        if (messageReturn.length() == 0) {
            Log.e(TAG, "return false");
            return false;
        } else {

            try {

                JSONTokener jsonParser = new JSONTokener(messageReturn);
                JSONObject responseMessage = (JSONObject) jsonParser.nextValue();
                result = responseMessage.getInt("Result");
                TS = Long.parseLong(responseMessage.getString("TS"));

                resultMessage = Float.parseFloat(responseMessage.getString("ResultMessage"));
                queueNum = responseMessage.getInt("QueueNum");


                if (resultMessage == 100) {
                    //如果请求成功的信息
                    JSONTokener returnValueJsonParser = new JSONTokener(
                            responseMessage.getString("ReturnValue"));
                    JSONObject returnValue = (JSONObject) returnValueJsonParser.nextValue();
                    // Status and iHealthID must both be present in ReturnValue. Otherwise the
                    // JSONException handler returns false with Status possibly already set.
                    ambinding_return.Status = returnValue.getInt("Status");
                    ambinding_return.iHealthID = returnValue.getString("iHealthID");
                    Log.i("aa", ambinding_return.Status + "--" + ambinding_return.iHealthID);
                    if (ambinding_return.Status == 1) {
                        Log.e(TAG, "return true");
                        return true;
                    } else {
                        Log.e(TAG, "return false");
                        return false;
                    }
                } else if (resultMessage == 212 || resultMessage == 221) {
                    if (tokenRetrying) {
                        return false;
                    }
                    //如果请求失败的信息
                    CommCloudCenter CCC = new CommCloudCenter(this.context);
                    if (resultMessage == 212) {
                        CCC.token_refresh(iHealthCloud, AppsDeviceParameters.RefreshToken);
                    } else if (resultMessage == 221) {
                        CCC.verify(iHealthCloud, AppsDeviceParameters.CurrentUser_Pwd, 0);
                    }
                    CCC.addToken2DB(CCC.tokenRefresh.AccessToken, CCC.tokenRefresh.RefreshToken);
                    tokenRetrying = true;
                    try {
                        // The retry sends the same MACArr with the renewed access token. It
                        // replaces ambinding_return again before sending.
                        return this.ambinding(iHealthCloud, MACArr, AppsDeviceParameters.AccessToken);
                    } finally {
                        tokenRetrying = false;
                    }
                } else {
                    Log.e(TAG, "return false");
                    return false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "return false");
                return false;
            }
        }
    }

    /*
      解除绑定设备商
      */
    CommCloudAMV5.ambindingReturn amunbinding_return;

    /**
     * Follows the ambinding flow for amunbinding.htm and fills amunbinding_return. PhoneOS carries
     * no prefix here. It returns true only for ResultMessage 100 with Status 1.
     */
    public boolean amunbinding(String iHealthCloud, String[] MACArr, String SignString) throws IOException, KeyManagementException,
            NoSuchAlgorithmException {
        //2、开始通信数据
        amunbinding_return = new CommCloudAMV5.ambindingReturn(this);
        JSONArray uploadDataArr = new JSONArray();
        Map<String, String> params = new HashMap<String, String>();
        params.put("sc", "YOUR_SC_KEY");
        params.put("sv", SV_amunbinding);
        params.put("AppVersion", "AVT3.0.0.9");
        params.put("AppGuid", getAppID());
        params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
        params.put("PhoneName", android.os.Build.MODEL);
        params.put("PhoneID", getDeviceID());
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        params.put("QueueNum", "1");
        params.put("Token", "");
        try {
            int i = 0;
            // As in ambinding, a null MACArr is caught here and an empty UploadData array is
            // posted.
            int arrayLen = MACArr.length;
            for (i = 0; i < arrayLen; i++) {
                JSONObject uploadDataItem = new JSONObject();
                uploadDataItem.put("mac", MACArr[i]);
                uploadDataArr.put(i, uploadDataItem);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("Un", iHealthCloud);
        params.put("VerifyToken", SignString);
        params.put("UploadData", uploadDataArr.toString());

        String requestURL = AppsDeviceParameters.Address + "amunbinding.htm";
        Log.d(TAG, "AM设备解绑 = " + paramsForLog(params));
        try {
            if (AppsDeviceParameters.isOfficial) {
                messageReturn = new HttpsClient().post(requestURL, 30, params, "UTF-8");
            } else {
                messageReturn = new HttpClient().post(requestURL, 30, params, "UTF-8");
            }
        } catch (Exception e1) {
            messageReturn = "";
            e1.printStackTrace();
        }

        if (messageReturn.length() == 0) {
            Log.e(TAG, "messageReturn.length() == 0");
            return false;
        } else {

            try {

                JSONTokener jsonParser = new JSONTokener(messageReturn);
                JSONObject responseMessage = (JSONObject) jsonParser.nextValue();
                result = responseMessage.getInt("Result");
                TS = Long.parseLong(responseMessage.getString("TS"));

                resultMessage = Float.parseFloat(responseMessage.getString("ResultMessage"));
                queueNum = responseMessage.getInt("QueueNum");

                if (resultMessage == 100) {
                    //如果请求成功的信息
                    JSONTokener returnValueJsonParser = new JSONTokener(
                            responseMessage.getString("ReturnValue"));
                    JSONObject returnValue = (JSONObject) returnValueJsonParser.nextValue();
                    // Only Status decides the result. iHealthID is stored for the caller but not
                    // checked.
                    amunbinding_return.Status = returnValue.getInt("Status");
                    amunbinding_return.iHealthID = returnValue.getString("iHealthID");
                    Log.i("aa", amunbinding_return.Status + "--" + amunbinding_return.iHealthID);
                    if (amunbinding_return.Status == 1) {
                        Log.e(TAG, "return true");
                        return true;
                    } else {
                        Log.e(TAG, "return false");
                        return false;
                    }
                } else if (resultMessage == 212 || resultMessage == 221) {
                    if (tokenRetrying) {
                        return false;
                    }
                    //如果请求失败的信息
                    CommCloudCenter CCC = new CommCloudCenter(this.context);
                    if (resultMessage == 212) {
                        CCC.token_refresh(iHealthCloud, AppsDeviceParameters.RefreshToken);
                    } else if (resultMessage == 221) {
                        CCC.verify(iHealthCloud, AppsDeviceParameters.CurrentUser_Pwd, 0);
                    }
                    CCC.addToken2DB(CCC.tokenRefresh.AccessToken, CCC.tokenRefresh.RefreshToken);
                    tokenRetrying = true;
                    try {
                        return this.amunbinding(iHealthCloud, MACArr, AppsDeviceParameters.AccessToken);
                    } finally {
                        tokenRetrying = false;
                    }
                } else {
                    Log.e(TAG, "return false");
                    return false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "return false");
                return false;
            }
        }
    }

    /*
        * 接口名称：查询设备商
        接口说明：用于查询该用户的绑定设备
        */
    public CommCloudAMV5.amSearchReturn amsearch_return;

    /**
     * mac stays null until a successful reply with a non-empty Data array sizes it. Callers must
     * check for null before indexing it.
     */
    public class amSearchReturn {
        public String iHealthID;
        public String[] mac;
        CommCloudAMV5 CCAM5;

        public amSearchReturn(CommCloudAMV5 CCAM5) {
            this.CCAM5 = CCAM5;
            this.iHealthID = new String();
        }
    }

    /**
     * Asks for the devices bound to the user. On 100, iHealthID is read from ReturnValue, and each
     * Data item's mac goes into the same index of amsearch_return.mac. No UploadData, PageSize or
     * TS is sent.
     */
    public boolean amsearch(String iHealthCloud, String SignString) throws IOException, KeyManagementException,
            NoSuchAlgorithmException {

        // The holder is replaced at the start, so after a failed call mac is null and iHealthID is
        // empty.
        this.amsearch_return = new CommCloudAMV5.amSearchReturn(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("sc", "YOUR_SC_KEY");
        params.put("sv", SV_amsearch);
        params.put("AppVersion", "AVT3.0.0.9");
        params.put("AppGuid", getAppID());
        params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
        params.put("PhoneName", android.os.Build.MODEL);
        params.put("PhoneID", getDeviceID() + "a");
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        params.put("QueueNum", "1");
        params.put("Token", "");

        params.put("Un", iHealthCloud);
        params.put("VerifyToken", SignString);

        String requestURL = AppsDeviceParameters.Address + "amsearch.htm";
        Log.d(TAG, "AM设备查询 = " + paramsForLog(params));
        try {
            if (AppsDeviceParameters.isOfficial) {
                messageReturn = new HttpsClient().post(requestURL, 30, params, "UTF-8");
            } else {
                messageReturn = new HttpClient().post(requestURL, 30, params, "UTF-8");
            }
        } catch (Exception e1) {
            messageReturn = "";
            e1.printStackTrace();
        }

        if (messageReturn.length() == 0) {
            Log.e(TAG, "messageReturn.length() == 0");
            return false;
        } else {

            try {
                JSONTokener jsonParser = new JSONTokener(messageReturn);
                JSONObject responseMessage = (JSONObject) jsonParser.nextValue();
                result = responseMessage.getInt("Result");
                TS = Long.parseLong(responseMessage.getString("TS"));
                resultMessage = Float.parseFloat(responseMessage.getString("ResultMessage"));
                queueNum = responseMessage.getInt("QueueNum");
                if (resultMessage == 100) {

                    // ReturnValue is taken directly with getJSONObject, unlike the downloads,
                    // which parse it again from text. It must therefore be a nested JSON object
                    // here; if it is not, the call fails into the catch below.
                    JSONObject returnValue = responseMessage.getJSONObject("ReturnValue");
                    JSONArray returnValueArr = returnValue.getJSONArray("Data");
                    amsearch_return.iHealthID = returnValue.getString("iHealthID");
                    int arrLen = returnValueArr.length();
                    if (arrLen != 0) {
                        // The array has one slot per Data element. Elements that are not objects
                        // leave their slot null, because the loop writes to index i and skips
                        // them.
                        amsearch_return.mac = new String[arrLen];
                        JSONObject jsonAmsearchItemOb;
                        for (int i = 0; i < arrLen; i++) {
                            jsonAmsearchItemOb = returnValueArr.optJSONObject(i);
                            if (jsonAmsearchItemOb == null) {
                                Log.i("返回AMsearchArr 条目 ", "jsonAmscItemOb == null");
                                continue;
                            }
                            String mac;
                            mac = jsonAmsearchItemOb.getString("mac");
                            // A mac of "0" is stored as an empty string. A slot can therefore hold
                            // a MAC, "", or null for an element that was not an object.
                            if (mac.equals("0")) {
                                mac = "";
                            }
                            amsearch_return.mac[i] = mac;
                        }

                        // Success depends only on slot 0. It is true when the first Data element
                        // was an object, even if its mac was "0" and became "". It is false when
                        // that element was not an object, whatever the later slots hold.
                        if (this.amsearch_return.mac[0] != null) {
                            Log.e(TAG, "return true");
                            return true;
                        } else {
                            Log.e(TAG, "return false");
                            return false;
                        }
                    } else {
                        // An empty Data array returns false, leaving mac null but iHealthID
                        // already set from the reply.
                        return false;
                    }
                } else if (resultMessage == 212 || resultMessage == 221) {
                    if (tokenRetrying) {
                        return false;
                    }
                    //如果请求失败的信息
                    CommCloudCenter CCC = new CommCloudCenter(this.context);
                    if (resultMessage == 212) {
                        CCC.token_refresh(iHealthCloud, AppsDeviceParameters.RefreshToken);
                    } else if (resultMessage == 221) {
                        CCC.verify(iHealthCloud, AppsDeviceParameters.CurrentUser_Pwd, 0);
                    }
                    CCC.addToken2DB(CCC.tokenRefresh.AccessToken, CCC.tokenRefresh.RefreshToken);
                    tokenRetrying = true;
                    try {
                        return this.amsearch(iHealthCloud, AppsDeviceParameters.AccessToken);
                    } finally {
                        tokenRetrying = false;
                    }
                } else {
                    Log.e(TAG, "return false");
                    return false;
                }
            } catch (JSONException e) {
                // Only this method also saves its JSON failure through logTools.saveLoginLog2SD,
                // with a message and the exception.
                logTools.saveLoginLog2SD("调用amsearch接口获取AM-MAC-JSON异常", e);
                e.printStackTrace();
                Log.e(TAG, "return false");
                return false;
            }
        }
    }

    /*
        * 接口名称：运动数据上传
        接口说明：该接口用于把用户的运动数据上传至云端保存
 */
    public ArrayList<Data_TB_Workout> workOutReturn;

    /**
     * Sends workouts, one object per Data_TB_Workout. Each carries SpendMinutes, Steps, Distance,
     * Calories and City, a Weather string, and a nested Comment. There is no MeasureTime, Mood or
     * Activity field.
     */
    public boolean workout_upload(String iHealthCloud, String SignString,
                                  ArrayList<Data_TB_Workout> workoutArray)
            throws IOException, KeyManagementException,
            NoSuchAlgorithmException {

        JSONArray uploadDataArr = new JSONArray();
        Map<String, String> params = new HashMap<String, String>();
        params.put("sc", "YOUR_SC_KEY");
        params.put("sv", SV_workout_upload);
        params.put("AppVersion", "AVT3.0.0.9");
        params.put("AppGuid", getAppID());
        params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
        params.put("PhoneName", android.os.Build.MODEL);
        params.put("PhoneID", getDeviceID());
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        params.put("QueueNum", "1");
        params.put("Token", "");
        try {
            Log.e(TAG, workoutArray.size() + "");
            for (int i = 0; i < workoutArray.size(); i++) {
                JSONObject uploadDataItem = new JSONObject();
                uploadDataItem.put("ChangeType",
                        workoutArray.get(i).getWorkout_ChangeType());
                uploadDataItem.put("LastChangeTime",
                        workoutArray.get(i).getWorkout_LastChangeTime());
                uploadDataItem.put("PhoneCreateTime",
                        workoutArray.get(i).getWorkout_PhoneCreateTime());
                uploadDataItem.put("PhoneDataID",
                        workoutArray.get(i).getWorkout_PhoneDataID());
                uploadDataItem.put("Lat", workoutArray.get(i).getWorkout_Lat());
                uploadDataItem.put("Lon", workoutArray.get(i).getWorkout_Lon());
                uploadDataItem.put("TimeZone",
                        workoutArray.get(i).getWorkout_TimeZone());
                uploadDataItem.put("SpendMinutes",
                        workoutArray.get(i).getWorkout_SpendMinutes());
                uploadDataItem.put("Steps",
                        workoutArray.get(i).getWorkout_Steps());
                uploadDataItem.put("Distance",
                        workoutArray.get(i).getWorkout_Distance());
                uploadDataItem.put("Calories",
                        workoutArray.get(i).getWorkout_Calories());
                uploadDataItem.put("City",
                        workoutArray.get(i).getWorkout_City());
                // Weather packs temperature, humidity, atmosphere and weather code with commas.
                // For example, 20, 55, 1013 and 30 give "20,55,1013,30", which workout_download
                // splits back in the same order.
                uploadDataItem.put("Weather", workoutArray.get(i).getWorkout_Temperature()
                        + "," + workoutArray.get(i).getWorkout_Humidity() + ","
                        + workoutArray.get(i).getWorkout_Atmosphere() + ","
                        + workoutArray.get(i).getWorkout_WeatherCode());

                // A failing put in the comment object is caught here, so the item is still added
                // with a partial Comment.
                JSONObject workOutComment = new JSONObject();
                try {
                    workOutComment.put("Note", workoutArray.get(i).getWorkout_CommentNote());
                    workOutComment.put("NoteTS", workoutArray.get(i).getWorkout_CommentTS());
                    workOutComment.put("Pic", workoutArray.get(i).getWorkout_CommentPic());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                uploadDataItem.put("Comment", workOutComment);
                uploadDataItem.put("MechineType",
                        workoutArray.get(i).getWorkout_MechineType());
                uploadDataItem.put("MechineDeviceID",
                        workoutArray.get(i).getWorkout_MechineDeviceID());

                uploadDataArr.put(i, uploadDataItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("Un", iHealthCloud);
        params.put("VerifyToken", SignString);
        params.put("UploadData", uploadDataArr.toString());

        String requestURL = AppsDeviceParameters.Address + "workout_upload.htm";
        Log.d(TAG, "AMA数据上传 = " + paramsForLog(params));

        try {
            if (AppsDeviceParameters.isOfficial) {
                messageReturn = new HttpsClient().post(requestURL, 30, params, "UTF-8");
            } else {
                messageReturn = new HttpClient().post(requestURL, 30, params, "UTF-8");
            }
        } catch (Exception e1) {
            messageReturn = "";
            e1.printStackTrace();
        }


        if (messageReturn.length() == 0) {
            Log.e(TAG, "messageReturn.length() == 0");
            return false;
        } else
            try {
                JSONTokener jsonParser = new JSONTokener(messageReturn);
                JSONObject responseMessage = (JSONObject) jsonParser.nextValue();
                result = responseMessage.getInt("Result");
                TS = Long.parseLong(responseMessage.getString("TS"));

                resultMessage = Float.parseFloat(responseMessage.getString("ResultMessage"));
                queueNum = responseMessage.getInt("QueueNum");

                if (resultMessage == 100) {
                    //如果请求成功的信息
                    Log.e(TAG, "return true");
                    return true;
                } else if (resultMessage == 212 || resultMessage == 221) {
                    if (tokenRetrying) {
                        return false;
                    }
                    //如果请求失败的信息
                    CommCloudCenter CCC = new CommCloudCenter(this.context);
                    if (resultMessage == 212) {
                        CCC.token_refresh(iHealthCloud, AppsDeviceParameters.RefreshToken);
                    } else if (resultMessage == 221) {
                        CCC.verify(iHealthCloud, AppsDeviceParameters.CurrentUser_Pwd, 0);
                    }
                    CCC.addToken2DB(CCC.tokenRefresh.AccessToken, CCC.tokenRefresh.RefreshToken);
                    tokenRetrying = true;
                    try {
                        return this.workout_upload(iHealthCloud,
                                AppsDeviceParameters.AccessToken, workoutArray);
                    } finally {
                        tokenRetrying = false;
                    }
                } else {
                    Log.e(TAG, "return false");
                    return false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "return false");
                return false;
            }


    }

    /*
    * 接口名称：运动数据查询
    接口说明：该接口用于返回指定用户的指定查询条件的运动数据 */
    public boolean workout_download(String iHealthCloud, String verifyToken, int pageSize, long TS) throws IOException, KeyManagementException,
            NoSuchAlgorithmException {
        // Fetches one page of workouts into workOutReturn. The reply TS goes to TSD[0], shared
        // with amsport_download, and LeftNumber and OwnerId come from ReturnValue. The list is
        // cleared first, so a failure leaves it empty or holding only the records before the
        // failing field.
        workOutReturn = new ArrayList<Data_TB_Workout>();
        LeftNumber = 0;
        Map<String, String> params = new HashMap<String, String>();
        params.put("sc", "YOUR_SC_KEY");
        params.put("sv", SV_workout_download);
        params.put("AppVersion", "AVT3.0.0.9");
        params.put("AppGuid", getAppID() + "a");
        params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
        params.put("PhoneName", android.os.Build.MODEL);
        params.put("PhoneID", getDeviceID());
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        params.put("QueueNum", "111111");
        params.put("Token", "");
        params.put("Un", iHealthCloud);
        params.put("VerifyToken", verifyToken);
        params.put("PageSize", pageSize + "");
        params.put("TS", TS + "");

        String requestURL = AppsDeviceParameters.Address + "workout_download.htm";
        Log.d(TAG, "workOut数据下载 = " + paramsForLog(params));

        try {
            if (AppsDeviceParameters.isOfficial) {
                messageReturn = new HttpsClient().post(requestURL, 30, params, "UTF-8");
            } else {
                messageReturn = new HttpClient().post(requestURL, 30, params, "UTF-8");
            }
        } catch (Exception e1) {
            messageReturn = "";
            e1.printStackTrace();
        }

        if (messageReturn.length() == 0) {
            Log.e(TAG, "messageReturn.length() == 0");
            return false;
        } else
            try {

                JSONTokener jsonParser = new JSONTokener(messageReturn);
                JSONObject responseMessage = (JSONObject) jsonParser.nextValue();
                result = responseMessage.getInt("Result");

                // Both amsport_download and this method write slot 0, so after calling both it
                // holds the TS of whichever ran last.
                TSD[0] = Long.parseLong(responseMessage.getString("TS"));

                resultMessage = Float.parseFloat(responseMessage.getString("ResultMessage"));
                queueNum = responseMessage.getInt("QueueNum");

                if (resultMessage == 100) {
                    //如果请求成功的信息
                    JSONTokener returnValueJsonParser = new JSONTokener(
                            responseMessage.getString("ReturnValue"));
                    JSONObject returnValue = (JSONObject) returnValueJsonParser
                            .nextValue();
                    LeftNumber = returnValue.getInt("LeftNumber");
                    Log.v("aa", " this.LeftNumber = " + LeftNumber);
                    OwnerId = returnValue.getInt("OwnerId");
                    JSONArray returnValueArr = returnValue.getJSONArray("Data");

                    int arrLen = returnValueArr.length();
                    Log.i("aa", "返回workOutArr 长度 = " + arrLen);
                    if (arrLen != 0) {
                        JSONObject jsonWtItemOb;
                        for (int i = 0; i < arrLen; i++) {
                            Data_TB_Workout returnwtBeanItem = new Data_TB_Workout();
                            jsonWtItemOb = returnValueArr.optJSONObject(i);
                            if (jsonWtItemOb == null) {
                                Log.i("返回体重 条目 ", "jsonWtItemOb == null");
                                continue;
                            }

                            long tempSTime;    //TimeZone判断前的开始时间
                            double tempTimez = Double.parseDouble(jsonWtItemOb
                                    .getString("TimeZone"));
                            tempSTime = jsonWtItemOb.getLong("LastChangeTime");
                            //对TimeZone进行修正（当返回值为99999999时表示原始数据为无时区数据取当前时区）
                            if (tempTimez == 99999999) {
                                Log.e("TimeZone", "云端返回原始数据TimeZone = " + tempTimez);
                                // On the 99999999 marker, only LastChangeTime is shifted back by
                                // the local offset times 3600. For example, offset 9 subtracts
                                // 32400. No MeasureTime is read for workouts.
                                tempTimez = Method.getTimeZone();
                                Log.e("TimeZone", "本地化处理后TimeZone = " + tempTimez);
                                tempSTime = (long) (tempSTime - tempTimez * 60 * 60);
                            }

                            returnwtBeanItem.setWorkout_ChangeType(jsonWtItemOb
                                    .getInt("ChangeType"));
                            returnwtBeanItem.setWorkout_LastChangeTime(tempSTime);
                            returnwtBeanItem.setWorkout_PhoneCreateTime(jsonWtItemOb
                                    .getLong("PhoneCreateTime"));
                            returnwtBeanItem.setWorkout_PhoneDataID(jsonWtItemOb
                                    .getString("PhoneDataID"));
                            returnwtBeanItem.setWorkout_Lat(jsonWtItemOb.getDouble("Lat"));
                            returnwtBeanItem.setWorkout_Lon(jsonWtItemOb.getDouble("Lon"));
                            returnwtBeanItem.setWorkout_TimeZone((float) tempTimez);
                            returnwtBeanItem.setWorkout_SpendMinutes(jsonWtItemOb
                                    .getInt("SpendMinutes"));
                            returnwtBeanItem.setWorkout_Steps(jsonWtItemOb.getInt("Steps"));
                            // Distance is read with getInt, so a fractional value such as 2.5 is
                            // stored as 2. Calories is parsed from text with Float.parseFloat.
                            returnwtBeanItem.setWorkout_Distance(jsonWtItemOb
                                    .getInt("Distance"));
                            returnwtBeanItem.setWorkout_Calories(Float
                                    .parseFloat(jsonWtItemOb.getString("Calories")));
                            returnwtBeanItem.setWorkout_City(jsonWtItemOb.getString("City"));

                            // Comment is parsed before Weather and outside any inner try. A
                            // missing Comment or sub-field ends the download with false, while
                            // Weather problems are absorbed by the catch below.
                            JSONObject workOutComment = new JSONObject(jsonWtItemOb.getString("Comment"));
                            returnwtBeanItem.setWorkout_CommentNote(workOutComment.getString("Note"));
                            returnwtBeanItem.setWorkout_CommentTS(workOutComment.getLong("NoteTS"));
                            returnwtBeanItem.setWorkout_CommentPic(workOutComment.getString("Pic"));

                            try {
                                // Four or more parts fill temperature, humidity, atmosphere and
                                // weather code in order. Fewer give "0", "0", "0" and "3200"; for
                                // example, "18" alone takes the defaults.
                                String[] weatherSub = jsonWtItemOb.getString("Weather").split(",");
                                if (weatherSub.length >= 4) {
                                    returnwtBeanItem.setWorkout_Temperature(weatherSub[0]);
                                    returnwtBeanItem.setWorkout_Humidity(weatherSub[1]);
                                    returnwtBeanItem.setWorkout_Atmosphere(weatherSub[2]);
                                    returnwtBeanItem.setWorkout_WeatherCode(weatherSub[3]);
                                } else {
                                    returnwtBeanItem.setWorkout_Temperature("0");
                                    returnwtBeanItem.setWorkout_Humidity("0");
                                    returnwtBeanItem.setWorkout_Atmosphere("0");
                                    returnwtBeanItem.setWorkout_WeatherCode("3200");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            returnwtBeanItem.setWorkout_MechineType(jsonWtItemOb
                                    .getString("MechineType"));
                            returnwtBeanItem.setWorkout_MechineDeviceID(jsonWtItemOb
                                    .getString("MechineDeviceID"));
                            returnwtBeanItem.setWorkout_iHealthCloud(iHealthCloud);
                            workOutReturn.add(returnwtBeanItem);
                        }
                    }
                    Log.e(TAG, "return true");
                    return true;
                } else if (resultMessage == 212 || resultMessage == 221) {
                    if (tokenRetrying) {
                        return false;
                    }
                    //如果请求失败的信息
                    CommCloudCenter CCC = new CommCloudCenter(this.context);
                    if (resultMessage == 212) {
                        CCC.token_refresh(iHealthCloud, AppsDeviceParameters.RefreshToken);
                    } else if (resultMessage == 221) {
                        CCC.verify(iHealthCloud, AppsDeviceParameters.CurrentUser_Pwd, 0);
                    }
                    CCC.addToken2DB(CCC.tokenRefresh.AccessToken, CCC.tokenRefresh.RefreshToken);
                    tokenRetrying = true;
                    try {
                        return this.workout_download(iHealthCloud,
                                AppsDeviceParameters.AccessToken, pageSize, TS);
                    } finally {
                        tokenRetrying = false;
                    }
                } else {
                    Log.e(TAG, "return false");
                    return false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "return false");
                return false;
            }
    }

    /*
        * 接口名称：运动计划查询
        接口说明：该接口用于返回指定用户的运动计划

        函数参数说明
        iHealthCloud 用户ID
        signString 验证令牌
        TS 上次最大时间戳
        PageSize 每页请求多少条数据
        */
    public ArrayList<Data_TB_AMPlan> AMPlanReturnArr;

    /**
     * Fetches one page of step plans into AMPlanReturnArr and sets LeftNumber, writing the reply
     * TS to this.TS. It declares no checked exceptions, and its parse handler catches Exception,
     * so a non-numeric TimeZone, a bad cast or a missing field all return false. OwnerId is not
     * read.
     */
    public boolean amplanrevise_download(String iHealthCloud, String signString, int pageSize, long TS) {
        AMPlanReturnArr = new ArrayList<Data_TB_AMPlan>();
        LeftNumber = 0;
        // The parameter named TS shadows the field, so the field is reached through this.
        // Resetting it to 0 means a failed call reports TS 0, while the parameter value is what
        // gets sent.
        this.TS = 0;
        Map<String, String> params = new HashMap<String, String>();
        params.put("sc", "YOUR_SC_KEY");
        params.put("sv", Sv_amplanrevise_download);
        params.put("AppVersion", "AVT3.0.0.9");
        params.put("AppGuid", getAppID() + "a");
        params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
        params.put("PhoneName", android.os.Build.MODEL);
        params.put("PhoneID", getDeviceID() + "a");
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        params.put("QueueNum", "111111");
        params.put("Token", "");
        params.put("Un", iHealthCloud);
        params.put("VerifyToken", signString);
        params.put("PageSize", pageSize + "");
        params.put("TS", TS + "");
        Log.d(TAG, "下载参数 = " + paramsForLog(params));

        String requestURL = AppsDeviceParameters.Address + "amplanrevise_download.htm";

        try {
            if (AppsDeviceParameters.isOfficial) {
                messageReturn = new HttpsClient().post(requestURL, 30, params, "UTF-8");
            } else {
                messageReturn = new HttpClient().post(requestURL, 30, params, "UTF-8");
            }
        } catch (Exception TheE) {
            messageReturn = "";
            // A failed post is only logged with the exception text. messageReturn is cleared so
            // that the check below returns false.
            Log.e(TAG, "通信异常！ "
                    + TheE.toString());
        }

        if (messageReturn.length() == 0) {
            return false;
        } else
            try {
                JSONTokener jsonParser = new JSONTokener(messageReturn);
                JSONObject responseMessage = (JSONObject) jsonParser
                        .nextValue();

                result = responseMessage.getInt("Result");
                resultMessage = Float.parseFloat(responseMessage.getString("ResultMessage"));
                queueNum = responseMessage.getInt("QueueNum");
                // TS is read with getLong, while the other methods parse the string value with
                // Long.parseLong. Here it is assigned after result, resultMessage and queueNum.
                this.TS = responseMessage.getLong("TS");

                if (resultMessage == 100) {

                    JSONTokener returnValueJsonParser = new JSONTokener(
                            responseMessage.getString("ReturnValue"));
                    JSONObject returnValue = (JSONObject) returnValueJsonParser
                            .nextValue();
                    JSONArray returnValueArr = returnValue
                            .getJSONArray("Data");

                    // LeftNumber comes from ReturnValue and is required. Data is read before it,
                    // so a reply missing either key ends the call with false.
                    this.LeftNumber = returnValue.getInt("LeftNumber");

                    int arrLen = returnValueArr.length();
                    Log.i(TAG, "返回数组长度 ＝ " + arrLen);
                    if (arrLen > 0) {
                        JSONObject returnValueItemObj;
                        for (int i = 0; i < arrLen; i++) {
                            returnValueItemObj = returnValueArr
                                    .optJSONObject(i);
                            if (null == returnValueItemObj) {
                                Log.i(TAG, "null == returnValueItemObj");
                                continue;
                            }
                            Data_TB_AMPlan tempAMPlan = new Data_TB_AMPlan();

                            long tempSTime;  //处理时区
                            double tempTimeZone = Double.parseDouble(returnValueItemObj.getString("TimeZone"));
                            tempSTime = returnValueItemObj.getLong("LastChangeTime");
                            //对TimeZone进行修正（当返回值为99999999时表示原始数据为无时区数据取当前时区）
                            if (tempTimeZone == 99999999) {
                                Log.e("TimeZone", "云端返回原始数据TimeZone = " + tempTimeZone);
                                // On the 99999999 marker, only LastChangeTime is moved back by the
                                // local offset times 3600. StartTime and EndTime are stored as
                                // received.
                                tempTimeZone = Method.getTimeZone();
                                Log.e("TimeZone", "本地化处理后TimeZone = " + tempTimeZone);
                                tempSTime = (long) (tempSTime - tempTimeZone * 60 * 60);
                            }

                            tempAMPlan.setUserID(iHealthCloud);
                            tempAMPlan.setChangeType(returnValueItemObj.getInt("ChangeType"));
                            tempAMPlan.setLastChangeTime(tempSTime);
                            tempAMPlan.setPhoneDataID(returnValueItemObj.getString("PhoneDataID"));
                            tempAMPlan.setPhoneCreateTime(returnValueItemObj.getLong("PhoneCreateTime"));
                            tempAMPlan.setLat(returnValueItemObj.getDouble("Lat"));
                            tempAMPlan.setLon(returnValueItemObj.getDouble("Lon"));
                            tempAMPlan.setTimeZone((float) tempTimeZone);
                            tempAMPlan.setStartTime(returnValueItemObj.getLong("StartTime"));
                            tempAMPlan.setEndTime(returnValueItemObj.getLong("EndTime"));
                            tempAMPlan.setPlanSteps(returnValueItemObj.getInt("PlanSteps"));
                            // PlanCalories and PlanDistance are read as text and parsed with
                            // Float.valueOf, while PlanSteps uses getInt. Any parse failure is
                            // caught by the broad handler and returns false.
                            tempAMPlan.setPlanCalories(Float.valueOf(returnValueItemObj.getString("PlanCalories")));
                            tempAMPlan.setPlanDistance(Float.valueOf(returnValueItemObj.getString("PlanDistance")));
                            tempAMPlan.setMechineType(returnValueItemObj.getString("MechineType"));
                            tempAMPlan.setMechineDeviceID(returnValueItemObj.getString("MechineDeviceID"));

                            AMPlanReturnArr.add(tempAMPlan);
                        }
                    }
                    return true;

                } else if (resultMessage == 212 || resultMessage == 221) {
                    if (tokenRetrying) {
                        return false;
                    }
                    //如果请求失败的信息
                    CommCloudCenter CCC = new CommCloudCenter(this.context);
                    if (resultMessage == 212) {
                        CCC.token_refresh(iHealthCloud, AppsDeviceParameters.RefreshToken);
                    } else if (resultMessage == 221) {
                        CCC.verify(iHealthCloud, AppsDeviceParameters.CurrentUser_Pwd, 0);
                    }
                    CCC.addToken2DB(CCC.tokenRefresh.AccessToken, CCC.tokenRefresh.RefreshToken);
                    tokenRetrying = true;
                    try {
                        // The retry passes the original TS argument, not the field, because the
                        // parameter shadows it. The nested call resets this.TS, LeftNumber and the
                        // list again.
                        return this.amplanrevise_download(iHealthCloud,
                                AppsDeviceParameters.AccessToken, pageSize, TS);
                    } finally {
                        tokenRetrying = false;
                    }
                }
                // Any ResultMessage other than 100, 212 or 221 falls through to here and returns
                // false.
                return false;

            } catch (Exception TheE) {
                Log.e(TAG, "解析返回数据失败！" + TheE.toString());
                return false;
            }

    }

    /*
     * 接口名称：运动计划修改上传
     接口说明：该接口用于帮助用户在云端创建或者修改某个运动计划内容

     函数参数说明
     iHealthCloud 用户ID
     signString 验证令牌
     uploadArr 上传的运动计划集合
     */
    public boolean amplanrevise_upload(String iHealthCloud, String signString,
                                       ArrayList<Data_TB_AMPlan> uploadArr) {
        // Sends step plans with StartTime, EndTime and the three plan targets. It declares no
        // checked exceptions and catches Exception around both building and parsing. It never
        // writes the TS field.
        Map<String, String> params = new HashMap<String, String>();
        params.put("sc", "YOUR_SC_KEY");
        params.put("sv", Sv_amplanrevise_upload);//AM计步项目：运动计划
        params.put("AppVersion", "AVT3.0.0.9");
        params.put("AppGuid", getAppID());
        params.put("PhoneOS", android.os.Build.VERSION.RELEASE);
        params.put("PhoneName", android.os.Build.MODEL);
        params.put("PhoneID", getDeviceID());
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        params.put("QueueNum", "1");
        params.put("Token", "");

        JSONArray uploadDataArr = new JSONArray();
        // uploadArr.size() is called before the try. A null uploadArr therefore throws
        // NullPointerException out of the method rather than being caught.
        Log.e("上传数据", "数组长度 = " + uploadArr.size());
        try {
            for (int i = 0, arrLen = uploadArr.size(); i < arrLen; i++) {
                JSONObject uploadDataItem = new JSONObject();
                uploadDataItem.put("ChangeType", uploadArr.get(i).getChangeType());
                uploadDataItem.put("LastChangeTime", uploadArr.get(i).getLastChangeTime());
                uploadDataItem.put("PhoneDataID", uploadArr.get(i).getPhoneDataID());
                uploadDataItem.put("PhoneCreateTime", uploadArr.get(i).getPhoneCreateTime());
                uploadDataItem.put("Lat", uploadArr.get(i).getLat());
                uploadDataItem.put("Lon", uploadArr.get(i).getLon());
                uploadDataItem.put("TimeZone", uploadArr.get(i).getTimeZone());
                uploadDataItem.put("StartTime", uploadArr.get(i).getStartTime());
                uploadDataItem.put("EndTime", uploadArr.get(i).getEndTime());
                uploadDataItem.put("PlanSteps", uploadArr.get(i).getPlanSteps());
                uploadDataItem.put("PlanCalories", uploadArr.get(i).getPlanCalories());
                uploadDataItem.put("PlanDistance", uploadArr.get(i).getPlanDistance());
                uploadDataItem.put("MechineType", uploadArr.get(i).getMechineType());
                uploadDataItem.put("MechineDeviceID", uploadArr.get(i).getMechineDeviceID());
                uploadDataArr.put(i, uploadDataItem);
            }
        } catch (Exception TheE) {
            Log.e(TAG, "解析上传数据错误！" + TheE.toString());
        }

        params.put("Un", iHealthCloud);
        params.put("VerifyToken", signString);
        params.put("UploadData", uploadDataArr.toString());
        Log.d(TAG, "上传参数 = " + paramsForLog(params));

        String requestURL = AppsDeviceParameters.Address + "amplanrevise_upload.htm";
        try {
            if (AppsDeviceParameters.isOfficial) {
                messageReturn = new HttpsClient().post(requestURL, 30, params, "UTF-8");
            } else {
                messageReturn = new HttpClient().post(requestURL, 30, params, "UTF-8");
            }
        } catch (Exception TheE) {
            messageReturn = "";
            Log.e(TAG, "通信异常！ " + TheE.toString());
        }

        if (messageReturn.length() == 0) {
            return false;
        } else
            try {
                JSONTokener jsonParser = new JSONTokener(messageReturn);
                JSONObject responseMessage = (JSONObject) jsonParser
                        .nextValue();

                result = responseMessage.getInt("Result");
                resultMessage = Float.parseFloat(responseMessage.getString("ResultMessage"));
                queueNum = responseMessage.getInt("QueueNum");

                // ReturnValue is read before the code is checked. A reply without it throws into
                // the catch below and returns false, even when ResultMessage is 100. Its text is
                // only used in the log lines.
                String allMessage = responseMessage.getString("ReturnValue");

                if (resultMessage == 100) {
                    Log.i(TAG, "上传成功，返回：" + allMessage);
                    return true;
                } else if (resultMessage == 212 || resultMessage == 221) {
                    if (tokenRetrying) {
                        return false;
                    }
                    //如果请求失败的信息
                    CommCloudCenter CCC = new CommCloudCenter(this.context);
                    if (resultMessage == 212) {
                        CCC.token_refresh(iHealthCloud, AppsDeviceParameters.RefreshToken);
                    } else if (resultMessage == 221) {
                        CCC.verify(iHealthCloud, AppsDeviceParameters.CurrentUser_Pwd, 0);
                    }
                    CCC.addToken2DB(CCC.tokenRefresh.AccessToken, CCC.tokenRefresh.RefreshToken);
                    tokenRetrying = true;
                    try {
                        // The retry sends the same uploadArr with the renewed access token. The
                        // shared tokenRetrying flag stops a second renewal.
                        return this.amplanrevise_upload(iHealthCloud,
                                AppsDeviceParameters.AccessToken, uploadArr);
                    } finally {
                        tokenRetrying = false;
                    }
                }

                Log.i(TAG, "上传失败，返回：" + allMessage);
                return false;
            } catch (Exception TheE) {
                Log.e(TAG, "解析返回数据失败！" + TheE.toString());
            }
        // Reached only when parsing threw. The 100, 212 or 221, and fall-through branches all
        // return inside the try.
        return false;
    }

    /************************************
     * 生成账户的MD5加密字符串
     *
     * @param info 待加密的字符串
     */
    private static String MD5(String info) {
        // Returns the MD5 digest of info as 32 lowercase hex digits, or "" when no MD5 provider is
        // available.
        byte[] byteStr;
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        char[] charArray = info.toCharArray();
        byteStr = new byte[charArray.length];

        // Each char is cast to a byte, keeping only its low eight bits, so the digest covers one
        // byte per character rather than an encoded form of the string.
        for (int i = 0; i < charArray.length; i++)
            byteStr[i] = (byte) charArray[i];
        byte[] md5Byte = messageDigest.digest(byteStr);
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < md5Byte.length; i++) {
            // A byte below 0x10 gives a single hex digit, so a "0" is put in front. For example,
            // 0x0A prints "a" and is written as "0a", keeping every byte at two characters and the
            // result at 32.
            if (Integer.toHexString(0xFF & md5Byte[i]).length() == 1)
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & md5Byte[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & md5Byte[i]));

        }

        return md5StrBuff.toString();

    }

    public String getDeviceID() {
        // The telephony service supplies the device id. getDeviceId is called twice, once for the
        // null check and once for the value, and when it returns null, getAppID supplies PhoneID
        // instead.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String DeviceId = null;
        if (tm.getDeviceId() != null) {
            DeviceId = tm.getDeviceId();
        } else {
            DeviceId = getAppID();
        }
        return DeviceId;
    }

    public String getAppID() {
        // A new AppIDFactory is built from the context on every call. A single request can
        // construct several, one for AppGuid and another through the getDeviceID fallback.
        String appid = new AppIDFactory(context).getAppID();
        return appid;
    }


}
