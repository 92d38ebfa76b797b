/*
 * Mutable holder for one news-feed entry, set and read through plain accessors with no checks.
 */
package app.model3;

/**
 * A news-feed entry (care or comment): a row of TB_NEWDYNAMIC.
 */
public class NewDynamicInfo {
    /**
     * The sponsor and receiver ids are strings here, unlike the int ids of CareRecord and
     * ChatRecord, so an int id needs converting before it is stored.
     */
    private String sponsorId;
    private String receiverId;
    private String content;
    private long timestamp;
    /**
     * type and leftNumber are plain ints with no range or set of values enforced here; both read 0
     * until set.
     */
    private int type;
    private int leftNumber;

    public String getSponsorId() {
        return sponsorId;
    }

    public void setSponsorId(String sponsorId) {
        this.sponsorId = sponsorId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLeftNumber() {
        return leftNumber;
    }

    public void setLeftNumber(int leftNumber) {
        this.leftNumber = leftNumber;
    }
}
