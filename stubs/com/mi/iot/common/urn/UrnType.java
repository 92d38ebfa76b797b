// Stand-in for com.mi.iot.common.urn.UrnType of the Xiaomi smart-home (MIoT) spec SDK: a spec URN
// "urn:<namespace>:<kind>:<name>:<value>[:<vendor>:<version>]"; getName() is the <name> part.
package com.mi.iot.common.urn;

public class UrnType {
    private final String urn;
    private final String name;

    private UrnType(String urn, String name) {
        this.urn = urn;
        this.name = name;
    }

    public static UrnType parse(String urn) {
        String[] parts = urn.split(":");
        return new UrnType(urn, parts.length > 3 ? parts[3] : urn);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return urn;
    }
}
