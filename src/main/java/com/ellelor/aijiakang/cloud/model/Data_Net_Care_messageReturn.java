/*
 * Envelope with an int QueueNum and Result, a ResultMessage, a TS and a single
 * Data_Net_Care_returnValue. Data_Net_Care_All_messageReturn, by contrast, carries a list of
 * return values.
 */
package com.ellelor.aijiakang.cloud.model;

public class Data_Net_Care_messageReturn {
    private int QueueNum;
    private int Result;
    private String ResultMessage;
    /**
     * Null until setReturnValue runs; getReturnValue returns the same object that was set.
     */
    private Data_Net_Care_returnValue ReturnValue;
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

    public Data_Net_Care_returnValue getReturnValue() {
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

    public void setReturnValue(Data_Net_Care_returnValue returnValue) {
        this.ReturnValue = returnValue;
    }

    public void setTS(long mTS) {
        this.TS = mTS;
    }
}
