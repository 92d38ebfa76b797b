// Stand-in for FastBle's BleScanCallback (com.clj.fastble, not served by Maven Central), under the
// name the code uses (ble.ScanCallback): the results of a BleClient scan.
package ble;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class ScanCallback {
    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
