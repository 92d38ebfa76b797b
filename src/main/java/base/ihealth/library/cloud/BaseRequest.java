package base.ihealth.library.cloud;

/**
 * Body of the JSON posts to the app's cloud: each request class adds its own parameters and Gson
 * serialises the whole object.
 */
public class BaseRequest {
    public String sid;
    public String iHSid;

    public BaseRequest() {
    }

    /** Gives the request its id before it is sent: a new random sid, sent again as iHSid. */
    public void initRequestBody() {
        sid = java.util.UUID.randomUUID().toString();
        iHSid = sid;
    }
}
