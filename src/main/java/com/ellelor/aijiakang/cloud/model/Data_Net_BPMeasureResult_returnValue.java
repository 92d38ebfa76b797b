/*
 * Wraps one list of Data_Net_BPMeasureResult_bpFamilyData groups; the getter returns the same list
 * reference, which is null until set.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_BPMeasureResult_returnValue {
    private List<Data_Net_BPMeasureResult_bpFamilyData> BpFamilyData;

    public List<Data_Net_BPMeasureResult_bpFamilyData> getBpFamilyData() {
        return this.BpFamilyData;
    }

    public void setBpFamilyData(List<Data_Net_BPMeasureResult_bpFamilyData> bpFamilyData) {
        this.BpFamilyData = bpFamilyData;
    }
}
