package ble3;

import java.io.Serializable;

/**
 * 蓝牙设备的bean类
 * Describe: This is universal BlueTooth to connect device class
 */

public class BleDevice2 implements Serializable,Comparable<BleDevice2> {

    // deviceName: the name of device
    // deviceAddress: a unique device address
    // rssi: Identify the strength of the RSSI device signal
    public String name;
    public String address;
    public int rssi;
    public boolean connected;
    public int deviceId;
    public int id;
    public int status;

    public int length;

    /**
     * Orders by descending rssi, so sorting puts the strongest signal first. Devices with equal
     * rssi compare as 0 even when their addresses differ.
     */
    @Override
    public int compareTo(BleDevice2 o) {
        if (rssi > o.rssi) {
            return -1;
        } else if(rssi == o.rssi) {
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public String toString() {
        return "BleDevice [mDeviceName=" + name + ", mDeviceAddress="
                + address + ", mRssi=" + rssi + ", mDeviceId=" + deviceId
                + ", mId=" + id + ", mIs=" + status + ", mLen=" + length + "]";
    }

    /**
     * Equality depends only on address; the other fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null ) return false;
        BleDevice2 item = (BleDevice2) obj;
        return this.address.equals(item.address);
    }

    @Override
    public int hashCode() {
        return address == null ? 0 : address.hashCode();
    }
}
