/*
 * Holds a raw JsonArray of data for one OwnerId together with MinTS and MaxTS. The setters do not
 * check the two against each other, so MinTS can exceed MaxTS if set that way.
 */
package com.ellelor.aijiakang.cloud.model;

import com.google.gson.JsonArray;

public class Data_Net_BPReturnValueTop {
    private JsonArray Data;
    /**
     * Both bounds read as 0 until set.
     */
    private long MaxTS;
    private long MinTS;
    private int OwnerId;

    public JsonArray getData() {
        return this.Data;
    }

    public long getMaxTS() {
        return this.MaxTS;
    }

    public long getMinTS() {
        return this.MinTS;
    }

    public int getOwnerId() {
        return this.OwnerId;
    }

    public void setData(JsonArray data) {
        this.Data = data;
    }

    public void setMaxTS(long maxTS) {
        this.MaxTS = maxTS;
    }

    public void setMinTS(long minTS) {
        this.MinTS = minTS;
    }

    public void setOwnerId(int ownerId) {
        this.OwnerId = ownerId;
    }
}
