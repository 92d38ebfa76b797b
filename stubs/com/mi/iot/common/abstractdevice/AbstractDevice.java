// Stand-in for com.mi.iot.common.abstractdevice.AbstractDevice of the Xiaomi smart-home (MIoT) spec SDK: a
// model-specific wrapper around a spec Device. ControllerManager builds each as the class the app registered for
// the device's type.
package com.mi.iot.common.abstractdevice;

import android.os.Parcel;
import android.os.Parcelable;

import com.mi.iot.common.instance.Device;

public class AbstractDevice implements Parcelable {
    protected Device mDevice;

    public AbstractDevice() {
    }

    public AbstractDevice(Device device) {
        mDevice = device;
    }

    public Device getDevice() {
        return mDevice;
    }

    public String getName() {
        return mDevice == null ? null : mDevice.getName();
    }

    public void readFromParcel(Parcel in) {
        mDevice = in.readParcelable(Device.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mDevice, flags);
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
