// Stand-in for com.mi.iot.common.abstractdevice.AbstractService of the Xiaomi smart-home (MIoT) spec SDK.
package com.mi.iot.common.abstractdevice;

import com.mi.iot.common.instance.Service;

public class AbstractService {
    private final Service service;

    public AbstractService(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
