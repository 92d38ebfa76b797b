package app.model;

/**
 * A device-config answer about a cuff's state; DeviceInfo2 carries its values.
 */
public class BatteryInfo {
}
