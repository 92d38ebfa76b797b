/*
 * Abstract BleTask type declaring handlers for byte data, finish, and a BleException.
 */
package ble;

import app.ble.exception.BleException;

public abstract class BleNotifyTask extends BleTask {

    public abstract void handleData(final byte[] data);
    public abstract void onFinish();
    public abstract void onError(BleException exception);

}
