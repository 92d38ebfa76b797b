/*
 * Middle layer between Data_Net_AM8_All_messageReturn and its items: a list of
 * Data_Net_AM8_All_data plus a long EndTs.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_AM8_All_returnValue {
    /**
     * getData returns this same list reference and does not copy it, and the list is null until
     * setData is called.
     */
    private List<Data_Net_AM8_All_data> Data;
    private long EndTs;

    public List<Data_Net_AM8_All_data> getData() {
        return this.Data;
    }

    public long getEndTs() {
        return this.EndTs;
    }

    public void setData(List<Data_Net_AM8_All_data> data) {
        this.Data = data;
    }

    public void setEndTs(long endTs) {
        this.EndTs = endTs;
    }
}
