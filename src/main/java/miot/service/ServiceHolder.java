/*
 * Pairs a service definition with the device that owns it, and adds no operations of its own.
 */
package miot.service;

import com.mi.iot.common.abstractdevice.AbstractService;
import com.mi.iot.common.instance.Device;
import com.mi.iot.common.instance.Service;

public class ServiceHolder extends AbstractService {
    public ServiceHolder(Device device, Service service) {
        super(service);
        this.device = device;
    }

    private Device device;

}
