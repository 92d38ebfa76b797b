/*
 * Envelope for measurement results. ReturnValue holds a Data_Net_BPMeasureResult_returnValue whose
 * bpFamilyData groups each hold Data_Net_BPMeasureResult_data records, so reaching one record
 * takes getReturnValue, then getBpFamilyData, then getData.
 */
package com.ellelor.aijiakang.cloud.model;

public class Data_Net_BPMeasureResult_messageReturn {
    private int QueueNum;
    /**
     * Result is a String here while QueueNum stays an int, a mix that no other envelope in this
     * package shares.
     */
    private String Result;
    private String ResultMessage;
    private Data_Net_BPMeasureResult_returnValue ReturnValue;
    private long TS;

    public int getQueueNum() {
        return this.QueueNum;
    }

    public String getResult() {
        return this.Result;
    }

    public String getResultMessage() {
        return this.ResultMessage;
    }

    public Data_Net_BPMeasureResult_returnValue getReturnValue() {
        return this.ReturnValue;
    }

    public long getTS() {
        return this.TS;
    }

    public void setQueueNum(int queueNum) {
        this.QueueNum = queueNum;
    }

    public void setResult(String result) {
        this.Result = result;
    }

    public void setResultMessage(String resultMessage) {
        this.ResultMessage = resultMessage;
    }

    public void setReturnValue(Data_Net_BPMeasureResult_returnValue returnValue) {
        this.ReturnValue = returnValue;
    }

    public void setTS(long mTS) {
        this.TS = mTS;
    }
}
