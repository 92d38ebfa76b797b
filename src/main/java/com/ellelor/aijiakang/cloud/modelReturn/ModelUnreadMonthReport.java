/*
 * Carries an IsView string and an UnRead count behind plain accessors.
 */
package com.ellelor.aijiakang.cloud.modelReturn;

public class ModelUnreadMonthReport {
    private String IsView;
    private int UnRead;
    /**
     * Sets IsView to "0" and UnRead to 0, so a new instance never returns a null IsView before a
     * setter runs.
     */
    public ModelUnreadMonthReport() {
        IsView ="0";
        UnRead = 0;
    }

    public String getIsView() {
        return IsView;
    }

    public int getUnRead() {
        return UnRead;
    }

    public void setIsView(String isView) {
        IsView = isView;
    }

    public void setUnRead(int unRead) {
        UnRead = unRead;
    }
}
