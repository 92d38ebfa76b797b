package com.ellelor.aijiakang.baseview.myadapter.data;

/**
 * One tile of the family grid: the member's user id, avatar (icon) and nickname (label).
 */
public class ListItemData {
    private int userId;
    private String icon;
    private String label;

    public ListItemData(int userId, String icon, String label) {
        this.userId = userId;
        this.icon = icon;
        this.label = label;
    }

    public int getUserId() {
        return userId;
    }

    public String getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }
}
