/*
 * Mutable holder for one user's promotion state, set and read field by field with no checks.
 */
package app.model3;

/**
 * The state of a promotion for a user: a row of TB_EVENT_STATE.
 */
public class EventState {
    private int eventUserId;
    private String eventType;
    /**
     * The state is a free string with no fixed set of values enforced here; an unset state reads
     * null and an unset start time reads 0.
     */
    private String eventUserState;
    private long eventStartTs;

    public int getEventUserId() {
        return eventUserId;
    }

    public void setEventUserId(int eventUserId) {
        this.eventUserId = eventUserId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventUserState() {
        return eventUserState;
    }

    public void setEventUserState(String eventUserState) {
        this.eventUserState = eventUserState;
    }

    public long getEventStartTs() {
        return eventStartTs;
    }

    public void setEventStartTs(long eventStartTs) {
        this.eventStartTs = eventStartTs;
    }
}
