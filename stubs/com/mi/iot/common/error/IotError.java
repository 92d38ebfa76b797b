// Stand-in for com.mi.iot.common.error.IotError of the Xiaomi smart-home (MIoT) spec SDK.
package com.mi.iot.common.error;

public class IotError {
    public static final IotError CLIENT_REQUEST_ERROR = new IotError(-1, "client request error");
    public static final IotError DEVICE_OFFLINE = new IotError(-2, "device offline");

    private final int code;
    private final String message;

    public IotError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
