/*
 * Tracks connection attempts made in "系统自动连接" mode. Each failure goes to ConnectStats, to a
 * FailureRecorder for the current attempt, and to ValroRioReporter. onConnectStart clears the
 * recorder and arms a 60-second timeout that records a failed result. onConnectSuccess cancels
 * that timeout, records the elapsed seconds with the recorder summary, and sets lastConnectedTime,
 * which onStateChanged uses for its 5-second check.
 */
package ble2;

import connectstat.ConnectStats;
import connectstat.FailureRecorder;

import app.valrorio.ValroRioReporter;

import session.SessionManager;

public class AutoConnectCallback implements BleCallback {

    // 上次连接时间
    private long lastConnectedTime = 0;
    // 最近一次的连接开始时间
    private long connectStartTime = 0;
    // 连接故障记录
    private FailureRecorder recorder = new FailureRecorder();

    /**
     * Handle from SessionManager.schedule for the pending timeout, or -1 when none is pending; it
     * is set back to -1 when the timeout fires or a cancel returns true.
     */
    private int timeoutId = -1;

    private void record(String reason) {
        recorder.add(reason);
    }

    private String getSummary() {
        if (recorder != null) {
            return recorder.getSummary();
        }
        return "null";
    }

    @Override
    public void onNoBoundDevice() {
        ConnectStats.recordFailure("未扫描到已绑定的设备");
        record("未扫描到已绑定的设备");
    }

    @Override
    public void onStateChanged(int status, int newState) {
        ConnectStats.recordStateChange("status=" + status + ",newState=" + newState);
        // Whole minutes since the last success, using integer division (150000 ms gives 2).
        // lastConnectedTime is not reset here, so later state changes also measure from that same
        // success.
        ConnectStats.recordConnectedMinutes((System.currentTimeMillis() - lastConnectedTime) / 1000 / 60);
        if (System.currentTimeMillis() - lastConnectedTime < 5000) {// 连接后5秒内断开
            ValroRioReporter.reportAutoDisconnect("status=" + status + ",newState=" + newState);
        }
    }

    @Override
    public void onServiceDiscoveryFailed() {
        ConnectStats.recordFailure("发现服务失败");
        record("发现服务失败");
        ValroRioReporter.reportAutoFailure("发现服务失败");
    }

    @Override
    public void onGattError(int status, int newState) {
        String errcode = "(" + status + "," + newState + ")";
        ConnectStats.recordFailure("GATT错误" + errcode);
        record("GATT错误" + errcode);
        ValroRioReporter.reportAutoFailure("GATT错误" + errcode);
    }

    @Override
    public void onNotifyFailed() {
        ConnectStats.recordFailure("开启通知失败-normal");
        record("开启通知失败-normal");
        ValroRioReporter.reportAutoFailure("开启通知失败-normal");
    }

    @Override
    public void onHealthNotifyFailed() {
        ConnectStats.recordFailure("开启通知失败-health");
        record("开启通知失败-health");
        ValroRioReporter.reportAutoFailure("开启通知失败-health");
    }

    @Override
    public void onDisconnected() {
        ValroRioReporter.reportAutoTimeout();
    }

    @Override
    public void onConnectStart() {
        // 开始连接
        connectStartTime = System.currentTimeMillis();
        // Clearing the recorder first makes the summary passed on success cover only this attempt.
        // Cancelling the old timeout before scheduling keeps a single timeout pending.
        recorder.reset();
        if (timeoutId != -1) {
            SessionManager.cancel(timeoutId);
        }
        timeoutId = SessionManager.schedule(new SessionManager.TimeoutCallback() {
            @Override
            public void onTimeout() {
                ConnectStats.recordConnectResult(false);
                timeoutId = -1;
            }
        }, 60000L);
    }

    @Override
    public void onConnectSuccess() {
        // 连接成功
        if (SessionManager.cancel(timeoutId)) {// 取消超时成功时记录连接结果
            ConnectStats.recordConnectResult(true);
            timeoutId = -1;
        }
        String msg = System.currentTimeMillis() + "--" + connectStartTime;
        // Elapsed time is truncated to whole seconds: a start at 1000 ms and a success at 13500 ms
        // give 12. msg keeps both raw timestamps as "now--start".
        ConnectStats.recordConnectSuccess((System.currentTimeMillis() - connectStartTime) / 1000, getSummary(), "系统自动连接", msg);
        lastConnectedTime = System.currentTimeMillis();
        ValroRioReporter.reportAutoSuccess();
    }
}
