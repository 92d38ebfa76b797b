/*
 * Mutable holder for one friend of a user, either built empty and filled by setters or built whole
 * by the seven-argument constructor; no member checks a value.
 */
package app.model3;

/**
 * A friend of a user: a row of TB_USERINFO_FRIEND.
 */
public class FriendInfo {
    private int friendUserId;
    private String remark;
    private String nickName;
    private String headImg;
    private long ts;
    private String iHealthId;
    private int userId;

    /**
     * Leaves every field at its default, 0 for the ids and ts and null for the strings, for code
     * that fills the object by setters.
     */
    public FriendInfo() {
    }

    /**
     * Takes the fields in declaration order. friendUserId and userId are both ints at the two
     * ends, so swapping them still compiles and silently stores each in the other's field.
     */
    public FriendInfo(int friendUserId, String remark, String nickName, String headImg, long ts, String iHealthId, int userId) {
        this.friendUserId = friendUserId;
        this.remark = remark;
        this.nickName = nickName;
        this.headImg = headImg;
        this.ts = ts;
        this.iHealthId = iHealthId;
        this.userId = userId;
    }

    public int getFriendUserId() {
        return friendUserId;
    }

    public void setFriendUserId(int friendUserId) {
        this.friendUserId = friendUserId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getIHealthId() {
        return iHealthId;
    }

    public void setIHealthId(String iHealthId) {
        this.iHealthId = iHealthId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
