package app.item;

/**
 * A list entry with a title, an icon resource and a status value (model.list.StatusItem).
 */
public interface ItemInfo {
    int getIconRes();

    String getTitle();

    int getStatus();
}
