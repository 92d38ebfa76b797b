/*
 * Mutable holder for one family member of a user, with plain getters and setters that store each
 * value unchecked. It ties a familyId to a userId and carries display and token fields beside
 * them.
 */
package app.model3;

/**
 * A family member of a user: a row of TB_FAMILY.
 */
public class FamilyMember {
    private int familyId;
    private int userId;
    /**
     * familyRemark, headImg and familyUserName are plain strings that read null until set.
     */
    private String familyRemark;
    private String headImg;
    private String familyUserName;
    /**
     * familyToken and familyRefreshToken are plain strings held as given. Setting one leaves the
     * other and familyTs unchanged, so keeping the three in step is up to the code that sets them.
     */
    private String familyToken;
    private long familyTs;
    private String familyRefreshToken;

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getFamilyRemark() {
        return familyRemark;
    }

    public void setFamilyRemark(String familyRemark) {
        this.familyRemark = familyRemark;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getFamilyUserName() {
        return familyUserName;
    }

    public void setFamilyUserName(String familyUserName) {
        this.familyUserName = familyUserName;
    }

    public String getFamilyToken() {
        return familyToken;
    }

    public void setFamilyToken(String familyToken) {
        this.familyToken = familyToken;
    }

    public long getFamilyTs() {
        return familyTs;
    }

    public void setFamilyTs(long familyTs) {
        this.familyTs = familyTs;
    }

    public String getFamilyRefreshToken() {
        return familyRefreshToken;
    }

    public void setFamilyRefreshToken(String familyRefreshToken) {
        this.familyRefreshToken = familyRefreshToken;
    }
}
