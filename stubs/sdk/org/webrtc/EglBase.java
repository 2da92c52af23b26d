/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): an EGL context holder; no GL work. */
package org.webrtc;

public class EglBase {
    public interface Context {
    }

    public final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
