/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): the native log switch, kept as a level. */
package org.webrtc;

public class Logging {
    public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }

    public static Severity debugOutput = Severity.LS_NONE;

    public static void enableLogToDebugOutput(Severity severity) {
        debugOutput = severity;
    }
}
