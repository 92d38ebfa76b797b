/*
 * Holds one process-wide DeviceManager reference in a lazily created singleton: callers store the
 * current device with setDeviceManager and read it back with getDeviceManager, which returns null
 * until something has been set.
 */
package com.ellelor.communication.manager;

/**
 * 所有SDK维护的设备类管理
 *
 */
public class DeviceMangerFactory {

	static class SingletonHolder {
		static final DeviceMangerFactory INSTANCE = new DeviceMangerFactory();

		private SingletonHolder() {
		}
	}

	public static DeviceMangerFactory getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private DeviceManager mDeviceManager;

	DeviceMangerFactory() {
	}
	
	/**
	 * 获取当前SDK维护的设备对象
	 */
	public DeviceManager getDeviceManager() {
		return mDeviceManager;
	}
	
	/**
	 * 设置当前设备对象
	 */
	public void setDeviceManager(DeviceManager defaultDevice) {
		mDeviceManager = defaultDevice;
	}
}
