/*
 * Moves blood-pressure records between a device or cloud service and a local store, edits single
 * records, and turns stored records into list items grouped by date. downloadBpData picks its
 * source from MainActivity.isBpm1Device and the device session's connection state: a device log
 * query, a cloud service query, or a request sent by the calling activity. The first two convert
 * the results to BpDataItem and hand them to saveBpRecords. Edits load one record by data id,
 * change its fields, and save it locally only after the remote update succeeds. For display,
 * getBpDataList reads rows through queryLocalRecords, and markFirstOfGroup then flags where each
 * date title starts.
 */
package app.control;

import android.content.Context;
import android.util.Log;

import app.api.ApiConfig;
import common.AppLog;
import resourceids.StringIds;
import app.data.model.BpDataGroup;
import app.data.model.CloudBpData;
import app.data.model.InterpretResult;
import app.device.DeviceService;
import app.device.InterpretCallback;
import app.device.InterpretManager;
import app.device.session.BpDataConverter;
import session.DeviceSession;
import app.measure.data.BpMeasureResultLogic;
import entity.BpDataItem;
import app.measure.list.BpRecordItem;
import app.measure.list.GroupItem;
import session.UserSession;
import app.utils.TimeUtils;
import bpm.BpDataUploader;
import bpm.ResultCallback;
import bpm.ResultNotifier;

import com.ellelor.bpm1_plugin.activity.main.MainActivity;
import com.ellelor.bpm1_plugin.activity.result.ResultListActivity;
import com.ellelor.bpm1_plugin.request.up.GetBPDataRequest;
import com.ellelor.bpm1_plugin.request.up.UpdateBPDataRequest;
import com.ellelor.miotsupport.model.Bpm1cProperty;
import com.miot.api.CommonHandler;
import com.miot.api.MiotManager;
import com.miot.common.devicelog.DeviceLog;
import com.miot.common.devicelog.DeviceLogQueryParams;
import com.miot.common.exception.MiotException;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance is reached through getInstance. The inherited mainHandler is what
 * saveBpRecords passes to the local sync.
 */
public class BpMeasureResultControl extends MainThreadControl {
    /**
     * Log tag used by every AppLog call in this class.
     */
    private final String tag = "BPMeasureResultControl";

    private BpMeasureResultControl() {
    }

    private static BpMeasureResultControl instance = null;

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static BpMeasureResultControl getInstance() {
        if (instance == null) {
            instance = new BpMeasureResultControl();
        }
        return instance;
    }

    /**
     * Sends one edited record to the cloud only when an uploader is given. With a null uploader
     * the request is built but never sent, and the callback is never called.
     */
    private void uploadBpData(Context context, String userName, String token, String dataId, int value, int measureUser, ResultCallback callback, BpDataUploader uploader) {
        // The record is filled with dataId, two fixed strings, then measureUser and value as
        // decimal text, so a value of 3 is sent as "3".
        UpdateBPDataRequest.RequestParams.Bpdata bpdata = new UpdateBPDataRequest.RequestParams.Bpdata(dataId, "4", "1", String.valueOf(measureUser), String.valueOf(value));

        UpdateBPDataRequest updateBPDataRequest = new UpdateBPDataRequest(userName, token, bpdata);

        // The path is appended with no separator, so the base URL has to supply the trailing
        // slash.
        String url = ApiConfig.baseUrl + "v2/apiApp/bpdata/all/updateBpData";

        if (uploader != null)
            uploader.uploadBpData(updateBPDataRequest, url, callback);
    }

    /*
       function:立即下载设备Bp数据
     */
    public void downloadBpDataNow(int deviceType, Context context, int positionType, String bpmDeviceid, long ts_start, int change_type, ResultCallback callback) {
        // ts_end is the current time in seconds, so 1700000000123 ms becomes 1700000000.
        downloadBpData(deviceType, context, positionType, bpmDeviceid, ts_start, change_type, System.currentTimeMillis() / 1000L, callback);
    }

    /*
       function:下载设备Bp数据
     */
    public void downloadBpData(int deviceType, Context context, int positionType, String bpmDeviceid, long ts_start, int change_type, long ts_end, ResultCallback callback) {
        // userName holds the session access token. The bpm1 cloud query sends it with token, while
        // the non-bpm1 request uses userId instead.
        String userName = UserSession.getInstance().getAccessToken(context);
        String token = UserSession.getInstance().getToken(context);
        int userId = UserSession.getInstance().getUserId(context);
        // The services take a list of device ids, and this method always sends exactly one.
        ArrayList<String> bpmDeviceids = new ArrayList<String>();
        bpmDeviceids.add(bpmDeviceid);
        // 表示bpm1设备
        if (MainActivity.isBpm1Device) {
            // When connected, logs are read from the device itself from 0 to ts_end, and ts_start
            // and change_type are not used. When disconnected, the cloud service is asked for
            // records from ts_start.
            if (DeviceSession.getInstance().isConnected()) {
                DeviceLogQueryParams mDeviceLogQueryParams;
                String deviceId = DeviceSession.getInstance().deviceDid;
                // positionType 1 selects the father query. Any other value, 0 included, selects
                // the mother query.
                if (positionType == 1) {
                    // 查询父亲测量数据的参数
                    mDeviceLogQueryParams = Bpm1cProperty.getFatherBpDataParams(deviceId, 0, ts_end);
                } else {
                    // 查询母亲测量数据的参数
                    mDeviceLogQueryParams = Bpm1cProperty.getMotherBpDataParams(deviceId, 0, ts_end);
                }
                try {
                    // 获取设备返回的数据以后再存储到本地数据库
                    MiotManager.getDeviceManager().queryDeviceLog(mDeviceLogQueryParams, new CommonHandler<List<DeviceLog>>() {
                        @Override
                        public void onSucceed(List<DeviceLog> result) {
                            // A null callback returns before any conversion, so in that case the
                            // device logs are not saved either.
                            if (callback == null)
                                return;
                            Log.e("zbf", "queryDeviceLog onSucceed " + mDeviceLogQueryParams.getKey());
                            Log.e("zbf", "queryDeviceLog size = " + result.size());
                            // Converted records are saved with an empty delete list. The callback
                            // then receives the number of converted records as text.
                            ArrayList<BpDataItem> recordBPDatas = BpDataConverter.convert(context, result);
                            saveBpRecords(context, recordBPDatas, new ArrayList<String>());
                            callback.onSuccess(String.valueOf(recordBPDatas.size()));
                        }

                        @Override
                        public void onFailed(int errorCode, String errMsg) {
                            if (callback == null)
                                return;
                            // Device errors keep their numeric code, turned into a string.
                            callback.onFailure(errorCode + "", errMsg);
                        }
                    });
                } catch (MiotException e) {
                    // If the query throws, the failure is reported through onFailure.
                    e.printStackTrace();
                    if (callback != null)
                        callback.onFailure("", e.getMessage());
                }
            } else {
                DeviceService.getInstance().getBpData(context, userName, token, bpmDeviceids, positionType, change_type, ts_start, new InterpretCallback<BpDataGroup>() {
                    @Override
                    public void onSuccess(ArrayList<BpDataGroup> bpDataGroups) {
                        // As on the device path, a null callback returns before anything is
                        // converted or saved.
                        if (callback == null)
                            return;
                        AppLog.log(tag, "UserId = " + positionType);
                        AppLog.log(tag, "downloadBPM1Data success");
                        // Records from all groups collect in one list, and start marks where the
                        // current group begins. Each group is therefore saved with only its own
                        // records and its own deleted ids. For groups of 3 and 2 records, items
                        // 0–2 are saved first, then items 3–4, and the callback receives "5".
                        ArrayList<BpDataItem> recordBPDatas = new ArrayList<>();
                        for (int j = 0; j < bpDataGroups.size(); j++) {
                            int start = recordBPDatas.size();
                            int dataNum = bpDataGroups.get(j).getDataList().size();
                            AppLog.log(tag, "dataNum = " + dataNum);
                            for (int i = 0; i < dataNum; i++) {
                                // The user id is read from the session for every record and stored
                                // as usedUserId.
                                recordBPDatas.add(convertToRecord(bpmDeviceid, UserSession.getInstance().getUserId(context), (CloudBpData) bpDataGroups.get(j).getDataList().get(i)));
                            }
                            // The sub-list is copied because subList is only a view of
                            // recordBPDatas. The next group adds to that list, which would
                            // invalidate a view the sync might still read.
                            saveBpRecords(context, new ArrayList<>(recordBPDatas.subList(start, recordBPDatas.size())), bpDataGroups.get(j).getDeletedIds());
                        }
                        callback.onSuccess(String.valueOf(recordBPDatas.size()));
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (callback == null)
                            return;
                        // The service's error code and message are dropped, so callers see empty
                        // strings.
                        callback.onFailure("", "");
                    }
                });
            }
        } else {
            // One request is built and the calling activity sends it. deviceType 1 maps to "2" in
            // the request and any other value to "1". ts_start is narrowed to int here.
            GetBPDataRequest requestContent = new GetBPDataRequest(userId + "", token, "4", deviceType == 1 ? "2" : "1", positionType + "", change_type + "", (int) ts_start, bpmDeviceids);
            String url = ApiConfig.baseUrl + "v2/apiApp/bpdata/downloadDataBpByCounts";
            // context must be a MainActivity when deviceType is 1 and a ResultListActivity
            // otherwise, or the cast throws ClassCastException. Only the MainActivity call
            // receives positionType.
            if (deviceType == 1) {
                ((MainActivity) context).sendRequest(requestContent, url, GetBPDataRequest.TAG, callback, positionType);
            } else {
                ((ResultListActivity) context).sendRequest(requestContent, url, GetBPDataRequest.TAG, callback);
            }
        }
    }

    /*
       function:将云端数据转换成RecordBPDataItem
     */
    public BpDataItem convertToRecord(String bpmDeviceid, int userId, CloudBpData item) {
        // Every field is copied one to one from the cloud item, including the device id. Only
        // usedUserId comes from the userId argument.
        AppLog.log(tag, "BPRESULT_BPMDEVICEID = " + item.getBpmDeviceId());
        AppLog.log(tag, "BPRESULT_BPM1POSITION = " + item.getBpm1Position());
        AppLog.log(tag, "BPRESULT_CHANGETYPE = " + item.getChangeType());
        AppLog.log(tag, "BPRESULT_USEDUSERID = " + userId);
        BpDataItem recordBPDataItem = new BpDataItem();

        recordBPDataItem.setBpLevel(item.getBpLevel());
        recordBPDataItem.setDataId(item.getDataId());
        recordBPDataItem.setPulse(item.getPulse());
        recordBPDataItem.setBpmDeviceId(item.getBpmDeviceId());
        recordBPDataItem.setMeasureDate(item.getMeasureDate());
        recordBPDataItem.setCreateTime(item.getCreateTime());
        recordBPDataItem.setMeasureStatus(item.getMeasureStatus());
        recordBPDataItem.setTimeZone(item.getTimeZone());
        recordBPDataItem.setDeviceType(item.getDeviceType());
        recordBPDataItem.setChangeType(item.getChangeType());
        recordBPDataItem.setLatitude(item.getLatitude());
        recordBPDataItem.setLongitude(item.getLongitude());
        recordBPDataItem.setNote(item.getNote());
        recordBPDataItem.setDia(item.getDia());
        recordBPDataItem.setNoteChangeTime(item.getNoteChangeTime());
        recordBPDataItem.setStatus(item.getStatus());
        recordBPDataItem.setIhbFlag(item.getIhbFlag());
        recordBPDataItem.setMeasureType(item.getMeasureType());
        recordBPDataItem.setLastChangeTime(item.getLastChangeTime());
        recordBPDataItem.setPhoneCreateTime(item.getPhoneCreateTime());
        recordBPDataItem.setPhoneDataId(item.getPhoneDataId());
        recordBPDataItem.setTemperature(item.getTemperature());
        recordBPDataItem.setWeather(item.getWeather());
        recordBPDataItem.setHumidity(item.getHumidity());
        recordBPDataItem.setArrhythmia(item.getArrhythmia());
        recordBPDataItem.setSys(item.getSys());
        recordBPDataItem.setMeasureUser(item.getMeasureUser());
        recordBPDataItem.setWave(item.getWave());
        recordBPDataItem.setModelName(item.getModelName());
        recordBPDataItem.setFirmwareVersion(item.getFirmwareVersion());
        recordBPDataItem.setUsedUserId(userId);
        recordBPDataItem.setBpm1Position(item.getBpm1Position());
        recordBPDataItem.setCloudUserId(item.getCloudUserId());
        recordBPDataItem.setUploadFlag(item.getUploadFlag());
        recordBPDataItem.setMeasureSource(item.getMeasureSource());
        recordBPDataItem.setDeleteFlag(item.getDeleteFlag());

        return recordBPDataItem;
    }

    /*
       function:保存Bp数据到对应的表中包括所有的数据
     */
    public void saveBpRecords(Context context, ArrayList<BpDataItem> recordBPDatas, ArrayList<String> deleteDataids) {
        // A new BpMeasureResultLogic is created for each call. syncData receives the records, the
        // ids to delete, the notifier and the mainHandler inherited from MainThreadControl. The
        // notifier below only logs, so callers learn nothing of the save's outcome.
        BpMeasureResultLogic resultLogic = new BpMeasureResultLogic(context);
        // 将下载下来的数据保存到本地
        resultLogic.syncData(recordBPDatas, deleteDataids, new ResultNotifier() {
            @Override
            public <T> void notifySuccess(T data) {
                AppLog.log(tag, " downloadBPM1Data Save fail");
            }

            @Override
            public <T> void notifyFailure(T data) {
                AppLog.log(tag, " downloadBPM1Data Save Success");
            }
        }, mainHandler);
    }

    /*
       function:修改本地的bp记录
     */
    public void updateBpRecordSimple(Context context, String dataid, int value, int measureUser, ResultCallback callback) {
        // Because the uploader is null, the non-bpm1 path of saveBpRecordSimple sends nothing and
        // never calls back. Only bpm1 devices are updated through this entry point.
        saveBpRecordSimple(context, dataid, value, measureUser, callback, null);
    }

    public void updateBpRecordValue(Context context, String dataid, int value, int measureUser, ResultCallback callback) {
        // As above, a null uploader means only the bpm1 path does anything. Here value becomes the
        // record's measure status.
        saveBpRecord(context, dataid, value, measureUser, callback, null);
    }
    // 编辑本地的 bp 项目
    public void saveBpRecordSimple(Context context, String dataid, int value, int measureUser, ResultCallback callback, BpDataUploader uploader) {
        String userName = UserSession.getInstance().getAccessToken(context);
        String token = UserSession.getInstance().getToken(context);
        String userId = UserSession.getInstance().getUserId(context) + "";
        BpMeasureResultLogic resultLogic = new BpMeasureResultLogic(context);
        // The query result is used without a check, so the record must already exist locally.
        BpDataItem item = resultLogic.queryByDataId(dataid);
        // value is stored as the mood state and measureUser as the medicine state. The change time
        // is set in seconds.
        item.setMoodState(value);
        item.setMedicineState(measureUser);
        item.setLastChangeTime(System.currentTimeMillis() / 1000l);
        // 判断设备类型再决定用哪个接口
        if (MainActivity.isBpm1Device) {
            // The device update sends the fixed value 1 with the new mood and medicine states. The
            // local row is saved only in onSuccess, so a failed update leaves the stored record
            // unchanged. callback must not be null, because both outcomes call it directly.
            DeviceService.getInstance().updateBpData(context, userName, token, item.getBpmDeviceId(), dataid, 1, item.getMoodState(), item.getMedicineState(), new InterpretCallback() {
                @Override
                public void onSuccess(ArrayList arrayList) {
                    resultLogic.save(item);
                    callback.onSuccess("");
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    callback.onFailure("", "");
                }
            });
        } else {
            // The session user id, as text, fills the uploader's user-name slot. The edits made to
            // item above are not saved locally on this path.
            uploadBpData(context, userId, token, dataid, value, measureUser, callback, uploader);
        }
    }

    // 编辑本地 bp 记录的数值
    public void saveBpRecord(Context context, String dataid, int value, int measureUser, ResultCallback callback, BpDataUploader uploader) {
        String userName = UserSession.getInstance().getAccessToken(context);
        String token = UserSession.getInstance().getToken(context);
        String userId = UserSession.getInstance().getUserId(context) + "";
        BpMeasureResultLogic resultLogic = new BpMeasureResultLogic(context);
        // As in saveBpRecordSimple, the record must already exist locally.
        BpDataItem item = resultLogic.queryByDataId(dataid);
        item.setLastChangeTime(System.currentTimeMillis() / 1000l);
        item.setMeasureStatus(value);
        // 判断设备类型再决定用哪个接口
        if (MainActivity.isBpm1Device) {
            // The device update sends the new measure status together with the record's stored
            // measureUser, not the measureUser argument. That argument is used only on the upload
            // path.
            DeviceService.getInstance().updateBpData(context, userName, token, item.getBpmDeviceId(), dataid, 1, item.getMeasureStatus(), item.getMeasureUser(), new InterpretCallback() {
                @Override
                public void onSuccess(ArrayList arrayList) {
                    resultLogic.save(item);
                    callback.onSuccess("");
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    callback.onFailure("", "");
                }
            });
        } else {
            uploadBpData(context, userId, token, dataid, value, measureUser, callback, uploader);
        }
    }


    /*
       function:查询报告
     */
    public void queryBpReport(Context context, int change_type, String bpmDeviceid, String start_ts, String end_ts, String sys, String dia, ResultCallback callback) {
        String userName = UserSession.getInstance().getAccessToken(context);
        String token = UserSession.getInstance().getToken(context);
        // The range, device id and sys/dia strings are passed to the interpretation service
        // unchanged.
        InterpretManager.getInstance().requestInterpretation(context, userName, token, change_type, bpmDeviceid, start_ts, end_ts, sys, dia, new InterpretCallback<InterpretResult>() {
            @Override
            public void onSuccess(ArrayList<InterpretResult> interpretResults) {
                // Only the first interpretation's result text is forwarded, and an empty list
                // would throw IndexOutOfBoundsException.
                callback.onSuccess(interpretResults.get(0).getResult());
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onFailure("", "");
            }
        });
    }

    /*
       function:查询本地记录并转换成列表展示项
     */
    public ArrayList<BpRecordItem> getBpDataList(Context context, String bpmDeviceid, int change_type, String limit, long ts_start) {
        // A null result from the query yields an empty list rather than null.
        ArrayList<BpDataItem> recordItems = queryLocalRecords(context, bpmDeviceid, change_type, limit, ts_start);
        ArrayList<BpRecordItem> displayItems = new ArrayList<>();
        if (recordItems != null) {
            for (int i = 0; i < recordItems.size(); i++) {
                BpRecordItem displayItem = new BpRecordItem();
                displayItem.setPulse(recordItems.get(i).getPulse());
                // Sys and dia are narrowed to int for display. firstOfGroup starts as false, and
                // markFirstOfGroup sets the group heads later.
                displayItem.setDia((int) recordItems.get(i).getDia());
                displayItem.setFirstOfGroup(false);
                displayItem.setSys((int) recordItems.get(i).getSys());
                displayItem.setMeasureDate(recordItems.get(i).getMeasureDate());
                displayItem.setDataId(recordItems.get(i).getDataId());
                displayItem.setArrhythmia(recordItems.get(i).getArrhythmia());
                displayItem.setBpLevel(recordItems.get(i).getBpLevel());
                // Measure dates are stored in seconds, so 1700000000 becomes 1700000000000 ms for
                // formatting.
                long millis = recordItems.get(i).getMeasureDate() * 1000L;
                AppLog.log(tag, "millis = " + millis);
                TimeUtils timeUtils = TimeUtils.getInstance();
                // TimeUtils is a shared instance, so setTime must run before getYear, getMonth and
                // getDay read from it below.
                timeUtils.setTime(millis);
                String time = BpDataConverter.formatTime(context, millis);
                AppLog.log(tag, "time = " + time);
                displayItem.setTimeText(time);
                // 按日期分组的标题
                displayItem.setSortBy(timeUtils.getYear() + context.getString(StringIds.yearUnit) + timeUtils.getMonth() + context.getString(StringIds.monthUnit) + timeUtils.getDay()
                        + context.getString(StringIds.dayUnit));
                AppLog.log(tag, "SortBy = " + displayItem.getSortBy());
                displayItems.add(displayItem);
            }
        }
        return displayItems;
    }
    /*
       function:获取数据
     */
    public ArrayList<BpDataItem>  queryLocalRecords(Context context, String bpmDeviceid,int change_type, String limit, long ts_start){
        // 转义单引号，避免设备ID破坏查询条件
        String safeDeviceId = bpmDeviceid == null ? null : bpmDeviceid.replace("'", "''");
        // Rows must match the device, the current session user, a bpm1Position equal to
        // change_type, and a changeType of 1. A null device id ends up as the quoted text null.
        String selection = "bpmDeviceID = '" + safeDeviceId
                + "' and bpUsedUserid = " + UserSession.getInstance().getUserId(context)
                + " and bpm1Position = " + change_type
                + " and changeType = 1";
        // When ts_start is above 0, only records measured strictly earlier are kept, so passing
        // the oldest date already shown fetches the next older page. A value of 0 or less applies
        // no date bound.
        if (ts_start > 0) {
            selection += " and bpMeasureDate < " + ts_start;
        }
        AppLog.log(tag,"selection = " + selection);
        BpMeasureResultLogic logic = new BpMeasureResultLogic(context);
        //查询出表里面符合条件的 的数据
        ArrayList<BpDataItem> recordItems_new = logic.queryList(selection, "bpMeasureDate desc", limit);
        AppLog.log(tag,"getRecordBPData size = " +recordItems_new.size());
        for(int i = 0 ;i < recordItems_new.size() ;i++){
            AppLog.log(tag,"getRecordBPData dataid = " +recordItems_new.get(i).getDataId());
            AppLog.log(tag,"getRecordBPData Sys = " +recordItems_new.get(i).getSys());
            AppLog.log(tag,"getRecordBPData Dia = " +recordItems_new.get(i).getDia());
        }
        return recordItems_new;
    }
    /*
       function:提取分组列表，便于进行UI展示
     */
    public <T> void markFirstOfGroup(ArrayList<T> dataList) {
        // Elements must be GroupItem, or the cast throws. Flags are only ever set to true here and
        // never cleared, so items must start as false.
        GroupItem baseRecord;
        String lastTitle = "";
        for (int i = 0; i < dataList.size(); i++) {
            baseRecord = (GroupItem) dataList.get(i);
            // Each title is compared only with the previous one, so equal titles must be adjacent.
            // Titles A, A, B, A mark indexes 0, 2 and 3. Because lastTitle starts empty, the first
            // item is marked unless its own title is empty.
            if (!baseRecord.getSortBy().equals(lastTitle)) {
                lastTitle = baseRecord.getSortBy();
                baseRecord.setFirstOfGroup(true);
            }
        }
    }
}
