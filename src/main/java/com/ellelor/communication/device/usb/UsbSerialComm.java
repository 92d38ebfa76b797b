/*
 * Drives a USB-serial adapter through Android's UsbManager. open() takes the first attached device
 * with the given vendor id, claims interface 0 and keeps its bulk IN and OUT endpoints.
 * startReading() then polls IN on its own thread and passes each block, minus dataOffset() status
 * bytes, to the registered protocol and callback. sendData writes straight to OUT, and
 * disConnectFunction() stops the loop and closes the connection. Subclasses call open() before
 * startReading() and set the serial line through connection.
 */
package com.ellelor.communication.device.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.ellelor.communication.base.packaging.BleCommProtocol;
import com.ellelor.communication.device.base.comm.BaseComm;
import com.ellelor.communication.device.base.comm.NewDataCallback;
import com.ellelor.communication.device.ins.BaseCommProtocol;
import com.ellelor.communication.log.DeviceLog;

/**
 * The data channel of a USB-serial cuff, shared by FtdiUsb and Pl2303Usb: finds the adapter by
 * vendor id, opens its bulk endpoints, writes what sendData gets and hands what it reads to the
 * registered protocol (or UsbBaseComm callback). The chip classes set the line (baud rate ...).
 */
abstract class UsbSerialComm implements BaseComm, UsbBaseComm {
	private static final String TAG = "UsbSerialComm";
	protected final Context context;
	private final int vendorId;
	/**
	 * Protected so the chip classes can send their control transfers. It is null when nothing is
	 * open, which startReading and sendData both check.
	 */
	protected UsbDeviceConnection connection;
	private UsbInterface usbInterface;
	private UsbEndpoint in;
	private UsbEndpoint out;
	private volatile BaseCommProtocol notify;
	private volatile NewDataCallback usbNotify;
	/**
	 * Shared with the reading thread. Clearing it in disConnectFunction ends the loop within one
	 * 200 ms transfer timeout.
	 */
	private volatile boolean reading = false;

	UsbSerialComm(Context context, int vendorId) {
		this.context = context;
		this.vendorId = vendorId;
	}

	private UsbManager manager() {
		return (UsbManager) context.getSystemService(Context.USB_SERVICE);
	}

	/** The attached adapters of this chip. */
	protected int countDevices() {
		UsbManager manager = manager();
		int count = 0;
		if (manager != null) {
			for (UsbDevice device : manager.getDeviceList().values()) {
				if (device.getVendorId() == vendorId)
					count++;
			}
		}
		return count;
	}

	/** Opens the first adapter of this chip; false when there is none or it can't be opened. */
	protected boolean open() {
		UsbManager manager = manager();
		if (manager == null)
			return false;
		for (UsbDevice device : manager.getDeviceList().values()) {
			if (device.getVendorId() != vendorId || device.getInterfaceCount() == 0)
				continue;
			connection = manager.openDevice(device);
			// The method stops at the first matching adapter, so if that one can't be opened it
			// returns false without trying another.
			if (connection == null)
				return false;
			usbInterface = device.getInterface(0);
			// Passing true forces the claim, detaching any kernel driver bound to the interface.
			connection.claimInterface(usbInterface, true);
			for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
				UsbEndpoint ep = usbInterface.getEndpoint(i);
				if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK)
					continue;
				// Only bulk endpoints count. If there are several in one direction, the last one
				// found is kept.
				if (ep.getDirection() == UsbConstants.USB_DIR_IN)
					in = ep;
				else
					out = ep;
			}
			return in != null && out != null;
		}
		return false;
	}

	/** Reads in a thread until disconnect. */
	protected void startReading() {
		if (reading || connection == null || in == null)
			return;
		reading = true;
		// The loop keeps its own reference to the connection and stops once disConnectFunction or
		// a later open() changes the field.
		final UsbDeviceConnection conn = connection;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The buffer is sized to the endpoint's max packet size, for example 64 bytes on a
				// full-speed adapter, so each transfer returns at most that many bytes.
				byte[] buffer = new byte[in.getMaxPacketSize()];
				while (reading && conn == connection) {
					// Waits at most 200 ms. A timeout or failure returns a negative n, which fails
					// the check below, and the loop tries again.
					int n = conn.bulkTransfer(in, buffer, buffer.length, 200);
					// A block no longer than the status prefix carries no data and is skipped.
					// With dataOffset() of 2, a 2-byte read is dropped and a 10-byte read passes
					// on its last 8 bytes.
					if (n > dataOffset()) {
						byte[] data = new byte[n - dataOffset()];
						System.arraycopy(buffer, dataOffset(), data, 0, data.length);
						BaseCommProtocol protocol = notify;
						if (protocol != null)
							protocol.unPackageData(data);
						// The same data array goes to both the protocol and the callback.
						NewDataCallback callback = usbNotify;
						if (callback != null)
							callback.haveNewData(0, 0, data);
					}
				}
			}
		}).start();
	}

	/** Bytes of chip status in front of each read block. */
	protected int dataOffset() {
		return 0;
	}

	public void disConnectFunction() {
		// Cleared first so the reading thread leaves its loop.
		reading = false;
		if (connection != null) {
			if (usbInterface != null)
				connection.releaseInterface(usbInterface);
			connection.close();
			// Nulling the field also fails the loop's conn == connection check and makes sendData
			// refuse to write until open() runs again.
			connection = null;
		}
	}

	@Override
	public void addUsbNotify(NewDataCallback usbNotify) {
		this.usbNotify = usbNotify;
	}

	@Override
	public void addCommNotify(BaseCommProtocol notify) {
		this.notify = notify;
	}

	@Override
	public void addCommNotify(String deviceMac, BleCommProtocol notify) {
	}

	@Override
	public void removeCommNotify(String deviceMac) {
		notify = null;
	}

	@Override
	public void sendData(String deviceType, String deviceMac, byte[] data) {
		sendData(deviceMac, data);
	}

	@Override
	public void sendData(String deviceMac, byte[] data) {
		if (connection == null || out == null) {
			DeviceLog.e(TAG, "sendData: not open");
			return;
		}
		// Blocks the calling thread for up to 1000 ms while the adapter takes the data.
		connection.bulkTransfer(out, data, data.length, 1000);
	}

	@Override
	public void disconnect() {
		disConnectFunction();
	}

	@Override
	public void disconnect(String mac) {
		disConnectFunction();
	}
}
