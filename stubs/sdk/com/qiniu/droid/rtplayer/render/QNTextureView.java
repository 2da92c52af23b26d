/* Stand-in for the Qiniu real-time player's texture renderer: counts the frames it is given. */
package com.qiniu.droid.rtplayer.render;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.VideoFrame;

public class QNTextureView {
    public EglBase.Context eglContext;
    public int framesRendered;

    public void init(EglBase.Context eglContext, RendererCommon.RendererEvents events) {
        this.eglContext = eglContext;
    }

    public void onFrame(VideoFrame frame) {
        framesRendered++;
    }
}
