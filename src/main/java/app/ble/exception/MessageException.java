/*
 * Error with code 102 whose description is the caller's message text.
 */
package app.ble.exception;

/**
 * 说明：消息异常
 */

public class MessageException extends BleException {
    public MessageException(String str) {
        super(102, str);
    }
}
