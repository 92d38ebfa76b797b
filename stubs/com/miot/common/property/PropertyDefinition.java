// Stand-in for the property definition of the Xiaomi smart-home (MIoT) SDK: whether the device notifies changes.
package com.miot.common.property;

public class PropertyDefinition {
    private final boolean notifiable;

    public PropertyDefinition(boolean notifiable) {
        this.notifiable = notifiable;
    }

    public boolean isNotifiable() {
        return notifiable;
    }
}
