/*
 * Plays a URL through the Qiniu real-time player, rendering into this surface view, as a
 * VideoPlayer. init must run first: it creates the player from the application context, sets
 * verbose logging, registers PlayerListener and attaches this view as the render window.
 * PlayerListener keeps the latest stream info, track info and error text in fields, and shows or
 * hides loadingView as state and info events arrive.
 */
package com.ralreno.oncon.app.conf.videoview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.qiniu.droid.rtplayer.QNError;
import com.qiniu.droid.rtplayer.QNRTPlayer;
import com.qiniu.droid.rtplayer.render.QNSurfaceView;
import com.ralreno.core.util.Log;

import unnamed.ConfigMap;
import unnamed.ConnectionSettings;
import unnamed.LogLevel;
import unnamed.PlayUrlSource;
import unnamed.QNPlayerFactory;
import unnamed.QNStreamInfo;
import unnamed.QNTrackInfo;
import unnamed.ScaleMode;
import unnamed.VideoPlayer;

public class QNRTVideoView extends QNSurfaceView implements VideoPlayer {
    public static String logTag = "QNRTVideoView";
    public QNRTPlayer player;
    public View loadingView;
    public ConnectionSettings config;
    public String url;
    public String lastError;
    public QNStreamInfo streamInfo;
    public QNTrackInfo trackInfo;
    /**
     * One source object is reused for every play call; only its URL changes.
     */
    public PlayUrlSource playOptions = new PlayUrlSource();

    public QNRTVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void play(String url) {
        this.url = url;
        playOptions.setUrl(url);
        // Needs init to have run, since player is created there; url is kept so that pause, stop
        // and shouldReload can read it.
        player.playUrl(playOptions);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public String getPlayState() {
        // Concatenation turns the player's int state into text.
        return "" + player.getPlayerState();
    }

    @Override
    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    public static String getLogTag() {
        return logTag;
    }

    @Override
    public void raiseOverlay() {
        setZOrderOnTop(true);
        setZOrderMediaOverlay(true);
    }

    @Override
    public void init() {
        player = QNPlayerFactory.createPlayer(getContext().getApplicationContext());
        config = new ConnectionSettings();
        config.setLogLevel(LogLevel.VERBOSE);

        player.initPlayer(config);
        player.setEventListener(new PlayerListener());
        setScaleMode(ScaleMode.SCALE_ASPECT_FIT);
        player.setSurfaceRenderWindow(this);
    }

    public class PlayerListener implements QNRTPlayer.EventListener {
        // Player info: 5 carries track info, 2 stream info, 0 means playback has started.
        @Override
        public void onPlayerInfo(int what, Object info) {
            Log.d(getLogTag(), "info: " + what + ", " + info);
            if (what == 5) {
                trackInfo = (QNTrackInfo) info;
            } else if (what == 2) {
                streamInfo = (QNStreamInfo) info;
            } else if (what == 0) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void onPlayerError(QNError error) {
            // Only the latest error description is kept.
            lastError = error.mDescription;
            Log.e(error);
        }

        // Player state changes.
        @Override
        public void onPlayerStateChanged(int state) {
            // A new config map is built on each state-3 event; loadingView is shown on state 2 and
            // hidden again when info 0 arrives.
            if (state == 3) {
                ConfigMap configMap = new ConfigMap();
                configMap.put("QNPlayConfStat", 2000L);
                player.configurePlayer(configMap);
            } else if (state == 2) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void pause() {
        // pause and stop both stop the player, and neither clears url, so after either one
        // shouldReload for the same URL depends on the player state.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        player.stopPlay();
    }

    @Override
    public void stop() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        player.stopPlay();
    }

    @Override
    public boolean shouldReload(String url) {
        // Panels play only when this is true, so it must be true for a new URL, and for the same
        // URL once the player has stopped (4) or failed (5).
        return !url.equals(this.url) || player.getPlayerState() >= 4;
    }

    @Override
    public void setHead(View headView) {

    }

    @Override
    public void setLoading(View loadingView) {

    }

    @Override
    public void setScaleEnabled(boolean b) {

    }

    @Override
    public void setVideoOnClickListener(View.OnClickListener onClickListener) {

    }
}
