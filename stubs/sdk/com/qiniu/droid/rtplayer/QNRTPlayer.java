/* Stand-in for the Qiniu real-time player interface, under the names the app calls. */
package com.qiniu.droid.rtplayer;

import com.qiniu.droid.rtplayer.render.QNSurfaceView;

import unnamed.ConfigMap;
import unnamed.ConnectionSettings;
import unnamed.PlayUrlSource;

public interface QNRTPlayer {
    /** Player events: info, errors and states. */
    interface EventListener {
        void onPlayerInfo(int what, Object info);

        void onPlayerError(QNError error);

        void onPlayerStateChanged(int state);
    }

    /** Plays the URL. */
    void playUrl(PlayUrlSource url);

    /** Stops. */
    void stopPlay();

    void initPlayer(ConnectionSettings settings);

    void setSurfaceRenderWindow(QNSurfaceView view);

    /** The state. */
    int getPlayerState();

    void setEventListener(EventListener listener);

    void configurePlayer(ConfigMap options);
}
