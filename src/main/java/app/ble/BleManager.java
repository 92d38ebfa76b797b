/*
 * Drives one Bluetooth LE device through the BleClient singleton. It configures the client once,
 * then either connects to a MAC saved in preferences or scans for a device advertising
 * SERVICE_UUID and connects to the first result. Connection results go to the ConnectionListener.
 * A successful connect stores the device and its MAC and sets the shared
 * AppsDeviceParameters.isSupported flag, which gates disconnect2, startNotify and stopNotify.
 * connectState and autoReconnect decide whether a failed connect falls back to scanning, reports
 * failure or retries. Incoming notifications go either as raw bytes to the PacketParser, or
 * through listenFrames, which searches them for a 5-byte frame for a DataListener.
 */
package app.ble;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.ble.exception.BleException;
import app.logic.ShaPreferLogic;

import ble.BleGattCallback;
import ble.BleLongWriteTask;
import ble.BleNotifyTask;
import ble.ScanCallback;

import bleclient.BleClient;

import com.clj.fastble.data.BleDevice;
import com.ellelor.aijiakang.AppsDeviceParameters;
import com.ellelor.aijiakang.ui.spo.ble.WaveForm;

import log.Logger2;

import scan.ScanRule;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 管理Spo3蓝牙设备的扫描、连接和数据通信
 */
public class BleManager {
  // --- 成员变量定义 ---
  /**
   * 单例实例
   */
  private static BleManager _instance;

  /**
   * 数据包解析器和波形控件
   */
  protected PacketParser packetParser;
  protected WaveForm waveForm;
  /**
   * Used as the context for the saved MAC, for BleClient initialisation and for starting the
   * enable-Bluetooth screen.
   */
  protected Activity activity;

  /**
   * 蓝牙服务和特征的UUID定义
   */
  public static final String SHORT_SERVICE_UUID = UUID.fromString("00005343-0000-1000-8000-00805F9B34FB").toString();
  public static final String SERVICE_UUID = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455").toString();
  public static final String WRITE_CHAR_UUID = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616").toString();
  public static final String NOTIFY_CHAR_UUID = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3").toString();

  /**
   * 数据帧相关的字节：FRAME_HEADER 为帧头，也作为请求写入设备
   */
  public static final byte[] ENABLE_FRAME = new byte[]{(byte) 0xFF};
  public static final byte[] FRAME_HEADER = new byte[]{(byte) 0xFE};

  /**
   * 设备实例和其连接状态
   */
  private BleDevice device;
  /**
   * Set to 1 when reconnectSaved connects directly to the saved MAC and to 0 when it scans;
   * onConnectFailure reads it to pick the fallback.
   */
  private int connectState = 0;
  /**
   * When true, every failed connect and every empty scan calls reconnectSaved again.
   */
  private boolean autoReconnect = false;
  private ConnectionListener connectionListener;

  /**
   * 扫描到设备后忽略后续扫描结果
   */
  private boolean scanPaused = false;

  /**
   * 扫描到的蓝牙列表
   */
  private List<BleDevice> scannedDevices = new ArrayList<BleDevice>();

  // 获取单例
  public static BleManager getInstance(Activity activity) {
    // The activity from the latest call replaces the one held by the singleton.
    if (_instance == null) {
      _instance = new BleManager(activity);
    } else {
      _instance.activity = activity;
    }
    return _instance;
  }

  /**
   * 构造函数
   */
  private BleManager(Activity activity) {
    this.activity = activity;
    initScanConfig();
  }

  /**
   * Runs once per process, since only the singleton's constructor calls it. It allows one
   * reconnect attempt with a 5000 interval, a 10000 connect timeout, at most one connection and a
   * 5000 operation timeout.
   */
  private void initScanConfig() {
    // 初始化蓝牙配置
    BleClient.getInstance().init(activity.getApplication());
    BleClient.getInstance()
        .enableLog(true)
        .setReconnectCount(1, 5000L).setConnectTimeout(10000L)
        .setMaxConnectCount(1).setOperateTimeout(5000);
  }

  /**
   * 连接已保存MAC地址的设备；没有保存的地址时开始扫描
   */
  public void reconnectSaved() {
    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    String curMac = ShaPreferLogic.getSpo3Mac(activity);
    // Cleared first so disconnect2 and the notify methods do nothing until onConnectSuccess sets
    // it again.
    AppsDeviceParameters.isSupported = false;

    // isConnected only reports whether Bluetooth is enabled, so with the adapter off this method
    // does nothing at all.
    if (isConnected()) {
      if (TextUtils.isEmpty(curMac)) {
        startScan();
        connectState = 0;
      } else {
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(curMac);
        connect(new BleDevice(device));
        connectState = 1;
      }
    }
  }

  /**
   * 断开当前设备
   */
  public void disconnect2() {
    // Acts only after a successful connect has both set isSupported and stored the device.
    if (AppsDeviceParameters.isSupported) {
      if (device != null) {
        disconnectDevice(device);
      }
    }
  }

  /**
   * 请求手动打开蓝牙
   */
  public void requestBluetoothEnable() {
    // Without the BLUETOOTH_CONNECT permission the system enable request is not started, and the
    // user is asked by toast to switch Bluetooth on.
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
      ToastHelper.showToast("请手动打开蓝牙");
    } else {
      Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
      enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(enableBtIntent);
    }
  }

  /**
   * 检查蓝牙状态并请求打开蓝牙
   */
  public boolean ensureBluetoothReady() {
    try {
      if (isBleSupported()) {
        if (!isConnected()) {
          requestBluetoothEnable();
          return false;
        }
        return true;
      } else {
        ToastHelper.showToast("蓝牙不支持BLE功能");
        return false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      // If the BleClient checks throw, the adapter's own enabled state decides, and BLE support is
      // not checked again.
      boolean enabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
      if (!enabled) {
        requestBluetoothEnable();
        return false;
      } else {
        return true;
      }
    }
  }

  /**
   * 扫描配置：指定的 SERVICE_UUID
   */
  public void configureScan() {
    // Only devices advertising SERVICE_UUID are reported, and a scan ends after 10000, which leads
    // to onScanFinished.
    UUID[] serviceUuids = new UUID[]{UUID.fromString(SERVICE_UUID)};
    ScanRule scanRule = new ScanRule.ScanRuleBuilder().setServiceUuids(serviceUuids).setDeviceName(true, "")
        .setDeviceMac(null).setAutoConnect(false).setScanTimeout(10000L)
        .build();
    BleClient.getInstance().initScanRule(scanRule);
  }

  public void setPacketParser(PacketParser packetParser) {
    this.packetParser = packetParser;
  }

  public void setWaveForm(WaveForm waveForm) {
    this.waveForm = waveForm;
  }

  public void setAutoReconnect(boolean autoReconnect) {
    this.autoReconnect = autoReconnect;
  }

  public void setConnectState(int connectState) {
    this.connectState = connectState;
  }

  public void setConnectionListener(ConnectionListener connectionListener) {
    this.connectionListener = connectionListener;
  }

  /**
   * 连接设备
   */
  public void connect(BleDevice device) {
    BleClient.getInstance().connect(device, new BleGattCallback() {
      @Override
      public void onStartConnect() {
      }

      @Override
      public void onConnectFailure(BleDevice bleDevice, BleException exception) {
        Logger2.d("king", exception.toString());
        if (connectionListener != null) {
          // A failed direct connect to the saved MAC (state 1) without auto-reconnect falls back
          // to a scan. This check sits inside the listener null test, so with no listener set
          // there is neither fallback nor failure report.
          if (connectState == 1 && !autoReconnect) {
            connectState = 0;
            startScan();
          } else {
            connectionListener.onConnectFailed();
          }
        }
        // Attempts keep going while the flag stays set and Bluetooth is enabled, because
        // reconnectSaved does nothing otherwise.
        if (autoReconnect) {
          reconnectSaved();
        }
      }

      @Override
      public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        // This device is the one later used by disconnect2, startNotify, stopNotify and
        // listenFrames. Its MAC is saved so the next reconnectSaved connects directly instead of
        // scanning.
        BleManager.this.device = bleDevice;
        ShaPreferLogic.setSpo3Mac(activity, device.getMac());
        AppsDeviceParameters.isSupported = true;

        if (connectionListener != null) {
          connectionListener.onConnectSuccess();
        }
      }

      @Override
      public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
        if (connectionListener != null) {
          connectionListener.onDisconnected();
        }
        // The stored device is kept, but the cleared flag makes disconnect2, startNotify and
        // stopNotify no-ops until the next successful connect.
        AppsDeviceParameters.isSupported = false;
      }
    });
  }

  /**
   * 扫描设备，连接扫描到的第一个设备
   */
  public void startScan() {
    BleClient.getInstance().scan(new ScanCallback() {
      @Override
      public void onScanning(BleDevice bleDevice) {
        // scanPaused lets only the first non-null result connect; results that arrive before the
        // cancel takes effect are ignored.
        if (bleDevice != null && !scanPaused) {
          scannedDevices.add(bleDevice);
          connect(bleDevice);
          scanPaused = true;
          stopScan();
        }
      }

      @Override
      public void onScanStarted(boolean success) {
        // Reset at the start of each scan so a new scan can connect again.
        scannedDevices.clear();
        scanPaused = false;
      }

      @Override
      public void onScanFinished(List<BleDevice> scanResultList) {
        // The list gains an entry only when onScanning connected to a device, so an empty list
        // means this scan found nothing.
        if (scannedDevices.size() == 0) {
          if (connectionListener != null) {
            connectionListener.onScanEmpty();
          }
          if (autoReconnect) {
            reconnectSaved();
          }
        }
      }
    });
  }

  /**
   * 使用指定的回调扫描设备
   **/
  public void startScanWithCallback(ScanCallback callback) {
    BleClient.getInstance().scan(callback);
  }

  public void stopScan() {
    BleClient.getInstance().cancelScan();
  }

  public interface ConnectionListener {
    void onConnectSuccess();

    void onConnectFailed();

    void onDisconnected();

    void onScanEmpty();
  }

  public void disconnectDevice(BleDevice device) {
    BleClient.getInstance().disconnect(device);
  }

  public void disconnectAll() {
    BleClient.getInstance().disconnectAll();
  }

  public void writeData(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data) {
    BleClient.getInstance().write(device, serviceUuid, characteristicUuid, data, new BleLongWriteTask() {
      @Override
      public void onError(BleException exception) {
        // fail to write
        Logger2.d("king", exception.toString());
      }

      @Override
      public void handleData(int current, int total, byte[] justWrite) {
        // writing..
        Logger2.d("king", current + "---" + total);
      }
    });
  }

  public void disableNotify(BleDevice device, String serviceUuid, String characteristicUuid) {
    BleClient.getInstance().stopNotify(device, serviceUuid, characteristicUuid);
  }

  /**
   * Reports whether the Bluetooth adapter is enabled, not whether a device is connected.
   */
  public boolean isConnected() {
    return BleClient.getInstance().isBluetoothEnabled();
  }

  public boolean isBleSupported() {
    return BleClient.getInstance().isSupportBle();
  }

  public void startNotify() {
    if (AppsDeviceParameters.isSupported) {
      if (device != null) {
        Logger2.d("king", device.getMac());
        // Notifications are enabled on WRITE_CHAR_UUID, the same characteristic that listenFrames
        // listens on.
        listenNotify(device, SERVICE_UUID, WRITE_CHAR_UUID);
      }
    }
  }

  public void listenNotify(BleDevice device, String serviceUuid, String characteristicUuid) {
    BleClient.getInstance().enableNotify(device, serviceUuid, characteristicUuid, new BleNotifyTask() {
      @Override
      public void handleData(byte[] data) {
        // 调用packetParser解析数据
        Logger2.d("king", "Notify" + data.toString());
        // feed queues each byte and blocks while the parser's 256-entry queue is full. An
        // interrupt or other exception is printed, and the rest of that notification is dropped.
        try {
          if (null != packetParser) {
            packetParser.feed(data);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFinish() {
      }

      @Override
      public void onError(BleException exception) {
        // monitor notify fail
        Logger2.d("king", "Notify" + exception.toString());
      }
    });
  }

  public void listenNotifyTask(BleDevice device, String serviceUuid, String characteristicUuid, BleNotifyTask callback) {
    BleClient.getInstance().enableNotify(device, serviceUuid, characteristicUuid, callback);
  }

  public void stopNotify() {
    if (AppsDeviceParameters.isSupported) {
      if (device != null) {
        disableNotify(device, SERVICE_UUID, WRITE_CHAR_UUID);
      }
    }
  }

  public interface DataListener {
    void onDataReceived(String frameData);

    void disconnect();
  }

  /**
   * Uses the stored device, so it relies on an earlier successful connect; unlike startNotify it
   * does not check isSupported.
   */
  public void listenFrames(final DataListener listener) {
    // 监听通知，解析以帧头开始的5字节帧
    listenNotifyTask(device, SERVICE_UUID, WRITE_CHAR_UUID, new BleNotifyTask() {
      @Override
      public void handleData(byte[] data) {
        // 1. 定义缓冲区，用于存储完整的帧数据
        byte[] frameData = new byte[5];
        // Only offsets with 5 bytes still left are tried. For a 7-byte notification offsets 0, 1
        // and 2 are checked, and a header at offset 3 is never seen.
        int index = 0;
        // 只在剩余字节足够一整帧时查找帧头
        while (index + 5 <= data.length) {
          // A frame is recognised by FRAME_HEADER followed by the byte 0x56.
          if (data[index] == FRAME_HEADER[0] && data[index + 1] == 0x56) {
            // 2. 提取完整的帧数据
            System.arraycopy(data, index, frameData, 0, 5);
            // 解析完整的帧数据
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < 5; i++) {
              sb.append((char) frameData[i]);
            }
            if (listener != null) {
              // Each byte becomes one char, and substring(1) drops the header, so the listener
              // receives the four bytes after it.
              listener.onDataReceived(sb.toString().substring(1));
            }
            // Only the first frame in a notification is reported; later frames in the same data
            // are dropped.
            break;
          }
          index++;
        }
      }

      @Override
      public void onFinish() {
        // 通知开启后写入请求帧
        writeData(device, SERVICE_UUID, NOTIFY_CHAR_UUID, FRAME_HEADER);
      }

      @Override
      public void onError(BleException exception) {
        // A failure to enable notifications reaches the listener as a disconnect.
        if (listener != null) {
          listener.disconnect();
        }
      }
    });
  }
}
