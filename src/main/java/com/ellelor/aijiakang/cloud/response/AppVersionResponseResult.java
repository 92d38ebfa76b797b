/*
 * Models a version-check reply; value starts null, while a new UpdateInfo starts with empty
 * strings and an empty DownloadContent rather than nulls.
 */
package com.ellelor.aijiakang.cloud.response;

import base.ihealth.library.cloud.BaseResponseResult;

public class AppVersionResponseResult extends BaseResponseResult {


    public UpdateInfo value;

    public static class UpdateInfo {

        public String isUpgrade = "";
        public DownloadContent data = new DownloadContent();
    }

    public static class DownloadContent {

        public String appUrl = "";
        public String content = "";
        public String imageUrl = "";

    }




}
