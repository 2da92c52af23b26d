package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** How the lock pattern is stored: its UTF-8 bytes in Base64. */
public class PatternCodec {

    public static String encode(String pattern) {
        return Base64.encodeToString(pattern.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String stored) {
        return new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
