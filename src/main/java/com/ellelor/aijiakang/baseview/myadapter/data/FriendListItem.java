package com.ellelor.aijiakang.baseview.myadapter.data;

/**
 * One row of the family and friends list: the person's user id, avatar and shown name.
 */
public class FriendListItem {
    private int userId;
    private String avatarUrl;
    private String name;

    public FriendListItem(int userId, String avatarUrl, String name) {
        this.userId = userId;
        this.avatarUrl = avatarUrl;
        this.name = name;
    }

    public int getUserId() {
        return userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }
}
