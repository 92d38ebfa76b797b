/*
 * Abstract BleTask type declaring an error handler and a write-result handler with value, length
 * and acknowledgement bytes.
 */
package ble;

import app.ble.exception.BleException;

public abstract class BleLongWriteTask extends BleTask {

    public abstract void onError(BleException exception);
    public abstract void handleData(final int value, int currentWritePackResultLen, byte[] backack);
}
