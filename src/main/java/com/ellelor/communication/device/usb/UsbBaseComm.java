package com.ellelor.communication.device.usb;

import com.ellelor.communication.device.base.comm.NewDataCallback;

/**
 * Lets a caller register the callback that receives USB data.
 */
public interface UsbBaseComm {
	/**
	 * Set callback function for data transmission
	 * 设置数据传输的回调函数
	 *
	 */
	void addUsbNotify(NewDataCallback usbNotify);
}
