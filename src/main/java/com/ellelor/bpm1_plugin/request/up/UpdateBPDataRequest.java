/*
 * Update request for one blood-pressure record. The constructor wraps the user id, access token
 * and a single Bpdata change into one RequestParams and appends that to iHParams. Bpdata carries
 * the record's dataId and deviceType together with a changeType and the takePill and mood values.
 */
package com.ellelor.bpm1_plugin.request.up;

import base.ihealth.library.cloud.BaseRequest;

import java.util.ArrayList;

public class UpdateBPDataRequest extends BaseRequest {

    public static final String TAG = UpdateBPDataRequest.class.getName();

    /**
     * Holds one entry after construction, since the constructor adds exactly one RequestParams.
     */
    public ArrayList<RequestParams> iHParams = new ArrayList<RequestParams>();


    public static class RequestParams{
        /**
         * Static nested type, so callers build it as new RequestParams.Bpdata(...) before passing
         * it to the constructor; all five fields are set there and can be changed later through
         * the setters.
         */
        public static class  Bpdata{

            private String dataId;
            private String deviceType;
            private String changeType;
            private String takePill;
            private String mood;

            public Bpdata(String dataId, String deviceType, String changeType, String takePill, String mood) {
                this.dataId = dataId;
                this.deviceType = deviceType;
                this.changeType = changeType;
                this.takePill = takePill;
                this.mood = mood;
            }

            public String getChangeType() {
                return changeType;
            }

            public void setChangeType(String changeType) {
                this.changeType = changeType;
            }

            public String getDataId() {
                return dataId;
            }

            public void setDataId(String dataId) {
                this.dataId = dataId;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public String getMood() {
                return mood;
            }

            public void setMood(String mood) {
                this.mood = mood;
            }

            public String getTakePill() {
                return takePill;
            }

            public void setTakePill(String takePill) {
                this.takePill = takePill;
            }
        }

       public String iHUserId;
       public String iHAccessToken;
       /**
        * Initialised at declaration so the constructor can add to getBpdata() directly; getBpdata
        * returns this list itself, not a copy.
        */
       private ArrayList<Bpdata> bpdata=new ArrayList<Bpdata>();

        public ArrayList<Bpdata> getBpdata() {
            return bpdata;
        }

        public void setBpdata(ArrayList<Bpdata> bpdata) {
            this.bpdata = bpdata;
        }
    }


/**
 * Adds the given Bpdata as the only item in the new params' list.
 */
public UpdateBPDataRequest(String userId,String iHAccessToken,RequestParams.Bpdata bpdata){
       RequestParams requestParams=new RequestParams();
        requestParams.iHUserId=userId;
        requestParams.iHAccessToken=iHAccessToken;
    requestParams.getBpdata().add(bpdata);
    iHParams.add(requestParams);
}
}
