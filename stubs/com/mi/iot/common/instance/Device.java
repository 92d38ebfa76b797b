// Stand-in for com.mi.iot.common.instance.Device of the Xiaomi smart-home (MIoT) spec SDK: one spec device with its
// services (by instance id), built by ControllerManager from what a run gives. Parcelling writes only the id and
// reads the same object back from a process-wide table.
package com.mi.iot.common.instance;

import android.os.Parcel;
import android.os.Parcelable;

import com.mi.iot.common.urn.UrnType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Device implements Parcelable {
    private static final Map<String, Device> known = new ConcurrentHashMap<>();

    private final String realID;
    private final UrnType deviceType;
    private String name;
    private String mac;
    private boolean online = true;
    private final Map<Integer, Service> services = new LinkedHashMap<>();

    public Device(String realID, UrnType deviceType) {
        this.realID = realID;
        this.deviceType = deviceType;
        known.put(realID, this);
    }

    public String getRealID() {
        return realID;
    }

    public UrnType getDeviceType() {
        return deviceType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void addService(Service service) {
        services.put(service.getInstanceID(), service);
    }

    public Service getService(int instanceId) {
        return services.get(instanceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realID);
    }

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
