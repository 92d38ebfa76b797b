/*
 * Background service that, while it lives, holds a partial wake lock so the CPU keeps running with
 * the screen off. It also registers a ScreenStateReceiver to hear screen-on and screen-off events.
 * The screen callbacks only log, and only when the application's menu activity is set. Clients
 * cannot bind to it. onDestroy unregisters the receiver and releases the lock.
 */
package com.ellelor.aijiakang.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.ellelor.aijiakang.AppsDeviceParameters;

import log.Logger2;

/**
 * 禁用bp3的Service 后台运行的
 */
public class DisableBP3Service extends Service {

	private ScreenStateReceiver screenReceiver;
	private AppsDeviceParameters appsDeviceParameters;
	private PowerManager.WakeLock mWakeLock = null;

	// 避免系统休眠
	private void acquireWakeLock() {
		// The null check stops repeated calls from acquiring a second lock. An acquire without a
		// timeout holds the lock until releaseWakeLock.
		if (null == mWakeLock) {
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE, "");
			if (null != mWakeLock) {
				mWakeLock.acquire();
			}
		}
	}

	// 释放系统休眠
	private void releaseWakeLock() {
		if (null != mWakeLock) {
			mWakeLock.release();
			// Cleared so that a later acquireWakeLock creates a fresh lock and a second release is
			// skipped.
			mWakeLock = null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger2.e("Jiaqi", "DisableBP3Service onCreate");
		// The cast requires the application class to be AppsDeviceParameters, otherwise onCreate
		// throws ClassCastException.
		appsDeviceParameters = (AppsDeviceParameters) getApplicationContext();

		screenReceiver = new ScreenStateReceiver(this);
		screenReceiver.setListener(new ScreenStateReceiver.ScreenStateListener() {
			@Override
			public void onScreenOn() {
				if (appsDeviceParameters.getMenuActivity() == null) {
					return;
				}
				Logger2.d("Jiaqi", "开屏");
			}

			@Override
			public void onScreenOff() {
				if (appsDeviceParameters.getMenuActivity() == null) {
					return;
				}
				Logger2.d("Jiaqi", "锁屏");

				Logger2.d("Jiaqi", "锁屏->开始执行disableBp3Task timer了");

			}
		});

		acquireWakeLock();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger2.e("Jiaqi", "DisableBP3Service onDestroy");
		if (screenReceiver != null) {
			screenReceiver.unregister();
		}
		releaseWakeLock();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind, so the service runs only when started.
		return null;
	}
}
