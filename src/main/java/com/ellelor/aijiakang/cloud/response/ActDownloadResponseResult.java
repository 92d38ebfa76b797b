/*
 * Describes a server reply that carries a list of act entries, each with state fields and a list
 * of content items such as titles, image and page URLs and color settings; isResultUsable decides
 * whether a reply holds any items worth reading.
 */
package com.ellelor.aijiakang.cloud.response;

import base.ihealth.library.cloud.BaseResponseResult;

import java.util.List;

public class ActDownloadResponseResult extends BaseResponseResult {

    public String Result;
    public int TS;
    public String QueueNum;
    public String ResultMessage;
    public List<ReturnValueBean> ReturnValue;


    public static class ReturnValueBean {

        public String ActCode;
        public int ActIsView;
        public String ActState;
        public String ActLimit;
        public String EndTime;
        public List<DataBean> Data;

        public static class DataBean {

            public int IsActive;
            public int TS;
            public String CreateDate;
            public String PaperType;
            public int DataId;
            public String Source;
            public String PaperContent;
            public String Title;
            public String ImgUrl;
            public String PaperUrl;
            public String iconUrl;
            public String titleColor;
            public String bannerBgColor;
            public String returnButtonBg;
        }
    }

    /**
     * Returns true only when the reply is non-null, its ResultMessage equals the string "100", and
     * the first ReturnValue entry has a non-empty Data list; later entries are never inspected, so
     * a reply whose first entry has empty Data but whose second has items still yields false.
     */
    public static boolean isResultUsable(ActDownloadResponseResult responseResult) {
        if (null == responseResult || !String.valueOf("100").equals(responseResult.ResultMessage)) {
            return false;
        }

        List<ReturnValueBean> valueBeanList = responseResult.ReturnValue;
        if (null == valueBeanList || valueBeanList.size() <= 0 || null == valueBeanList.get(0).Data || valueBeanList.get(0).Data.size() <= 0) {
            return false;
        }
        return true;
    }
}
