/*
 * Pairs one data id with an integer sync status, both plain properties without checks.
 */
package app.model;

/**
 * A data id with its sync status.
 */
public class CountInfo {
    private String dataId;
    /**
     * Stays 0 until it is set.
     */
    private int status;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
