package app.model;

/**
 * Device status of the device-config service, filled by ResponseParser.parseDeviceStatus (Battery, HwVer, SN, SwVer, mcu_fw_ver, fw_ver).
 */
public class DeviceInfo2 extends BatteryInfo {
    private String deviceId;
    private String mac;
    private String version;
    private String deviceName;
    private String type;
    private String token;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
