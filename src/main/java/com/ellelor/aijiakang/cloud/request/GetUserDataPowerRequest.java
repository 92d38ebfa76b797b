/*
 * Builds a request that holds the current user's ID, access token and user name, all taken by one
 * factory from preferences and the token store.
 */
package com.ellelor.aijiakang.cloud.request;

import android.content.Context;

import base.ihealth.library.cloud.BaseRequest;

import app.logic.ShaPreferLogic;

import app.util2.AppUtils;

public class GetUserDataPowerRequest extends BaseRequest {
    public static final String TAG = GetUserDataPowerRequest.class.getSimpleName();

    public static class DataBean {
        public String iHUserId;
        public String iHAccessToken;
        public String un;
    }

    public DataBean iHParams = new DataBean();

    /**
     * The token is looked up by the name in un, but iHParams.un is filled by calling
     * ShaPreferLogic.getCurrentUser again rather than from that local, so both reads must return
     * the same name for the token and the name to match.
     */
    public static GetUserDataPowerRequest getUserDataPowerRequest(Context c) {
        int uid = ShaPreferLogic.getCurrentUserId(c);
        String un = ShaPreferLogic.getCurrentUser(c);
        GetUserDataPowerRequest r = new GetUserDataPowerRequest();
        r.iHParams.iHUserId = uid + "";
        r.iHParams.iHAccessToken = AppUtils.getInstance(c).getUserToken(un).getAccessToken();
        r.iHParams.un = ShaPreferLogic.getCurrentUser(c);
        return r;
    }
}
