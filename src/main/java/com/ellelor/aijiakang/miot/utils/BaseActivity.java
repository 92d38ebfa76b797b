/*
 * Base activity that gives subclasses a Handler and a LocalBroadcastManager, both created in
 * onCreate. Messages posted to the handler reach dispatchMessage only while the activity exists
 * and is not finishing, and onDestroy clears the queue.
 */
package com.ellelor.aijiakang.miot.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

public class BaseActivity extends FragmentActivity {
    protected LocalBroadcastManager broadcastManager;
    public Handler handler;

    /**
     * Holds the activity only weakly, so queued messages don't keep a destroyed activity in
     * memory. It is built with the no-argument Handler constructor, so it uses the looper of the
     * thread that runs onCreate.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<BaseActivity> activityRef;

        private ActivityHandler(BaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.activityRef != null) {
                BaseActivity activity = this.activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.dispatchMessage(msg);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new ActivityHandler(this);
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, so nothing queued runs after
        // destruction.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 界面未结束时由handler回调，子类重写以处理消息
     */
    public void dispatchMessage(Message msg) {
    }
}
