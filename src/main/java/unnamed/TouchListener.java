package unnamed;

/** Receives the touches a TouchListenerHolder passes on. */
public interface TouchListener {
}
