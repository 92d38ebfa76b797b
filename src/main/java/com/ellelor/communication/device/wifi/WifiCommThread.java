package com.ellelor.communication.device.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.ellelor.communication.device.control.Hs5Control;
import com.ellelor.communication.log.DeviceLog;
import com.ellelor.communication.manager.WifiDeviceManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Listens on the UDP socket of WifiDeviceManager for the scales' answers to its searches. Each
 * answering scale, keyed by its network address, gets its count set back to 3; a new one is
 * put in HS5WifiMap and announced with MSG_WIFI_CONNECTED (type "HS5").
 */
public class WifiCommThread extends Thread {
	private static final String TAG = "WifiCommThread";
	private static final int SEARCH_COUNT = 3;
	private final WifiDeviceManager wifiDeviceManager;
	private final Context context;
	private final DatagramSocket socket;
	private final WifiManager wifiManager;

	public WifiCommThread(WifiDeviceManager wifiDeviceManager, Context context, DatagramSocket socket,
			WifiManager wifiManager) {
		this.wifiDeviceManager = wifiDeviceManager;
		this.context = context;
		this.socket = socket;
		this.wifiManager = wifiManager;
	}

	@Override
	public void run() {
		if (socket == null)
			return;
		byte[] buffer = new byte[512];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
			} catch (IOException e) {
				DeviceLog.e(TAG, "receive: " + e);
				return;
			}
			String key = packet.getAddress().getHostAddress();
			boolean isNew = !WifiDeviceManager.HS5CountMap.containsKey(key);
			WifiDeviceManager.HS5CountMap.put(key, SEARCH_COUNT);
			if (isNew) {
				WifiDeviceManager.HS5WifiMap.put(key, new Hs5Control());
				Intent intent = new Intent(WifiDeviceManager.MSG_WIFI_CONNECTED);
				intent.putExtra("com.ellelor.msg.devicemanager.mac", key);
				intent.putExtra("com.ellelor.msg.devicemanager.type", "HS5");
				context.sendBroadcast(intent);
			}
		}
	}
}
