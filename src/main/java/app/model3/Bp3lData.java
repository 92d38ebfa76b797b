/*
 * One TB_BP3L row as three properties, which Bp3lLogic.getBoundDevices fills from the columns of
 * the same names.
 */
package app.model3;

/**
 * A remembered BP3L cuff: a row of TB_BP3L.
 */
public class Bp3lData {
    private String deviceMac;
    private int deviceIsUsed;
    /**
     * Bp3lLogic sorts the cuffs by this value, largest first.
     */
    private long deviceUsedTimes;

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getDeviceIsUsed() {
        return deviceIsUsed;
    }

    public void setDeviceIsUsed(int deviceIsUsed) {
        this.deviceIsUsed = deviceIsUsed;
    }

    public long getDeviceUsedTimes() {
        return deviceUsedTimes;
    }

    public void setDeviceUsedTimes(long deviceUsedTimes) {
        this.deviceUsedTimes = deviceUsedTimes;
    }
}
