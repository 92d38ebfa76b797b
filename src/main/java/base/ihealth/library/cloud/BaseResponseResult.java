package base.ihealth.library.cloud;

/**
 * Common head of the cloud's JSON answers: the result code and its message.
 */
public class BaseResponseResult {
    public String iHCode;
    public String iHMessage;
}
