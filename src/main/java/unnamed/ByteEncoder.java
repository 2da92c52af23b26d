/*
 * Turns bytes into hex text, two lowercase digits per byte with the high digit first, and computes
 * their MD5 digest.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Bytes as lowercase hex text, safe inside preference keys; and their MD5 digest. */
public class ByteEncoder {

    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask is needed because the shift keeps the sign: byte -1 gives (b >> 4) & 0xf =
            // 15, so it is written "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static byte[] digest(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch only rewraps an error not
            // expected to occur.
            throw new IllegalStateException(e);
        }
    }
}
