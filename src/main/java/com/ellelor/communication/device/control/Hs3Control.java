/*
 * Drives an Hs3InsSet built on the given BaseComm and Bluetooth device. init runs two requests in
 * a fixed order, channel creation and then time sync, with a pause between them. disconnect
 * bypasses the instruction set and closes the comm link directly.
 */
package com.ellelor.communication.device.control;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.ellelor.communication.device.base.comm.BaseComm;
import com.ellelor.communication.device.ins.Hs3InsSet;

public class Hs3Control implements DeviceControl
{
    private static final String TAG = "Hs3Control";
    private BaseComm mCom;
    protected Context mContext;
    protected Hs3InsSet hs3InsSet;

    public Hs3Control(BaseComm comm, Context context, BluetoothDevice device)
    {
        this.mCom = comm;
        this.mContext = context;
        this.hs3InsSet = new Hs3InsSet(comm, context, device);
        Log.i("Hs3Control", "Hs3Control初始化完成");
    }

    public void createChannel()
    {
        this.hs3InsSet.createChannel();
    }

    @Override
    public void disconnect()
    {
        Log.i("Hs3Control", "hs3Control --- disconnect()");
        this.mCom.disconnect();
    }

    @Override
    public void init()
    {
        createChannel();
        // Blocks the calling thread for 500 ms, so the time sync is never sent right after channel
        // creation.
        SystemClock.sleep(500L);
        syncTime();
    }

    public void syncTime()
    {
        this.hs3InsSet.syncTime();
    }
}
