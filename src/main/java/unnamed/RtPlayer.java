/*
 * Implements QNRTPlayer on top of a WebRtcPlayClient. initPlayer creates the client with a
 * ConnectionEventHandler, playUrl connects it to a source, and stopPlay disconnects it and drops
 * track references. Client events update an integer state and attach sinks to incoming tracks.
 * Every EventListener callback is posted to a main-looper handler. The sinks render frames to the
 * surface or texture view, report first frame, first audio and size changes, and set the state to
 * playing. playUrl and configurePlayer do nothing until initPlayer has run.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.droid.rtplayer.QNError;
import com.qiniu.droid.rtplayer.QNRTPlayer;
import com.qiniu.droid.rtplayer.render.QNSurfaceView;
import com.qiniu.droid.rtplayer.render.QNTextureView;

import java.nio.ByteBuffer;

import org.webrtc.AudioSink;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.MediaStreamTrack;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

public class RtPlayer implements QNRTPlayer {
    public Context context;

    // 0 idle, 1 init, 2 ready, 3 playing, 4 stop, 5 error
    public int state = 0;
    public QNRTPlayer.EventListener listener;
    /**
     * Guards calls on streamConnection and writes to the track and sink fields made by API calls
     * and connection events.
     */
    public final Object lock = new Object();
    public QNSurfaceView surfaceView;
    public QNTextureView textureView;
    public ConnectionSettings connection;
    public WebRtcPlayClient streamConnection;
    /**
     * Set by event type 1; initRenderers passes whatever value it holds when it runs.
     */
    public EglBase.Context eglContext;
    public VideoTrack videoTrack;
    public RemoteVideoSink videoSink;
    public AudioTrack audioTrack;
    public RemoteAudioSink audioSink;
    /**
     * Bound to the main looper; every listener notification goes through it.
     */
    public Handler handler;
    /**
     * Last source given to playUrl, used to skip replaying the same URL.
     */
    public PlayUrlSource playUrl;

    public DebugFileRecorder debugRecorder;

    /**
     * Records the configuration values accepted by configurePlayer.
     */
    public ConfigMap options;

    public RtPlayer(Context context) {
        this.context = context;
        debugRecorder = new DebugFileRecorder();
        debugRecorder.init(this.context);
        options = new ConfigMap();
        handler = new Handler(Looper.getMainLooper());
    }

    private void dispatchState() {
        // Reads the listener once into a local, so a concurrent setEventListener(null) cannot
        // cause a call on null.
        QNRTPlayer.EventListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onPlayerStateChanged(state);
        }
    }

    @Override
    public void stopPlay() {
        // Nothing to disconnect in the idle, init or stopped states; the ready, playing and error
        // states go on.
        if (state == 0 || state == 1 || state == 4) {
            RtPlayerLog.warn("skip in " + stateName(state));
            return;
        }
        synchronized (lock) {
            if (streamConnection != null) streamConnection.disconnect();
            else RtPlayerLog.warn("unexpected null connection");
            // Track and sink references are cleared; track events from a later connection create
            // new ones.
            videoTrack = null;
            videoSink = null;
            audioTrack = null;
            audioSink = null;
        }
    }

    @Override
    public void playUrl(PlayUrlSource source) {
        // Idle means initPlayer has not run, so streamConnection would still be null at connect.
        if (state == 0 || source == null || source.getUrl() == null) {
            RtPlayerLog.warn("skip in " + stateName(state) + " with " + source);
            return;
        }
        // While playing, the same URL is ignored unless the source is forced; in any other state
        // it reconnects.
        if (playUrl != null && state == 3) {
            // 保持当前正在播放的url不变
            if (source.getUrl().equals(playUrl.getUrl()) && !source.isForced()) {
                RtPlayerLog.warn("skip url " + source.getUrl() + " play operation");
                return;
            }
        }
        // The source is recorded before connecting and outside the lock.
        playUrl = source;
        synchronized (lock) {
            streamConnection.connect(source);
        }
    }

    @Override
    public void initPlayer(ConnectionSettings connection) {
        // Each call builds a fresh client and moves state to init (1). The client it replaces is
        // disconnected and its thread ended; its events no longer reach this player.
        if (streamConnection != null) {
            streamConnection.disconnect();
            streamConnection.handler.getLooper().quitSafely();
        }
        this.connection = connection;
        streamConnection = new WebRtcPlayClient(context, this.connection, new ConnectionEventHandler());
        state = 1;
        postStateChange();
    }

    @Override
    public void setSurfaceRenderWindow(QNSurfaceView view) {
        // Releases the previous surface view before replacing it; passing null clears the surface
        // target.
        if (surfaceView != null) {
            RtPlayerLog.debug("release " + surfaceView);
            surfaceView.release();
        }
        surfaceView = view;
    }


    @Override
    public int getPlayerState() {
        return state;
    }

    @Override
    public void setEventListener(QNRTPlayer.EventListener listener) {
        this.listener = listener;
    }

    @Override
    public void configurePlayer(ConfigMap options) {
        // Only two keys are read. QNPlayConfStat must be a Long and needs a client;
        // QNPlayConfDebugFile must be a Boolean. Accepted values are stored in options, and others
        // are logged and dropped.
        if (state == 0) {
            RtPlayerLog.warn("skip in " + stateName(state));
            return;
        }

        Object conf = options.get("QNPlayConfStat");
        if (conf != null) {
            synchronized (lock) {
                if (conf instanceof Long && streamConnection != null) {
                    streamConnection.setStatsIntervalMs((long) conf);
                    this.options.put("QNPlayConfStat", conf);
                } else RtPlayerLog.warn("unexpected condition, value: " + conf + "; connection: " + streamConnection);
            }
        }

        conf = options.get("QNPlayConfDebugFile");
        if (conf != null) {
            if (conf instanceof Boolean) {
                debugRecorder.setEnabled((boolean) conf);
                this.options.put("QNPlayConfDebugFile", conf);
            } else RtPlayerLog.warn("unexpected condition, value: " + conf);
        }
    }

    public final void postStateChange() {
        RtPlayerLog.debug("state change " + stateName(state));
        // dispatchState reads state when it runs, so the listener may see a newer value than the
        // one logged here.
        handler.post(this::dispatchState);
    }

    /**
     * Maps the state codes from the field comment to names for logs; any other value gives
     * UNKNOWN.
     */
    public String stateName(int state) {
        switch (state) {
            case 0:
                return "STATE_IDLE";
            case 1:
                return "STATE_INIT";
            case 2:
                return "STATE_READY";
            case 3:
                return "STATE_PLAYING";
            case 4:
                return "STATE_STOP";
            case 5:
                return "STATE_ERROR";
            default:
                break;
        }
        return "UNKNOWN";
    }

    public class ConnectionEventHandler implements ConnectionListener {

        @Override
        public void onEvent(CallbackEvent event) {
            // Only the current client's listener may act, so a handler left over from a client
            // replaced by initPlayer drops its events.
            if (streamConnection.listener != this) return;
            // Event codes: 1 carries the EGL context, 2 a new track, 3 sets ready, 4 forwards its
            // payload as info code 5, and 5 sets stopped; other codes are ignored.
            switch (event.getType()) {
                case 1:
                    eglContext = (EglBase.Context) event.getPayload().value;
                    break;
                case 3:
                    state = 2;
                    postStateChange();
                    break;
                case 4:
                    handler.post(() -> notifyData(event));
                    break;
                case 2:
                    handleAddTrack(event);
                    break;
                case 5:
                    state = 4;
                    postStateChange();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(QNError error) {
            if (streamConnection.listener != this) return;
            // Sets the error state without postStateChange, so onPlayerStateChanged is not called;
            // only onPlayerError is.
            state = 5;
            handler.post(() -> notifyError(error));
        }

        private void notifyError(QNError error) {
            if (listener != null) {
                listener.onPlayerError(error);
            }
        }

        private void notifyData(CallbackEvent event) {
            if (listener != null) {
                listener.onPlayerInfo(5, event.getPayload().value);
            }
        }

        /**
         * Video tracks schedule renderer setup when a view is set, retire any earlier video sink
         * and attach a new one; audio tracks get a new sink. In both cases info 4 (video) or 3
         * (otherwise) is posted afterwards.
         */
        private void handleAddTrack(CallbackEvent event) {
            CallbackEvent.EventPayload<?> payload = event.getPayload();
            MediaStreamTrack track = (MediaStreamTrack) payload.value;
            boolean isVideo = track.kind().equals(MediaStreamTrack.VIDEO_TRACK_KIND);
            boolean isAudio = track.kind().equals(MediaStreamTrack.AUDIO_TRACK_KIND);
            if (isVideo && (surfaceView != null || textureView != null)) {
                handler.post(this::initRenderers);
            }

            synchronized (lock) {
                if (isVideo) {
                    videoTrack = (VideoTrack) track;
                    if (videoSink != null) {
                        // Turns off drawing in the old sink, which stays attached to its track, so
                        // only the new track reaches the views.
                        videoSink.setRenderEnabled(false);
                    }
                    videoSink = new RemoteVideoSink();
                    videoTrack.addSink(videoSink);
                } else if (isAudio) {
                    audioTrack = (AudioTrack) track;
                    audioSink = new RemoteAudioSink();
                    audioTrack.addSink(audioSink);
                }
            }
            // Non-video tracks, including any that are neither kind, report code 3.
            handler.post(() -> notifyTrackReady(isVideo));
        }

        /**
         * Runs on the main thread and initialises each set view with the current EGL context.
         */
        private void initRenderers() {
            if (surfaceView != null) {
                surfaceView.init(eglContext, null);
            }
            if (textureView != null) {
                textureView.init(eglContext, null);
            }
        }

        private void notifyTrackReady(boolean isVideo) {
            if (listener != null) {
                listener.onPlayerInfo(isVideo ? 4 : 3, null);
            }
        }


    }

    /**
     * One instance per video track; frames go to whichever views are set.
     */
    public class RemoteVideoSink implements VideoSink {
        public QNStreamInfo videoSize;
        public boolean firstFrame = true;
        public boolean renderEnabled = true;

        @Override
        public void onFrame(VideoFrame videoFrame) {
            // Only the first frame of this sink posts info 0; a replacement sink reports again.
            if (firstFrame) {
                firstFrame = false;
                handler.post(this::notifyFirstFrame);
            }
            if (renderEnabled) {
                if (surfaceView != null) {
                    surfaceView.onFrame(videoFrame);
                }
                if (textureView != null) {
                    textureView.onFrame(videoFrame);
                }
            }
            QNStreamInfo size = videoSize;
            // Posts info 2 whenever the rotated size changes, e.g. a 640x480 frame rotated 90
            // degrees reports 480x640.
            if (size == null || size.width != videoFrame.getRotatedWidth()
                    || videoSize.height != videoFrame.getRotatedHeight()) {
                videoSize = new QNStreamInfo(videoFrame.getRotatedWidth(), videoFrame.getRotatedHeight());
                handler.post(this::notifyVideoSize);
            }
            // Any delivered frame sets the playing state, including after ready or stopped.
            if (state != 3) {
                state = 3;
                postStateChange();
            }
        }

        private void notifyVideoSize() {
            if (listener != null) {
                listener.onPlayerInfo(2, videoSize);
            }
        }

        private void notifyFirstFrame() {
            if (listener != null) {
                listener.onPlayerInfo(0, null);
            }
        }

        public void setRenderEnabled(boolean enable) {
            this.renderEnabled = enable;
        }
    }

    /**
     * Does not use the audio data; it only reports first audio as info 1 and sets the playing
     * state.
     */
    public class RemoteAudioSink implements AudioSink {

        public boolean firstData = true;

        @Override
        public void onData(ByteBuffer audioData, int bitsPerSample, int sampleRate, int numberOfChannels, int numberOfFrames) {
            if (firstData) {
                firstData = false;
                handler.post(this::notifyFirstAudio);
            }
            if (state != 3) {
                state = 3;
                postStateChange();
            }
        }

        private void notifyFirstAudio() {
            if (listener != null) {
                listener.onPlayerInfo(1, null);
            }
        }
    }
}
