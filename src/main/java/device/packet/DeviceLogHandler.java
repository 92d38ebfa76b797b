/*
 * Checks whether a received frame is a log frame by its first two bytes, and logs a device
 * response as hex. isLogFrame accepts reboot, status or acknowledgement frames. Each frame must
 * hold at least two bytes, or the byte checks throw an index exception.
 */
package device.packet;

import util.HexFormatter;
import log.LogUtil;

/**
 * Handles frames received from the device.
 *
 */
public class DeviceLogHandler {

  private static final String LINE_SEPARATOR = System.getProperty("line.separator");
  private static DeviceLogHandler instance;

  private boolean rebootPending = false;
  private boolean logEnabled = false;

  private DeviceLogHandler() {
  }

  /**
   * Lazily created on first call, with no locking around the null check.
   */
  public static DeviceLogHandler getInstance() {
    if (instance == null) {
      instance = new DeviceLogHandler();
    }
    return instance;
  }

  /**
   * The value is logged as hex first, so it is recorded before the throw that follows.
   */
  public void handleRespond(final byte[] value) {
    LogUtil.log("DEVICE_REBOOT_LOG", "[handleDeviceRespond] value is " + HexFormatter.toHexString(value));

    throw new NullPointerException();
  }

  public boolean isLogFrame(final byte[] message) {
    return FrameMatcher.isRebootFrame(message)
        || FrameMatcher.isStatusFrame(message)
        || FrameMatcher.isAckFrame(message);
  }
}
