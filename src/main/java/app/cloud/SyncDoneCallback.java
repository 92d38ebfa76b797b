package app.cloud;

public interface SyncDoneCallback {
    /**
     * BpDataSyncTask passes true whenever its sync reaches the end, even after a failed download.
     */
    void onSyncDone(Boolean success);
}
