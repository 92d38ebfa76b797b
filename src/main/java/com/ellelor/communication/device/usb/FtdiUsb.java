package com.ellelor.communication.device.usb;

import android.content.Context;

/**
 * USB-serial channel over an FTDI adapter (vendor id 0x0403). Each block it reads starts with two
 * modem-status bytes, which are dropped.
 */
public class FtdiUsb extends UsbSerialComm {

	public FtdiUsb(Context context) {
		super(context, 0x0403);
	}

	/** The number of attached FTDI adapters. */
	public int createDeviceList() {
		return countDevices();
	}

	public void connectFunction() {
		if (open())
			startReading();
	}

	/**
	 * Sets the line: baud rate, data bits (7 or 8), stop bits (1 or 2), parity (0 none, 1 odd, 2
	 * even, 3 mark, 4 space) and flow control (0 none, 1 RTS/CTS).
	 */
	public void SetConfig(int baudRate, byte dataBit, byte stopBit, byte parity, byte flowControl) {
		if (connection == null)
			return;
		int divisor = 3000000 / baudRate;
		connection.controlTransfer(0x40, 3, divisor & 0xFFFF, (divisor >> 16) & 0xFFFF, null, 0, 1000);
		int data = (dataBit & 0xFF) | ((parity & 0x07) << 8) | ((stopBit == 2 ? 2 : 0) << 11);
		connection.controlTransfer(0x40, 4, data, 0, null, 0, 1000);
		connection.controlTransfer(0x40, 2, 0, flowControl == 1 ? 0x0100 : 0, null, 0, 1000);
	}

	@Override
	protected int dataOffset() {
		return 2;
	}
}
