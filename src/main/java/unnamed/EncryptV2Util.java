package unnamed;

import javax.crypto.Cipher;

/** Answers encrypted as "encryption2.0:" + Base64 of AES bytes with the key. */
public class EncryptV2Util {

    public static byte[] decrypt(byte[] data, String key) {
        return StringCipher.run(Cipher.DECRYPT_MODE, key, data);
    }
}
