/*
 * Hands work to an AcInsSet built on the same BaseComm and device address; init sends identify.
 */
package com.ellelor.communication.device.control;

import android.content.Context;

import com.ellelor.communication.device.base.comm.BaseComm;
import com.ellelor.communication.device.ins.AcInsSet;
import com.ellelor.communication.tools.FirmWare;

import java.util.List;

public class Po3Control
  implements DeviceControl, UpDeviceControl
{
  private Context mContext;
  private String mAddress;
  private BaseComm mComm;
  private AcInsSet mAcInsSet;
  
  public Po3Control(BaseComm comm, Context context, String address, String type)
  {
    this.mComm = comm;
    this.mContext = context;
    this.mAddress = address;
    this.mAcInsSet = new AcInsSet(comm, context, address, type);
  }
  
  @Override
  public void disconnect()
  {
    // Unlike the other controllers, closes the link by passing the stored address to
    // BaseComm.disconnect rather than calling the no-argument form.
    this.mComm.disconnect(this.mAddress);
  }
  
  @Override
  public void init()
  {
    this.mAcInsSet.identify();
  }
  
  @Override
  public void setData(FirmWare firmWare, List<byte[]> list) {}
  
  @Override
  public void setInformation(List<Byte> list) {}
  
  @Override
  public void startUpgrade() {}
  
  @Override
  public void stopUpgrade() {}
}
