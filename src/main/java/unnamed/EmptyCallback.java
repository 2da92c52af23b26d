/*
 * Implements EventSource.EventListener without declaring any members of its own.
 */
package unnamed;

public class EmptyCallback implements EventSource.EventListener {
}
