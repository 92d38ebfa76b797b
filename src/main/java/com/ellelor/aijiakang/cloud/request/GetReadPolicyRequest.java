/*
 * Builds a request with the current user's ID and access token, filled by a static factory from
 * stored preferences and the user's token.
 */
package com.ellelor.aijiakang.cloud.request;

import android.content.Context;

import base.ihealth.library.cloud.BaseRequest;

import app.logic.ShaPreferLogic;

import app.util2.AppUtils;

public class GetReadPolicyRequest extends BaseRequest {

    public static final String TAG = GetReadPolicyRequest.class.getSimpleName();

    public static class DataBean {
        public String iHUserId;
        public String iHAccessToken;
    }

    public DataBean iHParams = new DataBean();

    /**
     * Named getAgreePolicyRequest, like the factory in ReadPolicyRequest, and fills the same two
     * fields; only the returned class differs. The ID is converted by concatenation, so 7 becomes
     * "7".
     */
    public static GetReadPolicyRequest getAgreePolicyRequest(Context c) {
        int uid = ShaPreferLogic.getCurrentUserId(c);
        String un = ShaPreferLogic.getCurrentUser(c);
        GetReadPolicyRequest r = new GetReadPolicyRequest();
        r.iHParams.iHUserId = uid + "";
        r.iHParams.iHAccessToken = AppUtils.getInstance(c).getUserToken(un).getAccessToken();
        return r;
    }
}
