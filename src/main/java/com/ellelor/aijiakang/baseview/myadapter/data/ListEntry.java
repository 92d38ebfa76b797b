/*
 * Holds the data for one list row: a key, texts, an image address and a selection flag. All of it
 * is set once in the constructor, and no setters are shown, so the entry is read-only afterwards.
 */
package com.ellelor.aijiakang.baseview.myadapter.data;

public class ListEntry {

    /**
     * Has no Javadoc and no setter. It is fixed at construction and read through getKey.
     */
    private int key;
    /**
     * Title
     */
    private String title;
    /**
     * Subtitle
     */
    private String subtitle;
    /**
     * Selected
     */
    private Boolean selected;
    /**
     * Description
     */
    private String description;
    /**
     * Image URL
     */
    private String imageUrl;

    /**
     * The argument order differs from the field order: imageUrl comes second, subtitle fifth and
     * selected last. Positional callers must follow this order.
     */
    public ListEntry(int key, String imageUrl, String title, String description, String subtitle, Boolean selected) {
        this.key=key;
        this.title = title;
        this.subtitle = subtitle;
        this.selected = selected;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    /**
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return The subtitle
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return The imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @return The selected
     */
    public Boolean getSelected() {
        // A Boolean, so this is null when the constructor was given null.
        return selected;
    }

    public int getKey() {
        return key;
    }
}
