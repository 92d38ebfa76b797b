package app.api;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import device.DeviceInfo2;

public class DeviceIdentity {
    private Context context;
    private static DeviceIdentity deviceInfo;

    private DeviceIdentity(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept; a context passed on later calls is ignored.
     */
    public static DeviceIdentity getInstance(Context context) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceIdentity(context);
        }
        return deviceInfo;
    }

    /**
     * Gives "unknow", spelled as is, when the install id is null or empty.
     */
    public String getUniqueId() {
        DeviceInfo2.init(context);
        String id = DeviceInfo2.getUniqueId();
        return id == null || id.equals("") ? "unknow" : id;
    }

    /**
     * Falls back to getUniqueId when ANDROID_ID is null or empty. The result is never null or
     * empty.
     */
    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = getUniqueId();
        }
        return id == null || id.equals("") ? "unknown" : id;
    }

    public String getModel() {
        String model = Build.MODEL;
        return model == null || model.equals("") ? "unknow" : model;
    }

    public String getAppVersion() {
        return "SampleApp_A_1.0.1";
    }

    public String getOsVersion() {
        return "android" + Build.VERSION.RELEASE;
    }
}
