// Stand-in for the controller manager of the Xiaomi smart-home (MIoT) spec SDK (com.mi.iot device list and
// property reads). The list holds the account's devices that DeviceManager knows (MiotManager.getDeviceManager().add)
// whose model the app registered as a spec device type, each built as the type's class, with a service per siid and
// the property values ("siid.piid") the run gave; property reads answer with those values.
package com.miot.api;

import com.mi.iot.common.abstractdevice.AbstractDevice;
import com.mi.iot.common.abstractdevice.DeviceType;
import com.mi.iot.common.error.IotError;
import com.mi.iot.common.handler.CommonHandler;
import com.mi.iot.common.instance.Device;
import com.mi.iot.common.instance.Property;
import com.mi.iot.common.instance.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ControllerManager {
    public void getDeviceListV2(CommonHandler<List<AbstractDevice>> handler) {
        List<AbstractDevice> found = new ArrayList<>();
        for (DeviceManager.Known k : MiotManager.getDeviceManager().known) {
            DeviceType type = null;
            for (DeviceType t : MiotManager.getInstance().deviceTypes) {
                if (t.getModel().equals(k.model)) type = t;
            }
            if (!k.bound || type == null) continue;
            if (k.specDevice == null) {
                k.specDevice = new Device(k.did, type.getUrn());
                k.specDevice.setName(k.name);
                k.specDevice.setMac(k.mac);
                for (Map.Entry<String, Object> e : k.properties.entrySet()) {
                    String[] id = e.getKey().split("\\.");
                    int siid = Integer.parseInt(id[0]);
                    if (k.specDevice.getService(siid) == null) k.specDevice.addService(new Service(siid));
                    k.specDevice.getService(siid).addProperty(new Property(Integer.parseInt(id[1]), e.getValue()));
                }
            }
            AbstractDevice device = (AbstractDevice) DeviceManager.create(type.getDeviceClass(), Device.class, k.specDevice);
            if (device != null) found.add(device);
        }
        handler.onSucceed(found);
    }

    /** Answers on the main thread, as the SDK delivers its callbacks (so a caller must not block that thread waiting). */
    public void getPropertiesV2(Device device, List<Property> properties, CommonHandler<List<Property>> handler) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            if (device == null || !device.isOnline()) {
                handler.onFailed(IotError.DEVICE_OFFLINE);
                return;
            }
            handler.onSucceed(new ArrayList<>(properties));
        });
    }
}
