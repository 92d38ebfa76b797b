/*
 * Abstract BleTask type declaring an int value handler and a BleException handler.
 */
package ble;

import app.ble.exception.BleException;

public abstract class BleMtuTask extends BleTask {
    public abstract void handleValue(int value);
    public abstract void onError(BleException exception);
}
