/*
 * Talks to a blood-pressure cloud service over HTTP POST: it uploads local readings, pages
 * readings down per family member or per user list, and requests and checks SMS verification
 * codes. Each request first checks the network through NetUtil and builds a map of shared device
 * and locale fields from DeviceInfo2 and Locale. It then posts the map with HttpPoster and parses
 * the JSON reply into the public status fields, so after a call they hold that call's reply. A
 * ResultMessage of 100 is the success branch; in the three blood-pressure calls, 212 triggers
 * CloudBpLogic.refreshToken and a recursive retry with the new token and password. Downloads land
 * in shared state: downloadBp appends to bpRecords and fills ownerTimestamps, while downloadBpData
 * replaces bpResult, which getBpResult exposes; the methods are not synchronized, so overlapping
 * calls share and overwrite these fields.
 */
package app.account;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.cloud.model.Data_Net_BPMeasureResult_bpFamilyData;
import com.ellelor.aijiakang.cloud.model.Data_Net_BPMeasureResult_data;
import com.ellelor.aijiakang.cloud.model.Data_Net_BPMeasureResult_messageReturn;
import com.ellelor.aijiakang.cloud.model.NetDataReturnContentBPData;
import com.ellelor.aijiakang.cloud.model.NetDataReturnMessageJsonObject;
import com.ellelor.aijiakang.cloud.model.NetDataReturnValueBPDownload;
import com.ellelor.aijiakang.cloud.modelReturn.ModelBPData;
import com.ellelor.aijiakang.cloud.modelReturn.ModelReturnBPData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.api2.ApiUrls;
import app.config.RequestConfig;
import common.JsonParser;
import net.NetUtil;
import device.DeviceInfo2;
import log.Logger2;
import com.ellelor.aijiakang.cloud.modelReturn.ModelBPData;
import app.task.BpFamilyTask;
import app.util2.Base64Cipher;
import network.HttpPoster;

/**
 * 血压数据上传、下载及短信验证码相关的云端接口
 */
public class BpCloudSync {
    /**
     * Created lazily by getInstance and then kept, so every caller shares the status fields and
     * download buffers below.
     */
    private static BpCloudSync instance;
    /**
     * Tag passed to Logger2 for this class's request and response logging.
     */
    private final String logTag = "CommBP3M_API5";
    /**
     * Holds the ReturnValue string from the last requestVerifyCode or verifyCode reply; the
     * blood-pressure calls never set it.
     */
    public String returnValue;
    /**
     * Context from the first getInstance call, used for the network check, DeviceInfo2 lookups and
     * CloudBpLogic access in every request.
     */
    Context context;
    /**
     * 下载得到的血压数据
     * @see {@link #downloadBp(String, String, String, ArrayList, int)}
     */
    public ArrayList<ModelBPData> bpRecords = new ArrayList<ModelBPData>();
    /**
     * 服务端返回的 Result
     */
    public int resultCode = 0;
    /**
     * TS from the last parsed reply, read with Long.parseLong on the JSONObject paths or taken
     * from the parsed model on the model-based paths.
     */
    public long timestamp;
    /**
     * ResultMessage of the last reply parsed to float, for example "100" becomes 100.0f; the
     * methods branch on 100 for success and 212 for an expired token.
     */
    public float resultMessage = 0;
    /**
     * QueueNum echoed by the last reply; downloadBpData does not read or set it.
     */
    public int queueNum = 0;
    /**
     * 最近处理的用户剩余待下载的数据条数
     * @see {@link #downloadBp(String, String, String, ArrayList, int)}
     */
    public int leftNumber = 0;
    /**
     * 本次下载中所有用户剩余待下载数据条数之和，为 0 时下载完成
     * @see {@link #downloadBp(String, String, String, ArrayList, int)}
     */
    private int pendingCount = 0;
    /**
     * 按 ownerId 存储服务端返回的时间戳
     * @see {@link #downloadBp(String, String, String, ArrayList, int)}
     */
    public HashMap<Integer, Long> ownerTimestamps;

    /**
     * Replaced with a new empty ModelReturnBPData near the start of each downloadBpData call and
     * filled only when that reply succeeds; null until the first such call.
     */
    private ModelReturnBPData bpResult;

    /**
     * Synchronized so two threads cannot both see a null instance and build two objects; the
     * Context argument matters only on the first call, and later callers get the existing instance
     * with its original context.
     */
    public static synchronized BpCloudSync getInstance(Context c) {
        if (instance == null) {
            instance = new BpCloudSync(c);
        }
        return instance;
    }

    private BpCloudSync(Context c) {
        context = c;
    }

    /**
     * 日志输出用的参数副本，隐藏 token 和验证码
     */
    private static String paramsForLog(Map<String, String> params) {
        // Work on a copy so the map that is actually posted keeps the real token and code.
        Map<String, String> copy = new HashMap<String, String>(params);
        // Example: {Un=a, VerifyToken=xyz} is logged as {Un=a, VerifyToken=***}; keys that are
        // absent stay absent rather than being added as "***".
        if (copy.containsKey("VerifyToken")) {
            copy.put("VerifyToken", "***");
        }
        if (copy.containsKey("VerifyCode")) {
            copy.put("VerifyCode", "***");
        }
        return copy.toString();
    }

    /**
     * 上传血压数据
     * @param password token 过期时用于重新获取 token
     */
    public boolean uploadBp(String un, String token, String password, ArrayList<ModelBPData> bpRecords) throws JSONException, org.apache.http.conn.ConnectTimeoutException, java.net.SocketTimeoutException {

        //通过 NetUtil 类检测当前是否有可用网络
        if (NetUtil.getNetworkState(context) == -1) {
            // With no network the method returns false at once, without touching sync state or any
            // status field.
            return false;
        }
        // The map starts with the same device and locale fields as every other request in this
        // class; only sv, QueueNum and the payload fields differ per request type.
        Map<String, String> params = new HashMap<String, String>();
        params.put("sc", "YOUR_SC_KEY");
        params.put("sv", "YOUR_SV_BP_UPLOAD");
        params.put("AppVersion", AppsDeviceParameters.channelId);
        params.put("AppGuid", DeviceInfo2.getInstance(context).getAppGuid());
        params.put("PhoneOS", DeviceInfo2.getInstance(context).getPhoneOs());
        params.put("PhoneName", DeviceInfo2.getInstance(context).getPhoneName());
        params.put("PhoneID", DeviceInfo2.getInstance(context).getPhoneId());
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        params.put("QueueNum", "101");
        params.put("Token", "");
        // Each record becomes one JSON object in UploadData, in list order; an empty list uploads
        // "[]".
        JSONArray json = new JSONArray();
        for (int i = 0; i < bpRecords.size(); ++i) {
            JSONObject a = new JSONObject();
            a.put("ChangeType", bpRecords.get(i).getChangeType());

            Logger2.debug("Data", "BP上云时的ChangeType = " + bpRecords.get(i).getChangeType());

            a.put("LastChangeTime", bpRecords.get(i).getLastChangeTime());
            a.put("PhoneDataID", bpRecords.get(i).getBpDataID());
            a.put("PhoneCreateTime", bpRecords.get(i).getDataCreatTime());
            a.put("Lat", bpRecords.get(i).getLat());
            a.put("Lon", bpRecords.get(i).getLon());
            a.put("TimeZone", bpRecords.get(i).getTimeZone());
            a.put("BPL", bpRecords.get(i).getBpLevel());
            Logger2.debug("Data", "BP上云时的BPLV = " + bpRecords.get(i).getBpLevel());
            a.put("HP", bpRecords.get(i).getSys());
            a.put("HR", bpRecords.get(i).getPulse());
            a.put("IsArr", bpRecords.get(i).getIsIHB());
            a.put("LP", bpRecords.get(i).getDia());
            a.put("MeasureType", bpRecords.get(i).getMeasureType());
            a.put("MeasureTime", bpRecords.get(i).getBpMeasureDate());
            a.put("Note", bpRecords.get(i).getBpNote());
            a.put("NoteTS", bpRecords.get(i).getNoteChangeTime());
            a.put("MechineType", bpRecords.get(i).getDeviceType());
            a.put("MechineDeviceID", bpRecords.get(i).getBpmDeviceID());
            a.put("TakePill", bpRecords.get(i).getTakePill());

            JSONArray aa = new JSONArray();
            // The wavelet is stored as one "A"-separated string and is split here for the count
            // and again for each element, e.g. "12A34A56" becomes ["12","34","56"]; an empty
            // wavelet still splits into one empty string, so WL is sent as [""].
            int b = bpRecords.get(i).getWavelet().split("A").length;
            Logger2.verbose("wav", "小波原型 " + bpRecords.get(i).getWavelet());
            Logger2.verbose("wav", "转换后小波长度 = " + b);
            for (int j = 0; j < b; ++j) {
                aa.put(j, bpRecords.get(i).getWavelet().split("A")[j]);

            }
            a.put("WL", aa);

            a.put("Mood", bpRecords.get(i).getBpMood());
            Logger2.debug("Mood", "Mood 上传值 = " + bpRecords.get(i).getBpMood() + " , BpDataID() = " + bpRecords.get(i).getBpDataID());
            a.put("Activity", bpRecords.get(i).getBpActivity());

            // Four values are joined by commas into one Weather string, e.g. w, 25, 60 and 10 give
            // "w,25,60,10"; downloadBp does not read Weather back, and downloadBpData copies it as
            // one value.
            a.put("Weather", bpRecords.get(i).getWeather()
                    + "," + bpRecords.get(i).getTemp()
                    + "," + bpRecords.get(i).getHumidity()
                    + "," + bpRecords.get(i).getVisibility());

            json.put(i, a);
        }
        Logger2.verbose(logTag, "un " + un);
        // The token is logged only as "***" or null; its plain value goes into VerifyToken below.
        Logger2.verbose(logTag, "token " + (token == null ? null : "***"));
        params.put("Un", un);
        params.put("VerifyToken", token);
        params.put("UploadData", json.toString());

        String url = ApiUrls.bpUploadUrl;
        Logger2.info(logTag, "血压数据上传 = " + paramsForLog(params));

        String strResult = HttpPoster.getInstance().post(url, params
                , RequestConfig.getInstance().getConfig());

        try {
            // An empty reply returns false without resetting sync state.
            if (strResult.length() == 0)
                return false;
            else {
                JSONTokener jsonParser = new JSONTokener(strResult);
                // The cast assumes the reply is a JSON object; any other top-level value throws
                // ClassCastException, which the catch below turns into a false return with sync
                // state reset.
                JSONObject person = (JSONObject) jsonParser.nextValue();
                resultCode = person.getInt("Result");
                // TS and ResultMessage arrive as strings and are parsed; a missing key or
                // non-numeric text also ends in the catch.
                timestamp = Long.parseLong(person.getString("TS"));
                resultMessage = Float.parseFloat(person.getString("ResultMessage"));
                queueNum = person.getInt("QueueNum");
                // Success path: sync state goes back to 0 and true is returned.
                if (resultMessage == 100) {

                    CloudBpLogic.getInstance(context).setSyncState(0);
                    return true;

                } else if (resultMessage == 212) {
                    Logger2.verbose(logTag, "token过期");
                    // The token is refreshed with the given password and the same records are sent
                    // again with the token and password now held by CloudBpLogic; if the refresh
                    // fails, false is returned and sync state is left as it was.
                    if (CloudBpLogic.getInstance(context).refreshToken(un, password)) {

                        return uploadBp(un, CloudBpLogic.getInstance(context).getToken()
                                , CloudBpLogic.getInstance(context).getPassword(), bpRecords);
                    } else {

                        return false;
                    }
                } else {

                    // Any ResultMessage other than 100 or 212 counts as failure.
                    CloudBpLogic.getInstance(context).setSyncState(0);
                    return false;
                }

            }
        } catch (Exception e) {
            // Every exception is only printed; control falls through to reset sync state and
            // return false.
            e.printStackTrace();
        }

        CloudBpLogic.getInstance(context).setSyncState(0);
        return false;

    }

    /**
     * 下载血压数据
     * @param password token 过期时用于重新获取 token
     * @param bpfamilylist 存有下载任务参数的任务列表
     */
    public boolean downloadBp(String un, String token, String password
            , ArrayList<BpFamilyTask> bpfamilylist, int pageSize) throws org.apache.http.conn.ConnectTimeoutException, java.net.SocketTimeoutException {

        //通过 NetUtil 类检测当前是否有可用网络
        if (NetUtil.getNetworkState(context) == -1) {
            // Returns before the counters are reset and before the caller's task list is cleared,
            // so nothing changes without a network.
            return false;
        }
        // Both counters restart on every call, including each recursive page, so pendingCount
        // always reflects only the most recent reply.
        leftNumber = 0;
        pendingCount = 0;

        Map<String, String> params = new HashMap<String, String>();
        params.put("sc", "YOUR_SC_KEY");
        params.put("sv", "YOUR_SV_BP_DOWNLOAD");
        params.put("AppVersion", AppsDeviceParameters.channelId);
        params.put("AppGuid", DeviceInfo2.getInstance(context).getAppGuid());
        params.put("PhoneOS", DeviceInfo2.getInstance(context).getPhoneOs());
        params.put("PhoneName", DeviceInfo2.getInstance(context).getPhoneName());
        params.put("PhoneID", DeviceInfo2.getInstance(context).getPhoneId());
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        params.put("QueueNum", "103");
        params.put("Token", "");
        params.put("Un", un);
        params.put("VerifyToken", token);

        // TargetUsers holds one object per task with its OwnerId, PageSize and TS; the page size
        // sent to the server comes from each task.
        JSONArray jsonArray = new JSONArray();
        try {
            Logger2.verbose("aa", bpfamilylist.size() + "");
            for (int i = 0; i < bpfamilylist.size(); ++i) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("OwnerId", bpfamilylist.get(i).getOwnerId());
                jsonObject.put("PageSize", bpfamilylist.get(i).getPageSize());
                jsonObject.put("TS", bpfamilylist.get(i).getTs());
                jsonArray.put(i, jsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger2.info(logTag, "bpfamily_download下载 = " + jsonArray.toString());

        params.put("TargetUsers", jsonArray.toString());
        // Copy the tasks before clearing the caller's list, because the list is refilled below
        // with follow-up tasks and the copy is needed to resend the same targets after a token
        // refresh.
        ArrayList<BpFamilyTask> sentTasks = new ArrayList<BpFamilyTask>(bpfamilylist);
        //清空任务列表，之后只放入仍有剩余数据的任务
        bpfamilylist.clear();

        String url = ApiUrls.bpDownloadFromBottomUrl;
        Logger2.info(logTag, "bp_download下载 = " + paramsForLog(params));

        String strResult = HttpPoster.getInstance().post(url,
                params, RequestConfig.getInstance().getConfig());
        Logger2.info(logTag, "bp_download下载返回Json = " + strResult);
        // An empty reply returns false with the caller's task list already emptied.
        if (strResult.length() == 0)
            return false;
        else {
            try {
                JSONTokener jsonParser = new JSONTokener(strResult);
                // The status fields are read with JSONObject first; only on 100 is the full reply
                // parsed into the model.
                JSONObject person = (JSONObject) jsonParser.nextValue();
                resultCode = person.getInt("Result");
                timestamp = Long.parseLong(person.getString("TS"));
                resultMessage = Float.parseFloat(person.getString("ResultMessage"));
                queueNum = person.getInt("QueueNum");
                if (resultMessage == 100) {
                    //解析完整的返回数据
                    // The response is parsed a second time into the full model, and the status
                    // fields set above are overwritten with the model's values.
                    Data_Net_BPMeasureResult_messageReturn data = JsonParser.fromJson(strResult, Data_Net_BPMeasureResult_messageReturn.class);

                    resultCode = Integer.parseInt(data.getResult());
                    timestamp = data.getTS();
                    resultMessage = Float.parseFloat(data.getResultMessage());
                    queueNum = data.getQueueNum();

                    // Each bpFamilyData entry belongs to one owner: its LeftNumber is added to
                    // pendingCount, its TS goes into ownerTimestamps, and its rows become
                    // ModelBPData records; an empty entry list leaves pendingCount at 0 and ends
                    // the download.
                    if (data.getReturnValue().getBpFamilyData().size() != 0) {
                        for (int i = 0; i < data.getReturnValue().getBpFamilyData().size(); ++i) {
                            //当前数据所属的 OwnerId
                            int ownerId = data.getReturnValue().getBpFamilyData().get(i).getOwnerId();
                            //剩余待下载数据
                            leftNumber = data.getReturnValue().getBpFamilyData().get(i).getLeftNumber();
                            //使用每次剩余数量的和作为当前待下载任务数量
                            pendingCount += leftNumber;
                            //记录服务端返回的时间戳，下一次下载任务使用
                            long timestamp = data.getReturnValue().getBpFamilyData().get(i).getTS();
                            // This local timestamp is the owner's own TS and shadows the field,
                            // which still holds the reply-level TS set above.
                            Logger2.verbose(logTag, ownerId + " = " + timestamp);
                            // ownerTimestamps has to be created by a caller before this runs,
                            // since no code in this class assigns it; a later entry for the same
                            // owner overwrites the earlier value.
                            ownerTimestamps.put(ownerId, timestamp);


                            List<Data_Net_BPMeasureResult_data> TT = data.getReturnValue().getBpFamilyData().get(i).getData();
                            Logger2.debug(logTag, "返回 bp_download arr 长度 = " + TT.size());
                            // Rows are mapped only when the entry has some, and a follow-up task
                            // can be queued only inside this branch.
                            if (TT.size() != 0) {
                                for (int j = 0; j < TT.size(); ++j) {

                                    // Each row is copied field by field; iHealthCloud and
                                    // Personalized are set to empty strings, and UsedUserID comes
                                    // from the owner entry rather than from the row.
                                    ModelBPData temp = new ModelBPData();
                                    temp.setiHealthCloud("");
                                    temp.setChangeType(TT.get(j).getChangeType());
                                    temp.setLastChangeTime(TT.get(j).getLastChangeTime());
                                    temp.setDataCreatTime(TT.get(j).getPhoneCreateTime());
                                    temp.setBpDataID(TT.get(j).getPhoneDataID());
                                    temp.setLat(TT.get(j).getLat());
                                    temp.setLon(TT.get(j).getLon());
                                    temp.setTimeZone(TT.get(j).getTimeZone());
                                    temp.setBpLevel(TT.get(j).getBPL());
                                    temp.setSys(TT.get(j).getHP());
                                    temp.setPulse(TT.get(j).getHR());
                                    temp.setIsIHB(TT.get(j).getIsArr());
                                    temp.setDia(TT.get(j).getLP());
                                    temp.setMeasureType(TT.get(j).getMeasureType());
                                    temp.setBpMeasureDate(TT.get(j).getMeasureTime());
                                    temp.setBpNote(TT.get(j).getNote());
                                    temp.setNoteChangeTime(TT.get(j).getNoteTS());
                                    temp.setDeviceType(TT.get(j).getMechineType());
                                    temp.setBpmDeviceID(TT.get(j).getMechineDeviceID());

                                    // WL's toString looks like "[12, 34, 56]"; removing the
                                    // brackets and replacing ", " with "A" yields "12A34A56", the
                                    // format uploadBp splits, which relies on the list printing
                                    // exactly ", " between items.
                                    temp.setWavelet(
                                            TT.get(j).getWL().toString()
                                                    .replaceAll("\\[", "")
                                                    .replaceAll("\\]", "")
                                                    .replaceAll("\\, ", "A")
                                    );

                                    temp.setBpMood(TT.get(j).getMood());
                                    temp.setBpActivity(TT.get(j).getActivity());
                                    temp.setTakePill(TT.get(j).getTakePill());

                                    temp.setUsedUserID(ownerId);
                                    temp.setPersonalized("");

                                    // Rows are appended to the shared bpRecords, which this class
                                    // never clears, so it gathers rows across all pages and calls.
                                    bpRecords.add(temp);
                                }

                                // Example: owner 7 returns 25 rows with LeftNumber 30, so a task
                                // for owner 7 with 25 and that owner's TS is queued and the next
                                // request continues from that TS.
                                if (leftNumber != 0) {
                                    //仍有剩余数据，加入下一次的下载任务
                                    bpfamilylist.add(new BpFamilyTask(ownerId, 25, timestamp));
                                }
                            }
                        }
                    }
                    /*
                     * pendingCount 为 0 时下载完成，
                     * 否则继续下载剩余数据
                     * */
                    if (pendingCount == 0) {
                        // pendingCount of 0 means every owner in this reply reported nothing left,
                        // so sync state is reset and true is returned.
                        Logger2.debug(logTag, "下载完成");
                        CloudBpLogic.getInstance(context).setSyncState(0);
                        return true;
                    } else {
                        Logger2.debug(logTag, "继续下载");
                        // Recurse with the refilled task list and the same token; each level
                        // clears and rebuilds the list, so the recursion depth grows by one per
                        // page fetched.
                        return downloadBp(un, token, password, bpfamilylist, pageSize);
                    }

                } else if (resultMessage == 212) {
                    Logger2.verbose(logTag, "token过期");
                    if (CloudBpLogic.getInstance(context).refreshToken(un, password)) {
                        // Put back the targets that were just sent, since the list was cleared
                        // before posting, and resend them with the refreshed token.
                        bpfamilylist.addAll(sentTasks);
                        return downloadBp(un, CloudBpLogic.getInstance(context).getToken()
                                , CloudBpLogic.getInstance(context).getPassword(), bpfamilylist, pageSize);
                    } else {

                        // A failed refresh returns false, leaving the task list as cleared and
                        // sync state unchanged.
                        return false;
                    }
                } else {

                    CloudBpLogic.getInstance(context).setSyncState(0);
                    return false;
                }

            } catch (JSONException e) {
                // Only JSONException is caught here; a NumberFormatException from parsing TS or
                // ResultMessage reaches the caller instead of this fallback.
                e.printStackTrace();
            }

            CloudBpLogic.getInstance(context).setSyncState(0);
            return false;
        }
    }

    /**
     * 按用户 ID 列表下载血压数据，结果通过 {@link #getBpResult()} 获取
     * @param password token 过期时用于重新获取 token
     */
    public boolean downloadBpData(String un, String token, String password
            , ArrayList<Integer> ownerIds,
                                  long lastTimeStamp, int pageSize) throws JSONException, org.apache.http.conn.ConnectTimeoutException, java.net.SocketTimeoutException {
        //通过 NetUtil 类检测当前是否有可用网络
        if (NetUtil.getNetworkState(context) == -1) {
            // Returns before bpResult is replaced, so getBpResult still gives the previous result
            // after this early exit.
            return false;
        }
        // Reset before the request so a failed or non-100 reply leaves an empty result rather than
        // the previous one.
        bpResult = new ModelReturnBPData();
        Map<String, String> params = new HashMap<String, String>();
        params.put("sc", "YOUR_SC_KEY");
        params.put("sv", "YOUR_SV_BP_DOWNLOAD_TOP");
        params.put("AppVersion", AppsDeviceParameters.channelId);
        params.put("AppGuid", DeviceInfo2.getInstance(context).getAppGuid());
        params.put("PhoneOS", DeviceInfo2.getInstance(context).getPhoneOs());
        params.put("PhoneName", DeviceInfo2.getInstance(context).getPhoneName());
        params.put("PhoneID", DeviceInfo2.getInstance(context).getPhoneId());
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        params.put("QueueNum", "103");
        params.put("Token", "");
        params.put("Un", un);
        params.put("VerifyToken", token);

        JSONObject object = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            Logger2.verbose(logTag, ownerIds.size() + "");
            for (int i = 0; i < ownerIds.size(); ++i) {
                jsonArray.put(i, ownerIds.get(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Data carries the owner list, the timestamp and the page size, e.g. owners [3,5],
        // lastTimeStamp 1000 and pageSize 50 give {"UsersID":[3,5],"MTS":1000,"PageSize":50}, with
        // key order left to JSONObject.
        object.put("UsersID", jsonArray);
        object.put("MTS", lastTimeStamp);
        object.put("PageSize", pageSize);
        params.put("Data", object.toString());

        String url;
        url = ApiUrls.bpDownloadFromTopNoWlUrl;

        Logger2.info(logTag, "bpDataDownloadTop下载 --> " + paramsForLog(params));

        String strResult = HttpPoster.getInstance().post(url, params
                , RequestConfig.getInstance().getConfig());
        Logger2.info(logTag, "bp_download下载返回Json --> " + strResult);

        if (strResult.length() == 0)
            return false;
        else {
            try {
                // Here the reply goes straight into a model; Result is parsed with
                // Integer.parseInt, and QueueNum is not read.
                NetDataReturnMessageJsonObject returnMessages = JsonParser.fromJson(strResult
                        , NetDataReturnMessageJsonObject.class);
                resultCode = Integer.parseInt(returnMessages.getResult());
                timestamp = returnMessages.getTS();
                resultMessage = Float.parseFloat(returnMessages.getResultMessage());

                if (resultMessage == 100) {

                    Logger2.debug(logTag, "获取到数据");
                    // ReturnValue is turned back into a string and parsed again into the download
                    // model.
                    NetDataReturnValueBPDownload valueBPDownload = JsonParser
                            .fromJson(returnMessages.getReturnValue().toString()
                                    , NetDataReturnValueBPDownload.class);

                    ArrayList<ModelBPData> modelBPDataList = new ArrayList<ModelBPData>();
                    // A null model or a null BPData array is replaced by an empty array, so the
                    // loop below runs zero times and the call still succeeds with an empty list.
                    if (valueBPDownload == null) {
                        valueBPDownload = new NetDataReturnValueBPDownload();
                        valueBPDownload.setBPData(new JsonArray());
                    } else if (valueBPDownload.getBPData() == null) {
                        valueBPDownload.setBPData(new JsonArray());
                    }

                    // Number of BPData entries; each entry yields one ModelBPData.
                    int lastTimeStampSize = valueBPDownload.getBPData().size();

                    for (int i = 0; i < lastTimeStampSize; i++) {
                        Logger2.debug(logTag, "json 解析");
                        // Each entry is parsed in two steps: the outer object supplies OwnerId and
                        // TimeZoneTS, and its Data member is serialised again and parsed into the
                        // reading fields.
                        NetDataReturnContentBPData returnContentBPData = JsonParser
                                .fromJson(valueBPDownload.getBPData().get(i).toString()
                                        , NetDataReturnContentBPData.class);
                        Data_Net_BPMeasureResult_data bpMeasureResultData = JsonParser
                                .fromJson(returnContentBPData.getData().toString()
                                        , Data_Net_BPMeasureResult_data.class);

                        ModelBPData modelBPData = null;
                        Logger2.debug(logTag, "开始－－赋值");
                        Logger2.debug(logTag, "开始－－赋值" + bpMeasureResultData.toString());
                        modelBPData = new ModelBPData();
                        modelBPData.setiHealthCloud("");
                        modelBPData.setChangeType(bpMeasureResultData.getChangeType());
                        modelBPData.setLastChangeTime(bpMeasureResultData.getLastChangeTime());
                        modelBPData.setDataCreatTime(bpMeasureResultData.getPhoneCreateTime());
                        modelBPData.setBpDataID(bpMeasureResultData.getPhoneDataID());
                        modelBPData.setLat(bpMeasureResultData.getLat());
                        modelBPData.setLon(bpMeasureResultData.getLon());
                        modelBPData.setTimeZone(bpMeasureResultData.getTimeZone());
                        modelBPData.setBpLevel(bpMeasureResultData.getBPL());
                        modelBPData.setSys(bpMeasureResultData.getHP());
                        modelBPData.setPulse(bpMeasureResultData.getHR());
                        modelBPData.setIsIHB(bpMeasureResultData.getIsArr());
                        modelBPData.setDia(bpMeasureResultData.getLP());
                        modelBPData.setMeasureType(bpMeasureResultData.getMeasureType());
                        modelBPData.setBpMeasureDate(bpMeasureResultData.getMeasureTime());
                        modelBPData.setBpNote(bpMeasureResultData.getNote());
                        modelBPData.setNoteChangeTime(bpMeasureResultData.getNoteTS());
                        modelBPData.setDeviceType(bpMeasureResultData.getMechineType());
                        modelBPData.setBpmDeviceID(bpMeasureResultData.getMechineDeviceID());
                        // Same "[12, 34]" to "12A34" wavelet conversion as in downloadBp.
                        modelBPData.setWavelet(
                                bpMeasureResultData.getWL().toString()
                                        .replaceAll("\\[", "")
                                        .replaceAll("\\]", "")
                                        .replaceAll("\\, ", "A")
                        );
                        modelBPData.setBpMood(bpMeasureResultData.getMood());
                        modelBPData.setBpActivity(bpMeasureResultData.getActivity());
                        modelBPData.setTakePill(bpMeasureResultData.getTakePill());
                        modelBPData.setPersonalized("");

                        // Unlike downloadBp, this path also sets IsDisplay to 1, copies Weather
                        // and TimeZoneTS, and takes UsedUserID from each entry's OwnerId.
                        modelBPData.setIsDisplay(1);
                        modelBPData.setWeather(bpMeasureResultData.getWeather());
                        modelBPData.setUsedUserID(returnContentBPData.getOwnerId());

                        modelBPData.setTimeZoneTS(returnContentBPData.getTimeZoneTS());
                        Logger2.debug(logTag, "结束－－赋值");
                        modelBPDataList.add(modelBPData);

                    }
                    // DelBPData entries are read as plain strings; if the array is absent the list
                    // stays empty.
                    ArrayList<String> delBpList = new ArrayList<>();
                    if (valueBPDownload.getDelBPData() != null) {
                        int delSize = valueBPDownload.getDelBPData().size();

                        for (int i = 0; i < delSize; i++) {
                            delBpList.add(valueBPDownload.getDelBPData().get(i).getAsString());

                            Logger2.debug(logTag, "getAsString = "
                                    + valueBPDownload.getDelBPData().get(i).getAsString());
                        }
                    }

                    // MinMTS is copied unchanged into the result.
                    long minMTSSec = valueBPDownload.getMinMTS();
                    bpResult.setBPData(modelBPDataList);
                    bpResult.setDelBPData(delBpList);
                    bpResult.setMinMTS(minMTSSec);

                    // true is returned only after BPData, DelBPData and MinMTS have all been set
                    // on bpResult.
                    return true;

                } else if (resultMessage == 212) {
                    Logger2.verbose(logTag, "token过期");
                    // Refresh and retry with the same owners, timestamp and page size; the retry
                    // builds yet another fresh bpResult.
                    if (CloudBpLogic.getInstance(context).refreshToken(un, password)) {

                        return downloadBpData(un, CloudBpLogic.getInstance(context).getToken(),
                                CloudBpLogic.getInstance(context).getPassword(), ownerIds,
                                lastTimeStamp, pageSize);
                    } else {

                        return false;
                    }

                } else {

                    CloudBpLogic.getInstance(context).setSyncState(0);
                    return false;
                }
            } catch (JSONException e) {
                // Only JSONException is caught; a NumberFormatException from parsing Result or
                // ResultMessage reaches the caller.
                e.printStackTrace();
            }

            CloudBpLogic.getInstance(context).setSyncState(0);
            return false;
        }

    }

    /**
     * 请求向手机号发送短信验证码
     */
    public boolean requestVerifyCode(String phone) {
        //通过 NetUtil 类检测当前是否有可用网络
        if (NetUtil.getNetworkState(context) == -1) {
            // The SMS request has no token, so there is no refresh branch and no sync-state
            // handling anywhere in this method.
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("sc", "YOUR_SC_KEY");
        params.put("sv", "YOUR_SV_GET_VERIFY_CODE");
        params.put("AppVersion", AppsDeviceParameters.channelId);
        params.put("AppGuid", DeviceInfo2.getInstance(context).getAppGuid());
        params.put("PhoneOS", DeviceInfo2.getInstance(context).getPhoneOs());
        params.put("PhoneName", DeviceInfo2.getInstance(context).getPhoneName());
        params.put("PhoneID", DeviceInfo2.getInstance(context).getPhoneId());
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        params.put("QueueNum", "104");
        params.put("Token", "");
        params.put("PhoneNumber", phone);
        // TS is the current time in whole seconds, e.g. 5123 ms becomes "5".
        params.put("TS", System.currentTimeMillis() / 1000 + "");

        String url = ApiUrls.messageGetMsgCodeUrl;
        Map<String, String> paramss = new HashMap<String, String>();
        // Unlike the other requests, the whole map is serialised to JSON with Gson, passed through
        // Base64Cipher.encrypt and posted as the single field "data".
        paramss.put("data", Base64Cipher.encrypt(new Gson().toJson(params)));

        Logger2.info(logTag, "getverifycode = " + new Gson().toJson(params));
        String strResult = HttpPoster.getInstance().post(url, paramss
                ,RequestConfig.getInstance().getConfig());
        if (strResult.length() == 0)
            return false;
        else {
            try {
                JSONTokener jsonParser = new JSONTokener(strResult);
                JSONObject person = (JSONObject) jsonParser.nextValue();
                resultCode = person.getInt("Result");
                timestamp = Long.parseLong(person.getString("TS"));
                resultMessage = Float.parseFloat(person.getString("ResultMessage"));
                queueNum = person.getInt("QueueNum");
                // ReturnValue is kept for the caller; a missing key throws JSONException and the
                // method returns false.
                returnValue = person.getString("ReturnValue");

                // Only 100 gives true; every other ResultMessage gives false, with the status
                // fields still updated.
                if (resultMessage == 100) {

                    return true;
                } else {

                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after a JSONException; the status fields keep whatever was parsed before it.
            return false;
        }

    }

    /**
     * 校验短信验证码是否有效
     */
    public boolean verifyCode(String phone, String vertifycode) throws org.apache.http.conn.ConnectTimeoutException, java.net.SocketTimeoutException {
        //通过 NetUtil 类检测当前是否有可用网络
        if (NetUtil.getNetworkState(context) == -1) {
            // Like requestVerifyCode, this method neither refreshes a token nor changes sync
            // state.
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("sc", "YOUR_SC_KEY");
        params.put("sv", "YOUR_SV_CHECK_VERIFY_CODE");
        params.put("AppVersion", AppsDeviceParameters.channelId);
        params.put("AppGuid", DeviceInfo2.getInstance(context).getAppGuid());
        params.put("PhoneOS", DeviceInfo2.getInstance(context).getPhoneOs());
        params.put("PhoneName", DeviceInfo2.getInstance(context).getPhoneName());
        params.put("PhoneID", DeviceInfo2.getInstance(context).getPhoneId());
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        params.put("QueueNum", "105");
        params.put("Token", "");
        params.put("PhoneNumber", phone);
        // The code goes into the posted map unmasked; paramsForLog hides it only in the log line.
        params.put("VerifyCode", vertifycode);

        String url = ApiUrls.messageVerifyMsgCodeUrl;
        Logger2.info(logTag, "verifycode 发送 Params = " + paramsForLog(params));

        String strResult = HttpPoster.getInstance().post(url, params
                , RequestConfig.getInstance().getConfig());
        if (strResult.length() == 0)
            return false;
        else {
            try {
                JSONTokener jsonParser = new JSONTokener(strResult);
                JSONObject person = (JSONObject) jsonParser.nextValue();
                resultCode = person.getInt("Result");
                timestamp = Long.parseLong(person.getString("TS"));
                resultMessage = Float.parseFloat(person.getString("ResultMessage"));
                queueNum = person.getInt("QueueNum");
                // ReturnValue is stored only when the reply carries it; otherwise the catch
                // returns false.
                returnValue = person.getString("ReturnValue");

                // Any ResultMessage other than 100, including 212, gives false.
                if (resultMessage == 100) {

                    return true;
                } else {

                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

    }

    /**
     * Returns the state left by the most recent downloadBpData call: null before any call, a fresh
     * empty model if that call passed the network check but failed, otherwise the parsed readings,
     * deletions and MinMTS.
     */
    public ModelReturnBPData getBpResult() {
        return bpResult;
    }
}
