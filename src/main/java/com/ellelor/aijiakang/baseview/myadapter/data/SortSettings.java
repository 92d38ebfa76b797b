/*
 * Base class holding a sort key and a date-visibility flag, which default to "" and false. The
 * fields are protected, so subclasses such as ResultListItem read and write them directly.
 */
package com.ellelor.aijiakang.baseview.myadapter.data;

public class SortSettings {
    protected String sortBy = "";
    protected boolean showDate = false;

    public boolean getShowDate() {
        return showDate;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setShowDate(boolean show) {
        this.showDate = show;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

}
