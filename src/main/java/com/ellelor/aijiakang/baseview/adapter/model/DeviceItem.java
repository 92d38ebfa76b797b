package com.ellelor.aijiakang.baseview.adapter.model;

/**
 * One row of the monitor list (Act_BP3M_List): type 100 is a section title, type 200 a monitor, with its shown
 * name, its address (the MAC of a BP3L, "BP3M" for the USB cuff) and whether it is connected.
 */
public class DeviceItem {
    private int type;
    private String name;
    private String mac;
    private boolean connected;

    public DeviceItem(int type, String name, String mac, boolean connected) {
        this.type = type;
        this.name = name;
        this.mac = mac;
        this.connected = connected;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public boolean isConnected() {
        return connected;
    }
}
