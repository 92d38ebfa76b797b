// Stand-in for com.mi.iot.common.exception.IotException of the Xiaomi smart-home (MIoT) spec SDK.
package com.mi.iot.common.exception;

public class IotException extends Exception {
    public IotException(String message) {
        super(message);
    }
}
