/*
 * Wraps a generic MIoT Device of one type in a typed AbstractDevice that exposes the device's
 * matching Service through its public service field. The static factory checks the type name, and
 * init then binds the service and stores the device. The Parcel path reads the nested Device back
 * and runs the same init. writeToParcel writes only the wrapped Device, so the Device is the only
 * state that crosses a parcel.
 */
package com.ellelor.miotsupport.bp5907;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.miot.common.abstractdevice.AbstractDevice;
import com.miot.common.device.Device;
import com.miot.common.device.Service;

public class iHealthKD5907 extends AbstractDevice {
    private static final String TAG = "iHealthKD5907";

    public static final String SERVICE_iHealthKD5907Service  = "urn:schemas-mi-com:service:iHealth:KD5907Service:1";

    private static final String DEVICE_TYPE = "iHealthKD5907";
    public iHealthKD5907Service miHealthKD5907Service = new iHealthKD5907Service(this);

    public static final Parcelable.Creator<iHealthKD5907> CREATOR = new Parcelable.Creator<iHealthKD5907>() {

		@Override
		public iHealthKD5907[] newArray(int size) {
			return new iHealthKD5907[size];
		}

		@Override
		public iHealthKD5907 createFromParcel(Parcel source) {
			return new iHealthKD5907(source);
		}
    };

    /**
     * Returns null when the type name differs or the service is absent. The device must be
     * non-null, because its type is read before init's null check.
     */
    public static synchronized iHealthKD5907 create(Device device) {
        Log.d(TAG, "create");
        if (device.getType().getName().equals(DEVICE_TYPE)) {
        	iHealthKD5907 devicetmp = new iHealthKD5907();
            if (devicetmp.init(device)) {
                return devicetmp;
            }
        }
        return null;
    }

	private boolean init(Device device) {
		if (device == null)
			return false;
		Service serv = device.getService(SERVICE_iHealthKD5907Service );
		if (serv == null)
			return false;
		miHealthKD5907Service.setService(serv);
		setDevice(device);
		return true;
	}

	@Override
	public void readFromParcel(Parcel in) {
		Device device = (Device)in.readParcelable(Device.class.getClassLoader());
		// On failure the creator still returns this object, without a device or a bound service.
		if (!init(device)) {
			Log.d(TAG, "init from device failed!");
			return;
		}
	}

	private iHealthKD5907() { }

	private iHealthKD5907(Parcel in) {
		super();
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(getDevice(), flags);
	}
}
