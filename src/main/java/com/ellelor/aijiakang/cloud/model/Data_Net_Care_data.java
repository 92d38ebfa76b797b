/*
 * Same shape as Data_Net_Care_All_data but typed to Data_Net_Care_careData. Each getter returns
 * the stored reference, which is null until set.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_Care_data {
    private List<Data_Net_Care_careData> CareData;
    private String PhoneDataID;

    public List<Data_Net_Care_careData> getCareData() {
        return this.CareData;
    }

    public String getPhoneDataID() {
        return this.PhoneDataID;
    }

    public void setCareData(List<Data_Net_Care_careData> careData) {
        this.CareData = careData;
    }

    public void setPhoneDataID(String phoneDataID) {
        this.PhoneDataID = phoneDataID;
    }
}
