/* Stand-in for the Qiniu real-time player interface, under the names the app calls. */
package com.qiniu.droid.rtplayer;

import com.qiniu.droid.rtplayer.render.QNSurfaceView;

import unnamed.ConfigMap;
import unnamed.ConnectionSettings;
import unnamed.PlayUrlSource;

public interface QNRTPlayer {
    /** Player events: info, errors and states. */
    interface a_2 {
        void a(int what, Object info);

        void a(QNError error);

        void a(int state);
    }

    /** Plays the URL. */
    void a(PlayUrlSource url);

    /** Stops. */
    void b();

    void a(ConnectionSettings settings);

    void a(QNSurfaceView view);

    /** The state. */
    int a();

    void a(a_2 listener);

    void a(ConfigMap options);
}
