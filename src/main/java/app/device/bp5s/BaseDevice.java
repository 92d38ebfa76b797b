/*
 * Gives device classes a shared Context, a connected flag and a loading dialog that is built
 * lazily on the first showLoading call, so setContext must come first. Broadcasts are sent through
 * the stored Context.
 */
package app.device.bp5s;

import app.dialog.CancelableLoadingDialog;
import app.callback.ShareCallback;

import android.content.Context;
import android.content.Intent;

/**
 * 所有设备的基类。
 * 1、统一 context、loading。
 */
public abstract class BaseDevice implements ShareCallback {

    public Context context;

    private CancelableLoadingDialog loader;

    private boolean connected = false;

    public void setContext(Context context) {

        // A dialog tied to the old Context is stopped and rebuilt for the new one; if none exists
        // yet, showLoading builds it later.
        if (this.context != context && this.loader != null) {

            this.loader.stopSpinner();

            this.loader = new CancelableLoadingDialog(context);

        }

        this.context = context;

    }

    public void showLoading() {

        if (this.loader == null) {

            this.loader = new CancelableLoadingDialog(context);

        }

        loader.startSpinner();

    }

    public void hideLoading() {

        if (this.loader != null) {

            loader.stopSpinner();

        }

    }

    public boolean isConnected() {

        return connected;

    }

    public void sendIntent(Intent intent) {

        context.sendBroadcast(intent);

    }

    public void setConnected(boolean connected) {

        this.connected = connected;

    }

}
