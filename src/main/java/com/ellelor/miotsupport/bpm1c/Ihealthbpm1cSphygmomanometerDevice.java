/*
 * Wraps a platform Device as a blood-pressure-monitor device object that exposes four of the
 * device's services as public fields, built from service ids 1, 3, 2 and 4 in that order. A new
 * instance comes from create, which returns null unless all four services exist. When the object
 * is parceled, only the Device itself is written. On unparceling, readFromParcel reads the Device
 * back and rebuilds the service fields through the same initService routine.
 */
package com.ellelor.miotsupport.bpm1c;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import miot.service.ExtraService;
import miot.service.NameService;
import miot.service.PowerService;
import miot.service.ServiceHolder;

import com.mi.iot.common.abstractdevice.AbstractDevice;
import com.mi.iot.common.instance.Device;
import com.mi.iot.common.instance.Service;

public class Ihealthbpm1cSphygmomanometerDevice extends AbstractDevice {

    public NameService measureService;
    public PowerService alarmService;
    public ExtraService dataService;
    public ServiceHolder settingsService;


    /**
     * The method is static synchronized, so concurrent calls are serialized on the class object.
     * Callers must check for a null result, which means at least one of the four services was
     * missing.
     */
    public static synchronized Ihealthbpm1cSphygmomanometerDevice create(Device device) {
        Log.d("Ihealthbpm1cSphygmomanometerDevice", "create");

        device.getDeviceType().getName();

        Ihealthbpm1cSphygmomanometerDevice bpmDeviceInstance = new Ihealthbpm1cSphygmomanometerDevice(device);
        //只需获取device 目前使用对象全部service
        if(!bpmDeviceInstance.initService(device)){
            return null;
        }
        return bpmDeviceInstance;
    }

    /**
     * Builds the fields in the order 1, 3, 2, 4 and returns false at the first missing service.
     * Fields built before that point stay assigned. For example, if service 2 is missing,
     * measureService and alarmService are set, while dataService and settingsService keep their
     * earlier values, which are null on a fresh instance.
     */
    private boolean initService(Device device) {
        if (device == null) {
            return false;
        }

        Service service = device.getService(1);
        if (service != null) {
            measureService = new NameService(device, service);
        } else {
            return false;
        }

        service = device.getService(3);
        if (service != null) {
            alarmService = new PowerService(device, service);
        } else {
            return false;
        }

        service = device.getService(2);
        if (service != null) {
            dataService = new ExtraService(device, service);
        } else {
            return false;
        }

        service = device.getService(4);
        if (service != null) {
            settingsService = new ServiceHolder(device, service);
        } else {
            return false;
        }

        return true;
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        // The service fields are never written to the parcel, so they must be rebuilt here from
        // the Device that was read back. If that fails, the failure is only logged, and the object
        // is kept with whichever fields were set.
        mDevice = parcel.readParcelable(Device.class.getClassLoader());
        if (!initService(mDevice)) {
            Log.d("Ihealthbpm1cSphygmomanometerDevice", "initService failed!");
        }
    }

    public Ihealthbpm1cSphygmomanometerDevice(Device device) {
        super(device);
    }

    /**
     * Reached only through CREATOR.createFromParcel.
     */
    private Ihealthbpm1cSphygmomanometerDevice(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes exactly one parcelable, matching the single readParcelable call in
        // readFromParcel.
        parcel.writeParcelable(getDevice(), i);
    }

    /**
     * Android's Parcelable mechanism looks up this public static CREATOR field by name to rebuild
     * instances.
     */
    public static final Parcelable.Creator<Ihealthbpm1cSphygmomanometerDevice> CREATOR = new Parcelable.Creator<Ihealthbpm1cSphygmomanometerDevice>() {

        @Override
        public Ihealthbpm1cSphygmomanometerDevice createFromParcel(Parcel parcel) {
            return new Ihealthbpm1cSphygmomanometerDevice(parcel);
        }

        @Override
        public Ihealthbpm1cSphygmomanometerDevice[] newArray(int i) {
            return new Ihealthbpm1cSphygmomanometerDevice[i];
        }
    };
}
