/*
 * Response type that adds a public list of BPData batches, iHValue, to BaseResponseResult.
 */
package com.ellelor.bpm1_plugin.request.down;

import base.ihealth.library.cloud.BaseResponseResult;

import java.util.ArrayList;

/**
 * 定义数据返回的响应格式
 */
public class Data_Request_BPData extends BaseResponseResult {

    public ArrayList<BPData> iHValue;

}
