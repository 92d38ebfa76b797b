/*
 * Query request for blood-pressure records: the constructor packs all its arguments into a single
 * RequestParams and appends it to iHParams.
 */
package com.ellelor.bpm1_plugin.request.up;

import base.ihealth.library.cloud.BaseRequest;

import java.util.ArrayList;

public class GetBPDataRequest extends BaseRequest {

    public static final String TAG = GetBPDataRequest.class.getName();

    /**
     * Created empty with each request, so after construction it holds exactly one entry, the one
     * the constructor adds.
     */
    public ArrayList<RequestParams> iHParams = new ArrayList<RequestParams>();

    public static class RequestParams{
       public String iHUserId;
       public String iHAccessToken;
       public String deviceType;
       public String order;
       public String position;
       public String counts;
       public int startTs;
       public ArrayList<String> deviceList;
    }

    /**
     * Copies each argument into the new RequestParams field by field; deviceList is kept as the
     * same list reference, counts stays a string and startTs an int.
     */
    public GetBPDataRequest(String userId,String iHAccessToken,String deviceType,String order,String position,String counts, int startTs, ArrayList<String> deviceList){
       RequestParams requestParams=new RequestParams();
        requestParams.iHUserId=userId;
        requestParams.iHAccessToken=iHAccessToken;
        requestParams.deviceType=deviceType;
        requestParams.order=order;
        requestParams.position=position;
        requestParams.counts= counts;
        requestParams.startTs=startTs;
        requestParams.deviceList=deviceList;
        iHParams.add(requestParams);
    }
}
