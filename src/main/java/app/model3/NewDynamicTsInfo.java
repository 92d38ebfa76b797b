package app.model3;

/**
 * The news-feed sync time of a user: a row of TB_NEWDYNAMIC_TS.
 */
public class NewDynamicTsInfo {
    private long ts;
    private int userId;

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
