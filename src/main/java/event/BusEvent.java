package event;

/**
 * An event posted on the EventBus: its type and an optional text (a device address ...).
 */
public class BusEvent {

    private final EventType type;
    private final String data;

    public BusEvent(EventType type) {
        this(type, null);
    }

    public BusEvent(EventType type, String data) {
        this.type = type;
        this.data = data;
    }

    public EventType getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
