/*
 * Mutable holder for one comment on a reading. Each setter stores its value as given, and no
 * method checks that the sponsor, receiver and user ids agree with one another.
 */
package app.model3;

/**
 * A comment on a reading: a row of TB_CHAT.
 */
public class ChatRecord {
    private String phoneDataId;
    private int userId;
    private int sponsorId;
    /**
     * receiverId is an int apart from sponsorId and userId, so the holder can name a person other
     * than the sender; it stays 0 until set.
     */
    private int receiverId;
    /**
     * content is stored untouched: no trimming, length limit or null check happens here.
     */
    private String content;
    private int cid;
    private long ts;
    private long measureTs;

    public String getPhoneDataId() {
        return phoneDataId;
    }

    public void setPhoneDataId(String phoneDataId) {
        this.phoneDataId = phoneDataId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSponsorId() {
        return sponsorId;
    }

    public void setSponsorId(int sponsorId) {
        this.sponsorId = sponsorId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public long getMeasureTs() {
        return measureTs;
    }

    public void setMeasureTs(long measureTs) {
        this.measureTs = measureTs;
    }
}
