/*
 * Envelope whose ReturnValue holds a Data_Net_AM8_All_returnValue, which in turn holds a list of
 * Data_Net_AM8_All_data. The other four fields sit beside it, and every accessor passes its field
 * through unchanged.
 */
package com.ellelor.aijiakang.cloud.model;

public class Data_Net_AM8_All_messageReturn {
    private int QueueNum;
    /**
     * An int here, while Data_Net_BPMeasureResult_messageReturn and Data_Net_Array_BPData hold
     * Result as a String.
     */
    private int Result;
    private String ResultMessage;
    private Data_Net_AM8_All_returnValue ReturnValue;
    private long TS;

    public int getQueueNum() {
        return this.QueueNum;
    }

    public int getResult() {
        return this.Result;
    }

    public String getResultMessage() {
        return this.ResultMessage;
    }

    public Data_Net_AM8_All_returnValue getReturnValue() {
        return this.ReturnValue;
    }

    public long getTS() {
        return this.TS;
    }

    public void setQueueNum(int queueNum) {
        this.QueueNum = queueNum;
    }

    public void setResult(int result) {
        this.Result = result;
    }

    public void setResultMessage(String resultMessage) {
        this.ResultMessage = resultMessage;
    }

    public void setReturnValue(Data_Net_AM8_All_returnValue returnValue) {
        this.ReturnValue = returnValue;
    }

    public void setTS(long mTS) {
        this.TS = mTS;
    }
}
