/*
 * Holds one app-wide instance that registers a broadcast receiver for four message actions and
 * creates a DataBaseTools handle when init is given a Context; destory unregisters the receiver
 * again. init must run before destory or unReceiver, since both rely on the Context it stores.
 */
package com.ellelor.communication.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ellelor.communication.db.DataBaseTools;

public class Am3sOffline {
    private DataBaseTools db;
    private Context mContext;


    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent resultIntent) {
            String action = resultIntent.getAction();
            if (action.equals("com.msg.hs4s.offline.data")) {

            }
        }
    };

    public static Am3sOffline getInstance() {
        return SingletonHolder.INSTANCE;
    }

    Am3sOffline() {
    }

    public void init(Context context) {
        mContext = context;
        initReceiver();
        db = new DataBaseTools(context);
    }

    public void destory() {
        unReceiver();
    }

    private void initReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.msg.stage.forms");
        mFilter.addAction("com.msg.am.activity");
        mFilter.addAction("com.msg.am.sleep");
        mFilter.addAction("com.msg.realtime");

        // From Android 13 on, a receiver registered at runtime must state whether other apps may
        // send to it; RECEIVER_NOT_EXPORTED limits it to broadcasts from this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, mFilter);
        }
    }

    /**
     * Android throws IllegalArgumentException when the receiver is not currently registered, so
     * calling this twice, or before init, fails.
     */
    public void unReceiver() {
        mContext.unregisterReceiver(mReceiver);
    }

    private static class SingletonHolder {
        static final Am3sOffline INSTANCE = new Am3sOffline();
    }


}
