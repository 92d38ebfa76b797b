package util;

/**
 * Bytes as hex text and text as bytes, for the device packet logs and the wristband protocol.
 */
public class HexFormatter {

	/** "0A FF 01" style text; "" for null. */
	public static String toHexString(byte[] value) {
		if (value == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (byte b : value) {
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	/** The UTF-8 bytes of a text. */
	public static byte[] toBytes(String text) {
		return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}
}
