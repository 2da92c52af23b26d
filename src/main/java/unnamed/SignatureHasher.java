package unnamed;

public class SignatureHasher {

    /** The MD5 digest of the bytes in lowercase hex. */
    public static String digestHex(byte[] bytes) {
        return ByteEncoder.encode(ByteEncoder.digest(bytes));
    }
}
