package no.nordicsemi.android.dfu;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Nordic BLE firmware-update (DFU) library's base service (an Android library
 * not served by the registries the build uses). Only the members com.vallelia.ble.dfu.DFUService
 * overrides; a started update does nothing and the service stops at once.
 */
public abstract class DfuBaseService extends Service {

	/** The activity the progress notification opens. */
	protected abstract Class<? extends Activity> getNotificationTarget();

	protected boolean isDebug() {
		return false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
