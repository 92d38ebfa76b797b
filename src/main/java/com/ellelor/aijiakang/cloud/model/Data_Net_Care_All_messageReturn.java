/*
 * Envelope whose ReturnValue is a list of Data_Net_Care_All_returnValue rather than a single
 * object. A response is read through three nested lists: ReturnValue, then each entry's Data, then
 * each entry's CareData.
 */
package com.ellelor.aijiakang.cloud.model;

import java.util.List;

public class Data_Net_Care_All_messageReturn {
    private int QueueNum;
    private int Result;
    private String ResultMessage;
    /**
     * The only envelope in this package whose ReturnValue is a typed List; an empty list and a
     * null one are both kept as given.
     */
    private List<Data_Net_Care_All_returnValue> ReturnValue;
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

    public List<Data_Net_Care_All_returnValue> getReturnValue() {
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

    public void setReturnValue(List<Data_Net_Care_All_returnValue> returnValue) {
        this.ReturnValue = returnValue;
    }

    public void setTS(long mTS) {
        this.TS = mTS;
    }
}
