/*
 * Ties a PhoneDataID string to a list of Data_Net_Care_All_careData items.
 * Data_Net_Care_All_returnValue keeps a list of these, and both accessors pass their fields
 * through by reference.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_Care_All_data {
    private List<Data_Net_Care_All_careData> CareData;
    private String PhoneDataID;

    public List<Data_Net_Care_All_careData> getCareData() {
        return this.CareData;
    }

    public String getPhoneDataID() {
        return this.PhoneDataID;
    }

    public void setCareData(List<Data_Net_Care_All_careData> careData) {
        this.CareData = careData;
    }

    public void setPhoneDataID(String phoneDataID) {
        this.PhoneDataID = phoneDataID;
    }
}
