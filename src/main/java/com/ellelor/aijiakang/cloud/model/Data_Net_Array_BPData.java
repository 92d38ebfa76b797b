/*
 * Envelope like the messageReturn classes, but QueueNum and Result are Strings and ReturnValue is
 * a raw Gson JsonArray. Its elements therefore stay as JSON trees for the caller to read.
 */
package com.ellelor.aijiakang.cloud.model;

import com.google.gson.JsonArray;

public class Data_Net_Array_BPData {
    private String QueueNum;
    private String Result;
    private String ResultMessage;
    /**
     * No element type is imposed, so a caller must check each JsonElement before converting it.
     */
    private JsonArray ReturnValue;
    private long TS;

    public String getQueueNum() {
        return this.QueueNum;
    }

    public String getResult() {
        return this.Result;
    }

    public String getResultMessage() {
        return this.ResultMessage;
    }

    public JsonArray getReturnValue() {
        return this.ReturnValue;
    }

    public long getTS() {
        return this.TS;
    }

    public void setQueueNum(String queueNum) {
        this.QueueNum = queueNum;
    }

    public void setResult(String result) {
        this.Result = result;
    }

    public void setResultMessage(String resultMessage) {
        this.ResultMessage = resultMessage;
    }

    public void setReturnValue(JsonArray returnValue) {
        this.ReturnValue = returnValue;
    }

    public void setTS(long mTS) {
        this.TS = mTS;
    }
}
