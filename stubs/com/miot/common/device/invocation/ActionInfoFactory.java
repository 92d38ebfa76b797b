// Stand-in for com.miot.common.device.invocation.ActionInfoFactory of the Xiaomi smart-home (MIoT) SDK: null when
// there is no service.
package com.miot.common.device.invocation;

import com.miot.common.device.Service;

public class ActionInfoFactory {
    public static ActionInfo create(Service service, String actionName) {
        return service == null ? null : new ActionInfo(service, actionName);
    }
}
