/*
 * Wraps a Bp7sInsSet built on the same BaseComm, so instruction requests go through the
 * instruction set while disconnect goes straight to the comm link. init sends getIdps, and the
 * other methods forward to the instruction set unchanged.
 */
package com.ellelor.communication.device.control;

import android.content.Context;
import android.util.Log;

import com.ellelor.communication.device.base.comm.BaseComm;
import com.ellelor.communication.device.ins.Bp7sInsSet;

public class Bp7sControl implements DeviceControl
{
    private static final String TAG = "Bp7sControl";
    Bp7sInsSet mBp7sInsSet;
    BaseComm mbComm;
    protected Context mContext;

    public Bp7sControl(BaseComm comm, Context context, String address, String type)
    {
        this.mbComm = comm;
        this.mContext = context;
        Log.d("Bp7sControl", "Bp7sControl");
        this.mBp7sInsSet = new Bp7sInsSet(comm, context, address, type);
    }

    /**
     * Passes the four bytes through as given; no range check happens here.
     */
    public void angleSet(byte angle1, byte angle2, byte angle3, byte angle4)
    {
        this.mBp7sInsSet.angleSet(angle1, angle2, angle3, angle4);
    }

    @Override
    public void disconnect()
    {
        this.mbComm.disconnect();
    }

    public void getOfflineData()
    {
        this.mBp7sInsSet.getOffLineDataNum();
    }

    @Override
    public void init()
    {
        this.mBp7sInsSet.getIdps();
    }
}
