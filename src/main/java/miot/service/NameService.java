/*
 * Reads a device's name, property instance 4 of this service, through the MIoT controller.
 * queryName asks for that one property, and the handler maps the returned properties by instance
 * ID. A valid value is sent to onSucceed as a String. Other outcomes go to onFailed.
 */
package miot.service;

import com.mi.iot.common.abstractdevice.AbstractService;
import com.mi.iot.common.error.IotError;
import com.mi.iot.common.exception.IotException;
import com.mi.iot.common.handler.CommonHandler;
import com.mi.iot.common.instance.Device;
import com.mi.iot.common.instance.Property;
import com.mi.iot.common.instance.Service;
import com.miot.api.MiotManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NameService extends AbstractService {
    public NameService(Device device, Service service) {
        super(service);
        this.device = device;
    }

    private Device device;

    public interface NameCallback {
        void onSucceed(String name);
        void onFailed(IotError iotError);
    }

    /**
     * The name is delivered only through the callback, never returned from this method.
     */
    public void queryName(NameCallback callback) throws IotException {
        List<Property> properties = new ArrayList<>();
        // Only instance 4 is requested, so the response is expected to carry that property.
        properties.add(getService().getProperty(4));
        MiotManager.getInstance().getControllerManager().getPropertiesV2(device, properties, new CommonHandler<List<Property>>() {

            @Override
            public void onSucceed(List<Property> properties) {

                // Keyed by instance ID so the lookup does not depend on the order of the returned
                // list.
                Map<Integer, Property> propertyMap = new HashMap<Integer, Property>();
                for(Property obj : properties) {
                    propertyMap.put(obj.getInstanceID(), obj);
                }

                Property nameStatus = propertyMap.get(4);
                if (nameStatus.isValueValid()) {
                    callback.onSucceed((String) nameStatus.getValue());
                } else {
                    // A property that came back with an invalid value is reported as a client
                    // request error.
                    callback.onFailed(IotError.CLIENT_REQUEST_ERROR);
                }
            }

            @Override
            public void onFailed(IotError error) {
                // Request failures are forwarded to the caller unchanged.
                callback.onFailed(error);
            }
        });
    }
}
