/*
 * Holds a title, an icon resource id and an integer status, and returns them through the ItemInfo
 * getters; the fields are public, so callers can also change them directly.
 */
package model.list;

import app.item.ItemInfo;

public class StatusItem implements ItemInfo {
    public String title;
    public int iconRes;
    public int status;

    public StatusItem(String title, int iconRes, int status) {
        this.title = title;
        this.iconRes = iconRes;
        this.status = status;
    }

    @Override
    public int getIconRes() {
        return iconRes;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
