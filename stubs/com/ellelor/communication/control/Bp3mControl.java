// Stand-in for the vendor device SDK's Bp3mControl (com.ellelor.communication.control), not served
// by any registry: the control of a simulated BP3M cuff, which measures as SimulatedBpControl says.
package com.ellelor.communication.control;

import com.ellelor.communication.manager.iHealthDevicesManager;

public class Bp3mControl extends SimulatedBpControl {
    public Bp3mControl(iHealthDevicesManager manager, String mac, String type) {
        super(manager, mac, type);
    }
}
