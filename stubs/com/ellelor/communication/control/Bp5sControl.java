// Stand-in for the vendor device SDK's BP5S control (com.ellelor.communication.control), not
// served by any registry: the control of a simulated BP5S cuff holding the offline readings a run
// or test puts in its memory.
package com.ellelor.communication.control;

import com.ellelor.communication.manager.iHealthDevicesManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Bp5sControl extends SimulatedBpControl {
    private final List<JSONObject> memory = new ArrayList<>();

    public Bp5sControl(iHealthDevicesManager manager, String mac, String type) {
        super(manager, mac, type);
    }

    /** Puts a reading in the cuff's memory; time is "yyyy-MM-dd HH:mm:ss". */
    public void addOfflineRecord(String time, int sys, int dia, int heartRate) {
        try {
            memory.add(new JSONObject().put("time", time).put("sys", String.valueOf(sys))
                    .put("dia", String.valueOf(dia)).put("heartRate", String.valueOf(heartRate))
                    .put("flag_have_ihb", false));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The cuff's function info; the app acts on no answer to it. */
    public void getFunctionInfo() {
    }

    public void getOfflineDataNum() {
        manager.notifyDevice(mac, type, "offlinenum", "{\"offlinenum\":\"" + memory.size() + "\"}");
    }

    public void getOfflineData() {
        JSONArray data = new JSONArray();
        for (JSONObject record : memory) {
            data.put(record);
        }
        try {
            manager.notifyDevice(mac, type, "historicaldata_bp", new JSONObject().put("data", data).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void deleteMemoryData() {
        memory.clear();
    }
}
