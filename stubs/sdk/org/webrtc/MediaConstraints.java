/* Stand-in for the WebRTC Android SDK (its native library does not load on the JVM): constraint lists. */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {
    public static class KeyValuePair {
        public final String key;
        public final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();
    public final List<KeyValuePair> optional = new ArrayList<>();

    public boolean has(String key) {
        for (KeyValuePair pair : mandatory) {
            if (pair.key.equals(key) && "true".equals(pair.value)) {
                return true;
            }
        }
        return false;
    }
}
