/*
 * Models a reply whose iHValue.result is a string; the two constants are the string codes "0" and
 * "1" for the agreed and not-agreed states.
 */
package com.ellelor.aijiakang.cloud.response;

import base.ihealth.library.cloud.BaseResponseResult;

public class IsAgreePolicyResult extends BaseResponseResult {

    /**
     * 已经同意数据处理
     **/
    public static final String ALREADY_AGREE_POLICY = "0";

    /**
     * 未同意数据处理
     **/
    public static final String NO_AGREE_POLICY = "1";

    public Value iHValue;

    public static class Value {
        public String result;
    }
}
