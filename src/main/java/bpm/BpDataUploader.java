/*
 * Sends an UpdateBPDataRequest with an access token, reporting the outcome to a ResultCallback.
 */
package bpm;

import com.ellelor.bpm1_plugin.request.up.UpdateBPDataRequest;

public interface BpDataUploader {

    void uploadBpData(UpdateBPDataRequest request, String accessToken, ResultCallback callback);
}
