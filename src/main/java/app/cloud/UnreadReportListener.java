/*
 * Callback that receives the unread monthly report fetched in the background.
 */
package app.cloud;

import com.ellelor.aijiakang.cloud.modelReturn.ModelUnreadMonthReport;

public interface UnreadReportListener {
    void onReportLoaded(ModelUnreadMonthReport report);
}
