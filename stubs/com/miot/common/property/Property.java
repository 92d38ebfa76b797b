// Stand-in for com.miot.common.property.Property of the Xiaomi smart-home (MIoT) SDK: a named property value of a
// legacy device service; valid once a value is set.
package com.miot.common.property;

public class Property {
    private final String name;
    private final PropertyDefinition definition;
    private Object value;

    public Property(String name, boolean notifiable) {
        this.name = name;
        this.definition = new PropertyDefinition(notifiable);
    }

    public String getName() {
        return name;
    }

    public PropertyDefinition getDefinition() {
        return definition;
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
