// Stand-in for com.miot.common.device.invocation.PropertyInfoFactory of the Xiaomi smart-home (MIoT) SDK.
package com.miot.common.device.invocation;

import com.miot.common.device.Service;

public class PropertyInfoFactory {
    public static PropertyInfo create(Service service) {
        return new PropertyInfo(service);
    }

    public static PropertyInfo create(Service service, String propertyName) {
        PropertyInfo info = new PropertyInfo(service);
        info.addProperty(service.getProperty(propertyName));
        return info;
    }
}
