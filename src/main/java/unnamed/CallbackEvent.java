package unnamed;

/** An event of a player connection: its type and what it carries. */
public class CallbackEvent {
    public static class EventPayload<T> {
        public final T value;

        public EventPayload(T value) {
            this.value = value;
        }
    }

    public final int type;
    public final EventPayload<?> payload;

    public CallbackEvent(int type, EventPayload<?> payload) {
        this.type = type;
        this.payload = payload;
    }

    public int getType() {
        return type;
    }

    public EventPayload<?> getPayload() {
        return payload;
    }
}
