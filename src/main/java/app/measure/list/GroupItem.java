package app.measure.list;

/**
 * A list entry that belongs to a date group: sortBy is the group title, firstOfGroup marks the entry that shows it.
 */
public class GroupItem {
    private String sortBy;
    private boolean firstOfGroup;

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public boolean isFirstOfGroup() {
        return firstOfGroup;
    }

    public void setFirstOfGroup(boolean firstOfGroup) {
        this.firstOfGroup = firstOfGroup;
    }
}
