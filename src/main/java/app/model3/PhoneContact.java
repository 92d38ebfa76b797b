/*
 * Mutable holder for one phone-book contact of a user, with plain getters and setters that store
 * values unchecked.
 */
package app.model3;

/**
 * A phone-book contact: a row of TB_PHONE.
 */
public class PhoneContact {
    private int userId;
    /**
     * As a string, the number keeps leading zeros and a leading plus sign.
     */
    private String phoneNum;
    private int contactId;
    private String name;
    /**
     * isUser and isFriend are ints rather than booleans. Nothing here limits them to 0 and 1, so
     * any int is stored and read back as given.
     */
    private int isUser;
    private int isFriend;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsUser() {
        return isUser;
    }

    public void setIsUser(int isUser) {
        this.isUser = isUser;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }
}
