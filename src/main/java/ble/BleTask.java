/*
 * Base class for the BLE task types: holds a Handler and a string tag with plain accessors and no
 * logic of its own.
 */
package ble;

import android.os.Handler;

public abstract class BleTask {
    private Handler handler;
    private String tag;

    public Handler getHandler() {
        return handler;
    }

    public String getTag() {
        return tag;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
