/*
 * Pairs an untyped Gson JsonArray of data with an OwnerId and a TS. Data_Net_BPReturnValueTop
 * carries the same array and owner but replaces TS with a MinTS and MaxTS pair.
 */
package com.ellelor.aijiakang.cloud.model;

import com.google.gson.JsonArray;

public class Data_Net_BPReturnValue {
    private JsonArray Data;
    private int OwnerId;
    private long TS;

    public JsonArray getData() {
        return this.Data;
    }

    public int getOwnerId() {
        return this.OwnerId;
    }

    public long getTS() {
        return this.TS;
    }

    public void setData(JsonArray data) {
        this.Data = data;
    }

    public void setOwnerId(int ownerId) {
        this.OwnerId = ownerId;
    }

    public void setTS(long mTS) {
        this.TS = mTS;
    }
}
