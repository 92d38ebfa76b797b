/*
 * Holds the envelope fields of one device-config answer as plain get/set properties; nothing here
 * parses or checks them.
 */
package app.model;

/**
 * The envelope of a device-config API answer: Result, QueueNum, ResultMessage, TS and ReturnValue.
 */
public class CommandResult {
    private String result;
    /**
     * QueueNum as an int, 0 until set.
     */
    private int queueNum;
    private String resultMessage;
    private long timestamp;
    /**
     * ReturnValue is kept as a string here, and reading its payload is left to the caller.
     */
    private String returnValue;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getQueueNum() {
        return queueNum;
    }

    public void setQueueNum(int queueNum) {
        this.queueNum = queueNum;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }
}
