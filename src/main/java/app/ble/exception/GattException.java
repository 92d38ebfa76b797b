/*
 * GATT error with code 101 that records the raw GATT status number and reports it in toString.
 */
package app.ble.exception;

/**
 * 说明：Gatt 异常
 */
public class GattException extends BleException {
    private final int gattStatus;

    public GattException(int gattStatus) {
        super(101, "Gatt Exception Occurred! ");
        this.gattStatus = gattStatus;
    }

    @Override
    public String toString() {
        return "GattException{" + "gattStatus=" + gattStatus + "} " + super.toString();
    }
}
