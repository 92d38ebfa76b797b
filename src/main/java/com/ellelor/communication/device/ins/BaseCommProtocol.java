package com.ellelor.communication.device.ins;

import com.ellelor.communication.device.base.comm.NewDataCallback;

public interface BaseCommProtocol
{
    /**
     * @param mac MAC地址
     * @param data 数据包
     */
    void packageData(String mac, byte[] data);

    /**
     * @param data 数据包
     */
    void unPackageData(byte[] data);

    /**
     * Takes the NewDataCallback that this protocol reports to.
     */
    void setInsSet(NewDataCallback callback);
}
