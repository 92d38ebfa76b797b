/*
 * Mutable holder for one promotion: a type string plus four picture strings and four link strings,
 * each with its own getter and setter and none checked or converted.
 */
package app.model3;

/**
 * A promotion with its pictures and links: a row of TB_EVENT.
 */
public class EventInfo {
    private String eventType;
    /**
     * The pictures sit in four separate fields rather than a list, so code that shows them all
     * reads each getter in turn; any of them reads null until set.
     */
    private String eventImg1;
    private String eventImg2;
    private String eventImg3;
    private String eventImg4;
    /**
     * The links likewise fill four fields. Nothing here checks that a link is well formed or that
     * a picture field has a matching link set.
     */
    private String eventUrl1;
    private String eventUrl2;
    private String eventUrl3;
    private String eventUrl4;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventImg1() {
        return eventImg1;
    }

    public void setEventImg1(String eventImg1) {
        this.eventImg1 = eventImg1;
    }

    public String getEventImg2() {
        return eventImg2;
    }

    public void setEventImg2(String eventImg2) {
        this.eventImg2 = eventImg2;
    }

    public String getEventImg3() {
        return eventImg3;
    }

    public void setEventImg3(String eventImg3) {
        this.eventImg3 = eventImg3;
    }

    public String getEventImg4() {
        return eventImg4;
    }

    public void setEventImg4(String eventImg4) {
        this.eventImg4 = eventImg4;
    }

    public String getEventUrl1() {
        return eventUrl1;
    }

    public void setEventUrl1(String eventUrl1) {
        this.eventUrl1 = eventUrl1;
    }

    public String getEventUrl2() {
        return eventUrl2;
    }

    public void setEventUrl2(String eventUrl2) {
        this.eventUrl2 = eventUrl2;
    }

    public String getEventUrl3() {
        return eventUrl3;
    }

    public void setEventUrl3(String eventUrl3) {
        this.eventUrl3 = eventUrl3;
    }

    public String getEventUrl4() {
        return eventUrl4;
    }

    public void setEventUrl4(String eventUrl4) {
        this.eventUrl4 = eventUrl4;
    }
}
