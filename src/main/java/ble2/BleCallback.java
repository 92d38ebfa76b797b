package ble2;

public interface BleCallback {
    // 未扫描到已绑定的设备
    void onNoBoundDevice();

    // 准备连接
    void onConnectStart();

    // 连接成功
    void onConnectSuccess();

    /**
     * Both implementations report this as a connection timeout, not as a failure.
     */
    void onDisconnected();

    // 连接状态变化
    void onStateChanged(int status, int newState);

    // 发现服务失败
    void onServiceDiscoveryFailed();

    // gatt 错误
    void onGattError(int status, int newState);

    // 开启通知失败
    void onNotifyFailed();

    // 开启health通知失败
    void onHealthNotifyFailed();
}
