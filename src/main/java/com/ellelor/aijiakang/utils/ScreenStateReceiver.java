/*
 * Wraps a BroadcastReceiver around a two-method listener: setListener stores the listener and
 * registers for screen on and off, onReceive forwards each broadcast to the matching method, and
 * unregister detaches the receiver and clears the listener.
 */
package com.ellelor.aijiakang.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the screen goes on or off, until unregister is called.
 */
public class ScreenStateReceiver extends BroadcastReceiver {
    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }

    private final Context context;
    private ScreenStateListener listener;

    public ScreenStateReceiver(Context context) {
        this.context = context;
    }

    /** Registers for the screen on/off broadcasts. */
    public void setListener(ScreenStateListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Each call registers this receiver again, so it is meant to be called once before
        // unregister.
        context.registerReceiver(this, filter);
    }

    public void unregister() {
        // The listener doubles as the registered flag, so a second unregister does nothing instead
        // of unregistering twice.
        if (listener != null) {
            context.unregisterReceiver(this);
            listener = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts still queued after unregister find no listener and are ignored.
        if (listener == null) {
            return;
        }
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            listener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            listener.onScreenOff();
        }
    }
}
