/*
 * Reads and writes measurement reminders through DeviceService. Each method takes the access token
 * and token from UserSession, calls one service method, and reports to the ResultCallback, with
 * failures collapsed to empty strings. downloadRemind flattens the reminder list into one string
 * of days and a timestamp. updateRemind builds a fresh reminder from the given days for the
 * session's device.
 */
package app.control;

import android.content.Context;

import common.AppLog;
import app.data.DeviceItem;
import app.device.DeviceService;
import app.device.InterpretCallback;
import app.remind.MeasureRemind;
import session.UserSession;
import bpm.ResultCallback;

import java.util.ArrayList;

public class TestRemindControl extends MainThreadControl {
    private TestRemindControl() {
    }

    private static TestRemindControl instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static TestRemindControl getInstance() {
        if (instance == null) {
            instance = new TestRemindControl();
        }
        return instance;
    }

    /*
   function:删除单个闹钟
 */
    public void deleteRemind(Context context, String deviceId, String remind_id, ResultCallback callback) {
        String userName = UserSession.getInstance().getAccessToken(context);
        String token = UserSession.getInstance().getToken(context);
        // The model string "bpm1" is fixed, and the reminder is chosen by remind_id on deviceId.
        DeviceService.getInstance().deleteRemind(context, userName, token, deviceId, "bpm1", remind_id, new InterpretCallback() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                AppLog.log("TestRemindControl", "删除成功");
                callback.onSuccess("");
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                AppLog.log("TestRemindControl", "删除失败");
                callback.onFailure("", "");
            }
        });
    }

    /*
        function:获取闹钟信息
     */
    public void downloadRemind(Context context, String deviceId, ResultCallback callback) {
        String userName = UserSession.getInstance().getAccessToken(context);
        String token = UserSession.getInstance().getToken(context);
        DeviceService.getInstance().getMeasureRemind(context, userName, token, deviceId, new InterpretCallback<DeviceItem>() {
            @Override
            public void onSuccess(ArrayList<DeviceItem> remindItems) {
                AppLog.log("TestRemindControl",
                        "downloadCloudRemind success");
                // 展示测量提醒的多项时间
                StringBuilder remindTimeList = new StringBuilder("");
                // Only reminders whose switch is not "off" contribute. Their days are appended
                // with no separator, for example "13" and "5" give "135".
                for (int j = 0; j < remindItems.size(); j++) {
                    // Only the exact text "off" excludes an item, so any other state, including a
                    // different capitalisation, counts as on.
                    if (!remindItems.get(j).getSwitchState().equals("off"))
                        remindTimeList.append(remindItems.get(j).getDays());
                }
                // The reminder time (seconds) is appended only when at least one reminder is on, and
                // it is always taken from the first item. For example, the result is
                // "135&1700000000", the "key&id" BabyTestRemind reads. If all reminders are off,
                // the result is an empty string.
                if (!remindTimeList.toString().equals(""))
                    remindTimeList.append("&").append(remindItems.get(0).getTimestamp());
                callback.onSuccess(remindTimeList.toString());
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                AppLog.log("TestRemindControl", "downloadCloudRemind fail");
                callback.onFailure("", "");
            }
        });
    }

    /*
       function:更新闹钟
     */
    public void updateRemind(Context context, String days, ResultCallback callback) {
        String userName = UserSession.getInstance().getAccessToken(context);
        String token = UserSession.getInstance().getToken(context);
        // Each update builds a new reminder with id "0", the session's device id and the given
        // days. Both timestamps are set to now in seconds, and remindTime and model are fixed
        // strings.
        MeasureRemind remindItem = new MeasureRemind();
        remindItem.setRemindId("0");
        remindItem.setDeviceId(UserSession.getInstance().getDid(context));
        remindItem.setDays(days);
        remindItem.setModel("1");
        remindItem.setRemindTs(System.currentTimeMillis() / 1000l);
        remindItem.setRemindTime("0000");
        remindItem.setLastChangeTime(System.currentTimeMillis() / 1000l);
        // The returned reminders are ignored, and success reports an empty string.
        DeviceService.getInstance().setMeasureRemind(context, userName, token, UserSession.getInstance().getDid(context), "bpm1", remindItem, new InterpretCallback<DeviceItem>() {
            @Override
            public void onSuccess(ArrayList<DeviceItem> remindItems) {
                AppLog.log("TestRemindControl", "更新提醒信息成功");
                callback.onSuccess("");
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                AppLog.log("TestRemindControl", "更新提醒信息失败");
                callback.onFailure("", "");
            }
        });
    }
}
