package unnamed;

import java.io.Serializable;

/** A member waiting for the floor. */
public class PendingSpeaker implements Serializable {
}
