package model.result;

/**
 * One row of the reminder list (TestRemindActivity, ClickableAdapter): the time and the repeat days as shown, and
 * the id of the stored reminder the row stands for.
 */
public class ReminderItem {
    private int remindId;
    private String primaryText;
    private String secondaryText;
    private String infoId;
    private int status;

    public ReminderItem(int remindId, String primaryText, String secondaryText, String infoId, int status) {
        this.remindId = remindId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.infoId = infoId;
        this.status = status;
    }

    public int getRemindId() {
        return remindId;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public String getInfoId() {
        return infoId;
    }

    public int getStatus() {
        return status;
    }
}
