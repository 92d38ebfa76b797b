// Stand-in for com.mi.iot.common.instance.Service of the Xiaomi smart-home (MIoT) spec SDK: one service (siid) with
// its properties (piid), whose values a run gives.
package com.mi.iot.common.instance;

import java.util.LinkedHashMap;
import java.util.Map;

public class Service {
    private final int instanceID;
    private final Map<Integer, Property> properties = new LinkedHashMap<>();

    public Service(int instanceID) {
        this.instanceID = instanceID;
    }

    public int getInstanceID() {
        return instanceID;
    }

    public void addProperty(Property property) {
        properties.put(property.getInstanceID(), property);
    }

    public Property getProperty(int instanceId) {
        return properties.get(instanceId);
    }
}
