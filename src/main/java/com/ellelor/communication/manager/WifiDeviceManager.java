/*
 * Manages Wi-Fi devices found by UDP broadcast. init switches Wi-Fi on, opens one shared socket on
 * port 8000 and hands it to a WifiCommThread. startUDPSearchTimer then starts a search on a new
 * thread every 3 s. Each search sends the fixed command and decrements every entry in HS5CountMap;
 * an entry that reaches zero is removed and reported with a MSG_WIFI_DISCONNECT broadcast. init
 * must run before any search, because the broadcast needs the stored context.
 */
package com.ellelor.communication.manager;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.ellelor.communication.device.control.Hs5Control;
import com.ellelor.communication.device.wifi.WifiCommThread;
import com.ellelor.communication.tools.ByteBufferUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * Description: <br>
 * Wifi 类的设备的管理类
 */
public class WifiDeviceManager {
    private static final String TAG  = "WifiDeviceManager";
    private static final String TAG1 = "HS5Wifi";

    /**
     * Set only in init and read by WifiSetup and UDPSearch, so using either before init fails on a
     * null context.
     */
    private static Context mContext;

    /**
     * the map of the wifi devices.Key is the device's mac address.value is the HS5 object. This
     * parameter is public in this class for dealing with all the situations.
     */
    public static Map<String, Hs5Control> HS5WifiMap  = new HashMap<String, Hs5Control>();

    /**
     * the map of the remaining search counts of the wifi devices. A search is sent every 3s and
     * every search decrements the count of each wifi device. When the count of a device reaches 0,
     * it is considered disconnected and a broadcast is sent to the app.
     */
    public static Map<String, Integer>      HS5CountMap = new HashMap<String, Integer>();

    /**
     * Static, while wifiTask is per instance; stopUdpSearchTimer cancels and clears both.
     */
    private static Timer            wifitimer;

    private TimerTask               wifiTask;

    /**
     * Read on every timer tick: while true the timer keeps running but starts no search thread, so
     * searching can be paused without cancelling the timer.
     */
    public static boolean           stopUDPSearch = false;

    public static WifiDeviceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        static final WifiDeviceManager INSTANCE = new WifiDeviceManager();
    }

    public WifiDeviceManager() {
    }

    public boolean         isUdpSearch = false;
    /**
     * One socket shared by the comm thread and UDPSearch. UDPSearch closes it and sets it to null
     * when broadcast setup fails, so the next init binds a new one.
     */
    public static DatagramSocket udpSocket;

    /**
     * 初始化，启动wifi广播线程
     * 
     * @param context
     *            context
     */
    public void init(Context context) {
        WifiDeviceManager.mContext = context;
        // 先把wifi打开或者连接上
        WifiManager manager = WifiSetup();
        // 启动监听广播
        if (udpSocket == null) {
            try {
                // If binding fails, udpSocket stays null, the comm thread receives null and each
                // UDPSearch returns at once.
                udpSocket = new DatagramSocket(8000);
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        WifiCommThread wifiCommThread = new WifiCommThread(this, context, udpSocket, manager);
        wifiCommThread.start();
    }

    /**
     * Clears the device maps only; the timer and the socket keep running.
     */
    public void disconnect() {
        HS5WifiMap.clear();
        HS5CountMap.clear();
    }

    private WifiManager WifiSetup() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        // Returns null when reconnect() reports failure, so the comm thread can be given a null
        // manager.
        if (!wifiManager.reconnect()) {
            return null;
        }

        return wifiManager;
    }

    // UDP broadcast
    /**
     * 每3s搜索一次当前路由器下的设备
     */
    public void startUDPSearchTimer() {
        // Cancelling any earlier timer first keeps repeated calls from stacking several 3 s
        // searches.
        stopUdpSearchTimer();
        isUdpSearch = true;
        wifitimer = new Timer();
        wifiTask = new TimerTask() {

            @Override
            public void run() {
                Log.e(TAG1,"WifiDeviceManager--- +开始UDPTimer");
                if(!stopUDPSearch) {
                    try {
                        // The send runs on its own thread, not on the Timer's single thread.
                        Thread thread = new Thread(){
                            @Override
                            public void run() {
                                UDPSearch();
                            }
                        };
                        thread.start();//开启子线程
                    } catch (Exception e) {
                        Log.i(TAG1,"WifiDeviceManager--- UDP搜索不成功，没有网络连接" );
                    }
                }else{
                    Log.e(TAG1,"WifiDeviceManager--- +udp搜索被暂停了~~~~~~~~~");
                }
            }
        };
        // 首次延时1s执行，之后每3s执行一次
        try {
            // The first run comes after 1000 ms and the next ones every 3000 ms.
            wifitimer.schedule(wifiTask, 1*1000,3* 1000 );
          } catch (IllegalStateException e) {
              e.printStackTrace();
              Log.e(TAG1,"WifiDeviceManager--- IllegalStateException");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e(TAG1,"WifiDeviceManager--- IllegalArgumentException");
        }
      }


    public void stopUdpSearchTimer() {
        isUdpSearch = false;
        if(wifitimer !=  null){
            wifitimer.cancel();
            wifitimer = null;
        }
        if(wifiTask != null){
            wifiTask.cancel();
            wifiTask = null;
        }
    }

    /**
     * udp detection
     */
    InetAddress     serverAddress;
    DatagramPacket packet;
    byte      UDP_SEARCH_COMMAND[] = { (byte) 0xb0, 0x04, 0x00, 0x00, (byte) 0xff,
                                            (byte) 0xd0, (byte) 0xcf };

    final void UDPSearch() {
        Log.e(TAG1,"WifiDeviceManager--- UDP search begin");
        // Reads the shared socket once, so the later steps use the same instance even if another
        // thread replaces udpSocket.
        final DatagramSocket socket = udpSocket;
        if (socket == null) {
            return;
        }
        try {
            socket.setBroadcast(true);
            serverAddress = InetAddress.getByName("255.255.255.255");
        } catch (SecurityException | SocketException | UnknownHostException e) {
            e.printStackTrace();
            if (udpSocket != null) {
                udpSocket.close();
                udpSocket = null;
            }
            return;
        }
        try {
            // Broadcasts the 7-byte command to port 10000 of every host on the local network.
            packet = new DatagramPacket(UDP_SEARCH_COMMAND, UDP_SEARCH_COMMAND.length,
                    serverAddress, 10000);
            Log.i(TAG1, "WifiDeviceManager---msg sent:" + ByteBufferUtil.Bytes2HexString(packet.getData(), packet.getData().length));
            try {
                socket.send(packet);
                if (HS5CountMap != null) {
                    // An explicit iterator lets entries be removed while looping. For example, a
                    // count of 2 becomes 1 after one search and 0 after the next, when the entry
                    // is removed and the disconnect broadcast goes out.
                    Iterator<Map.Entry<String, Integer>> iterator = HS5CountMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Integer> entry = iterator.next();
                        Log.i(TAG1, "gnnWifiDeviceManager开始搜索了，要将所有的count - 1,当前mac = "
                                + entry.getKey());
                        entry.setValue(entry.getValue() - 1);

                        if (entry.getValue() == 0) {// count reached zero: the device is disconnected
                            iterator.remove();
                            Intent intent = new Intent(MSG_WIFI_DISCONNECT);
                            intent.putExtra("com.ellelor.msg.devicemanager.mac", entry.getKey());
                            intent.putExtra("com.ellelor.msg.devicemanager.type", "HS5");
                            mContext.sendBroadcast(intent);
                        }
                    }
                }
            } catch (SocketException e) {
                // A socket failure on send clears both maps through disconnect, and no per-device
                // disconnect broadcast is sent.
                Log.e(TAG1, "WifiDeviceManager----网络不可用");
                disconnect();

            }

        } catch (IOException e) {
            // Other I/O errors are only printed. Since send threw before the loop, no count is
            // decremented on that tick.
            e.printStackTrace();
        }
        Log.e(TAG1, "WifiDeviceManager---udp seardh end");
    }

    /**
     * Action of the broadcast sent by UDPSearch, with the mac and the type "HS5" as extras.
     */
    public static final String MSG_WIFI_DISCONNECT = "com.ellelor.msg.wifidevicemanager.wifi.disconnect";
    public static final String MSG_WIFI_CONNECTED = "com.ellelor.msg.wifidevicemanager.wifi.connected";

}
