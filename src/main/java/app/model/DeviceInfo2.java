/*
 * Extends the empty BatteryInfo type, so a device-status answer can be handled as a BatteryInfo
 * while its values live here. Every field is a string, read and written through plain properties.
 */
package app.model;

/**
 * Device status of the device-config service, filled by ResponseParser.parseDeviceStatus (Battery, HwVer, SN, SwVer, mcu_fw_ver, fw_ver).
 */
public class DeviceInfo2 extends BatteryInfo {
    /**
     * Kept as text as received, not as a number, so no range is enforced.
     */
    private String battery;
    private String hwVer;
    private String sn;
    private String swVer;
    /**
     * mcuFwVer and fwVer hold two separate version strings, mcu_fw_ver and fw_ver.
     */
    private String mcuFwVer;
    private String fwVer;

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getHwVer() {
        return hwVer;
    }

    public void setHwVer(String hwVer) {
        this.hwVer = hwVer;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSwVer() {
        return swVer;
    }

    public void setSwVer(String swVer) {
        this.swVer = swVer;
    }

    public String getMcuFwVer() {
        return mcuFwVer;
    }

    public void setMcuFwVer(String mcuFwVer) {
        this.mcuFwVer = mcuFwVer;
    }

    public String getFwVer() {
        return fwVer;
    }

    public void setFwVer(String fwVer) {
        this.fwVer = fwVer;
    }
}
