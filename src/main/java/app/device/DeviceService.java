/*
 * Sends one device's configuration and blood-pressure data requests to a server and turns the
 * replies into model objects for an InterpretCallback. Every method fills the same phone-identity
 * fields first, then adds its own fields and, for writes, a JSON string under UploadData. It posts
 * them to a path under ApiConfig.baseUrl, reads the reply with ResponseParser.parseResult and
 * treats the result message "100" as success. deleteRemind posts through HttpClient with a
 * RequestCallback. The other methods each start a thread that blocks on HttpPoster and then parses
 * the reply. One shared instance comes from getInstance, and each call overwrites its context
 * field.
 */
package app.device;

import app.api.ApiConfig;
import common.AppLog;
import device.DeviceInfo2;
import app.api.ResponseParser;
import app.api.RiskScorer;
import app.data.model.BpDataGroup;
import entity.BpDataItem;
import app.data.DeviceItem;
import app.data.QrCode;
import app.config.RequestConfig;
import app.http.RequestCallback;
import app.http.RequestParams;
import app.model.BannerInfo;
import app.model.BatteryInfo;
import app.model.CommandResult;
import app.model.CountInfo;
import app.model.NoticeInfo;
import app.model.LeftNumberData;
import app.model.MeasureResult;
import app.model.TokenInfo;
import app.net.HttpClient;
import app.remind.MeasureRemind;
import app.settings.DeviceSettings;
import android.content.Context;

import network.HttpPoster;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备服务类，与服务器交互读写设备配置和血压数据
 */
public class DeviceService extends InterpretBase{
    /**
     * Log tag for every AppLog call in this class; its value is the simple class name,
     * "DeviceService".
     */
    private String tag = DeviceService.class.getSimpleName();
    /**
     * The one shared instance, created on the first getInstance call and then reused for the life
     * of the process.
     */
    private static DeviceService instance;
    /**
     * Holds the context of the most recent call, whichever method made it. A later call replaces
     * it, and a call with a null context sets it to null before returning.
     */
    private Context context;

    /**
     * Private so that getInstance is the only way to obtain a DeviceService.
     */
    private DeviceService() {
    }

    /**
     * Synchronized, so two threads making the first call at the same time both receive the same
     * instance instead of each creating one.
     */
    public static synchronized DeviceService getInstance() {
        if (instance == null) {
            instance = new DeviceService();
        }
        return instance;
    }

    /**
     * 删除提醒
     */
    public void deleteRemind(Context context, String un, String verifyToken,String deviceId,String deviceType,String remindId,
                                    final InterpretCallback callback) {
        // The context is kept in the shared field; the worker threads in the other methods
        // build the request from their own call's context.
        this.context = context;
        // A null context ends the call without calling back, so the caller gets neither onSuccess
        // nor onFailure.
        if (context == null) {
            return;
        }
        // RequestParams is used here because HttpClient takes it. The threaded methods build a
        // plain HashMap for HttpPoster instead.
        RequestParams params = new RequestParams();
        // The sv value depends on the request group: _1 for the writes to setDeviceConfig, _3 for
        // the reads from getDeviceConfig, _2 for getBpData, _4 for the QR code and _5 for
        // updateBpData.
        params.put("sc", "YOUR_SC_KEY");
        params.put("sv", "YOUR_SV_KEY_1");
        // Phone-identity fields come from DeviceInfo2 and from the default Locale, for example
        // language "en" and region "US". The same block is repeated in every method.
        params.put("AppVersion", DeviceInfo2.getInstance(context).getAppVersion());
        params.put("AppGuid", DeviceInfo2.getInstance(context).getUniqueId());
        params.put("PhoneOS", DeviceInfo2.getInstance(context).getOsVersion());
        params.put("PhoneName", DeviceInfo2.getInstance(context).getModel());
        params.put("PhoneID", DeviceInfo2.getInstance(context).getDeviceId());
        params.put("PhoneLanguage", Locale.getDefault().getLanguage());
        params.put("PhoneRegion", Locale.getDefault().getCountry());
        // The same QueueNum is used by setMeasureRemind and setSystemConfig, the other two writes
        // to setDeviceConfig. The parsed reply carries a queue number too, but it is only logged.
        params.put("QueueNum", "403");
        // Token is always sent empty; the user is identified by Un and VerifyToken.
        params.put("Token", "");
        params.put("Un", un);
        params.put("VerifyToken", verifyToken);
        params.put("mDeviceId",deviceId);
        params.put("DeviceType",deviceType);
        JSONObject jsonObject = new JSONObject();
        // OperateFlag picks the operation on the shared setDeviceConfig endpoint; here it is the
        // delete, elsewhere SetMeasureRemind or SetSystem.
        params.put("OperateFlag", "DeleteRemind");
        // Builds UploadData as {"DeleteSet":{"RemindID":"7","DataType":"2"}} for remindId "7". If
        // a put throws, the error is printed and the request still goes out with whatever was
        // added before the throw.
        try {
            JSONObject item = new JSONObject();
            item.put("RemindID", remindId);
            item.put("DataType", "2");
            jsonObject.put("DeleteSet", item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("UploadData", jsonObject.toString());
        AppLog.log(tag, params.toString());

        // A new client is created for every call, with its timeout read from ApiConfig. The
        // outcome comes back through the RequestCallback below, not as a return value.
        HttpClient client = new HttpClient();
        client.setTimeout(ApiConfig.getInstance(context).getTimeout());
        // The RequestCallback is the only place this method calls the caller back; nothing after
        // the post does.
        client.post(ApiConfig.baseUrl + "deviceConfig/setDeviceConfig", params, new RequestCallback<String>() {
            @Override
            public void onFailure(Throwable error, int errorNo, String strMsg) {
                AppLog.log(tag, "访问失败");
                // The numeric error becomes the failure code as a string (for example 500 becomes
                // "500"), and strMsg becomes the message.
                callback.onFailure("" + errorNo, strMsg);
            }

            @Override
            public void onLoading(long count, long current) {
                // Progress is only logged; the caller's callback hears nothing until success or
                // failure.
                AppLog.log(tag, "正在访问");
            }

            @Override
            public void onSuccess(String result) {
                AppLog.log(tag, "访问成功");
                AppLog.log(tag, result);
                // Only getResultMessage decides the outcome below; the queue number, result,
                // return value and timestamp are logged for tracing.
                CommandResult commandResult = ResponseParser.getInstance().parseResult(result);
                AppLog.log(tag, "" + commandResult.getQueueNum());
                AppLog.log(tag, commandResult.getResult());
                AppLog.log(tag, commandResult.getResultMessage());
                AppLog.log(tag, commandResult.getReturnValue());
                AppLog.log(tag, "" + commandResult.getTimestamp());
                // Result message "100" means success. Any other value goes to onFailure with that
                // message as the code and the return value as the message.
                if (commandResult.getResultMessage().equals("100")) {
                    // A delete returns no data, so the success list holds one fixed string, as in
                    // setSystemConfig and updateBpData. Callers can only rely on which callback
                    // fires.
                    ArrayList<Object> responseList = new ArrayList<Object>();
                    String returnValue="you are great";
                    responseList.add(returnValue);
                    callback.onSuccess(responseList);
                } else {
                    callback.onFailure(commandResult.getResultMessage(), commandResult.getReturnValue());
                }

            }


        });
    }

    /**
     * 从服务器获取存储的血压数据
     *
     * @param didList     设备id列表
     * @param pageSize    每页条数
     */
    public void getBpData(Context context, String un, String verifyToken, final ArrayList<String> didList, final int Position, final int pageSize, final long TS, final InterpretCallback callback) {
        // Like deleteRemind: the context is stored in the shared field, and a null context returns
        // with no callback.
        this.context = context;
        if (context == null) {
            return;
        }

        // HttpPoster.post blocks until the reply arrives, so the work runs on a new thread.
        // Concurrent calls each get their own thread, and their results arrive in no fixed order.
        new Thread() {
            @Override
            public void run() {
                // A HashMap has no defined iteration order, so the logged parameter order can
                // differ from the order of the put calls.
                Map<String, String> params = new HashMap<String, String>();
                params.put("sc", "YOUR_SC_KEY");
                params.put("sv", "YOUR_SV_KEY_2");
                params.put("AppVersion", DeviceInfo2.getInstance(context).getAppVersion());
                params.put("AppGuid", DeviceInfo2.getInstance(context).getUniqueId());
                params.put("PhoneOS", DeviceInfo2.getInstance(context).getOsVersion());
                params.put("PhoneName", DeviceInfo2.getInstance(context).getModel());
                params.put("PhoneID", DeviceInfo2.getInstance(context).getDeviceId());
                params.put("PhoneLanguage", Locale.getDefault().getLanguage());
                params.put("PhoneRegion", Locale.getDefault().getCountry());
                params.put("QueueNum", "405");
                params.put("Token", "");
                params.put("Un", un);
                params.put("VerifyToken", verifyToken);
                // PageSize, TS and Position go as decimal strings; pageSize 20 becomes "20" and TS
                // 0 becomes "0".
                params.put("PageSize", "" + pageSize);
                params.put("TS", "" + TS);
                // The device ids are sent as JSON array text, for example ["d1","d2"]; an empty
                // list gives "[]".
                JSONArray jsonArray = new JSONArray();
                try {
                    for (int i = 0; i < didList.size(); i++) {
                        jsonArray.put(didList.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("DidList", jsonArray.toString());
                params.put("Position", "" + Position);
                AppLog.log(tag, params.toString());

                // The post uses the shared RequestConfig settings and returns the reply body,
                // which this same thread parses right away.
                String result = HttpPoster.getInstance().post(ApiConfig.baseUrl + "bpData/getData", params, RequestConfig.getInstance().getConfig());
                AppLog.log(tag, params.toString());
                AppLog.log(tag, "访问成功");
                AppLog.log(tag, result);
                CommandResult commandResult = ResponseParser.getInstance().parseResult(result);
                AppLog.log(tag, "" + commandResult.getQueueNum());
                AppLog.log(tag, commandResult.getResult());
                AppLog.log(tag, commandResult.getResultMessage());
                AppLog.log(tag, commandResult.getReturnValue());
                if (commandResult.getResultMessage().equals("100")) {
                    final ArrayList<Object> responseList = new ArrayList<Object>();
                    BpDataGroup bpDataGroup = new BpDataGroup();
                    // The records are nested: parseLeftNumber reads the return value, and its
                    // getData text is parsed by parseHeartRates into a list of MeasureResult.
                    LeftNumberData leftNumberData = ResponseParser.getInstance().parseLeftNumber(commandResult.getReturnValue());
                    // The total count is always set to 0, whatever the number of records in the
                    // reply.
                    bpDataGroup.setTotalCount(0L);
                    ArrayList<BpDataItem> bpItemDatas = new ArrayList<>();
                    ArrayList<MeasureResult> results = ResponseParser.getInstance().parseHeartRates(leftNumberData.getData());
                    int resultNum = results.size();
                    // Copies each MeasureResult into a BpDataItem. Fields the reply does not carry
                    // get fixed values: empty user id, device id, note and extra; latitude and
                    // longitude 0.0; time zone 8.0; upload, delete flag and change time 0; valid
                    // 1; data type 1; model "BPM1".
                    for (int i = 0; i < resultNum; i++) {

                        BpDataItem bpDataItem = new BpDataItem();
                        bpDataItem.setUserId("");
                        bpDataItem.setDataType(1);
                        bpDataItem.setStartTime(results.get(i).getStartTime());
                        bpDataItem.setTimestamp(results.get(i).getTimestamp());
                        bpDataItem.setDate(results.get(i).getDate());
                        bpDataItem.setLatitude(0.0);
                        bpDataItem.setLongitude(0.0);
                        bpDataItem.setTimeZone(8.0f);
                        // The risk level comes from RiskScorer.minLevel, given the reply's level
                        // and diastolic value. The raw level is also stored on its own through
                        // setLevel below.
                        int level = RiskScorer.getInstance().minLevel(results.get(i).getLevel(),
                                results.get(i).getDiastolic());
                        bpDataItem.setRiskLevel(level);
                        bpDataItem.setDiastolic(results.get(i).getDiastolic());
                        bpDataItem.setSystolic(results.get(i).getSystolic());
                        int rate = results.get(i).getPulse();
                        bpDataItem.setPulse(rate);
                        bpDataItem.setLevel(results.get(i).getLevel());
                        bpDataItem.setUploadFlag(0);
                        bpDataItem.setEndTime(results.get(i).getEndTime());
                        bpDataItem.setNote("");
                        bpDataItem.setChangeTime(0L);
                        bpDataItem.setDeviceModel("BPM1");
                        bpDataItem.setRemark(results.get(i).getRemark());
                        bpDataItem.setExtra("");
                        bpDataItem.setType(results.get(i).getType());
                        bpDataItem.setDeleteFlag(0);
                        bpDataItem.setSource(results.get(i).getSource() );
                        bpDataItem.setDeviceId("");
                        bpDataItem.setValid(1);
                        bpDataItem.setScore(results.get(i).getScore());
                        // The measure time is a copy of the start time; the reply has no separate
                        // measure time.
                        bpDataItem.setMeasureTime(results.get(i).getStartTime());
                        bpDataItem.setStatus(results.get(i).getStatus());
                        bpItemDatas.add(bpDataItem);
                    }
                    bpDataGroup.setBpList(bpItemDatas);
                    // The pulse-wave list is always empty, and the group is the only element of
                    // the success list.
                    bpDataGroup.setPwList(new ArrayList<>());
                    responseList.add(bpDataGroup);

                    // Both the success and the failure results are handed to handler, so the two
                    // outcomes arrive on the same thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(responseList);
                            }
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(commandResult.getResultMessage(), commandResult.getReturnValue());
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 获取设备电量
     */
    public void getBatteryStatus(Context context, String un, String verifyToken, String deviceId, final InterpretCallback callback) {
        this.context = context;
        if (context == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // The Thread was created with no Runnable, so super.run() does nothing here; the
                // real work is the code after it.
                super.run();
                // The same identity block as the other methods, followed by the device fields for
                // a read from getDeviceConfig.
                Map<String, String> params = new HashMap<String, String>();
                params.put("sc", "YOUR_SC_KEY");
                params.put("sv", "YOUR_SV_KEY_3");
                params.put("AppVersion", DeviceInfo2.getInstance(context).getAppVersion());
                params.put("AppGuid", DeviceInfo2.getInstance(context).getUniqueId());
                params.put("PhoneOS", DeviceInfo2.getInstance(context).getOsVersion());
                params.put("PhoneName", DeviceInfo2.getInstance(context).getModel());
                params.put("PhoneID", DeviceInfo2.getInstance(context).getDeviceId());
                params.put("PhoneLanguage", Locale.getDefault().getLanguage());
                params.put("PhoneRegion", Locale.getDefault().getCountry());
                params.put("QueueNum", "404");
                params.put("Token", "");
                params.put("Un", un);
                params.put("VerifyToken", verifyToken);
                params.put("mDeviceId", deviceId);
                // The device type is fixed at "bpm1" here. deleteRemind and setMeasureRemind take
                // it from the caller instead.
                params.put("DeviceType", "bpm1");
                // getDeviceConfig serves three reads, chosen by OperateFlag: getBattery,
                // getMeasureRemind and getSystem. All three send QueueNum "404" and the _3 sv
                // value.
                params.put("OperateFlag", "getBattery");
                AppLog.log(tag, params.toString());
                String result = HttpPoster.getInstance().post(ApiConfig.baseUrl + "deviceConfig/getDeviceConfig", params, RequestConfig.getInstance().getConfig());
                AppLog.log(tag, result);
                CommandResult commandResult = ResponseParser.getInstance().parseResult(result);
                AppLog.log(tag, "" + commandResult.getQueueNum());
                AppLog.log(tag, commandResult.getResult());
                AppLog.log(tag, commandResult.getResultMessage());
                AppLog.log(tag, commandResult.getReturnValue());
                AppLog.log(tag, "" + commandResult.getTimestamp());
                // The callback runs directly on this worker thread; unlike getBpData, the result
                // is not posted through handler.
                if (commandResult.getResultMessage().equals("100")) {
                    ArrayList<Object> responseList = new ArrayList<Object>();
                    // The battery data is nested: the return value parses to a NoticeInfo,
                    // and its content parses to the BatteryInfo.
                    NoticeInfo deviceConfig = ResponseParser.getInstance().parseDeviceConfig(commandResult.getReturnValue());
                    BatteryInfo batteryInfo = ResponseParser.getInstance().parseDeviceStatus(deviceConfig.getDeviceConfig());
                    // On success, the list holds a single BatteryInfo.
                    responseList.add(batteryInfo);
                    callback.onSuccess(responseList);
                } else {
                    callback.onFailure(commandResult.getResultMessage(), commandResult.getReturnValue());
                }

            }
        }.start();
    }

    /**
     * 获取二维码报文
     *
     * @param oldDevice 为false时附带deviceType
     */
    public void getQrCode(final boolean oldDevice, Context context, String un, String verifyToken, final String deviceId, final String com_id, final InterpretCallback callback) {
        this.context = context;
        if (context == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> params = new HashMap<String, String>();
                params.put("sc", "YOUR_SC_KEY");
                params.put("sv", "YOUR_SV_KEY_4");
                params.put("AppVersion", DeviceInfo2.getInstance(context).getAppVersion());
                params.put("AppGuid", DeviceInfo2.getInstance(context).getUniqueId());
                params.put("PhoneOS", DeviceInfo2.getInstance(context).getOsVersion());
                params.put("PhoneName", DeviceInfo2.getInstance(context).getModel());
                params.put("PhoneID", DeviceInfo2.getInstance(context).getDeviceId());
                params.put("PhoneLanguage", Locale.getDefault().getLanguage());
                params.put("PhoneRegion", Locale.getDefault().getCountry());
                params.put("QueueNum", "408");
                params.put("Token", "");
                params.put("Un", un);
                params.put("VerifyToken", verifyToken);
                // Builds one device entry for the request. Only id and mac come from the caller,
                // and com_id is sent under the key "mac"; every other value is a fixed string.
                JSONObject json = new JSONObject();
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject item = new JSONObject();
                    item.put("auth_key", "");
                    item.put("auth_ver", "0");
                    item.put("close_strategy", "1");
                    item.put("conn_strategy", "1");
                    item.put("connect_protocol", "4");
                    item.put("crypt_method", "0");
                    item.put("id", deviceId);
                    item.put("mac", com_id);
                    item.put("manu_mac_pos", "-1");
                    item.put("ser_mac_pos", "-2");
                    // If oldDevice is true, the deviceType key is left out. If it is false, the
                    // key is added with "4".
                    if (oldDevice != true) {
                        item.put("deviceType", "4");
                    }
                    jsonArray.put(item);

                    // UploadData becomes
                    // {"device_list":[{...}],"device_num":"1","op_type":"0","tokentype":"bpm1"}.
                    // device_num matches the single entry in device_list.
                    json.put("device_list", jsonArray);
                    json.put("device_num", "1");
                    json.put("op_type", "0");
                    json.put("tokentype", "bpm1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If any JSON put above threw, json.toString() sends only the keys added before
                // the throw.
                params.put("UploadData", json.toString());
                AppLog.log(tag, params.toString());
                String result = HttpPoster.getInstance().post(ApiConfig.baseUrl + "deviceConfig/getQRCode", params, RequestConfig.getInstance().getConfig());
                AppLog.log(tag, result);
                CommandResult commandResult = ResponseParser.getInstance().parseResult(result);
                AppLog.log(tag, "" + commandResult.getQueueNum());
                AppLog.log(tag, commandResult.getResult());
                AppLog.log(tag, commandResult.getResultMessage());
                AppLog.log(tag, commandResult.getReturnValue());
                AppLog.log(tag, "" + commandResult.getTimestamp());
                if (commandResult.getResultMessage().equals("100")) {
                    ArrayList<Object> responseList = new ArrayList<Object>();
                    // The QR code URL comes back percent-encoded. It is decoded as UTF-8, so
                    // "a%20b" becomes "a b" and "+" becomes a space, and the QrCode is updated in
                    // place.
                    QrCode qrCode = ResponseParser.getInstance().parseUrlResponse(commandResult.getReturnValue());
                    String json_new = null;
                    try {
                        json_new = URLDecoder.decode(qrCode.getUrl(), "UTF-8");
                        qrCode.setUrl(json_new);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    responseList.add(qrCode);
                    callback.onSuccess(responseList);
                } else {
                    callback.onFailure(commandResult.getResultMessage(), commandResult.getReturnValue());
                }

            }
        }.start();
    }

    /**
     * 提醒列表（血压记录提醒）
     */
    public void getMeasureRemind(Context context, String un, String verifyToken, String deviceId,
                                 final InterpretCallback callback) {
        this.context = context;
        if (context == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> params = new HashMap<String, String>();
                params.put("sc", "YOUR_SC_KEY");
                params.put("sv", "YOUR_SV_KEY_3");
                params.put("AppVersion", DeviceInfo2.getInstance(context).getAppVersion());
                params.put("AppGuid", DeviceInfo2.getInstance(context).getUniqueId());
                params.put("PhoneOS", DeviceInfo2.getInstance(context).getOsVersion());
                params.put("PhoneName", DeviceInfo2.getInstance(context).getModel());
                params.put("PhoneID", DeviceInfo2.getInstance(context).getDeviceId());
                params.put("PhoneLanguage", Locale.getDefault().getLanguage());
                params.put("PhoneRegion", Locale.getDefault().getCountry());
                params.put("QueueNum", "404");
                params.put("Token", "");
                params.put("Un", un);
                params.put("VerifyToken", verifyToken);
                params.put("mDeviceId", deviceId);
                params.put("DeviceType", "bpm1");
                params.put("OperateFlag", "getMeasureRemind");
                AppLog.log(tag, params.toString());
                String result = HttpPoster.getInstance().post(ApiConfig.baseUrl + "deviceConfig/getDeviceConfig", params, RequestConfig.getInstance().getConfig());
                AppLog.log(tag, result);
                CommandResult commandResult = ResponseParser.getInstance().parseResult(result);
                AppLog.log(tag, "" + commandResult.getQueueNum());
                AppLog.log(tag, commandResult.getResult());
                AppLog.log(tag, commandResult.getResultMessage());
                AppLog.log(tag, commandResult.getReturnValue());
                AppLog.log(tag, "" + commandResult.getTimestamp());

                // The return value is kept in one variable because both branches below use it.
                String retVal = commandResult.getReturnValue();
                // With the constant first, a null result message goes to onFailure instead of
                // throwing.
                if ("100".equals(commandResult.getResultMessage())) {
                    // parseMeasureRemind wraps the reply in a BannerInfo; the remind entries are
                    // the text in its MeasureRemind field.
                    BannerInfo bannerInfo = ResponseParser.getInstance().parseMeasureRemind(retVal);
                        // The remind list is read from the MeasureRemind field, not from retVal
                        // itself. Every element must be a DeviceItem, or the cast in
                        // the loop throws.
                        ArrayList remindList = ResponseParser.getInstance().parseRemindList(bannerInfo.getMeasureRemind());
                        int num = remindList.size();
                        // 提醒时间补足为4位
                        for (int i = 0; i < num; i++) {
                            String string = ((DeviceItem) remindList.get(i)).getTime();
                            // Times shorter than four characters get leading zeros: "930" becomes
                            // "0930", "45" becomes "0045", "5" becomes "0005". Empty strings and
                            // strings of four or more characters are left as they are.
                            if (string.length() == 3) {
                                ((DeviceItem) remindList.get(i)).setTime("0" + string);
                            } else if (string.length() == 2) {
                                ((DeviceItem) remindList.get(i)).setTime("00" + string);
                            } else if (string.length() == 1) {
                                ((DeviceItem) remindList.get(i)).setTime("000" + string);
                            }
                        }
                    // The DeviceItem list itself is passed to onSuccess, so each element is a
                    // reminder, not a wrapper object.
                    callback.onSuccess(remindList);
                } else {
                    callback.onFailure(commandResult.getResultMessage(), retVal);
                }
            }
        }.start();
    }

    /**
     * 获取系统配置
     */
    public void getSystemConfig(Context context, String un, String verifyToken, String deviceId, final InterpretCallback callback) {
        // As in the other reads, a null context returns with no callback, and the worker thread
        // below builds its request from this call's context.
        this.context = context;
        if (context == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> params = new HashMap<String, String>();
                params.put("sc", "YOUR_SC_KEY");
                params.put("sv", "YOUR_SV_KEY_3");
                params.put("AppVersion", DeviceInfo2.getInstance(context).getAppVersion());
                params.put("AppGuid", DeviceInfo2.getInstance(context).getUniqueId());
                params.put("PhoneOS", DeviceInfo2.getInstance(context).getOsVersion());
                params.put("PhoneName", DeviceInfo2.getInstance(context).getModel());
                params.put("PhoneID", DeviceInfo2.getInstance(context).getDeviceId());
                params.put("PhoneLanguage", Locale.getDefault().getLanguage());
                params.put("PhoneRegion", Locale.getDefault().getCountry());
                params.put("QueueNum", "404");
                params.put("Token", "");
                params.put("Un", un);
                params.put("VerifyToken", verifyToken);
                params.put("mDeviceId", deviceId);
                params.put("DeviceType", "bpm1");
                // getSystem picks the system-settings read on the shared getDeviceConfig endpoint.
                params.put("OperateFlag", "getSystem");
                AppLog.log(tag, params.toString());
                String result = HttpPoster.getInstance().post(ApiConfig.baseUrl + "deviceConfig/getDeviceConfig", params, RequestConfig.getInstance().getConfig());
                AppLog.log(tag, result);
                CommandResult commandResult = ResponseParser.getInstance().parseResult(result);
                AppLog.log(tag, "" + commandResult.getQueueNum());
                AppLog.log(tag, commandResult.getResult());
                AppLog.log(tag, commandResult.getResultMessage());
                AppLog.log(tag, commandResult.getReturnValue());
                AppLog.log(tag, "" + commandResult.getTimestamp());
                if (commandResult.getResultMessage().equals("100")) {
                    ArrayList<Object> responseList = new ArrayList<Object>();
                    // The settings are nested: the return value parses to a TokenInfo, and its
                    // SystemConfig field holds the settings parsed below.
                    TokenInfo tokenInfo = ResponseParser.getInstance().parseSystemConfig(commandResult.getReturnValue());
                    DeviceSettings deviceSettings = ResponseParser.getInstance().parseSettings(tokenInfo.getSystemConfig());
                    // On success, the list holds a single DeviceSettings.
                    responseList.add(deviceSettings);
                    callback.onSuccess(responseList);
                } else {
                    callback.onFailure(commandResult.getResultMessage(), commandResult.getReturnValue());
                }
            }
        }.start();
    }

    /**
     * 血压提醒设置（新增、修改）
     */
    public void setMeasureRemind(Context context, String un, String verifyToken, final String deviceId, final String deviceType, final MeasureRemind setting, final InterpretCallback callback) {
        this.context = context;
        if (context == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> params = new HashMap<String, String>();
                params.put("sc", "YOUR_SC_KEY");
                params.put("sv", "YOUR_SV_KEY_1");
                params.put("AppVersion", DeviceInfo2.getInstance(context).getAppVersion());
                params.put("AppGuid", DeviceInfo2.getInstance(context).getUniqueId());
                params.put("PhoneOS", DeviceInfo2.getInstance(context).getOsVersion());
                params.put("PhoneName", DeviceInfo2.getInstance(context).getModel());
                params.put("PhoneID", DeviceInfo2.getInstance(context).getDeviceId());
                params.put("PhoneLanguage", Locale.getDefault().getLanguage());
                params.put("PhoneRegion", Locale.getDefault().getCountry());
                params.put("QueueNum", "403");
                params.put("Token", "");
                params.put("Un", un);
                params.put("VerifyToken", verifyToken);
                params.put("mDeviceId", deviceId);
                params.put("DeviceType", deviceType);
                JSONObject json = new JSONObject();
                params.put("OperateFlag", "SetMeasureRemind");
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject item = new JSONObject();
                    // A remind id of "0" is sent as an empty RemindID. Any other id is sent
                    // unchanged.
                    String remindId = setting.getRemindId();
                    if (remindId.equals("0")) {
                        remindId = "";
                    }
                    item.put("RemindID", remindId);
                    item.put("Days", setting.getDays());
                    // Model "1" is sent as "repeat". Any other value, such as "0", is sent as
                    // "once".
                    if (setting.getModel().equals("1")) {
                        item.put("Model", "repeat");
                    } else {
                        item.put("Model", "once");
                    }
                    item.put("Remark", setting.getRemark());
                    // RemindTS and RemindTime are copied from the setting unchanged; no conversion
                    // happens here.
                    item.put("RemindTS", setting.getRemindTs());
                    item.put("RemindTime", setting.getRemindTime());
                    jsonArray.put(item);
                    // UploadData becomes {"MeasureRemind":[{...}]}, an array holding exactly one
                    // reminder.
                    json.put("MeasureRemind", jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("UploadData", json.toString());
                AppLog.log(tag, params.toString());
                String result = HttpPoster.getInstance().post(ApiConfig.baseUrl + "deviceConfig/setDeviceConfig", params, RequestConfig.getInstance().getConfig());
                AppLog.log(tag, result);
                CommandResult commandResult = ResponseParser.getInstance().parseResult(result);
                AppLog.log(tag, "" + commandResult.getQueueNum());
                AppLog.log(tag, commandResult.getResult());
                AppLog.log(tag, commandResult.getResultMessage());
                AppLog.log(tag, commandResult.getReturnValue());
                AppLog.log(tag, "" + commandResult.getTimestamp());
                if (commandResult.getResultMessage().equals("100")) {
                    // The reply's return value is parsed directly as the remind list;
                    // getMeasureRemind parses the same list out of a BannerInfo wrapper instead.
                    ArrayList devicelist = ResponseParser.getInstance().parseRemindList(commandResult.getReturnValue());
                    int num = devicelist.size();
                    // 提醒时间补足为4位
                    for (int i = 0; i < num; i++) {
                        String string = ((DeviceItem) devicelist.get(i)).getTime();
                        // Four-character times are set back unchanged. Shorter ones are padded on
                        // the left with zeros, so "7" becomes "0007" and "815" becomes "0815".
                        if (string.length() == 4) {
                            ((DeviceItem) devicelist.get(i)).setTime(string);
                        } else if (string.length() == 3) {
                            ((DeviceItem) devicelist.get(i)).setTime("0" + string);
                        } else if (string.length() == 2) {
                            ((DeviceItem) devicelist.get(i)).setTime("00" + string);
                        } else if (string.length() == 1) {
                            ((DeviceItem) devicelist.get(i)).setTime("000" + string);
                        }
                    }
                    // The padded DeviceItem list is passed to onSuccess as is.
                    callback.onSuccess(devicelist);
                } else {
                    callback.onFailure(commandResult.getResultMessage(), commandResult.getReturnValue());
                }
            }
        }.start();
    }

    /**
     * 系统设置（修改）
     */
    public void setSystemConfig(Context context, String un, String verifyToken, String deviceId, final DeviceSettings setting, final InterpretCallback callback) {
        this.context = context;
        if (context == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> params = new HashMap<String, String>();
                params.put("sc", "YOUR_SC_KEY");
                params.put("sv", "YOUR_SV_KEY_1");
                params.put("AppVersion", DeviceInfo2.getInstance(context).getAppVersion());
                params.put("AppGuid", DeviceInfo2.getInstance(context).getUniqueId());
                params.put("PhoneOS", DeviceInfo2.getInstance(context).getOsVersion());
                params.put("PhoneName", DeviceInfo2.getInstance(context).getModel());
                params.put("PhoneID", DeviceInfo2.getInstance(context).getDeviceId());
                params.put("PhoneLanguage", Locale.getDefault().getLanguage());
                params.put("PhoneRegion", Locale.getDefault().getCountry());
                params.put("QueueNum", "403");
                params.put("Token", "");
                params.put("Un", un);
                params.put("VerifyToken", verifyToken);
                params.put("mDeviceId", deviceId);
                params.put("DeviceType", "bpm1");
                JSONObject json = new JSONObject();
                params.put("OperateFlag", "SetSystem");
                try {
                    JSONObject item = new JSONObject();
                    // Every field comes from setting except SysTS, which is the value
                    // RiskScorer.currentTimeSeconds() gives when the request is built.
                    item.put("DateFormat", setting.getDateFormat());
                    item.put("DayLightSvTm", setting.getDaylightSaving());
                    item.put("Language", setting.getLanguage());
                    item.put("SysTS", RiskScorer.getInstance().currentTimeSeconds());
                    item.put("Timbre", setting.getTimbre());
                    item.put("TimeFormat", setting.getTimeFormat());
                    item.put("TimeZone", setting.getTimeZone());
                    item.put("Volume", setting.getVolume());
                    item.put("Bp_unit", setting.getBpUnit());
                    item.put("Temp_unit", setting.getTempUnit());
                    // Unlike MeasureRemind, SystemConfig is sent as a single object, not an array:
                    // {"SystemConfig":{...}}.
                    json.put("SystemConfig", item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("UploadData", json.toString());
                AppLog.log(tag, params.toString());
                String result = HttpPoster.getInstance().post(ApiConfig.baseUrl + "deviceConfig/setDeviceConfig", params, RequestConfig.getInstance().getConfig());
                AppLog.log(tag, result);
                CommandResult commandResult = ResponseParser.getInstance().parseResult(result);
                AppLog.log(tag, "" + commandResult.getQueueNum());
                AppLog.log(tag, commandResult.getResult());
                AppLog.log(tag, commandResult.getResultMessage());
                AppLog.log(tag, commandResult.getReturnValue());
                AppLog.log(tag, "" + commandResult.getTimestamp());
                if (commandResult.getResultMessage().equals("100")) {
                    ArrayList<Object> responseList = new ArrayList<Object>();
                    // Setting the system config returns no data, so success carries the same fixed
                    // marker string as deleteRemind.
                    String returnValue = "you are great";
                    responseList.add(returnValue);
                    callback.onSuccess(responseList);
                } else {
                    callback.onFailure(commandResult.getResultMessage(), commandResult.getReturnValue());
                }
            }
        }.start();
    }


    /**
     * 更新血压单体数据
     *
     * @param dataId      单体数据的data_id
     * @param changeMode  为2时ChangeType传0，否则传1
     * @param mood        心情
     * @param takePill    是否服药
     */
    public void updateBpData(Context context, String un, String verifyToken, final String deviceId, final String dataId, final int changeMode, final int mood, final int takePill, final InterpretCallback callback) {
        this.context = context;
        if (context == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> params = new HashMap<String, String>();
                params.put("sc", "YOUR_SC_KEY");
                params.put("sv", "YOUR_SV_KEY_5");
                params.put("AppVersion", DeviceInfo2.getInstance(context).getAppVersion());
                params.put("AppGuid", DeviceInfo2.getInstance(context).getUniqueId());
                params.put("PhoneOS", DeviceInfo2.getInstance(context).getOsVersion());
                params.put("PhoneName", DeviceInfo2.getInstance(context).getModel());
                params.put("PhoneID", DeviceInfo2.getInstance(context).getDeviceId());
                params.put("PhoneLanguage", Locale.getDefault().getLanguage());
                params.put("PhoneRegion", Locale.getDefault().getCountry());
                params.put("QueueNum", "406");
                params.put("Token", "");
                params.put("Un", un);
                params.put("VerifyToken", verifyToken);
                params.put("mDeviceId", deviceId);
                // UploadData here is a top-level JSON array with one object. The other writes wrap
                // their payload in a named key instead.
                JSONArray jsonArray = new JSONArray();
                try {
                    JSONObject json = new JSONObject();
                    // DataID is sent as a string; TakePill and Mood are sent as JSON numbers.
                    json.put("DataID", "" + dataId);
                    json.put("TakePill", takePill);
                    json.put("Mood", mood);
                    // changeMode 2 sends ChangeType 0. Any other value, for example 1 or 3, sends
                    // ChangeType 1.
                    if (changeMode == 2) {
                        json.put("ChangeType", 0);
                    } else {
                        json.put("ChangeType", 1);
                    }
                    // TS is the value RiskScorer.currentTimeSeconds() gives when the request is
                    // built; the caller does not supply it.
                    json.put("TS", RiskScorer.getInstance().currentTimeSeconds());
                    jsonArray.put(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("UploadData", jsonArray.toString());
                AppLog.log(tag, params.toString());
                // This update goes to the bpData path, not deviceConfig, and uses QueueNum "406"
                // and the _5 sv value.
                String result = HttpPoster.getInstance().post(ApiConfig.baseUrl + "bpData/updateData", params, RequestConfig.getInstance().getConfig());
                AppLog.log(tag, "访问成功");
                AppLog.log(tag, result);
                CommandResult commandResult = ResponseParser.getInstance().parseResult(result);
                AppLog.log(tag, "" + commandResult.getQueueNum());
                AppLog.log(tag, commandResult.getResult());
                AppLog.log(tag, commandResult.getResultMessage());
                AppLog.log(tag, commandResult.getReturnValue());
                AppLog.log(tag, "" + commandResult.getTimestamp());
                if (commandResult.getResultMessage().equals("100")) {
                    final ArrayList<Object> responseList = new ArrayList<Object>();
                    // Copies the parsed status entries into a list so the first one can be read as
                    // a CountInfo.
                    responseList.addAll(ResponseParser.getInstance().parseSyncStatusList(commandResult.getReturnValue()));
                    // Success requires status 1 in the first parsed element. Any
                    // other status goes to onFailure with the code "100" and the status as the
                    // message, so a caller cannot tell this case from other failures by code
                    // alone. get(0) also requires the parser to return at least one element; an
                    // empty list throws here and ends the thread with no callback at all.
                    int i = ((CountInfo) responseList.get(0)).getStatus();
                    if (i == 1) {
                        // On status 1, success carries the same fixed marker string as the other
                        // writes, not the parsed status entries.
                        ArrayList<Object> successResponse = new ArrayList<Object>();
                        successResponse.add("you are great");
                        callback.onSuccess(successResponse);
                    } else {
                        callback.onFailure("100", "" + ((CountInfo) responseList.get(0)).getStatus());
                    }
                } else {
                    callback.onFailure(commandResult.getResultMessage(), commandResult.getReturnValue());
                }
            }
        }.start();
    }

}
