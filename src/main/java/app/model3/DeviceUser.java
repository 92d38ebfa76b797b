/*
 * Holds the details of one bound device, such as serial number, type, MAC address, name, software
 * and hardware versions, battery level, bind and last sync times, status, token and secret. The
 * class declares only getters, with no constructor or setter, so no code in it assigns a field: a
 * plain new instance returns null for each string and zero for each number.
 */
package app.model3;

public class DeviceUser {
    private String serialNumber;
    /**
     * Type and status are int codes whose values this class neither defines nor checks.
     */
    private int deviceType;
    private String macAddress;
    private String deviceName;
    private String softwareVersion;
    private int batteryLevel;
    private long bindTime;
    private String location;
    private String imageUrl;
    private int status;
    private String token;
    private String remark;
    private String iconUrl;
    private String secret;
    private long lastSyncTime;
    private String hardwareVersion;

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getSoftwareVersion() {
        return this.softwareVersion;
    }

    public int getBatteryLevel() {
        return this.batteryLevel;
    }

    public long getBindTime() {
        return this.bindTime;
    }

    public String getLocation() {
        return this.location;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public int getStatus() {
        return this.status;
    }

    public String getToken() {
        return this.token;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getSecret() {
        return this.secret;
    }

    public long getLastSyncTime() {
        return this.lastSyncTime;
    }

    public String getHardwareVersion() {
        return this.hardwareVersion;
    }
}
