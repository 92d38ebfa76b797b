/*
 * Runs one Bluetooth socket as a thread. run() loops on blocking reads, while sendData writes
 * under the object lock. A shared volatile closed flag ends the loop and lets disconnect return
 * early when called again. The streams are taken in the constructor, so a socket failure throws
 * before the thread starts.
 */
package com.ellelor.communication.device.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import com.ellelor.communication.base.packaging.BleCommProtocol;
import com.ellelor.communication.device.base.comm.BaseComm;
import com.ellelor.communication.device.ins.BaseCommProtocol;
import com.ellelor.communication.log.DeviceLog;
import com.ellelor.communication.manager.BtDeviceManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The data channel of a classic-Bluetooth (SPP) device: reads the socket and hands each block to
 * the protocol registered with addCommNotify, and writes what sendData gets. When the link breaks
 * it sends BtDeviceManager.MSG_BT_DISCONNECT with the device's MAC (colons removed).
 */
public class BtCommThread extends Thread implements BaseComm {
	private static final String TAG = "BtCommThread";
	private final Context context;
	private final BluetoothDevice device;
	private final BluetoothSocket socket;
	private final InputStream in;
	private final OutputStream out;
	/**
	 * Read by the reading thread and written by addCommNotify and removeCommNotify from other
	 * threads, hence volatile. While it is null, incoming blocks are dropped.
	 */
	private volatile BaseCommProtocol notify;
	private volatile boolean closed = false;

	public BtCommThread(Context context, BluetoothDevice device, BluetoothSocket socket) throws IOException {
		this.context = context;
		this.device = device;
		this.socket = socket;
		this.in = socket.getInputStream();
		this.out = socket.getOutputStream();
	}

	@Override
	public void run() {
		// A block longer than 256 bytes comes in over several reads, so the protocol may get one
		// frame split across calls.
		byte[] buffer = new byte[256];
		try {
			int n;
			while (!closed && (n = in.read(buffer)) != -1) {
				// Each block gets a new array sized to n, because buffer is reused by the next
				// read. For example, a 7-byte read hands over exactly those 7 bytes.
				byte[] data = new byte[n];
				System.arraycopy(buffer, 0, data, 0, n);
				// The volatile field is read once, so a concurrent removeCommNotify can't null it
				// between the check and the call.
				BaseCommProtocol protocol = notify;
				if (protocol != null)
					protocol.unPackageData(data);
			}
		} catch (IOException e) {
			DeviceLog.e(TAG, "read: " + e);
		}
		// Reached on end of stream, on a read error or after closed was set, so the disconnect
		// broadcast goes out however the loop ends.
		disconnect();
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
	public synchronized void sendData(String deviceMac, byte[] data) {
		try {
			out.write(data);
			out.flush();
		} catch (IOException e) {
			DeviceLog.e(TAG, "write: " + e);
		}
	}

	@Override
	public void disconnect() {
		if (closed)
			return;
		closed = true;
		try {
			// Closing the socket also unblocks a read waiting in run(), which then exits through
			// the catch.
			socket.close();
		} catch (IOException e) {
			DeviceLog.e(TAG, "close: " + e);
		}
		Intent intent = new Intent(BtDeviceManager.MSG_BT_DISCONNECT);
		intent.putExtra("com.ellelor.msg.devicemanager.mac", device.getAddress().replace(":", ""));
		context.sendBroadcast(intent);
	}

	@Override
	public void disconnect(String mac) {
		disconnect();
	}
}
