// Part of the stand-in for the vendor device SDK's cuff controls (com.ellelor.communication.control),
// not served by any registry: what the simulated BP3L, BP3M and BP5S controls share.
package com.ellelor.communication.control;

import com.ellelor.communication.manager.iHealthDevicesManager;

public abstract class SimulatedBpControl {
    protected final iHealthDevicesManager manager;
    protected final String mac;
    protected final String type;
    /** Battery level a run or test sets; reported by getBattery. */
    public int battery = 100;
    protected boolean measuring;

    protected SimulatedBpControl(iHealthDevicesManager manager, String mac, String type) {
        this.manager = manager;
        this.mac = mac;
        this.type = type;
    }

    public void disconnect() {
        measuring = false;
        manager.disconnect(mac);
    }

    public void getBattery() {
        manager.notifyDevice(mac, type, "battery_bp", "{\"battery\":\"" + battery + "\"}");
    }

    public boolean isMeasuring() {
        return measuring;
    }
}
