// Stand-in for the controller manager of the Xiaomi smart-home (MIoT) spec SDK (com.mi.iot device list and
// property reads). In-memory: a run or test puts spec devices into `devices`; property reads answer with the values
// held by those devices' properties.
package com.miot.api;

import com.mi.iot.common.abstractdevice.AbstractDevice;
import com.mi.iot.common.error.IotError;
import com.mi.iot.common.handler.CommonHandler;
import com.mi.iot.common.instance.Device;
import com.mi.iot.common.instance.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ControllerManager {
    public final List<AbstractDevice> devices = new CopyOnWriteArrayList<>();

    public void getDeviceListV2(CommonHandler<List<AbstractDevice>> handler) {
        handler.onSucceed(new ArrayList<>(devices));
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
