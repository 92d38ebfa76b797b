// Stand-in for com.miot.common.abstractdevice.AbstractService of the Xiaomi smart-home (MIoT) SDK: a model-specific
// wrapper around one service of a device.
package com.miot.common.abstractdevice;

import com.miot.common.device.Service;

public class AbstractService {
    private Service service;

    public AbstractService() {
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }
}
