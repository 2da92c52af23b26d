package unnamed;

import android.net.Uri;

/** API addressing and the keys of encrypted answers. */
public class ApiConfig {
    public static String encryptV1Key = "oncon.encrypt.v1";
    public static String encryptV2Key = "oncon.encrypt.v2";

    /** The API address of an action: the base without its query, then action, version and file name. */
    public static String buildApiUrl(String baseUrl, String action, String version, String fileName) {
        int query = baseUrl.indexOf('?');
        return Uri.parse(query < 0 ? baseUrl : baseUrl.substring(0, query)).buildUpon()
                .appendQueryParameter("action", action).appendQueryParameter("version", version)
                .appendQueryParameter("filename", fileName).build().toString();
    }

    public static String getEncryptV1Key() {
        return encryptV1Key;
    }

    public static String getEncryptV2Key() {
        return encryptV2Key;
    }
}
