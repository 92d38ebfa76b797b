/*
 * Reads a device's power value, property instance 1 of this service, through the MIoT controller.
 * queryPower asks for that one property, and the handler maps the returned properties by instance
 * ID. A valid value goes to onSucceed2 as an Integer. An invalid value or a request failure goes
 * to onFailed.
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

public class PowerService extends AbstractService {
    public PowerService(Device device, Service service) {
        super(service);
        this.device = device;
    }

    private Device device;

    public interface PowerCallback {
        void onSucceed2(Integer power);
        void onFailed(IotError iotError);
    }

    /**
     * The power value arrives only through the callback, after the asynchronous property request
     * completes.
     */
    public void queryPower(PowerCallback callback) throws IotException {
        List<Property> properties = new ArrayList<>();
        // Only instance 1 is requested, so the response is expected to hold that property.
        properties.add(getService().getProperty(1));
        MiotManager.getInstance().getControllerManager().getPropertiesV2(device, properties, new CommonHandler<List<Property>>() {

            @Override
            public void onSucceed(List<Property> properties) {

                // Indexed by instance ID so the lookup does not rely on the order of the list the
                // controller returns.
                Map<Integer, Property> propertyMap = new HashMap<Integer, Property>();
                for(Property obj : properties) {
                    propertyMap.put(obj.getInstanceID(), obj);
                }

                Property powerStatus = propertyMap.get(1);
                if (powerStatus.isValueValid()) {
                    callback.onSucceed2((Integer) powerStatus.getValue());
                } else {
                    // A property with an invalid value is reported as a client request error.
                    callback.onFailed(IotError.CLIENT_REQUEST_ERROR);
                }
            }

            @Override
            public void onFailed(IotError error) {
                // Request errors are passed to the caller unchanged.
                callback.onFailed(error);
            }
        });
    }
}
