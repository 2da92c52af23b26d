/*
 * Wraps the PLDroid video view as a VideoPlayer for live URLs. init must run once before playback:
 * it sets the player options, registers the listeners held in fields, and puts a drag-and-scale
 * touch listener on the surface view. play records the URL in currentUrl, which pause, stop and
 * shouldReload all read, so an empty currentUrl means nothing is playing. Most listeners only log
 * when logging is enabled; the info listener posts to VideoHandler to hide the head and loading
 * views.
 */
package com.ralreno.oncon.app.conf.videoview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnAudioFrameListener;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.PlayerState;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import net.ossrs.yasea.Constants;

import unnamed.DragScaleTouchListener;
import unnamed.NetworkUtils;
import unnamed.VideoPlayer;

public class PLVideoView extends com.pili.pldroid.player.widget.PLVideoView implements VideoPlayer {
    public static String playerLogTag = "PLDroidPlayer";
    /**
     * Read by VideoHandler; setHead and setLoading pass their views to the base player instead of
     * storing them in these fields.
     */
    public View loadingView;
    public View headView;

    public PLVideoView(Context context) {
        super(context);
    }

    // Message 1001 hides the head and loading views, 1002 shows them again.
    public class VideoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1002:
                    if (headView != null)
                        headView.setVisibility(View.VISIBLE);

                    if (loadingView != null)
                        loadingView.setVisibility(View.VISIBLE);
                    break;
                case 1001:
                    if (headView != null)
                        headView.setVisibility(View.GONE);

                    if (loadingView != null)
                        loadingView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this view, and messages are handled on that thread.
     */
    public VideoHandler handler = new VideoHandler();


    /**
     * Empty or null means idle: pause and stop then do nothing, and shouldReload returns true for
     * any non-empty URL.
     */
    public String currentUrl;

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getPlayState() {
        // Returns the text form of the base player's state.
        return getPlayerState().toString();
    }

    @Override
    public void show() {
        getSurfaceView().setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // INVISIBLE keeps the surface's space in the layout.
        getSurfaceView().setVisibility(View.INVISIBLE);
    }

    @Override
    public SurfaceView getSurfaceView() {
        return super.getSurfaceView();
    }

    @Override
    public void raiseOverlay() {
        setZOrderOnTop(true);
        setZOrderMediaOverlay(true);
    }


    public static String getLogTag() {
        return playerLogTag;
    }

    public DragScaleTouchListener touchListener;

    @Override
    public void pause() {
        // Nothing has been played, or stop has cleared the URL, so there is nothing to pause.
        if(TextUtils.isEmpty(currentUrl)) {
            return;
        }
        super.pause();
    }

    @Override
    public boolean shouldReload(String url) {
        // Keeps the current stream only when the same URL is in one of these five states; for
        // example, the same URL while RECONNECTING gives false, the same URL in any other state
        // gives true, and a different URL always gives true. url must not be null.
        if (url.equals(currentUrl) && (getPlayerState() == PlayerState.PREPARING || getPlayerState() == PlayerState.PREPARED
                || getPlayerState() == PlayerState.PLAYING || getPlayerState() == PlayerState.RECONNECTING
                || getPlayerState() == PlayerState.PLAYING_CACHE)) {
            return false;
        }

        return true;
    }

    @Override
    public void init() {
        AVOptions options = new AVOptions();
        options.setString("dns-server", "127.0.0.1");
        options.setInteger("mediacodec", 0);
        options.setInteger("live-streaming", 1);
        options.setInteger("fast-open", 1);
        options.setInteger("open-retry-times", 5);
        options.setInteger("log-level", Constants.LOG_LIVE_LIB);
        options.setInteger("timeout", 5000);
        options.setInteger("cache-buffer-duration", 500);
        options.setInteger("max-cache-buffer-duration", 4000);

        setAVOptions(options);
        // The listeners are field initializers, so they already exist by the time init registers
        // them.
        setOnInfoListener(onInfoListener);
        setOnPreparedListener(onPreparedListener);
        setOnVideoSizeChangedListener(onVideoSizeChangedListener);
        setOnBufferingUpdateListener(onBufferingUpdateListener);
        setOnCompletionListener(onCompletionListener);
        setOnErrorListener(onErrorListener);

        setOnVideoFrameListener(onVideoFrameListener);
        setOnAudioFrameListener(onAudioFrameListener);

        setLooping(false);
        setDisplayAspectRatio(1);
        // setScaleEnabled and setVideoOnClickListener both use this listener later;
        // setScaleEnabled needs init to have run, while setVideoOnClickListener skips the call if
        // it has not.
        touchListener = new DragScaleTouchListener(getSurfaceView());
        getSurfaceView().setOnTouchListener(touchListener);
    }

    @Override
    public void setHead(View headView) {
        setCoverView(headView);
    }

    @Override
    public void setLoading(View loadingView) {
        setBufferingIndicator(loadingView);
    }


    @Override
    public void setScaleEnabled(boolean isScaleEnabled) {
        // touchListener is created in init, so init must come first; the surface is then sized to
        // fill its parent, replacing any size set earlier.
        touchListener.enabled = isScaleEnabled;
        getSurfaceView().getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        getSurfaceView().getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void setVideoOnClickListener(View.OnClickListener onClickListener) {
        if (touchListener != null) {
            // Clicks are delivered through the touch listener, so the click listener is stored
            // there rather than on the view; before init the call has no effect.
            touchListener.clickListener = onClickListener;
        }
    }


    public PLOnInfoListener onInfoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            if (Constants.canLog()) {
                Log.d(getLogTag(), "OnInfo, what = " + what + ", extra = " + extra);
            }

            // Info code 200 posts message 1001, so VideoHandler hides the head and loading views
            // on its own thread.
            if (what == 200) {
                handler.sendEmptyMessage(1001);
            }
        }
    };

    @Override
    public void play(String url) {
        // The path is set and currentUrl recorded before start, so pause and stop see the new URL
        // once playback begins.
        setVideoPath(url);
        currentUrl = url;
        start();
    }

    @Override
    public void stop() {
        if(TextUtils.isEmpty(currentUrl)) {
            return;
        }
        stopPlayback();
        // Clearing both the view's url tag and currentUrl makes a second stop a no-op and lets
        // shouldReload return true for the next non-empty URL.
        setTag(R.id.url, "");
        currentUrl = "";
    }

    public PLOnErrorListener onErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            // Errors are logged every time, unlike the other events, which depend on
            // Constants.canLog.
            Log.e(getLogTag(), "Error happened, errorCode = " + errorCode);
            switch (errorCode) {
                case -3:
                    Log.e(getLogTag(), "IO Error!");
                    // Error -3 returns false only when the device has no network; with a network
                    // it falls through to return true.
                    if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
                        return false;
                    }
                    break;
                case -2:
                    // Error -2 restarts playback with start on the same path and then returns
                    // true.
                    start();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    public PLOnCompletionListener onCompletionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            if (Constants.canLog()) {
                Log.d(getLogTag(), "Play Completed !");
            }

        }
    };

    public PLOnBufferingUpdateListener onBufferingUpdateListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {
            if (Constants.canLog()) {
                Log.d(getLogTag(), "onBufferingUpdate: " + percent);
            }

        }
    };

    public PLOnVideoSizeChangedListener onVideoSizeChangedListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (Constants.canLog()) {
                Log.d(getLogTag(), "onVideoSizeChanged: width = " + width + ", height = " + height);
            }

        }
    };

    public PLOnVideoFrameListener onVideoFrameListener = new PLOnVideoFrameListener() {
        @Override
        public void onVideoFrameAvailable(byte[] frameData, int size, int width, int height, int format, long ts) {
            if (Constants.canLog()) {
                Log.d(getLogTag(), "onVideoFrameAvailable: " + size + ", " + width + " x " + height + ", " + format + ", " + ts);
            }
        }
    };

    public PLOnPreparedListener onPreparedListener = new PLOnPreparedListener() {
        @Override
        public void onPrepared(int preparedTime) {
            if (Constants.canLog()) {
                Log.d(getLogTag(), "mOnPreparedListener: " + preparedTime);
            }

        }
    };

    public PLOnAudioFrameListener onAudioFrameListener = new PLOnAudioFrameListener() {
        @Override
        public void onAudioFrameAvailable(byte[] data, int size, int samplerate, int channels, int datawidth, long pts) {
            if (Constants.canLog()) {
                Log.d(getLogTag(), "onAudioFrameAvailable: " + size + ", " + samplerate + ", " + channels + ", " + datawidth + ", " + pts);
            }

        }
    };
}
