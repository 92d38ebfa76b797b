/*
 * Abstract BleTask type declaring a BleException handler and an int value handler.
 */
package ble;

import app.ble.exception.BleException;

public abstract class BleReadTask extends BleTask {

    public abstract void onError(BleException exception);
    public abstract void handleValue(int value);
}
