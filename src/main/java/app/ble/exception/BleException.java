/*
 * Base value type for Bluetooth errors that holds a numeric code and a text. It is Serializable
 * but not a Throwable, so it is passed around as an object rather than thrown.
 */
package app.ble.exception;

import java.io.Serializable;

/**
 * 说明：异常类
 */
public abstract class BleException implements Serializable {

    private int code;
    private String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException { " +
                "code=" + code +
                ", description='" + description + '\'' +
                '}';
    }
}
