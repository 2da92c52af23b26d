package unnamed;

/** Answers encrypted as "encryption1.0:" + Base64 text of AES with the key. */
public class EncryptV1Util {

    public static String decrypt(String data, String key) {
        return StringCipher.decrypt(data, key);
    }
}
