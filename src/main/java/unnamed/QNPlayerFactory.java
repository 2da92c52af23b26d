/*
 * Hands callers a QNRTPlayer that is this app's RtPlayer, built with the given context.
 */
package unnamed;

import android.content.Context;

import com.qiniu.droid.rtplayer.QNRTPlayer;

public class QNPlayerFactory {

    public static QNRTPlayer createPlayer(Context context) {
        return new RtPlayer(context);
    }
}
