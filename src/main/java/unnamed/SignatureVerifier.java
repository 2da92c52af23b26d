/*
 * Checks whether an installed package has a signing certificate whose SignatureHasher.digestHex
 * value equals a fixed hex string. An empty name, an unknown package, null signatures or no match
 * all give false.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

public class SignatureVerifier {

    public static final String TAG = "jl";

    public static boolean verifyPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageInfo packageInfo;
        try {
            // GET_SIGNATURES fills packageInfo.signatures, which matchSignature reads.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return matchSignature(packageInfo.signatures, "18da2bf10352443a00a5e046d9fca6bd");
    }

    public static boolean matchSignature(Signature[] signs, String targetSign) {
        if (signs == null || targetSign == null) {
            return false;
        }
        // One matching certificate is enough; the loop returns on the first match.
        for (Signature sign : signs) {
            String calculatedSignature = SignatureHasher.digestHex(sign.toByteArray());
            if (targetSign.equals(calculatedSignature)) {
                DebugLog.logVerbose(TAG, "check pass");
                return true;
            }
        }
        return false;
    }

}
