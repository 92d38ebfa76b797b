// Stand-in for com.miot.common.abstractdevice.AbstractDevice of the Xiaomi smart-home (MIoT) SDK: a model-specific
// wrapper around a Device. DeviceManager builds each as the class the app registered for the device's model.
package com.miot.common.abstractdevice;

import android.os.Parcel;
import android.os.Parcelable;

import com.miot.common.device.ConnectionType;
import com.miot.common.device.Device;
import com.miot.common.device.DiscoveryType;

public class AbstractDevice implements Parcelable {
    private Device device;

    public AbstractDevice() {
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    /** True for a device reached through the cloud or the LAN that is online. */
    public boolean isConnectionEstablished() {
        return device != null && device.isOnline() && device.getConnectionType() != ConnectionType.UNKNOWN;
    }

    public ConnectionType getConnectionType() {
        return device == null ? ConnectionType.UNKNOWN : device.getConnectionType();
    }

    public DiscoveryType getDiscoveryType() {
        return getConnectionType() == ConnectionType.MIOT_WIFI ? DiscoveryType.MIOT_WIFI : DiscoveryType.MIOT_WAN;
    }

    public String getDeviceId() {
        return device == null ? null : device.getDeviceId();
    }

    public String getDeviceModel() {
        return device == null ? null : device.getDeviceModel();
    }

    public String getAddress() {
        return device == null ? null : device.getAddress();
    }

    public String getName() {
        return device == null ? null : device.getName();
    }

    public void readFromParcel(Parcel in) {
        device = in.readParcelable(Device.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
    }

    public static final Creator<AbstractDevice> CREATOR = new Creator<AbstractDevice>() {
        @Override
        public AbstractDevice createFromParcel(Parcel source) {
            AbstractDevice device = new AbstractDevice();
            device.readFromParcel(source);
            return device;
        }

        @Override
        public AbstractDevice[] newArray(int size) {
            return new AbstractDevice[size];
        }
    };
}
