package callback;

/**
 * Told which device type (or family member) the user picked in a device or member chooser.
 */
public interface DeviceCallback {
    void onResult(int id);
}
