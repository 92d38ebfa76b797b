// Stand-in for com.miot.api.DeviceManipulator of the Xiaomi smart-home (MIoT) SDK: property reads answer with the
// values held by the in-memory device's properties; actions are recorded in invokedActions; property listeners are
// kept and told by firePropertyChanged.
package com.miot.api;

import com.miot.common.device.invocation.ActionInfo;
import com.miot.common.device.invocation.PropertyInfo;
import com.miot.common.property.Property;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceManipulator {
    public static final int ERROR_NOT_CONNECTED = -2;

    public final List<ActionInfo> invokedActions = new CopyOnWriteArrayList<>();
    private final Map<PropertyInfo, PropertyChangedListener> listeners = new ConcurrentHashMap<>();

    public interface CompletionHandler {
        void onSucceed();

        void onFailed(int errorCode, String errorMessage);
    }

    public interface ReadPropertyCompletionHandler {
        void onSucceed(PropertyInfo propertyInfo);

        void onFailed(int errorCode, String errorMessage);
    }

    public interface InvokeCompletionHandler {
        void onSucceed(ActionInfo actionInfo);

        void onFailed(int errorCode, String errorMessage);
    }

    public interface PropertyChangedListener {
        void onPropertyChanged(PropertyInfo propertyInfo, String propertyName);
    }

    /**
     * Reads nothing from the device: for an online service it hands propertyInfo back with
     * whatever values it already holds, unlike the SDK, which fetches them.
     */
    public void readProperty(PropertyInfo propertyInfo, ReadPropertyCompletionHandler handler) {
        if (propertyInfo.getService() == null || !propertyInfo.getService().isOnline()) {
            handler.onFailed(ERROR_NOT_CONNECTED, "device offline");
            return;
        }
        handler.onSucceed(propertyInfo);
    }

    /**
     * Runs nothing on the device; an action on an online service is only recorded in
     * invokedActions and returned unchanged.
     */
    public void invoke(ActionInfo actionInfo, InvokeCompletionHandler handler) {
        if (actionInfo.getService() == null || !actionInfo.getService().isOnline()) {
            handler.onFailed(ERROR_NOT_CONNECTED, "device offline");
            return;
        }
        invokedActions.add(actionInfo);
        handler.onSucceed(actionInfo);
    }

    public void addPropertyChangedListener(PropertyInfo propertyInfo, CompletionHandler handler, PropertyChangedListener listener) {
        listeners.put(propertyInfo, listener);
        handler.onSucceed();
    }

    public void removePropertyChangedListener(PropertyInfo propertyInfo, CompletionHandler handler) {
        listeners.remove(propertyInfo);
        handler.onSucceed();
    }

    /** Sets a property's value and tells the listeners subscribed to it. */
    public void firePropertyChanged(Property property, Object value) {
        property.setValue(value);
        for (Map.Entry<PropertyInfo, PropertyChangedListener> e : listeners.entrySet()) {
            if (e.getKey().getProperty(property.getName()) == property) {
                e.getValue().onPropertyChanged(e.getKey(), property.getName());
            }
        }
    }
}
