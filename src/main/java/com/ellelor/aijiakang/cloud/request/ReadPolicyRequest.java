/*
 * Builds a request with the current user's ID and access token through one static factory.
 */
package com.ellelor.aijiakang.cloud.request;

import android.content.Context;

import base.ihealth.library.cloud.BaseRequest;

import app.logic.ShaPreferLogic;

import app.util2.AppUtils;

public class ReadPolicyRequest extends BaseRequest {
    public static final String TAG = ReadPolicyRequest.class.getSimpleName();

    public static class DataBean {
        public String iHUserId;
        public String iHAccessToken;
    }

    public DataBean iHParams = new DataBean();

    /**
     * Reads the user ID and name from ShaPreferLogic and fetches the access token for that name;
     * the int ID becomes a String by concatenation, so 15 becomes "15".
     */
    public static ReadPolicyRequest getAgreePolicyRequest(Context c) {
        int uid = ShaPreferLogic.getCurrentUserId(c);
        String un = ShaPreferLogic.getCurrentUser(c);
        ReadPolicyRequest r = new ReadPolicyRequest();
        r.iHParams.iHUserId = uid + "";
        r.iHParams.iHAccessToken = AppUtils.getInstance(c).getUserToken(un).getAccessToken();
        return r;
    }
}
