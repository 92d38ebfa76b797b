package com.ellelor.communication.device.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;

/**
 * The data channel of a device reached over the PIN-paired ("EE") socket that BtConnectThread
 * opens for the BG5; it works as BtCommThread.
 */
public class BtCommThreadEE extends BtCommThread {

	public BtCommThreadEE(Context context, BluetoothDevice device, BluetoothSocket socket) throws IOException {
		super(context, device, socket);
	}
}
