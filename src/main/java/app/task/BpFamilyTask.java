package app.task;

/**
 * One entry of a family download request: whose readings, how many per page, and from which time.
 */
public class BpFamilyTask {
    private int ownerId;
    private int pageSize;
    private long ts;

    public BpFamilyTask(int ownerId, int pageSize, long ts) {
        this.ownerId = ownerId;
        this.pageSize = pageSize;
        this.ts = ts;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getTs() {
        return ts;
    }
}
