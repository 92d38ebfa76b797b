/*
 * Builds a request that pairs a given alias with the current user ID and the phone's OS and model.
 * Callers construct it and then call initRequestParams to fill iHParams, whose fields stay null
 * otherwise.
 */
package com.ellelor.aijiakang.cloud.request;

import android.text.TextUtils;

import base.ihealth.library.cloud.BaseRequest;

import com.ellelor.aijiakang.AppsDeviceParameters;

import app.logic.ShaPreferLogic;

import device.DeviceInfo2;

public class SetAliasRequest extends BaseRequest {
    public static final String TAG = SetAliasRequest.class.getSimpleName();

    public static final String USER_LOG_OUT_VALUE = "0";

    /**
     * SetAliasParams is an inner class, so each instance keeps a reference to its enclosing
     * request; the field initializer below creates it.
     */
    public class SetAliasParams {
        public String alias;
        public String iHUserId;
        public String phone;
        public String phoneOS;
    }

    public SetAliasParams iHParams = new SetAliasParams();

    /**
     * Reads the user ID through the app instance from AppsDeviceParameters and the phone OS and
     * model from DeviceInfo2 at call time; calling it again overwrites all four fields.
     */
    public void initRequestParams(String alias) {
        String userId = ShaPreferLogic.getCurrentUserId(AppsDeviceParameters.getInstance()) + "";
        userId = TextUtils.isEmpty(userId) ? USER_LOG_OUT_VALUE : userId;
        this.iHParams.iHUserId = userId;
        this.iHParams.alias = alias;
        this.iHParams.phoneOS = DeviceInfo2.getPhoneOs();
        this.iHParams.phone = DeviceInfo2.getPhoneModel();
    }

    @Override
    public String toString() {
        return "SetAliasRequest{" +
                "iHParams=" + iHParams +
                ", sid='" + sid + '\'' +
                ", iHSid='" + iHSid + '\'' +
                '}';
    }
}
