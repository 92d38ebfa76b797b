// Stand-in for com.miot.common.device.invocation.ActionInfo of the Xiaomi smart-home (MIoT) SDK: one action of a
// service to invoke.
package com.miot.common.device.invocation;

import com.miot.common.device.Service;

public class ActionInfo {
    private final Service service;
    private final String name;

    ActionInfo(Service service, String name) {
        this.service = service;
        this.name = name;
    }

    public Service getService() {
        return service;
    }

    public String getName() {
        return name;
    }
}
