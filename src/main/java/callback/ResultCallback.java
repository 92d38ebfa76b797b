/*
 * Single-method callback interface that hands a BleResponse to the implementer.
 */
package callback;

import response.BleResponse;

public interface ResultCallback {
    public void onResult(BleResponse response);
}
