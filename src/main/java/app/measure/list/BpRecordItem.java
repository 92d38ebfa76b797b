package app.measure.list;

import model.result.MeasureRecord;

/**
 * One reading of the plugin's result list, as the list adapter shows a MeasureRecord: the group title (sortBy) is the
 * record's text and the first of a group is the selected record (its header shows); timeText is the shown time,
 * measureDate (seconds) the paging cursor.
 */
public class BpRecordItem extends MeasureRecord implements GroupItem {
    private int arrhythmia;

    public String getSortBy() {
        return getText();
    }

    public void setSortBy(String sortBy) {
        setText(sortBy);
    }

    public boolean isFirstOfGroup() {
        return isSelected();
    }

    public void setFirstOfGroup(boolean firstOfGroup) {
        setSelected(firstOfGroup);
    }

    public long getMeasureDate() {
        return getMeasureTs();
    }

    public void setMeasureDate(long measureDate) {
        setMeasureTs(measureDate);
    }

    public String getTimeText() {
        return getTime();
    }

    public void setTimeText(String timeText) {
        setTime(timeText);
    }

    public int getArrhythmia() {
        return arrhythmia;
    }

    public void setArrhythmia(int arrhythmia) {
        this.arrhythmia = arrhythmia;
    }
}
