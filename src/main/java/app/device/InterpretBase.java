/*
 * Gives subclasses shared protected state: a Handler, an integer status starting at 0, an empty
 * key list and an empty JSON object.
 */
package app.device;

import android.os.Handler;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 接口基类
 */
public class InterpretBase {

    protected Handler handler = new Handler();
    protected int status;
    protected ArrayList<String> keys;
    protected JSONObject data;

    public InterpretBase() {
        // Replaces the field-initializer Handler; the no-argument Handler binds to the
        // constructing thread's Looper.
        handler = new Handler() {
        };
        status = 0;
        keys = new ArrayList<>();
        data = new JSONObject();
    }
}
