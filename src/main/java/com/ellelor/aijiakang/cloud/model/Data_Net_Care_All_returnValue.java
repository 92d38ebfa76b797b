package com.ellelor.aijiakang.cloud.model;

import java.util.List;

/**
 * Holds a list of Data_Net_Care_All_data for one owner, with a LeftNumber and a TS beside it, in
 * the same shape as Data_Net_BPMeasureResult_bpFamilyData.
 */
public class Data_Net_Care_All_returnValue {
    private List<Data_Net_Care_All_data> Data;
    private int LeftNumber;
    private long TS;
    /**
     * Lower camel case, unlike its sibling fields, though getOwnerId and setOwnerId still read and
     * write it. Code that maps fields by exact name sees ownerId, not OwnerId.
     */
    private int ownerId;

    public List<Data_Net_Care_All_data> getData() {
        return this.Data;
    }

    public int getLeftNumber() {
        return this.LeftNumber;
    }

    public int getOwnerId() {
        return this.ownerId;
    }

    public long getTS() {
        return this.TS;
    }

    public void setData(List<Data_Net_Care_All_data> data) {
        this.Data = data;
    }

    public void setLeftNumber(int leftNumber) {
        this.LeftNumber = leftNumber;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public void setTS(long mTS) {
        this.TS = mTS;
    }
}
