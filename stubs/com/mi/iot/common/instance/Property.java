// Stand-in for com.mi.iot.common.instance.Property of the Xiaomi smart-home (MIoT) spec SDK: a property (piid) value;
// valid once a value is set.
package com.mi.iot.common.instance;

public class Property {
    private final int instanceID;
    private Object value;

    public Property(int instanceID, Object value) {
        this.instanceID = instanceID;
        this.value = value;
    }

    public int getInstanceID() {
        return instanceID;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isValueValid() {
        return value != null;
    }
}
