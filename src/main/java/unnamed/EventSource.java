package unnamed;

/** A source of events. */
public class EventSource {
    /** Marks a listener of an EventSource. */
    public interface EventListener {
    }
}
