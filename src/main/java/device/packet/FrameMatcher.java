package device.packet;

/**
 * Matches device frames by their first two bytes.
 */
class FrameMatcher {

  /**
   * @param message frame starting with 0x21 0x07
   */
  static boolean isStatusFrame(byte[] message) {
    // The message must hold at least two bytes, or this throws ArrayIndexOutOfBoundsException.
    return message[0] == 0x21 && message[1] == 0x07;
  }

  /**
   * @param message frame starting with 0x21 0x06
   */
  static boolean isRebootFrame(byte[] message) {
    return message[0] == 0x21 && message[1] == 0x06;
  }

  /**
   * @param message frame starting with 0xF2 0xF6
   * */
  static boolean isAckFrame(byte[] message) {
    // Java bytes are signed, so 0xF2 is read as -14. The mask is needed for the comparison to
    // match.
    return ((int) message[0] & 0xFF) == 0xF2 && ((int) message[1] & 0xFF) == 0xF6;
  }
}
