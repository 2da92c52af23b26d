/*
 * Plays a remote WebRTC stream by exchanging offer and answer over HTTP. connect posts work to a
 * dedicated handler thread, which creates a PeerSession on first use and runs play. play builds a
 * peer connection that offers to receive audio and video, creates and sets a local offer, posts it
 * as JSON to the server's /rtc/v1/play/ endpoint and applies the returned SDP as the remote
 * answer, blocking the handler thread on each asynchronous WebRTC step. Results reach the app
 * through listener.onEvent with numeric event codes and listener.onError with QNError codes. A
 * repeating StatsPollTask on the same thread polls statistics, reported no more often than
 * statsIntervalMs.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.qiniu.droid.rtplayer.QNError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStats;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Session creation, play, stop and stats polling are all posted to one handler thread, so they run
 * one at a time in posting order; closed and statsIntervalMs are written from the caller's thread
 * and read on the handler thread.
 */
public class WebRtcPlayClient {
    /*库上下文 */
    public Context context;
    /*webrtc 信令线程*/
    public Handler handler;
    /*session 连接配置*/
    public ConnectionSettings config;
    /*connect listener 要抛给app 端的事件*/
    public ConnectionListener listener;

    /*session 实例对象*/
    public PeerSession session;

    /*是否停止标志 */
    public boolean closed;

    /*统计查询*/
    public long statsIntervalMs;


    /**
     * Owns one EglBase, one audio module, one factory and at most one PeerConnection at a time,
     * and acts as that connection's observer, turning ICE failures into errors and new tracks into
     * events.
     */
    public class PeerSession implements PeerConnection.Observer {
        /*连接状态*/
        public boolean disposed;
        /*OpenGL 上下文*/
        public final EglBase eglBase;
        /*音频模块*/
        public JavaAudioDeviceModule audioModule;
        /*连接工厂.负责封装 PeerConnection*/
        public PeerConnectionFactory factory;
        /*底层对象*/
        public PeerConnection peerConnection;
        /*上次统计时间*/
        public long lastStatsTime;

        /*数据统计提取器*/
        public StatsParser statsParser;

        /**
         * 构造函数...
         */
        public PeerSession() {
            /*新建解析器*/
            statsParser = new StatsParser();
            /*openGL 相关..*/
            eglBase = EglContextFactory.create();

            /*抛出 GL 上下文*/
            listener.onEvent(new CallbackEvent(1, new CallbackEvent.EventPayload<>(getEglBaseContext())));
            /*音频模块*/
            audioModule = (JavaAudioDeviceModule) JavaAudioDeviceModule.builder(context).setUseCommunicationMode(false).createAudioDeviceModule();
        }

        /**
         * The decoder and encoder factories are built against this same EGL context that the
         * constructor sent to the app as event 1.
         */
        public EglBase.Context getEglBaseContext() {
            return this.eglBase.getEglBaseContext();
        }

        /**
         * Called lazily by createPeerConnection while factory is still null;
         * PeerConnectionFactory.initialize must run before builder() creates the factory.
         */
        public void initFactory() {
            String fieldTrials = "";
            fieldTrials += "WebRTC-SpsPpsIdrIsH264Keyframe/Enabled/";
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context)
                    .setEnableInternalTracer(false).setFieldTrials(fieldTrials).createInitializationOptions());
            PeerConnectionFactory.Builder builder = PeerConnectionFactory.builder();
            /*解码器..*/
            builder.setVideoDecoderFactory(new DefaultVideoDecoderFactory(getEglBaseContext()));
            /*编码器*/
            builder.setVideoEncoderFactory(new DefaultVideoEncoderFactory(getEglBaseContext(), false, false));
            /*音频模块*/
            builder.setAudioDeviceModule(audioModule);
            builder.setOptions(null);
            this.factory = builder.createPeerConnectionFactory();

            if (null != config.getLogLevel()) {
                // Maps by ordinal, so the configured log level enum must list its levels in the
                // same order as Logging.Severity and have no more of them, or the wrong severity
                // or an index exception results.
                Logging.enableLogToDebugOutput(Logging.Severity.values()[config.getLogLevel().ordinal()]);
            }
            RtPlayerLog.info("Peer connection factory created.");
        }


        /**
         * Disposes any previous connection first, so each play starts from a fresh PeerConnection;
         * returns whether the factory produced one.
         */
        public boolean createPeerConnection() {
            if (factory == null) {
                initFactory();
            }
            RtPlayerLog.debug("create =>");
            dispose();

            /* 创建连接...*/
            List<PeerConnection.IceServer> iceServers = new ArrayList<>();
            // With an empty server list no STUN or TURN servers are used.
            PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
            // MAXBUNDLE carries audio and video over a single transport.
            rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
            rtcConfig.keyType = PeerConnection.KeyType.ECDSA;
            rtcConfig.iceTransportsType = PeerConnection.IceTransportsType.ALL;
            this.peerConnection = this.factory.createPeerConnection(rtcConfig, this);
            // Cleared after dispose set it, so ICE failures on the new connection are reported
            // again.
            this.disposed = false;
            RtPlayerLog.debug("create " + this.peerConnection + " <=");
            return this.peerConnection != null;
        }

        /**
         * Beyond dispose, tells the app with event 5 that playback has stopped.
         */
        public void stop() {
            RtPlayerLog.info("stop =>");
            dispose();
            listener.onEvent(new CallbackEvent(5, new CallbackEvent.EventPayload<>(true)));
        }

        /**
         * Sets disposed before disposing so that ICE DISCONNECTED or FAILED raised by the teardown
         * is not reported as an error; with no connection it only logs.
         */
        public void dispose() {
            if (this.peerConnection != null) {
                this.disposed = true;
                this.peerConnection.dispose();
                this.peerConnection = null;
            }
            RtPlayerLog.info("dispose <=");
        }


        /**
         * The mandatory receive flags put audio and video into the offer even with no local
         * tracks; DTLS-SRTP key agreement is only optional.
         */
        public MediaConstraints createMediaConstraints() {
            MediaConstraints constraints = new MediaConstraints();
            MediaConstraints.KeyValuePair audio = new MediaConstraints.KeyValuePair
                    ("OfferToReceiveAudio", "true");
            constraints.mandatory.add(audio);
            MediaConstraints.KeyValuePair video = new MediaConstraints.KeyValuePair
                    ("OfferToReceiveVideo", "true");
            constraints.mandatory.add(video);
            MediaConstraints.KeyValuePair dtls = new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true");
            constraints.optional.add(dtls);
            return constraints;
        }


        /**
         * Pairs each track stats entry with the inbound-rtp entry whose trackId equals that track
         * entry's id, merges video bitrate, video frame rate and audio bitrate into one
         * QNTrackInfo, and sends event 4 only if a pair was found and more than statsIntervalMs
         * has passed since the last report.
         */
        public void pollStats() {
            PeerConnection connection = this.peerConnection;
            if (connection == null) {
                return;
            }
            // The report comes back in this callback, which may run off the handler thread, so
            // lastStatsTime is written from there.
            connection.getStats(rtcStatsReport -> {
                Map<String, RTCStats> trackIdToStatsMap = new HashMap<>();  // 本地HashMap保存Track
                Map<String, RTCStats> inboundRtpStatsIdToStatsMap = new HashMap<>();

                for (final RTCStats stats : rtcStatsReport.getStatsMap().values()) {
                    final Map<String, Object> members = stats.getMembers();

                    // Track entries are keyed by trackIdentifier only to hold one per track; a
                    // later entry with the same identifier replaces the earlier one.
                    if ("track".equals(stats.getType())) {
                        String trackId = StatsParser.getString(members, "trackIdentifier");
                        if (trackId != null) {
                            trackIdToStatsMap.put(trackId, stats);
                        }
                    }
                    // Keyed by the trackId member, which names a track stats entry, so the lookup
                    // below uses the track entry's own id.
                    if ("inbound-rtp".equals(stats.getType())) {
                        String trackId = StatsParser.getString(members, "trackId");
                        if (trackId != null) {
                            inboundRtpStatsIdToStatsMap.put(trackId, stats);
                        }
                    }
                }
                QNTrackInfo statistics = null;

                for (final RTCStats trackStats : trackIdToStatsMap.values()) {
                    RTCStats inboundRTPStats = inboundRtpStatsIdToStatsMap.get(trackStats.getId());
                    if (inboundRTPStats != null) {
                        if (statistics == null) {
                            statistics = new QNTrackInfo();
                        }
                        final QNTrackInfo trackStatistics = statsParser
                                .parse(trackStats, inboundRTPStats);
                        if (trackStatistics != null) {
                            // Any kind other than "video" counts as audio, and a later video pair
                            // overwrites an earlier one, so with several video tracks only the
                            // last one seen is reported.
                            if (StatsParser.getString(trackStats.getMembers(), "kind").equals("video")) {
                                statistics.videoBitrate = trackStatistics.videoBitrate;
                                statistics.videoFrameRate = trackStatistics.videoFrameRate;
                            } else {
                                statistics.audioBitrate = trackStatistics.audioBitrate;
                            }
                        }
                    }
                }
                // lastStatsTime starts at 0, so the first result is sent at once; with
                // statsIntervalMs 3000 and polls every 1000 ms, the poll exactly 3000 ms later
                // fails the strict test, so reports come about every fourth poll.
                if (statistics != null && System.currentTimeMillis() - lastStatsTime > statsIntervalMs) {
                    listener.onEvent(new CallbackEvent(4, new CallbackEvent.EventPayload<>(statistics)));
                    lastStatsTime = System.currentTimeMillis();
                }
            });
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            RtPlayerLog.info("onSignalingChange: " + newState);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            RtPlayerLog.info("onIceConnectionChange: " + newState);
            // Only DISCONNECTED and FAILED on a live connection become error 20006; the disposed
            // flag filters out the states that dispose itself causes.
            if (!this.disposed && ((newState == PeerConnection.IceConnectionState.DISCONNECTED) || (newState == PeerConnection.IceConnectionState.FAILED))) {
                listener.onError(new QNError(20006, "unexpected ice state " + newState));
            }
        }


        @Override
        public void onIceConnectionReceivingChange(boolean b) {

        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {

        }

        /**
         * Local candidates are dropped here and sent nowhere, so the server connects using only
         * what the posted offer contains.
         */
        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {

        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            RtPlayerLog.info("onAddStream");
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            RtPlayerLog.info("onRemoveStream");
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {

        }

        @Override
        public void onRenegotiationNeeded() {

        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
            // Each received track, audio or video, is handed to the app as event 2; this can
            // happen while the remote answer is being applied, before event 3.
            final MediaStreamTrack track = receiver.track();
            if (track != null) {
                RtPlayerLog.info("onAddTrack " + track.kind());
                listener.onEvent(new CallbackEvent(2, new CallbackEvent.EventPayload<>(track)));
            }
        }

        /**
         * Runs on the handler thread and blocks it through each SDP step and the HTTP post; each
         * failure reports one QNError and returns with the connection left in place, an interrupt
         * during createOffer or setLocalDescription is only logged, and success ends with event 3.
         */
        public void play(String url, boolean isBaseUrl) {
            /*新建Peer连接*/
            this.createPeerConnection();

            ResultHolder<SessionDescription> offer;

            try {
                offer = createOffer(createMediaConstraints());
            } catch (InterruptedException e) {
                RtPlayerLog.error("e: " + e.getMessage());
                return;
            }

            // The holder's value stays null when onCreateFailure fired instead of onCreateSuccess.
            if (offer.value == null) {
                listener.onError(new QNError(20005, "createOffer failed"));
                return;
            }

            RtPlayerLog.info("createOffer: " + offer.value.description);

            RtPlayerLog.info("setLocalDescription");

            SessionDescription.Type type = offer.value.type;
            String sdp = offer.value.description;
            // replaceAll rewrites every occurrence of "100" anywhere in the SDP text, e.g.
            // "a=rtpmap:100" becomes "a=rtpmap:102" and "1005" becomes "1025"; this modified text
            // is both set locally and posted, so both ends see the same numbers.
            sdp = sdp.replaceAll("100", "102");
            SessionDescription modifiedSdp = new SessionDescription(type, sdp);

            try {
                /*绑定本地sdp*/
                if (setLocalDescription(modifiedSdp).value == null) {
                    listener.onError(new QNError(20005, "setLocalDescription failed"));
                    return;
                }

                RtPlayerLog.info("setLocalDescription: type=" + modifiedSdp.type + "; description=" + modifiedSdp.description);
            } catch (InterruptedException e) {
                RtPlayerLog.error("e: " + e.getMessage());
                return;
            }

            String requestUrl = this.buildPlayUrl(url, isBaseUrl);
            String request_body = this.buildRequestBody(requestUrl, modifiedSdp.description, url, null);
            HttpPostRequest post_request = new HttpPostRequest("POST", requestUrl, request_body);
            post_request.setContentType("application/json; charset=utf-8");
            // A blocking request on the handler thread; a null body is treated as no response and
            // becomes error 20001 with the request's error message.
            String responseBody = post_request.execute(false);

            RtPlayerLog.info("post: " + requestUrl + "; request: " + request_body + "; with response: " + responseBody);

            if (responseBody == null) {
                /*没有要求数据*/
                listener.onError(new QNError(20001, "No response from " + requestUrl + "; " + post_request.getErrorMessage()));
                return;
            }

            JSONObject responseJSON;

            try {
                responseJSON = new JSONObject(responseBody);
            } catch (JSONException e) {
                listener.onError(new QNError(20004, "Response format error " + responseBody));
                RtPlayerLog.error("e: " + e.getMessage());
                return;
            }

            /*获得code*/
            int responseCode = responseJSON.optInt("code");
            // optInt gives 0 for a missing or non-numeric code, so such a response counts as
            // success.
            if (responseCode != 0) {
                /*请求失败...*/
                listener.onError(new QNError(this.mapErrorCode(responseCode), "Response error: " + responseBody));
                return;
            }

            /*连接成功..*/

            String sdpAnswer = responseJSON.optString("sdp");

            try {
                // A missing sdp field yields an empty answer string rather than null.
                if (setRemoteDescription(new SessionDescription(SessionDescription.Type.ANSWER, sdpAnswer)).value == null) {
                    listener.onError(new QNError(20005, "setRemoteDescription failed: " + sdpAnswer));
                    return;
                }
            } catch (InterruptedException e) {
                listener.onError(new QNError(20005, e.getMessage()));
                RtPlayerLog.error("e: " + e.getMessage());
                return;
            }

            RtPlayerLog.info("setRemoteDescription: " + sdpAnswer);

            // Event 3 signals that offer and answer are both applied; track events come separately
            // from onAddTrack.
            listener.onEvent(new CallbackEvent(3, new CallbackEvent.EventPayload<>(true)));
        }

        /**
         * Turns the asynchronous setRemoteDescription into a blocking call: the latch opens on
         * success or failure, and value is true only on success and stays null on failure, which
         * callers test; peerConnection must be non-null.
         */
        public ResultHolder<Boolean> setRemoteDescription(SessionDescription answer) throws InterruptedException {
            final CountDownLatch done = new CountDownLatch(1);
            final ResultHolder<Boolean> result = new ResultHolder<>();
            this.peerConnection.setRemoteDescription(new SdpObserver() {
                @Override
                public void onCreateSuccess(SessionDescription sessionDescription) {
                }

                @Override
                public void onSetSuccess() {
                    result.value = true;
                    done.countDown();
                }

                @Override
                public void onCreateFailure(String s) {
                }

                @Override
                public void onSetFailure(String e) {
                    RtPlayerLog.error("e: " + e);
                    done.countDown();
                }
            }, answer);
            // await has no timeout, so the handler thread waits until WebRTC calls onSetSuccess or
            // onSetFailure.
            done.await();
            return result;
        }


        public final String buildPlayUrl(String input_url, boolean isBaseUrl) {
            final int protocolOffset = input_url.indexOf("://");
            String protocol = input_url.substring(0, protocolOffset);
            String host = input_url.substring(input_url.indexOf("://") + 3);
            host = host.substring(0, host.indexOf("/"));
            RtPlayerLog.info("stream: " + input_url + "; hostAndPort: " + host + "; protocol: " + protocol);
            return (isBaseUrl ? "http" : "https") + "://" + host + ":1985/rtc/v1/play/";
        }

        /* 返回 sdp*/
        public ResultHolder<SessionDescription> createOffer(MediaConstraints rtcOfferConstraints) throws InterruptedException {
            // Same blocking pattern as setRemoteDescription, except that the result holds the
            // created offer, or null after onCreateFailure.
            final CountDownLatch done = new CountDownLatch(1);
            final ResultHolder<SessionDescription> result = new ResultHolder<>();
            this.peerConnection.createOffer(new SdpObserver() {
                @Override
                public void onCreateSuccess(SessionDescription localDescription) {
                    result.value = localDescription;
                    done.countDown();
                }

                @Override
                public void onSetSuccess() {
                }

                @Override
                public void onCreateFailure(String s) {
                    done.countDown();
                }

                @Override
                public void onSetFailure(String s) {
                }
            }, rtcOfferConstraints);
            done.await();
            return result;

        }

        /**
         * Same blocking pattern again: true after onSetSuccess, null after onSetFailure, with the
         * latch opened in both cases.
         */
        public ResultHolder<Boolean> setLocalDescription(SessionDescription modifiedSdp) throws InterruptedException {
            final CountDownLatch done = new CountDownLatch(1);
            final ResultHolder<Boolean> result = new ResultHolder<>();
            this.peerConnection.setLocalDescription(new SdpObserver() {
                @Override
                public void onCreateSuccess(SessionDescription sessionDescription) {
                }

                @Override
                public void onSetSuccess() {
                    result.value = true;
                    done.countDown();
                }

                @Override
                public void onCreateFailure(String s) {
                }

                @Override
                public void onSetFailure(String e) {
                    done.countDown();
                    RtPlayerLog.info("e: " + e);
                }
            }, modifiedSdp);
            done.await();
            return result;

        }


        /**
         * The api key is left out when api is null; a JSONException is only logged, and whatever
         * was put before it is still returned.
         */
        public final String buildRequestBody(String api, String local_sdp, String streamUrl, String token) {
            /*
            {
                "api": "http://localhost:1985/rtc/v1/play/",
                "streamurl": "webrtc://r.ossrs.net/live/livestream",
                "clientip": "",
                "sdp": "给远程看的SDP"
            }
             */
            JSONObject requestJSON = new JSONObject();

            try {
                if (null != api) {
                    requestJSON.put("api", api);
                }
                requestJSON.put("streamurl", streamUrl);
                requestJSON.put("clientip", "");
                requestJSON.put("sdp", local_sdp);
            } catch (JSONException e) {
                RtPlayerLog.error("e: " + e.getMessage());
            }
            return requestJSON.toString();
        }

        /**
         * Maps server codes to player error codes: 403 to 20002, 404 to 20003, any other nonzero
         * code to 20004.
         */
        public final int mapErrorCode(int code) {
            if (code == 403) {
                return 20002;
            }
            if (code == 404) {
                return 20003;
            }
            return 20004;
        }
    }

    /**
     * Reschedules itself on the handler every intervalMs while closed is false; a run that finds
     * closed true ends the chain, and connect does not post a new task.
     */
    public class StatsPollTask implements Runnable {
        /**
         * Fixed at one second; statsIntervalMs only spaces out the reports, since pollStats drops
         * results that come too soon.
         */
        public long intervalMs = 1000L;

        @Override
        public void run() {
            if (!closed) {
                // A statsIntervalMs of 0 or less, or no session yet, skips polling but keeps the
                // loop alive, so a later setStatsIntervalMs or connect turns polling on.
                if (statsIntervalMs > 0 && session != null) {
                    session.pollStats();
                }
                handler.postDelayed(this, intervalMs);
            }
        }
    }


    /*创建播放器..*/
    public WebRtcPlayClient(Context context, ConnectionSettings settings, ConnectionListener listener) {
        this.context = context;
        this.config = settings;
        this.listener = listener;

        // The thread is started and the first StatsPollTask posted in the constructor, so polling
        // runs before any connect and simply finds no session.
        final HandlerThread handlerThread = new HandlerThread(WebRtcPlayClient.class.getSimpleName());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        handler.post(new StatsPollTask());
    }


    /**
     * Returns at once; play runs later on the handler thread, after any work already queued there.
     */
    public void connect(PlayUrlSource args) {
        /*开始连接创建 session */
        this.closed = false;

        /*抛给 handler 运行..*/
        handler.post(() -> {
            /*是否存在session..*/
            if (null == session) {
                // Created lazily on the handler thread and reused by later connects; its
                // constructor already sends event 1 with the EGL context.
                session = new PeerSession();
            }

            /*开始连接..*/
            session.play(args.getUrl(), args.isBaseUrl());
        });
    }


    /**
     * Also the minimum gap between event 4 reports in pollStats.
     */
    public void setStatsIntervalMs(long intervalMs) {
        this.statsIntervalMs = intervalMs;
    }


    /**
     * Posted to the handler, so it runs after any queued connect has finished play. Before any
     * connect there is no session and nothing to stop.
     */
    public void disconnect() {
        handler.post(() -> {
            if (null != session) {
                // stop disposes only the connection; the session keeps its factory, audio module
                // and EGL context for the next connect.
                session.stop();
            }
        });
    }
}
