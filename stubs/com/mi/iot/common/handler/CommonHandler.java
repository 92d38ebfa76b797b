// Stand-in for com.mi.iot.common.handler.CommonHandler of the Xiaomi smart-home (MIoT) spec SDK.
package com.mi.iot.common.handler;

import com.mi.iot.common.error.IotError;

public interface CommonHandler<T> {
    void onSucceed(T result);

    void onFailed(IotError error);
}
