/*
 * Groups a list of Data_Net_BPMeasureResult_data records with an OwnerId, a LeftNumber and a TS.
 * Data_Net_BPMeasureResult_returnValue holds a list of these groups.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_BPMeasureResult_bpFamilyData {
    /**
     * A typed list of records, unlike Data_Net_BPReturnValue, whose Data is an untyped JsonArray.
     */
    private List<Data_Net_BPMeasureResult_data> Data;
    private int LeftNumber;
    private int OwnerId;
    private long TS;

    public List<Data_Net_BPMeasureResult_data> getData() {
        return this.Data;
    }

    public int getLeftNumber() {
        return this.LeftNumber;
    }

    public int getOwnerId() {
        return this.OwnerId;
    }

    public long getTS() {
        return this.TS;
    }

    public void setData(List<Data_Net_BPMeasureResult_data> data) {
        this.Data = data;
    }

    public void setLeftNumber(int leftNumber) {
        this.LeftNumber = leftNumber;
    }

    public void setOwnerId(int ownerId) {
        this.OwnerId = ownerId;
    }

    public void setTS(long mTS) {
        this.TS = mTS;
    }
}
