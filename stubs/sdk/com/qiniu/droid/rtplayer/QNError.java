/* Stand-in for the Qiniu real-time player error: a code and its message (field a). */
package com.qiniu.droid.rtplayer;

public class QNError {
    public final int code;
    public final String a;

    public QNError(int code, String message) {
        this.code = code;
        this.a = message;
    }

    @Override
    public String toString() {
        return "QNError " + code + ": " + a;
    }
}
