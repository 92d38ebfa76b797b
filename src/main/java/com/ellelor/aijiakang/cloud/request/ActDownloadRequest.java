/*
 * Declares the public fields of an activity download request on top of BaseRequest; some are
 * filled from app and locale state when the object is built and the rest are left for the caller.
 */
package com.ellelor.aijiakang.cloud.request;

import base.ihealth.library.cloud.BaseRequest;

import com.ellelor.aijiakang.AppsDeviceParameters;

import java.util.Locale;

public class ActDownloadRequest extends BaseRequest {
    public static final String TAG = ActDownloadRequest.class.getSimpleName();
    public String sc = "YOUR_SERVICE_CLIENT_ID";
    public String sv = "YOUR_SERVICE_CLIENT_SECRET";
    /**
     * AppVersion copies AppsDeviceParameters.channelId once, at construction.
     */
    public String AppVersion = AppsDeviceParameters.channelId;
    public String PhoneOS;
    public String PhoneID;
    public String PhoneName;
    public String AppGuid;
    /**
     * Language and country are read from the default Locale at construction, so a later locale
     * change does not update a request that already exists.
     */
    public String PhoneLanguage = Locale.getDefault().getLanguage();
    public String PhoneRegion = Locale.getDefault().getCountry();
    public String QueueNum = "200";
    public String Un;
    public String VerifyToken;
    public String Token = "";
}
