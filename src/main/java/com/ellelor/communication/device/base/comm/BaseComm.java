package com.ellelor.communication.device.base.comm;

import com.ellelor.communication.device.ins.BaseCommProtocol;
import com.ellelor.communication.base.packaging.BleCommProtocol;

/**
 * 基础数据通道操作接口
 */
public interface BaseComm {

	/**
	 * 连接成功后，添加Notify通知，回调NotifyCallback函数，向机器发送数据 参数：BaseCommProtocol
	 * 同步call通知，数据收发，需使用者，线程处理
	 */
	public void addCommNotify(BaseCommProtocol notify);
    /**
     * 添加指定设备的Notify回调
     * @param deviceMac
     * @param notify
     */
    public void addCommNotify(String deviceMac, final BleCommProtocol notify);
    /** Removes the Notify callback of the given device. */
    public void removeCommNotify(String deviceMac);
	/**
	 * 根据cmd码 和 检验和数据向机器发送数据
	 * 
	 * @param commandID
	 */
	public void sendData(String deviceType,String deviceMac, byte[] commandID);
    /**
     * 根据cmd码 和 检验和数据向机器发送数据
     *
     * @param commandID
     */
    public void sendData(String deviceMac, byte[] commandID);

	/**
	 * 关闭设备 断开ble连接
	 */
	public void disconnect();
    /**
     * 关闭指定设备 断开ble 连接
     */
    public void disconnect(String mac);
}
