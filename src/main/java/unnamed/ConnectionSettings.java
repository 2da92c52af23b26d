package unnamed;

/** How a player connection is set up. */
public class ConnectionSettings {
    public LogLevel logLevel;

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }
}
