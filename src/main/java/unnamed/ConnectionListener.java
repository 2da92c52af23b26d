package unnamed;

import com.qiniu.droid.rtplayer.QNError;

/** Hears a player connection's events and errors. */
public interface ConnectionListener {
    void onEvent(CallbackEvent event);

    void onError(QNError error);
}
