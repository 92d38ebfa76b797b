package session;

import com.mi.iot.common.instance.Device;

/**
 * The device the plugin screens show: its did and type as the plugin's main screen received them,
 * and the smart-home Device when it was opened from one.
 */
public class DeviceSession {

    private static DeviceSession instance;

    public Device device;

    public String deviceDid;

    public String deviceType;

    private DeviceSession() {
    }

    public static synchronized DeviceSession getInstance() {
        if (instance == null) {
            instance = new DeviceSession();
        }
        return instance;
    }

    /** Opened from a smart-home device. */
    public boolean isMiotDevice() {
        return device != null;
    }

    /** A smart-home device that is online. */
    public boolean isConnected() {
        return device != null && device.isOnline();
    }

    public boolean isDeviceConnected() {
        return isConnected();
    }

    /** No smart-home device: the readings come from the local table. */
    public boolean isLocalMode() {
        return device == null;
    }

    /** The two-user (father/mother) BPM1 cuff. */
    public boolean isParentMode() {
        return deviceType != null && deviceType.contains("BPM1");
    }

    /** A cuff without the BPM1 storage and reminder settings. */
    public boolean isSimpleMode() {
        return !isParentMode();
    }
}
