// Stand-in for com.miot.common.device.Device of the Xiaomi smart-home (MIoT) SDK: one legacy device with its
// services (by URN), built by DeviceManager from what a run gives. Parcelling writes only the device id and
// reads the same object back from a process-wide table, so the services travel with it.
package com.miot.common.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Device implements Parcelable {
    private static final Map<String, Device> known = new ConcurrentHashMap<>();

    private String deviceId;
    private String name;
    private String deviceModel;
    private String address;
    private DeviceType type;
    private ConnectionType connectionType = ConnectionType.MIOT_WIFI;
    private boolean online = true;
    private final Map<String, Service> services = new LinkedHashMap<>();

    public Device(String deviceId, String deviceModel, DeviceType type) {
        this.deviceId = deviceId;
        this.deviceModel = deviceModel;
        this.type = type;
        known.put(deviceId, this);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public DeviceType getType() {
        return type;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void addService(Service service) {
        service.setDevice(this);
        services.put(service.getType(), service);
    }

    public Service getService(String urn) {
        return services.get(urn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
    }

    /**
     * Only the id travels, so reading a parcel in a process where no Device with that id was built
     * gives null, unlike a Parcelable that writes its fields and rebuilds the object.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return known.get(source.readString());
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
