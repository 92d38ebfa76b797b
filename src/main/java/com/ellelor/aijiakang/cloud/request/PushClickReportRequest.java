/*
 * Builds a click report for a push message. ReportContent captures the user ID, alias, message
 * type and click time when it is created, ReportParams pairs it with a report type, and the
 * request wraps that pair as iHParams.
 */
package com.ellelor.aijiakang.cloud.request;

import base.ihealth.library.cloud.BaseRequest;

import com.ellelor.aijiakang.AppsDeviceParameters;

import app.logic.ShaPreferLogic;

import sync.CareSyncHelper;

public class PushClickReportRequest extends BaseRequest {
    public static final String TAG = PushClickReportRequest.class.getSimpleName();

    /**
     * 点击后上报的消息类型
     */
    public static final String PUSH_CLICK = "pushClick";

    public static class ReportParams {
        /**
         * 点击后上报的消息类型{@link #PUSH_CLICK}
         */
        public String reportType;
        public ReportContent reportContent;

        public ReportParams(String reportType, ReportContent reportContent) {
            this.reportType = reportType;
            this.reportContent = reportContent;
        }
    }

    public static class ReportContent {
        /**
         * These initializers run on each ReportContent construction, before the constructor body,
         * reading the current user ID through the app instance and the alias from CareSyncHelper
         * at that moment.
         */
        public String iHUserId = "" + ShaPreferLogic.getCurrentUserId(AppsDeviceParameters.getInstance());
        public String alias = CareSyncHelper.getInstance().getAlias();
        //消息类型
        public String push_type;
        public long click_time;

        public ReportContent(String push_type) {
            this.push_type = push_type;
            // Integer division turns milliseconds into whole seconds and drops the remainder, so
            // 1234567 ms becomes 1234 s.
            this.click_time = System.currentTimeMillis()/1000;
        }
    }

    public ReportParams iHParams;

    public PushClickReportRequest(ReportParams params) {
        iHParams = params;
    }
}
