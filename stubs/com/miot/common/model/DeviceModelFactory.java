// Stand-in for com.miot.common.model.DeviceModelFactory of the Xiaomi smart-home (MIoT) SDK.
package com.miot.common.model;

import android.content.Context;

public class DeviceModelFactory {
    /**
     * Ignores context and descriptionFile in this stub, unlike the SDK, which reads the model's
     * device description file.
     */
    public static DeviceModel createDeviceModel(Context context, String model, String descriptionFile, Class<?> deviceClass) throws DeviceModelException {
        if (model == null || deviceClass == null) {
            throw new DeviceModelException("model or class missing");
        }
        return new DeviceModel(model, deviceClass);
    }

    public static DeviceModel createSpecDeviceModel(Context context, String model) throws DeviceModelException {
        if (model == null) {
            throw new DeviceModelException("model missing");
        }
        return new DeviceModel(model, null);
    }
}
