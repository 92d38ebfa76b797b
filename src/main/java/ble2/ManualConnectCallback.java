/*
 * Handles the same BleCallback events for connections in "用户手动连接" mode, with no failure recorder
 * and no timeout. Each failure is logged to ConnectStats together with that mode label and sent to
 * ValroRioReporter. onConnectStart and onConnectSuccess bracket an attempt to measure its
 * duration. lastConnectedTime, set on success, drives the 5-second check in onStateChanged.
 */
package ble2;

import connectstat.ConnectStats;

import app.valrorio.ValroRioReporter;

public class ManualConnectCallback implements BleCallback {
    // 上次连接时间
    private long lastConnectedTime = 0;
    // 最近一次的连接开始时间
    private long connectStartTime = 0;

    /**
     * Nothing is recorded in manual mode when no bound device is found.
     */
    @Override
    public void onNoBoundDevice() {
    }

    @Override
    public void onStateChanged(int status, int newState) {
        ConnectStats.recordStateChange("status=" + status + ",newState=" + newState);
        ConnectStats.recordConnectedMinutes((System.currentTimeMillis() - lastConnectedTime) / 1000 / 60);
        if (System.currentTimeMillis() - lastConnectedTime < 5000) {// 连接后5秒内断开
            ValroRioReporter.reportUserDisconnect("status=" + status + ",newState=" + newState);
        }
        // After this zeroing, a later state change with no new success measures from 0, so the
        // 5-second check cannot fire again.
        lastConnectedTime = 0;
    }

    @Override
    public void onServiceDiscoveryFailed() {
        ConnectStats.recordFailure("发现服务失败");
        ConnectStats.recordConnectMode("用户手动连接");
        ValroRioReporter.reportUserFailure("发现服务失败");
    }

    @Override
    public void onGattError(int status, int newState) {
        String errcode = "(" + status + "," + newState + ")";
        ConnectStats.recordFailure("GATT错误" + errcode);
        ConnectStats.recordConnectMode("用户手动连接");
        ValroRioReporter.reportUserFailure("GATT错误" + errcode);
    }

    @Override
    public void onNotifyFailed() {
        ConnectStats.recordFailure("开启通知失败-normal");
        ConnectStats.recordConnectMode("用户手动连接");
        ValroRioReporter.reportUserFailure("开启通知失败-normal");
    }

    @Override
    public void onHealthNotifyFailed() {
        ConnectStats.recordFailure("开启通知失败-health");
        ConnectStats.recordConnectMode("用户手动连接");
        ValroRioReporter.reportUserFailure("开启通知失败-health");
    }

    @Override
    public void onDisconnected() {
        ValroRioReporter.reportUserTimeout();
    }

    @Override
    public void onConnectStart() {
        // 开始连接
        connectStartTime = System.currentTimeMillis();
    }

    @Override
    public void onConnectSuccess() {
        // 连接成功
        String msg = System.currentTimeMillis() + "--" + connectStartTime;
        // The summary is empty because failures are not collected per attempt; elapsed seconds use
        // integer division.
        ConnectStats.recordConnectSuccess((System.currentTimeMillis() - connectStartTime) / 1000, "", "用户手动连接", msg);
        lastConnectedTime = System.currentTimeMillis();
        // Cleared so that a start time is used only by the success that follows its own
        // onConnectStart.
        connectStartTime = 0;
        ValroRioReporter.reportUserSuccess();
    }
}
