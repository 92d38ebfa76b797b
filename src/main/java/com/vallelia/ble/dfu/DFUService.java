/*
 * Nordic DFU service subclass that names no notification target activity and turns debug logging
 * on.
 */
package com.vallelia.ble.dfu;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DFUService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return null;
    }
    @Override
    protected boolean isDebug() {
        return true;
    }
}
