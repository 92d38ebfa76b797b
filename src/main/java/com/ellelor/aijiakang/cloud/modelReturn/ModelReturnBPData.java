/*
 * Wraps one response of blood-pressure data: a success flag, a list of ModelBPData records, a list
 * of string IDs and a long MinMTS, each behind plain accessors with no logic.
 */
package com.ellelor.aijiakang.cloud.modelReturn;

import java.util.ArrayList;

public class ModelReturnBPData {
    private  boolean isSuccess;

    public ArrayList<ModelBPData> getBPData() {
        return BPData;
    }

    /**
     * BPData and DelBPData have no initializer, so their getters return null until set; the
     * getters hand back the stored list itself, so a caller's changes to it show in this object.
     */
    private ArrayList<ModelBPData> BPData;
    private ArrayList<String> DelBPData;


    private long MinMTS;

    public ArrayList<String> getDelBPData() {
        return DelBPData;
    }


    public long getMinMTS() {
        return MinMTS;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setBPData(ArrayList<ModelBPData> BPData) {
        this.BPData = BPData;
    }

    public void setDelBPData(ArrayList<String> delBPData) {
        DelBPData = delBPData;
    }

    public void setMinMTS(long minMTS) {
        MinMTS = minMTS;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
