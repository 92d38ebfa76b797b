package com.ellelor.communication.manager;

import android.content.Context;

import com.ellelor.communication.db.dao.Data_TB_Device;
import com.ellelor.communication.utils.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description: <br>
 * All the function interfaces about the User Device, provided as a singleton
 * </p>
 */
public class UserDeviceManager {
    private static final String TAG = "UserDeviceManager";
    /**
     * Handles all operations of the database TB_Device
     */
    UserDeviceDBTools            mUserDeviceDBTools;
    /**
     * Handles all operations about cloud
     */
    UserDeviceCloudTools             mUserDeviceCloudTools;

    /**
     * Must run before any other method, because the two tool fields stay null until then and sync,
     * add and disconnect all use them.
     */
    public void init(Context context) {
        mUserDeviceDBTools = UserDeviceDBTools.getInstance();
        mUserDeviceCloudTools = UserDeviceCloudTools.getInstance();
        mUserDeviceDBTools.init(context);
        mUserDeviceCloudTools.init(context);
    }

    /**
     * The holder class creates the instance on the first call, and class loading makes this
     * thread-safe without locks.
     */
    public static UserDeviceManager getInstance(){
        return SingletonHolder.INSTANCE;
    }
    private static class SingletonHolder{
        static final UserDeviceManager INSTANCE= new  UserDeviceManager();
    }
    UserDeviceManager(){
        
    }
    /**
     * sync user devices
     */
    public void syncUserDevices() {
        // Runs off the caller's thread because it reads both the database and the cloud. Every
        // call starts a new thread, so overlapping calls can run two merges at once.
        new Thread() {
            public void run() {
                List<Data_TB_Device> localDevices = mUserDeviceDBTools.selectDevice();
                List<Data_TB_Device> cloudDevices = mUserDeviceCloudTools.syncUserDeviceFromCloud();
                compareUserDevice(localDevices, cloudDevices);
            }
        }.start();
    }

    /**
     * add a new device
     * 
     * @param mac
     *            device address
     * @param deviceType
     *            device type
     * @param deviceName
     *            device name
     * @param fwVer
     *            firmware version
     * @param fwVerNew
     *            version of the new firmware
     * @param hwVer
     *            hardware version
     * @param manufacture
     *            company
     * @param modeNumber
     *            device model id
     * @param protocolString
     *            protocol
     */
    public void addNewDevice(String mac, String deviceType, String deviceName, String fwVer,
            String fwVerNew, String hwVer, String manufacture, String modeNumber,
            String protocolString) {
        // The mac is stored as the device id, which is the key compareUserDevice matches on. The
        // timestamp set here decides which side wins in that merge.
        Data_TB_Device mDevice = new Data_TB_Device();
        
        mDevice.setChangeType(1);
        mDevice.setConnectState(1);
        mDevice.setDeviceName(deviceName);
        mDevice.setDeviceType(deviceType);
        mDevice.setFwVer(fwVer);
        mDevice.setFwVerNew(fwVerNew);
        mDevice.setHwVer(hwVer);
        mDevice.setManufacture(manufacture);
        mDevice.setmDeviceId(mac);
        mDevice.setModeNumber(modeNumber);
        mDevice.setProtocolString(protocolString);
        mDevice.setTimes(1);
        mDevice.setTs(Method.getTS());// timestamp
        mUserDeviceDBTools.addDevice(mac, deviceType, mDevice);
    }

    /**
     * disconnect the device
     * 
     * @param deviceNo
     *            device address
     * @param userID
     *            user id
     */
    public void disconnectDevice(String deviceNo, String userID) {
        mUserDeviceDBTools.disconnectDevice(deviceNo, userID);
    }

    /**
     * compare two device lists and upload user device when necessary
     * 
     * @param localDevices
     *            Data of the local client
     * @param cloudDevices
     *            Data of the cloud
     */
    final void compareUserDevice(List<Data_TB_Device> localDevices, List<Data_TB_Device> cloudDevices) {
         // Records are keyed by device id alone, so a later record with the same id in one list
         // replaces the earlier one.
         List<Data_TB_Device> uploadedList = new ArrayList<Data_TB_Device>();
        Map<String, Data_TB_Device> localById = new HashMap<String, Data_TB_Device>();
        Map<String, Data_TB_Device> cloudById = new HashMap<String, Data_TB_Device>();

        // Records whose id or type is null, empty or the text "null" are skipped on both sides and
        // never synced.
        for (Data_TB_Device device : localDevices) {
            if (device.getmDeviceId() == null || device.getDeviceType() == null
                    || device.getmDeviceId().equals("") || device.getmDeviceId().equals("null")
                    || device.getDeviceType().equals("") || device.getDeviceType().equals("null"))
                continue;
            localById.put(device.getmDeviceId(), device);
        }

        for (Data_TB_Device device : cloudDevices) {
            if (device.getmDeviceId() == null || device.getDeviceType() == null
                    || device.getmDeviceId().equals("") || device.getmDeviceId().equals("null")
                    || device.getDeviceType().equals("") || device.getDeviceType().equals("null"))
                continue;
            cloudById.put(device.getmDeviceId(), device);
        }

        //compare the data of the cloud with the data of the local device
        for (Map.Entry<String, Data_TB_Device> entry : cloudById.entrySet()) {
            String mDeviceId = entry.getKey();
            String deviceType = entry.getValue().getDeviceType();
            long ts = entry.getValue().getTs();
            // same device id and type on both sides: keep the newer record
            if ((localById.get(mDeviceId) != null)
                    && localById.get(mDeviceId).getDeviceType().equals(deviceType)) {
                // Only a strictly newer local record wins and is uploaded; on a tie the cloud
                // record is written locally. Example: local ts 200 and cloud ts 150 uploads the
                // local record, while both at 200 keeps the cloud one.
                if (localById.get(mDeviceId).getTs() > ts) {
                    uploadedList.add(localById.get(mDeviceId));
                } else
                    mUserDeviceDBTools.addDevice(mDeviceId, deviceType, entry.getValue());
                // Removing the matched id keeps it out of the upload loop below.
                localById.remove(mDeviceId);
            } else {
                // Cloud-only ids are written locally. So are ids whose type differs from the local
                // one, and in that case the local record also stays in localById and is uploaded.
                mUserDeviceDBTools.addDevice(mDeviceId, deviceType, entry.getValue());
                
            }
            
        }
       
        //all the devices left only in the local data should be uploaded
        for (Map.Entry<String, Data_TB_Device> entry : localById.entrySet()) {
            uploadedList.add(entry.getValue());
        }

        // Called even when the list is empty.
        mUserDeviceCloudTools.updataDeviceListForCloud(uploadedList);
    }

}
