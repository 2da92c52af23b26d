/* Stand-in for the Qiniu real-time player error: a code and its message. */
package com.qiniu.droid.rtplayer;

public class QNError {
    public final int code;
    public final String mDescription;

    public QNError(int code, String message) {
        this.code = code;
        this.mDescription = message;
    }

    @Override
    public String toString() {
        return "QNError " + code + ": " + mDescription;
    }
}
