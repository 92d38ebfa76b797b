// Stand-in for com.miot.common.device.Service of the Xiaomi smart-home (MIoT) SDK: one service (URN) of a legacy
// device with its named properties, whose values a run gives.
package com.miot.common.device;

import com.miot.common.property.Property;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Service {
    private final String type;
    private Device device;
    private final Map<String, Property> properties = new LinkedHashMap<>();

    public Service(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    void setDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    /** The device of this service is there and online. */
    public boolean isOnline() {
        return device != null && device.isOnline();
    }

    public void addProperty(Property property) {
        properties.put(property.getName(), property);
    }

    public Property getProperty(String name) {
        return properties.get(name);
    }

    public List<Property> getProperties() {
        return new ArrayList<>(properties.values());
    }
}
