package unnamed;

/** The player's log level, in the order of org.webrtc.Logging.Severity. */
public enum LogLevel { VERBOSE, INFO, WARNING, ERROR, NONE }
