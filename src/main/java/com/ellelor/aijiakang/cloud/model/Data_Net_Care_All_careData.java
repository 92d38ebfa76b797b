/*
 * Holds one SponsorID with a long TS as an item in the CareData list of Data_Net_Care_All_data;
 * its fields match Data_Net_Care_careData.
 */
package com.ellelor.aijiakang.cloud.model;

public class Data_Net_Care_All_careData {
    private int SponsorID;
    private long TS;

    public int getSponsorID() {
        return this.SponsorID;
    }

    public long getTS() {
        return this.TS;
    }

    public void setSponsorID(int sponsorID) {
        this.SponsorID = sponsorID;
    }

    public void setTS(long mTS) {
        this.TS = mTS;
    }
}
