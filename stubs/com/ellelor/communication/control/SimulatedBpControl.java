// Part of the stand-in for the vendor device SDK's cuff controls (com.ellelor.communication.control),
// not served by any registry: what the simulated BP3L, BP3M and BP5S controls share, among it the
// live measurement of a simulated BP3 cuff.
package com.ellelor.communication.control;

import android.os.Handler;
import android.os.Looper;

import com.ellelor.communication.manager.iHealthDevicesManager;

public abstract class SimulatedBpControl {
    /** Time between two live messages of a measurement, in ms. */
    public static final long STEP_MS = 200;
    /** Cuff pressures the simulated cuff passes through while measuring. */
    private static final int[] PRESSURES = {30, 60, 90, 120, 150, 130, 110, 90, 70};

    protected final iHealthDevicesManager manager;
    protected final String mac;
    protected final String type;
    /** Battery level a run or test sets; reported by getBattery. */
    public int battery = 100;
    protected boolean measuring;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int[] result;
    private boolean arrhythmia;
    private int error = -1;

    protected SimulatedBpControl(iHealthDevicesManager manager, String mac, String type) {
        this.manager = manager;
        this.mac = mac;
        this.type = type;
    }

    /** The result the next measurement ends with. */
    public void setResult(int sys, int dia, int pulse, boolean arrhythmia) {
        this.result = new int[]{sys, dia, pulse};
        this.arrhythmia = arrhythmia;
        this.error = -1;
    }

    /** The next measurement ends with this error code instead of a result. */
    public void setError(int code) {
        this.error = code;
    }

    public void disconnect() {
        interruptMeasure();
        manager.disconnect(mac);
    }

    public void getBattery() {
        manager.notifyDevice(mac, type, "battery_bp", "{\"battery\":\"" + battery + "\"}");
    }

    public boolean isMeasuring() {
        return measuring;
    }

    /** Inflates the cuff: live pressure and pulse wave every STEP_MS, then the result or the error given. */
    public void startMeasure() {
        measuring = true;
        handler.removeCallbacksAndMessages(null);
        for (int i = 0; i < PRESSURES.length; i++) {
            final int pressure = PRESSURES[i];
            final int step = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    manager.notifyDevice(mac, type, "online_pressure_bp", "{\"pressure\":\"" + pressure + "\"}");
                    int amplitude = pressure > 100 ? 10 + step * 3 : 2;
                    manager.notifyDevice(mac, type, "online_pulsewave_bp", "{\"pressure\":" + pressure
                            + ",\"wave\":\"[" + amplitude + "," + (amplitude * 2) + "," + (amplitude * 3) + ","
                            + (amplitude * 2) + "," + amplitude + "]\",\"heartbeat\":" + (pressure > 100) + "}");
                }
            }, STEP_MS * (i + 1));
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                measuring = false;
                if (error >= 0) {
                    manager.notifyDevice(mac, type, "error_bp", "{\"error\":" + error + "}");
                } else if (result != null) {
                    manager.notifyDevice(mac, type, "online_result_bp", "{\"sys\":\"" + result[0] + "\",\"dia\":\""
                            + result[1] + "\",\"heartRate\":\"" + result[2] + "\",\"arrhythmia\":" + arrhythmia + "}");
                }
            }
        }, STEP_MS * (PRESSURES.length + 1));
    }

    public void interruptMeasure() {
        measuring = false;
        handler.removeCallbacksAndMessages(null);
    }
}
