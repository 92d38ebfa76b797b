/*
 * Connection error that carries the GATT object and status. It reuses code 101 and the same
 * description as GattException, so only the type and the toString output tell the two apart.
 */
package app.ble.exception;

import android.bluetooth.BluetoothGatt;

/**
 * 说明：连接异常
 */
public class ConnectException extends BleException {
    private final BluetoothGatt gatt;
    private final int gattStatus;

    public ConnectException(BluetoothGatt gatt, int gattStatus) {
        super(101, "Gatt Exception Occurred! ");
        this.gatt = gatt;
        this.gattStatus = gattStatus;
    }

    @Override
    public String toString() {
        return "ConnectException{" + "gattStatus=" + gattStatus + ", bluetoothGatt=" + gatt + "} " + super.toString();
    }
}
