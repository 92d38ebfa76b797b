/*
 * Wraps a generic MIoT Device in a typed AbstractDevice whose public service field holds the
 * device's matching Service. The factory accepts a device by joining its class type and subtype,
 * and init then binds the service and stores the device. Parcel round trips write only the Device
 * and rebuild the wrapper through the same init.
 */
package com.ellelor.miotsupport.bpm1;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.miot.common.abstractdevice.AbstractDevice;
import com.miot.common.device.Device;
import com.miot.common.device.Service;

public class iHealthBPM1 extends AbstractDevice {
    private static final String TAG = "iHealthBPM1";

    public static final String SERVICE_iHealthBPM1Service                  = "urn:schemas-mi-com:service:iHealth:BPM1Service:1";

    private static final String DEVICE_TYPE = "iHealthBPM1";
    public iHealthBPM1Service miHealthBPM1Service = new iHealthBPM1Service(this);

    public static final Parcelable.Creator<iHealthBPM1> CREATOR = new Parcelable.Creator<iHealthBPM1>() {

		@Override
		public iHealthBPM1[] newArray(int size) {
			return new iHealthBPM1[size];
		}

		@Override
		public iHealthBPM1 createFromParcel(Parcel source) {
			return new iHealthBPM1(source);
		}
    };

    public static synchronized iHealthBPM1 create(Device device) {
        Log.d(TAG, "create");
        
        // Matches when class type plus subtype spells the constant: "iHealth" + "BPM1" gives
        // "iHealthBPM1". A null device throws here rather than returning null.
        if ((device.getType().getClassType() + device.getType().getSubType()).equals(DEVICE_TYPE)) {
        	iHealthBPM1 devicetmp = new iHealthBPM1();
            if (devicetmp.init(device)) {
                return devicetmp;
            }
        }
        return null;
    }

	private boolean init(Device device) {
		if (device == null)
			return false;
		Service serv = device.getService(SERVICE_iHealthBPM1Service );
		if (serv == null)
			return false;
		// Binding happens only after both checks pass, so a failed init leaves neither a service
		// nor a device set.
		miHealthBPM1Service.setService(serv);
		setDevice(device);
		return true;
	}

	@Override
	public void readFromParcel(Parcel in) {
		Device device = (Device)in.readParcelable(Device.class.getClassLoader());
		if (!init(device)) {
			Log.d(TAG, "init from device failed!");
			return;
		}
	}

	private iHealthBPM1() { }

	private iHealthBPM1(Parcel in) {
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
