package unnamed;

/** Controls a conference for its panels. */
public interface ConferenceController {
}
