package app.cloud;

public interface SyncDoneCallback {
    /**
     * BpDataSyncTask passes whether its download succeeded.
     */
    void onSyncDone(Boolean success);
}
