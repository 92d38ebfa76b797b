/*
 * Models a reply with the latest readings of two kinds held together in one SpoRecentBean that
 * inherits SortSettings: bo reuses DownloadSpoResult.SpoDataBean, while bp is a BpDataBean of
 * integer readings and string identifiers.
 */
package com.ellelor.aijiakang.cloud.response;

import base.ihealth.library.cloud.BaseResponseResult;

import com.ellelor.aijiakang.baseview.myadapter.data.SortSettings;

public class SpoRecentResult extends BaseResponseResult {

    public SpoRecentBean iHValue;

    public static class SpoRecentBean extends SortSettings {
        public DownloadSpoResult.SpoDataBean bo;
        public BpDataBean bp;
    }

    public static class BpDataBean {

        public String userid;
        public String bpid;
        public String phoneid;
        public String deviceid;
        public int high_bp;
        public int low_bp;
        public int heart_rate;
        public int inner_temp;
        public int out_temp;
        public int hsd;
        public int cho;
        public int take_pill;
        public int mood;
        public int Is_arhythima;
        /**
         * Here measure_time is a String, unlike the long measure_time in SpoDataBean, so times
         * from bo and bp cannot be compared without parsing this one first.
         */
        public String measure_time;
        public String latitude;
        public String longitude;
        public String appid;
        public String dataid;
        public int device_type;
        public int available;
        public String version;
        public String update_time;
        public String create_time;
        public int position;
        public int data_type;
        public String weather;
        public int who;
    }
}
