package app.model;

/**
 * The DeviceConfig text of a device-config answer.
 */
public class NoticeInfo {
    private String deviceConfig;

    public String getDeviceConfig() {
        return deviceConfig;
    }

    public void setDeviceConfig(String deviceConfig) {
        this.deviceConfig = deviceConfig;
    }
}
