package provider;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

import app.ble.BleManager;
import app.callback.ShareCallback;
import app.device.bp5s.BaseDevice;
import event.BusEvent;
import event.EventType;

/**
 * The SpO2 oximeter as the measure screens drive it: searches are limited to the oximeter's service
 * (BleManager.configureScan); onStart searches for the saved or the first oximeter found and
 * connects it, onStop and onError stop the search. What happens is posted on the bus (READY/IDLE, CONNECTED, CONNECT_FAILED, SEARCH_FAILED, SEARCH_STOPPED, DISCONNECTED);
 * a link made or lost also starts or stops the monitor's sampling (START_MEASURE, STOP_MEASURE).
 */
public class DeviceManagerProvider extends BaseDevice implements BleManager.ConnectionListener {

    private static DeviceManagerProvider instance;
    private BleManager bleManager;

    public static synchronized DeviceManagerProvider getInstance(Activity activity) {
        if (instance == null) {
            instance = new DeviceManagerProvider();
        }
        instance.setContext(activity);
        instance.bleManager = BleManager.getInstance(activity);
        instance.bleManager.configureScan();
        instance.bleManager.setConnectionListener(instance);
        return instance;
    }

    public static ShareCallback provide(Activity activity) {
        return getInstance(activity);
    }

    private void post(EventType type) {
        EventBus.getDefault().post(new BusEvent(type));
    }

    @Override
    public void onStart() {
        if (!bleManager.isBleSupported() || !bleManager.isConnected()) {
            post(EventType.IDLE);
            return;
        }
        post(EventType.READY);
        bleManager.reconnectSaved();
    }

    @Override
    public void onMessage(String message) {
        bleManager.reconnectSaved();
    }

    @Override
    public void onError() {
        bleManager.stopScan();
        post(EventType.SEARCH_STOPPED);
    }

    @Override
    public void onStop() {
        bleManager.stopScan();
        bleManager.disconnectAll();
        post(EventType.SEARCH_STOPPED);
    }

    @Override
    public void onConnectSuccess() {
        setConnected(true);
        post(EventType.CONNECTED);
        post(EventType.START_MEASURE);
    }

    @Override
    public void onConnectFailed() {
        post(EventType.CONNECT_FAILED);
    }

    @Override
    public void onDisconnected() {
        setConnected(false);
        post(EventType.DISCONNECTED);
        post(EventType.STOP_MEASURE);
    }

    @Override
    public void onScanEmpty() {
        post(EventType.SEARCH_FAILED);
    }
}
