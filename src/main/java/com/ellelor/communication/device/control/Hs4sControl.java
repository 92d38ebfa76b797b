/*
 * Hands work to an A6InsSet built on the same BaseComm and device address. init requests getIdps.
 * measureOnline first hands the unit and user id to the instruction set and then calls
 * stopLink(1). measureOffline calls stopLink(2) without setting them. disconnect closes the comm
 * link directly rather than going through the instruction set.
 */
package com.ellelor.communication.device.control;

import android.content.Context;
import android.util.Log;

import com.ellelor.communication.device.base.comm.BaseComm;
import com.ellelor.communication.device.ins.A6InsSet;
import com.ellelor.communication.tools.FirmWare;

import java.util.List;

public class Hs4sControl
  implements DeviceControl, UpDeviceControl
{
  private static final String TAG = "Hs4sControl";
  private Context mContext;
  private String mAddress;
  private BaseComm mComm;
  private A6InsSet mA6InsSet;
  
  public Hs4sControl(BaseComm comm, Context context, String address, String type)
  {
    this.mComm = comm;
    this.mContext = context;
    this.mAddress = address;
    this.mA6InsSet = new A6InsSet(comm, context, address, type);
  }
  
  @Override
  public void disconnect()
  {
    this.mComm.disconnect();
  }
  
  @Override
  public void init()
  {
    Log.i("Hs4sControl", "init()");
    this.mA6InsSet.getIdps();
  }
  
  public void measureOffline()
  {
    this.mA6InsSet.stopLink(2);
  }
  
  public void measureOnline(int unit, int userId)
  {
    // Called before stopLink(1), so the unit and user id are handed over first; swapping the two
    // calls would issue stopLink before they are set.
    this.mA6InsSet.setUnitAndUserId(unit, userId);
    this.mA6InsSet.stopLink(1);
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
