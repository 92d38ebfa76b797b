/*
 * Abstract BleTask type declaring a BleException handler and a byte data handler.
 */
package ble;

import app.ble.exception.BleException;

public abstract class BleWriteTask extends BleTask {

    public abstract void onError(BleException exception);
    public abstract void handleData(final byte[] data);
}
