package com.ellelor.communication.device.usb;

import android.content.Context;

/**
 * USB-serial channel over a Prolific PL2303 adapter (vendor id 0x067B), set to 57600 baud, 8 data
 * bits, 1 stop bit, no parity (the line the cuff uses).
 */
public class Pl2303Usb extends UsbSerialComm {

	public Pl2303Usb(Context context) {
		super(context, 0x067B);
	}

	public void initSerialPort() {
		open();
	}

	/** Sets the line coding; negative when no adapter is open or the chip refuses it. */
	public int setSerialPort() {
		if (connection == null)
			return -1;
		int baud = 57600;
		byte[] lineCoding = new byte[] { (byte) baud, (byte) (baud >> 8), (byte) (baud >> 16), (byte) (baud >> 24), 0, 0, 8 };
		return connection.controlTransfer(0x21, 0x20, 0, 0, lineCoding, lineCoding.length, 1000);
	}

	public void openUsbSerial() {
		if (connection != null)
			connection.controlTransfer(0x21, 0x22, 0x03, 0, null, 0, 1000);
	}

	public void readUsbSerialThread() {
		startReading();
	}
}
