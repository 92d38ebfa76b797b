// Stand-in for com.miot.common.exception.MiotException of the Xiaomi smart-home (MIoT) SDK.
package com.miot.common.exception;

public class MiotException extends Exception {
    public MiotException(String message) {
        super(message);
    }
}
