// Stand-in for com.miot.common.device.invocation.PropertyInfo of the Xiaomi smart-home (MIoT) SDK: the properties of
// one service that a read or subscription names.
package com.miot.common.device.invocation;

import com.miot.common.device.Service;
import com.miot.common.property.Property;

import java.util.LinkedHashMap;
import java.util.Map;

public class PropertyInfo {
    private final Service service;
    private final Map<String, Property> properties = new LinkedHashMap<>();

    PropertyInfo(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }

    public void addProperty(Property property) {
        if (property != null) {
            properties.put(property.getName(), property);
        }
    }

    public Property getProperty(String name) {
        return properties.get(name);
    }

    public Object getValue(String name) {
        Property property = properties.get(name);
        return property == null ? null : property.getValue();
    }
}
