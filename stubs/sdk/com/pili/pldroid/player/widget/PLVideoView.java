/*
 * Stand-in for the PLDroid player SDK's video view (a native player that does not run on the
 * JVM). A frame with a surface that keeps its path, options and listeners. start() with a path
 * goes through preparing to playing and reports prepared, info 200 (the first frame) and the
 * surface size, hiding the cover view and buffering indicator as the SDK does when frames come;
 * pause() pauses; stopPlayback() returns it to idle. No media is decoded.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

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

/**
 * A plain view that records calls. Looping, aspect ratio and options are kept but never applied,
 * and no buffering, completion, error or frame callback is ever made.
 */
public class PLVideoView extends FrameLayout {
    public SurfaceView surfaceView;
    public PlayerState state = PlayerState.IDLE;
    public String videoPath;
    public AVOptions options;
    public boolean looping;
    public int aspectRatio;
    public View coverView;
    public View bufferingIndicator;
    public PLOnInfoListener onInfoListener;
    public PLOnPreparedListener onPreparedListener;
    public PLOnVideoSizeChangedListener onVideoSizeChangedListener;
    public PLOnBufferingUpdateListener onBufferingUpdateListener;
    public PLOnCompletionListener onCompletionListener;
    public PLOnErrorListener onErrorListener;
    public PLOnVideoFrameListener onVideoFrameListener;
    public PLOnAudioFrameListener onAudioFrameListener;

    public PLVideoView(Context context) {
        this(context, null);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setZOrderOnTop(boolean onTop) {
        surfaceView.setZOrderOnTop(onTop);
    }

    public void setZOrderMediaOverlay(boolean overlay) {
        surfaceView.setZOrderMediaOverlay(overlay);
    }

    public void setVideoPath(String path) {
        videoPath = path;
        state = PlayerState.IDLE;
    }

    /**
     * Listeners run synchronously inside start() on the caller's thread, unlike the SDK, which
     * prepares the stream and reports prepared and the first frame later.
     */
    public void start() {
        if (videoPath == null || videoPath.isEmpty()) {
            return;
        }
        if (state == PlayerState.IDLE) {
            state = PlayerState.PREPARED;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(0);
            }
        }
        state = PlayerState.PLAYING;
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(View.GONE);
        }
        if (onInfoListener != null) {
            onInfoListener.onInfo(200, 0);
        }
        if (onVideoSizeChangedListener != null) {
            // The surface's current size is passed, not the video's dimensions as the SDK reports;
            // before layout both are 0.
            onVideoSizeChangedListener.onVideoSizeChanged(surfaceView.getWidth(), surfaceView.getHeight());
        }
    }

    public void pause() {
        if (state == PlayerState.PLAYING) {
            state = PlayerState.PAUSED;
        }
    }

    public void stopPlayback() {
        state = PlayerState.IDLE;
        videoPath = null;
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setDisplayAspectRatio(int ratio) {
        aspectRatio = ratio;
    }

    public void setCoverView(View view) {
        coverView = view;
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setOnInfoListener(PLOnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnPreparedListener(PLOnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnCompletionListener(PLOnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(PLOnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnVideoFrameListener(PLOnVideoFrameListener l) {
        onVideoFrameListener = l;
    }

    public void setOnAudioFrameListener(PLOnAudioFrameListener l) {
        onAudioFrameListener = l;
    }
}
