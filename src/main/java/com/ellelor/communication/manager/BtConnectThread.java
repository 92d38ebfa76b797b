/*
 * Opens an RFCOMM connection to one bonded device on its own thread and hands the result to the
 * manager. run picks one of two socket builders by needReadEE, waits 500 ms and then checks
 * whether the socket is connected. An HS5 socket is stored in the manager and announced by
 * broadcast. Any other socket gets a comm thread started on it, and createControl then builds a
 * device control. Results go into the manager's package-level fields, which BtDeviceReceiver later
 * copies into its per-MAC maps.
 */
package com.ellelor.communication.manager;

import static com.ellelor.communication.manager.BtDeviceManager.BT_BG5_NAME;
import static com.ellelor.communication.manager.BtDeviceManager.BT_BP5_NAME;
import static com.ellelor.communication.manager.BtDeviceManager.BT_BP7S_NAME;
import static com.ellelor.communication.manager.BtDeviceManager.BT_BP7_NAME;
import static com.ellelor.communication.manager.BtDeviceManager.BT_BP9_NAME;
import static com.ellelor.communication.manager.BtDeviceManager.BT_HS3_NAME;
import static com.ellelor.communication.manager.BtDeviceManager.BT_HS4S_NAME;
import static com.ellelor.communication.manager.BtDeviceManager.BT_HS5_NAME;
import static com.ellelor.communication.manager.BtDeviceManager.MSG_BT_HS5_SOCKET;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.ellelor.communication.device.base.comm.BaseComm;
import com.ellelor.communication.device.bt.BtCommThread;
import com.ellelor.communication.device.bt.BtCommThreadEE;
import com.ellelor.communication.device.control.Bg5Control;
import com.ellelor.communication.device.control.Bp5Control;
import com.ellelor.communication.device.control.Bp7Control;
import com.ellelor.communication.device.control.Bp7sControl;
import com.ellelor.communication.device.control.Hs3Control;
import com.ellelor.communication.device.control.Hs4sControl;
import com.ellelor.communication.tools.ByteBufferUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class BtConnectThread extends Thread {

    private static final String TAG = "BtDeviceManager::";

    /**
     * Shared manager whose context this thread reads and whose HS5 socket fields and control
     * fields it writes.
     */
    final BtDeviceManager manager;

    private BluetoothDevice mDevice;

    /**
     * Standard Serial Port Profile UUID. The secure and insecure service-record lookups in
     * creatSocket use it; creatSocketEE does not.
     */
    private UUID uuid = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Set by whichever builder ran, so run reads the last socket tried, whether or not it
     * connected.
     */
    private BluetoothSocket mSocket;

    /**
     * Chooses creatSocketEE over creatSocket and BtCommThreadEE over BtCommThread, and is also
     * passed on to Bg5Control.
     */
    private boolean needReadEE = false;

    public BtConnectThread(BtDeviceManager manager, BluetoothDevice device,
                           boolean needReadEE) {
        this.manager = manager;
        mDevice = device;
        this.needReadEE = needReadEE;
    }

    /**
     * Accepts null, and logs and swallows IOException, so the fallback paths can discard a failed
     * socket and carry on.
     */
    private void closeSocket(BluetoothSocket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries three ways in turn, each only if the one before threw: a secure RFCOMM socket by
     * service record, an insecure one with the same UUID, then createInsecureRfcommSocket(int)
     * called through reflection. Each failed socket is closed before the next is built. Returns
     * false only when the third attempt also throws, or when mSocket ends up null.
     */
    private boolean creatSocket() {
        try {
            mSocket = mDevice.createRfcommSocketToServiceRecord(uuid);
            mSocket.connect();
        } catch (Exception e) {
            Log.e(TAG, "创建socket出现问题异常1");
            e.printStackTrace();
            try {
                closeSocket(mSocket);
                mSocket = mDevice.createInsecureRfcommSocketToServiceRecord(uuid);
                mSocket.connect();
            } catch (Exception e2) {
                Log.e(TAG, "创建socket出现问题异常2");
                e2.printStackTrace();
                try {
                    closeSocket(mSocket);
                    // Reflection is used because this method is not in the public BluetoothDevice
                    // API; any failure to look it up or invoke it lands in the last catch.
                    Method mCreateRfcommSocket = mDevice.getClass().getMethod(
                            "createInsecureRfcommSocket",
                            new Class[]{int.class});
                    mSocket = (BluetoothSocket) mCreateRfcommSocket.invoke(
                            mDevice, Integer.valueOf(6));
                    mSocket.connect();
                } catch (Exception e3) {
                    Log.e(TAG, "创建socket出现问题异常3");
                    e3.printStackTrace();
                    return false;
                }
            }
        }

        if (mSocket == null) {
            return false;
        }
        return true;
    }

    /**
     * Builds the socket through createRfcommSocket(int) by reflection, sets a PIN taken from the
     * device address, then connects. Returns true only if connect returns without throwing. Each
     * listed checked or reflection exception is printed and gives false; other runtime exceptions
     * propagate to the catch in run.
     */
    private boolean creatSocketEE() {

        try {
            Method mCreateRfcommSocket = mDevice.getClass().getMethod(
                    "createRfcommSocket", new Class[]{int.class});
            mSocket = (BluetoothSocket) mCreateRfcommSocket.invoke(mDevice,
                    Integer.valueOf(10));
            String mac = mDevice.getAddress().replace(":", "");
            // A standard six-byte address gives macByte a length of 6, so the PIN takes indexes 2,
            // 3, 4 and 5. An array shorter than four bytes throws ArrayIndexOutOfBoundsException,
            // which reaches the catch in run.
            byte[] macByte = ByteBufferUtil.hexStringToByte(mac);
            // PIN取MAC地址的后4个字节
            byte[] pin = new byte[]{macByte[macByte.length - 4],
                    macByte[macByte.length - 3], macByte[macByte.length - 2],
                    macByte[macByte.length - 1]};
            // setPin is also reached by reflection, and it is invoked before connect below.
            Method mSetPin = mDevice.getClass().getMethod("setPin",
                    new Class[]{byte[].class});
            mSetPin.invoke(mDevice, new Object[]{pin});
            mSocket.connect();
            return true;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Success is judged from mSocket.isConnected() after a 500 ms pause, not from the builders'
     * boolean results. Any exception in the body is logged by the outer catch and ends the thread
     * without being rethrown.
     */
    @Override
    public void run() {
        try {
            if (needReadEE) {
                creatSocketEE();
            } else {
                creatSocket();
            }
            SystemClock.sleep(500);
            if (mSocket.isConnected()) {
                Log.i(TAG, "创建socket --- 成功");
                // HS5 sockets get no comm thread or control here. The socket is kept under the
                // colon-stripped MAC and as the latest mHs5Socket, and MSG_BT_HS5_SOCKET tells
                // listeners it is ready, for example to read through getHs5Socket.
                if (mDevice.getName().contains(BT_HS5_NAME)) {
                    manager.mHs5Socket = mSocket;
                    manager.mapHs5Socket.put(mDevice.getAddress().replace(":", ""),
                            mSocket);
                    Intent intent = new Intent(MSG_BT_HS5_SOCKET);
                    manager.mContext.sendBroadcast(intent);
                } else {
                    createIoStream(mDevice, mSocket);
                }
            } else {
                // A socket that did not connect is closed here.
                Log.e(TAG, "创建socket --- 失败");
                closeSocket(mSocket);
            }

        } catch (Exception e) {
            Log.e(TAG, "创建socket出现问题异常");
            e.printStackTrace();
        }
    }

    /**
     * Starts the comm thread that matches needReadEE on the socket and waits 500 ms after start
     * before building the control. If the comm constructor throws IOException, the socket is
     * closed and no control is made.
     */
    private void createIoStream(BluetoothDevice device, BluetoothSocket socket) {
        if (needReadEE) {
            try {
                BtCommThreadEE comm = new BtCommThreadEE(manager.mContext, device,
                        socket);
                comm.start();
                SystemClock.sleep(500);
                createControl(comm, device, needReadEE);
            } catch (IOException e) {
                Log.e(TAG, "获得IO流出现异常");
                closeSocket(socket);
                e.printStackTrace();
            }
        } else {
            try {
                BtCommThread comm = new BtCommThread(manager.mContext, device,
                        socket);
                comm.start();
                SystemClock.sleep(500);
                createControl(comm, device, needReadEE);
            } catch (IOException e) {
                Log.e(TAG, "获得IO流出现异常");
                closeSocket(socket);
                e.printStackTrace();
            }
        }

    }

    /**
     * Picks a control by substring match on the device name, stores it in the manager's single
     * field for that type and calls init. BP7S is tested before BP7 because any name containing
     * BP7S also contains BP7; a device named BP7S 1234 would otherwise get a Bp7Control. Only the
     * newest control of each type is held here, and the receiver files it by MAC on
     * MSG_BT_CONNECTED.
     */
    private void createControl(BaseComm comm, BluetoothDevice device,
                               boolean needReadEE) {
        String mac = device.getAddress().replace(":", "");
        String name = device.getName();
        Log.i(TAG, "createControl mac:" + mac + " - name:" + name);
        if (name.contains(BT_BP5_NAME)) {
            manager.mBp5Control = new Bp5Control(comm, manager.mContext, mac,
                    BT_BP5_NAME);
            manager.mBp5Control.init();
        } else if (name.contains(BT_BP7S_NAME)) {
            Log.d(TAG, "创建bp7s control");
            manager.mBp7sControl = new Bp7sControl(comm, manager.mContext,
                    device.getAddress().replace(":", ""), BT_BP7S_NAME);
            manager.mBp7sControl.init();

        } else if (name.contains(BT_BP7_NAME)) {
            manager.mBp7Control = new Bp7Control(comm, manager.mContext, device);
            manager.mBp7Control.init();

        } else if (name.contains(BT_HS3_NAME)) {
            manager.mHs3Control = new Hs3Control(comm, manager.mContext, device);
            manager.mHs3Control.init();
        } else if (name.contains(BT_HS4S_NAME)) {
            manager.mHs4sControl = new Hs4sControl(comm, manager.mContext, mac,
                    BT_HS4S_NAME);
            manager.mHs4sControl.init();

        } else if (name.contains(BT_BP9_NAME)) {
            // BP9不创建control
        } else if (name.contains(BT_BG5_NAME)) {
            // BG5 is the only control that is told whether the EE path was taken.
            manager.mBg5Control = new Bg5Control(comm, manager.mContext, mac,
                    BT_BG5_NAME, needReadEE);
            manager.mBg5Control.init();
        } else {
            Log.e(TAG, "没有此设备");
        }
    }

}
