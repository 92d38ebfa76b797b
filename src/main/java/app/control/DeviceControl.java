/*
 * Fetches device details and settings from DeviceService and reduces each reply to one string for
 * a ResultCallback. Each method reads the access token and token from UserSession and calls one
 * service method. On success it passes on data from the first returned item only, and failures
 * reach the caller as an empty code and message. getInstance lazily creates one shared instance.
 */
package app.control;

import android.content.Context;

import common.AppLog;
import app.data.QrCode;
import app.device.DeviceService;
import app.device.InterpretCallback;
import app.model.DeviceInfo2;
import app.settings.DeviceSettings;
import session.UserSession;
import bpm.ResultCallback;

import com.ellelor.bpm1_plugin.activity.main.MainActivity;

import java.util.ArrayList;

public class DeviceControl extends MainThreadControl {
    private DeviceControl() {

    }

    private static DeviceControl instance = null;

    public static DeviceControl getInstance() {
        if (instance == null) {
            instance = new DeviceControl();
        }
        return instance;
    }

    /**
     * Asks the service for the battery state of the device with this MAC address. The string
     * passed on holds the battery level and firmware version, not a device id or model.
     */
    public void getDeviceIdAndModel(Context context, String macAddress, ResultCallback callback) {
        AppLog.log("DeviceControl", "通过小米网");
        String userName = UserSession.getInstance().getAccessToken(context);
        String token = UserSession.getInstance().getToken(context);

        // bpm1设备的流程
        DeviceService.getInstance().getBatteryStatus(context, userName, token, macAddress, new InterpretCallback<DeviceInfo2>() {
            @Override
            public void onSuccess(ArrayList<DeviceInfo2> deviceInfo2s) {
                // context is captured once, so this check only stops the callback when the caller
                // passed a null context. The callback itself is not checked.
                if (context == null)
                    return;
                // Only the first result is used. The callback receives it as "Battery;fw_ver",
                // joined by a semicolon, and an empty list would throw.
                String format = deviceInfo2s.get(0).getBattery() + ";" + deviceInfo2s.get(0).getFwVer();
                callback.onSuccess(format);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (context == null)
                    return;
                callback.onFailure("", "");
            }
        });
    }

    public void getDeviceQrCode(Context context, ResultCallback callback) {
        String userName = UserSession.getInstance().getAccessToken(context);
        String token = UserSession.getInstance().getToken(context);
        String accountId = String.valueOf(UserSession.getInstance().getAccountId(context));
        // Colons are stripped from the stored MAC, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        String macAddress = UserSession.getInstance().getMacAddress(context).replace(":","");
        AppLog.log("DeviceControl","mac = " + macAddress);
        // The bpm1 flag from MainActivity is passed through to the service along with the
        // credentials and account id.
        DeviceService.getInstance().getQrCode(MainActivity.isBpm1Device, context, userName, token, accountId, macAddress, new InterpretCallback<QrCode>() {
            @Override
            public void onSuccess(ArrayList<QrCode> qrCodes) {
                if (context == null)
                    return ;
                AppLog.log("DeviceControl", "getDeviceQRCode success");
                // Only the first QR code's content is forwarded, and an empty list would throw.
                callback.onSuccess(qrCodes.get(0).getContent());
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (context == null)
                    return ;
                AppLog.log("DeviceControl", "getDeviceQRCode fail");
                callback.onFailure("", "");
            }
        });
    }

    /*
   function:获取系统信息
 */
    public void getSystemInfo(Context context, String deviceid, ResultCallback callback) {
        String userName = UserSession.getInstance().getAccessToken(context);
        String token = UserSession.getInstance().getToken(context);
        DeviceService.getInstance().getSystemConfig(context, userName, token, deviceid, new InterpretCallback<DeviceSettings>() {
            @Override
            public void onSuccess(ArrayList<DeviceSettings> deviceSettings) {
                // The log line already reads the first entry, so an empty list throws before the
                // callback runs.
                AppLog.log("DeviceControl", "获取系统信息成功 " + deviceSettings.get(0).getVolume());
                // The callback receives the first setting's volume as a string. Other fields are
                // not passed on.
                callback.onSuccess(deviceSettings.get(0).getVolume() + "");
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                AppLog.log("DeviceControl", "获取系统信息失败");
                // The service's error code and message are dropped.
                callback.onFailure("", "");
            }
        });
    }

    /*
        function:上传系统信息
     */
    public void uploadSystemInfo(Context context, String deviceid, int volume, final ResultCallback callback) {
        String userName = UserSession.getInstance().getAccessToken(context);
        String token = UserSession.getInstance().getToken(context);

        // Only the volume is set. Every other field of the new settings object keeps its default
        // value.
        DeviceSettings mDeviceSettings = new DeviceSettings();
        mDeviceSettings.setVolume(volume);
        // The reply list is ignored, and success reports an empty string.
        DeviceService.getInstance().setSystemConfig(context, userName, token, deviceid, mDeviceSettings, new InterpretCallback() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                AppLog.log("DeviceControl", "上传系统信息成功");
                callback.onSuccess("");
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                AppLog.log("DeviceControl", "上传系统信息失败");
                callback.onFailure("", "");
            }
        });
    }
}
