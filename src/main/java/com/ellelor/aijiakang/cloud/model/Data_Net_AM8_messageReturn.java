/*
 * Same five-field envelope as Data_Net_AM8_All_messageReturn, but ReturnValue is a single
 * Data_Net_AM8_returnValue rather than an object wrapping a list.
 */
package com.ellelor.aijiakang.cloud.model;

public class Data_Net_AM8_messageReturn {
    private int QueueNum;
    private int Result;
    private String ResultMessage;
    /**
     * Null until setReturnValue is called; getReturnValue then returns that same object, so
     * changes made through it show here.
     */
    private Data_Net_AM8_returnValue ReturnValue;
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

    public Data_Net_AM8_returnValue getReturnValue() {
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

    public void setReturnValue(Data_Net_AM8_returnValue returnValue) {
        this.ReturnValue = returnValue;
    }

    public void setTS(long mTS) {
        this.TS = mTS;
    }
}
