package model;

/**
 * One tile of the family grid: a member or friend (type 1) or the add tile (type 2), with the
 * account, user id, labels, avatar, unread notice count and the default head drawable.
 */
public class FamilyMember {

    private String account;
    private int userId;
    private String nickname;
    private String name;
    private String avatar;
    private int type;
    private int noticeCount;
    private int defaultHead;

    public FamilyMember(String account, int userId, String nickname, String name, String avatar,
                        int type, int noticeCount, int defaultHead) {
        this.account = account;
        this.userId = userId;
        this.nickname = nickname;
        this.name = name;
        this.avatar = avatar;
        this.type = type;
        this.noticeCount = noticeCount;
        this.defaultHead = defaultHead;
    }

    public String getAccount() {
        return account;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getType() {
        return type;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public int getDefaultHead() {
        return defaultHead;
    }
}
