package app.measure.list;

/**
 * A list entry that belongs to a date group: sortBy is the group title, firstOfGroup marks the entry that shows it.
 */
public interface GroupItem {
    String getSortBy();

    void setSortBy(String sortBy);

    boolean isFirstOfGroup();

    void setFirstOfGroup(boolean firstOfGroup);
}
