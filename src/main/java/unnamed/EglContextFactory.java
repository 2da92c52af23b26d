/*
 * Creates a WebRTC EGL base for rendering with the library's default configuration.
 */
package unnamed;

import org.webrtc.EglBase;

public class EglContextFactory {

    public static EglBase create() {
        return EglBase.create();
    }
}
