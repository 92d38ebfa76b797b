/*
 * Bluetooth Low Energy scanner built on BluetoothSearcher that uses the adapter's startLeScan and
 * stopLeScan calls. One shared callback turns each scan result into a SearchResult and passes it
 * to notifyDeviceFound. A single instance exists; a holder class creates it lazily, and the
 * private constructor gets the adapter once.
 */
package app.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.inuker.bluetooth.library.search.SearchResult;

import app.bluetooth.search.BluetoothSearcher;
import listener.SearchListener;

public class LeScanner extends BluetoothSearcher {

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            SearchResult result = new SearchResult(device, rssi, scanRecord);
            notifyDeviceFound(result);
        }
    };

    /**
     * TargetApi(18) marks the LE scan calls, which the platform added in API level 18.
     */
    @TargetApi(18)
    @Override
    protected void cancel() {
        adapter.stopLeScan(scanCallback);
        // The scan is stopped first; the base class handling runs after that.
        super.cancel();
    }


    @TargetApi(18)
    @Override
    public void startSearch(SearchListener listener) {
        super.startSearch(listener);
        adapter.startLeScan(scanCallback);
    }

    @TargetApi(18)
    @Override
    public void stop() {
        // Any exception from stopLeScan is caught, so super.stop() still runs.
        try {
            adapter.stopLeScan(scanCallback);
        } catch (Exception e) {
            com.inuker.bluetooth.library.utils.a_2.c(e);
        }

        super.stop();
    }

    /**
     * The JVM initialises this class on first access, so the instance is created once, on the
     * first getInstance() call, with no explicit locking.
     */
    private static class InstanceHolder {
        private static LeScanner instance = new LeScanner();
    }

    private LeScanner() {
        adapter = com.inuker.bluetooth.library.utils.b_2.a();
    }

    public static LeScanner getInstance() {
        return InstanceHolder.instance;
    }

}
