/*
 * Finds an attached USB serial adapter, opens it with one of two drivers and hands the link to a
 * Bp3Control, then tracks that control by device MAC. initUsbCommHost scans UsbManager's device
 * list through getLinkedDevice, which records the driver kind in mState. connectDevice then runs
 * at once, or after the permission reply reaches mReceiver. mReceiver is registered by
 * initReceiver. It files usbControl under the MAC carried by MSG_USB_CONNECTED, re-broadcasts the
 * details, and tears down or rebuilds the link on detach or attach. initUsbCommHost must run
 * before initReceiver, because mContext is only set there.
 */
package com.ellelor.communication.manager;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

import com.ellelor.communication.device.base.comm.BaseComm;
import com.ellelor.communication.device.control.Bp3Control;
import com.ellelor.communication.device.usb.FtdiUsb;
import com.ellelor.communication.device.usb.Pl2303Usb;
import com.ellelor.communication.log.DeviceLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * usb设备管理
 */
public class UsbDeviceManager {
	/** 设备信息 */
	public static final String MSG_USB_CONNECTED = "com.ellelor.msg.usbdevicemanager.usb.connected";
	public static final String MSG_USB_DISCONNECT = "com.ellelor.msg.usbdevicemanager.usb.disconnect";
	
	private static final String TAG = "DeviceManager";

	/**
	 * Lazy holder idiom: the instance is built on the first call, and class initialization
	 * serializes its creation.
	 */
	public static UsbDeviceManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static class SingletonHolder {
		static final UsbDeviceManager INSTANCE = new UsbDeviceManager();
	}

	UsbDeviceManager() {
	}
	

	/** USB 通信组件 READ */
	FtdiUsb uartInterface;
	Pl2303Usb mPL2303Interface;
	private int baudRate = 57600; // baud rate
	private byte stopBit = 1; // 1:1stop bits, 2:2 stop bits
	private byte dataBit = 8; // 8:8bit, 7: 7bit
	private byte parity = 0; // 0: none, 1: odd, 2: even, 3: mark, 4: space
	private byte flowControl = 0; // 0:none, 1: flow control(CTS,RTS)
	/** 1: ftdi-uart, 2: 2303 usb */
	private int mState = 0;

	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

	private PendingIntent mPermissionIntent;
	private UsbManager manager;
	/**
	 * Number of FTDI devices reported by the last createDeviceList call; connectUsbUart opens a
	 * port only when it is above zero.
	 */
	private int DevCount;

	private static final int USBDEVICE_FTDI = 1;

	// 2303
	private static final int USBDEVICE_PL2303 = 2;
	
	Context mContext;
	Intent mIntent;


	/** BP3 */
	Bp3Control usbControl;

	public boolean isInden = false;

	public boolean connecting = false;

	/** 接入的usb设备管理工具 */
	Map<String, Bp3Control> mapBp3Control;
	
	/**
	 * Guards unRegisterReceiver, since Context throws IllegalArgumentException when asked to
	 * unregister a receiver that is not registered.
	 */
	private boolean isRegister = false;

	/** USB 初始化 */
	public void initUsbCommHost(Context context) {
		DeviceLog.i(TAG, "initUsbCommHost");

		// Drops any open port before rescanning, so a repeated call, for example from the attach
		// branch of mReceiver, does not leave an earlier driver open.
		if (uartInterface != null) {
			uartInterface.disConnectFunction();
		}
		if (mPL2303Interface != null) {
			mPL2303Interface.disConnectFunction();
		}
		uartInterface = null;
		mPL2303Interface = null;
		mContext = context;
		manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);

		// With no matching device nothing is opened; with one, it connects now or waits for the
		// permission reply on ACTION_USB_PERMISSION in mReceiver.
		UsbDevice usbDevice = getLinkedDevice();
		if (usbDevice != null) {
			if (manager.hasPermission(usbDevice)) {
				connectDevice();
			} else {
				manager.requestPermission(usbDevice, mPermissionIntent);
			}
		}

		// Recreated on every call, so earlier mac entries are dropped.
		mapBp3Control = new ConcurrentHashMap<String, Bp3Control>();
	}

	/**
	 * Returns the first entry, in the device map's iteration order, whose vendor and product pair
	 * appears in the table below, and sets mState to the driver that serves it; with no match it
	 * returns null and leaves mState as it was.
	 */
	UsbDevice getLinkedDevice() {
		UsbDevice usbDevice = null;
		// device has been connected
		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
		Iterator<Map.Entry<String, UsbDevice>> deviceIterator = deviceList.entrySet().iterator();

		int vendorId = 0;
		int productId = 0;
		DeviceLog.i(TAG, "usb device num is:" + deviceList.size());
		while (deviceIterator.hasNext()) {
			Map.Entry<String, UsbDevice> entry = deviceIterator.next();
			vendorId = entry.getValue().getVendorId();
			productId = entry.getValue().getProductId();
			DeviceLog.i(TAG, "vendorId:" + vendorId + "---productId:" + productId);
			if (vendorId == 0x45e && productId == 0x2b0) {
				mState = USBDEVICE_FTDI;
				usbDevice = entry.getValue();
				break;
			}
			if (vendorId == 0x403 && productId == 0x6001) {
				mState = USBDEVICE_FTDI;
				usbDevice = entry.getValue();
				break;
			}
			if (vendorId == 0x403 && productId == 0x6014) {
				mState = USBDEVICE_FTDI;
				usbDevice = entry.getValue();
				break;
			}
			if (vendorId == 0x403 && productId == 0x6010) {
				mState = USBDEVICE_FTDI;
				usbDevice = entry.getValue();
				break;
			}
			if (vendorId == 0x403 && productId == 0x6011) {
				mState = USBDEVICE_FTDI;
				usbDevice = entry.getValue();
				break;
			}
			if (vendorId == 0x403 && productId == 0x6015) {// 0403 6015
				mState = USBDEVICE_FTDI;
				usbDevice = entry.getValue();
				break;
			}
			if (vendorId == 0x0584 && productId == 0xb020) {
				mState = USBDEVICE_FTDI;
				usbDevice = entry.getValue();
				break;
			}

			// 2303
			if (vendorId == 0x67b && productId == 0x2303) {
				mState = USBDEVICE_PL2303;
				usbDevice = entry.getValue();
				break;
			}
			if (vendorId == 0x67b && productId == 0xb020) {
				mState = USBDEVICE_PL2303;
				usbDevice = entry.getValue();
				break;
			}
		}

		return usbDevice;

	}

	/**
	 * Does nothing while mState is still 0; any exception from opening the port is reported only
	 * through the init.error broadcast.
	 */
	final void connectDevice() {
		try {
			if (USBDEVICE_FTDI == mState) {
				connectUsbUart();
			}

			else if (USBDEVICE_PL2303 == mState) {
				connectUsb2303();
			}
		} catch (Exception e) {
			mContext.sendBroadcast(new Intent("com.ellelor.msg.devicemanager.init.error"));
		}
	}

	private void connectUsbUart() {
		DeviceLog.i(TAG, "connectUsbUart");
		uartInterface = new FtdiUsb(mContext);
		DevCount = 0;
		DevCount = uartInterface.createDeviceList();
		// Opens the port, then configures 57600 baud, 8 data bits, 1 stop bit, no parity and no
		// flow control, then starts the control; with no FTDI device found no control is created.
		if (DevCount > 0) {
			uartInterface.connectFunction();
			uartInterface.SetConfig(baudRate, dataBit, stopBit, parity, flowControl);
			startConnectUSB(uartInterface);
		}
	}

	private void connectUsb2303() {
		DeviceLog.i(TAG, "connectUsb2303");
		mPL2303Interface = new Pl2303Usb(mContext);
		mPL2303Interface.initSerialPort();
		// Blocks the calling thread for 1.5 seconds between initSerialPort and setSerialPort; when
		// reached from mReceiver this is the main thread.
		SystemClock.sleep(1500);
		// A negative result from setSerialPort counts as failure: the port is not opened, no read
		// thread starts and usbControl keeps its earlier value.
		boolean res = mPL2303Interface.setSerialPort() >= 0 ? true : false;
		if (res == false) {
			DeviceLog.i(TAG, "设置串口失败");
		} else {
			mPL2303Interface.openUsbSerial();
			mPL2303Interface.readUsbSerialThread();
			DeviceLog.i(TAG, "打开串口和读取串口线程");
			startConnectUSB(mPL2303Interface);
		}
	}

	/**
	 * 通信
	 * 
	 * @param usbInterface
	 *            通信组件
	 * */
	public void startConnectUSB(BaseComm usbInterface) {
		// Replaces usbControl with a control over the new link; it is stored under a MAC only when
		// MSG_USB_CONNECTED arrives later.
		usbControl = new Bp3Control(usbInterface, mContext);
		usbControl.getIdps();
	}

	/**
	 * 获取 通信工具
	 * 
	 * @param mac
	 *            设备MAC
	 * @return BP3 通信管理
	 * */
	public Bp3Control getUsbControlForBP(String mac) {
		// The map holds controls keyed by the MAC extra of MSG_USB_CONNECTED. An unknown MAC gives
		// null, a null mac makes ConcurrentHashMap throw NullPointerException, and before
		// initUsbCommHost the map itself is null.
		return mapBp3Control.get(mac);
	}

	public void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("device");
		filter.addAction("permission");

		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

		filter.addAction(MSG_USB_CONNECTED);
		filter.addAction(ACTION_USB_PERMISSION);
		mContext.registerReceiver(mReceiver, filter);
		isRegister = true;
	}
	
	/**
	 * Also disconnects any open driver, but leaves the interface fields and usbControl set.
	 */
	public void unRegisterReceiver(){
		if (isRegister) {
			mContext.unregisterReceiver(mReceiver);
			isRegister = false;
		}
		if (uartInterface != null) {
			uartInterface.disConnectFunction();
		}
		if (mPL2303Interface != null) {
			mPL2303Interface.disConnectFunction();
		}
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			if (ACTION_USB_PERMISSION.equals(action)) {
				// A denied request is ignored, so no connection happens until the device is
				// attached again.
				if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
					connectDevice();
				}
			} else if (MSG_USB_CONNECTED.equals(action)) {
				String mac = intent.getStringExtra("com.ellelor.msg.devicemanager.mac");
				String type = intent.getStringExtra("com.ellelor.msg.devicemanager.type");
				String fversion = intent.getStringExtra("com.ellelor.msg.devicemanager.fversion");
				String hversion = intent.getStringExtra("com.ellelor.msg.devicemanager.hversion");
				// Stores whichever control was created last, when both the mac extra and a control
				// are present.
				if (mac != null && usbControl != null) {
					mapBp3Control.put(mac, usbControl);
				}

				mIntent = new Intent("com.ellelor.msg.devicemanager.connected");
				mIntent.putExtra("com.ellelor.msg.devicemanager.mac", mac);
				mIntent.putExtra("com.ellelor.msg.devicemanager.type", type);
				mIntent.putExtra("com.ellelor.msg.devicemanager.fversion", fversion);
				mIntent.putExtra("com.ellelor.msg.devicemanager.hversion", hversion);
				mContext.sendBroadcast(mIntent);

			} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action) && getLinkedDevice() == null) {
				if (usbControl != null) {
					usbControl = null;
					// mac ends as the last key the iteration visits, or stays empty when no
					// control was stored; the disconnect broadcast carries it with type BP3.
					String mac = "";
					Iterator<Map.Entry<String, Bp3Control>> iter = mapBp3Control.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, Bp3Control> entry = iter.next();
						mac = entry.getKey();
					}
					mapBp3Control.clear();

					mIntent = new Intent("com.ellelor.msg.devicemanager.disconnect");
					mIntent.putExtra("com.ellelor.msg.devicemanager.mac", mac);
					mIntent.putExtra("com.ellelor.msg.devicemanager.type", "BP3");
					mContext.sendBroadcast(mIntent);
				}

				if (uartInterface != null) {
					uartInterface.disConnectFunction();
				}
				if (mPL2303Interface != null) {
					mPL2303Interface.disConnectFunction();
				}

			} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
				// Rebuilds the link only when no control exists; initUsbCommHost also recreates
				// the MAC map.
				if (usbControl == null) {
					initUsbCommHost(mContext);
				}
			}
		}
	};
}
