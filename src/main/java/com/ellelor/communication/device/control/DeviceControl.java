/*
 * Lifecycle contract implemented by the device controllers: init and disconnect.
 */
package com.ellelor.communication.device.control;

public interface DeviceControl
{
    void init();

    void disconnect();
}
