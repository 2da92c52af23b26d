/*
 * Stand-in for the Qiniu real-time player's surface renderer: a plain SurfaceView that keeps its
 * scale mode and counts the frames and the size it is given; nothing is drawn.
 */
package com.qiniu.droid.rtplayer.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.VideoFrame;

import unnamed.ScaleMode;

public class QNSurfaceView extends SurfaceView {
    public ScaleMode scaleMode;
    public EglBase.Context eglContext;
    public int framesRendered;
    public int frameWidth;
    public int frameHeight;

    public QNSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleMode(ScaleMode mode) {
        scaleMode = mode;
    }

    public void init(EglBase.Context eglContext, RendererCommon.RendererEvents events) {
        this.eglContext = eglContext;
    }

    public void onFrame(VideoFrame frame) {
        framesRendered++;
        frameWidth = frame.getRotatedWidth();
        frameHeight = frame.getRotatedHeight();
    }

    public void release() {
        eglContext = null;
    }
}
