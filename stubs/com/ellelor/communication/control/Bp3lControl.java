// Stand-in for the vendor device SDK's Bp3lControl (com.ellelor.communication.control), not served
// by any registry: the control of a simulated BP3L cuff, which measures as SimulatedBpControl says.
package com.ellelor.communication.control;

import com.ellelor.communication.manager.iHealthDevicesManager;

public class Bp3lControl extends SimulatedBpControl {
    public Bp3lControl(iHealthDevicesManager manager, String mac, String type) {
        super(manager, mac, type);
    }
}
