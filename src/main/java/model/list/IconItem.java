/*
 * Immutable pair of an icon resource id and a title, read by ItemListAdapter to fill each menu
 * row.
 */
package model.list;

public class IconItem {
    private int iconRes;
    private String title;

    public IconItem(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
