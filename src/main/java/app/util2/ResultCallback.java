package app.util2;

public interface ResultCallback {
    /**
     * Delivers a measurement result.
     */
    void onResult(int sbp, int dbp, int ats, String bpLocalUTC, long errorCode);
}
