/*
 * Builds an issue report from four picture paths, a description, an ID, a type and contact text.
 * It adds the user's token and ID, the phone model, the app channel and the current time. All the
 * work happens in the constructor, which converts each non-empty picture path with
 * AppUtils.bitmapFileToJpegBase64.
 */
package com.ellelor.aijiakang.cloud.request;

import android.content.Context;

import base.ihealth.library.cloud.BaseRequest;

import com.ellelor.aijiakang.AppsDeviceParameters;

import app.logic.ShaPreferLogic;
import app.logic.UserLogic;

import device.DeviceInfo2;

import app.util2.AppUtils;

public class SetIssueRequest extends BaseRequest {
    /**
     * TAG uses getName, the fully qualified name, unlike the simple names in the sibling requests.
     */
    public static final String TAG = SetIssueRequest.class.getName();

    public class RequestIssueData {
        /**
         * These fields are private with no accessors, so only the constructor fills them.
         */
        private String ts;
        private String pic1;
        private String pic2;
        private String pic3;
        private String pic4;
        private String details;
        private String iHAccessToken;
        private String iHUserId;
        private String device_type;
        private String os_type;
        private String app_ver_num;
        private String express_id;
        private String bp_type;
        private String contact_info;
    }

    public RequestIssueData iHParams;

    /**
     * pics must have at least four entries and none may be null, because index 3 is read
     * unconditionally and equals is called on each entry. An entry of "" yields "" for that
     * picture, so {"a.jpg", "", "", ""} sends one encoded image.
     */
    public SetIssueRequest(Context context, String[] pics, String desp, String bpID, String type, String contact) {
        iHParams = new RequestIssueData();
        iHParams.iHAccessToken = AppUtils.getInstance(context).getUserToken(ShaPreferLogic.getCurrentUser(context)).getAccessToken();
        // The user ID comes from UserLogic looking up the current user by name, while the token
        // comes from AppUtils for that same name.
        iHParams.iHUserId = String.valueOf(UserLogic.getInstance(context).getUserByName(ShaPreferLogic.getCurrentUser(context)).getUserId());
        iHParams.pic1 = pics[0].equals("") ? "" : AppUtils.bitmapFileToJpegBase64(pics[0]);
        iHParams.pic2 = pics[1].equals("") ? "" : AppUtils.bitmapFileToJpegBase64(pics[1]);
        iHParams.pic3 = pics[2].equals("") ? "" : AppUtils.bitmapFileToJpegBase64(pics[2]);
        iHParams.pic4 = pics[3].equals("") ? "" : AppUtils.bitmapFileToJpegBase64(pics[3]);
        iHParams.details = desp;
        // DeviceInfo2 is initialized with this context before the phone model is read from it.
        DeviceInfo2.init(context);
        iHParams.device_type = DeviceInfo2.getPhoneModel();
        iHParams.os_type = "1";
        iHParams.app_ver_num = AppsDeviceParameters.channelId;
        // ts holds whole seconds from AppUtils.nowSeconds, stored as a String.
        iHParams.ts = String.valueOf(AppUtils.nowSeconds());
        iHParams.express_id = bpID;
        iHParams.bp_type = type;
        iHParams.contact_info = contact;
    }

}
