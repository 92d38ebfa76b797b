package com.ellelor.communication.tools;

import com.ellelor.communication.utils.Method;

/**
 * Byte-buffer helpers of the packet layers: hex text, cutting and joining frames.
 */
public class ByteBufferUtil {

	public static String Bytes2HexString(byte[] bts) {
		return Method.Bytes2HexString(bts);
	}

	/** Hex text of the first len bytes. */
	public static String Bytes2HexString(byte[] bts, int len) {
		if (bts == null)
			return "";
		byte[] part = new byte[Math.min(len, bts.length)];
		System.arraycopy(bts, 0, part, 0, part.length);
		return Method.Bytes2HexString(part);
	}

	public static byte[] hexStringToByte(String hex) {
		return Method.hexStringToByte(hex);
	}

	public static byte[] BufferMerger(byte[] buffer1, byte[] buffer2) {
		return Method.BufferMerger(buffer1, buffer2);
	}

	public static int[] hexByteToInt(byte[] b, int len) {
		return Method.hexByteToInt(b, len);
	}

	/** Bytes from start to end, both included. */
	public static byte[] bytesCutt(int start, int end, byte[] data) {
		int len = end - start + 1;
		if (data == null || start < 0 || len <= 0 || end >= data.length)
			return new byte[0];
		byte[] out = new byte[len];
		System.arraycopy(data, start, out, 0, len);
		return out;
	}

	/** The payload of a device packet: from start up to the checksum, which is the last byte. */
	public static byte[] bytesCuttForProductProtocol(int start, byte[] data) {
		return bytesCutt(start, data.length - 2, data);
	}

	public static boolean bytesEqual(byte[] a, byte[] b) {
		return java.util.Arrays.equals(a, b);
	}
}
