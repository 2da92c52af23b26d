/*
 * Streams the device screen over RTMP. The constructor builds a RecordConfig and an RtmpStreamer
 * and registers for network changes; start turns the user's capture grant into a MediaProjection
 * and calls startStreaming, which creates an RtmpSender whose frames reach the streamer through
 * frameListener. The streamer reports back through onOpen, onWriteError and onClose, which
 * reconnect, count failures and notify the OpenListener or WriteListener once a threshold is
 * crossed. The sender, projection, size listener and counters are static, so every instance and
 * the ScreenChangeReceiver share them.
 */
package net.brivora.screenrecorder.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;
import android.text.TextUtils;

import net.brivora.screenrecorder.service.ScreenChangeService;
import net.brivora.screenrecorder.service.ScreenRecordListenerService;

import unnamed.FrameListener;
import unnamed.RecordConfig;
import unnamed.RtmpSender;
import unnamed.RtmpStatusListener;
import unnamed.RtmpStreamer;
import unnamed.ScreenLibLoader;
import unnamed.SizeListener;
import unnamed.VideoConfig;

public class screenTools implements RtmpStatusListener {
    public RecordConfig recordConfig;
    public FrameListener frameListener;
    public RtmpStreamer streamer;
    public VideoConfig videoConfig;
    /**
     * Static so ScreenChangeReceiver can reach it through getRtmpSender; it is null before
     * startStreaming and after stopStreaming or release.
     */
    public static RtmpSender rtmpSender;
    /**
     * stopStreaming clears it so that onClose treats the next close as requested and releases
     * instead of reconnecting; start and onClose set it back to true.
     */
    public boolean streaming = true;
    public Context context;
    /**
     * Target of every connect call; stopStreaming empties it, after which the network onAvailable
     * callback skips reconnecting.
     */
    public String url;

    /**
     * Guards creation, quitting and status changes of the sender and streamer; stopStreaming calls
     * notifyStatus while holding it, which works because Java monitors are reentrant.
     */
    public Object lock;

    public static MediaProjection mediaProjection;
    public static SizeListener sizeListener;

    public ConnectivityManager.NetworkCallback networkCallback;
    public ConnectivityManager connectivityManager;

    /**
     * Reset by start and raised by each failed open; once it passes openThreshold the open
     * listener is told once more and further opens are ignored.
     */
    public static int openCount = 0;   // 打开次数，只以第一次onOpen为准
    public static int errorCount = 0;  // 出错次数

    public WriteListener errorListener;
    public OpenListener openListener;
    /**
     * Example: with a threshold of 4, five counted errors bring the count to 5, and the sixth
     * counted error calls the WriteListener once and raises the count to 6, after which errors are
     * only logged.
     */
    public static int errorThreshold = 4;  // 出错次数超过该值后回调WriteListener
    public static int openThreshold = 5000;

    public static boolean networkLost = false;

    static {
        // Loaded once, when the class is first used, before any instance builds its streamer.
        System.loadLibrary("screenrecorderrtmp");
    }

    /**
     * initRecorder runs before registerNetworkCallback, so the streamer exists before any network
     * callback can call connect on it.
     */
    public screenTools(Context context) {
        this.context = context;
        lock = new Object();

        ScreenLibLoader.init();
        initRecorder();
        registerNetworkCallback();
    }

    /**
     * Width and height are copied from VideoConfig's static size at this moment; later rotations
     * change VideoConfig but not this config.
     */
    public void initRecorder()
    {
        recordConfig = new RecordConfig();
        recordConfig.bufferSize = 8192;
        recordConfig.sampleRate = 44100;
        recordConfig.frameRate = 15;

        recordConfig.width = VideoConfig.width;
        recordConfig.height = VideoConfig.height;

        streamer = new RtmpStreamer();
        streamer.init(recordConfig, this.context);
        // Each captured frame replaces videoConfig and is pushed with its type; the size listener
        // below reuses the last stored frame config.
        frameListener = new FrameListener() {
            @Override
            public void onFrame(VideoConfig config, int type) {
                videoConfig = config;
                streamer.push(videoConfig, type);
            }
        };
        // Static and rebuilt by every initRecorder, so the receiver resizes through the listener
        // of the most recently created instance.
        sizeListener = new SizeListener() {
            @Override
            public void onSizeChanged(int width, int height) {

                VideoConfig.width = width;
                VideoConfig.height = height;
                // Pushes the last frame's config with type 9 after updating the static size;
                // before the first frame arrives, videoConfig is still null.
                streamer.push(videoConfig, 9);
            }
        };
        recordConfig.enabled = true;
        streamer.setListener(this);
    }

    public void start(MediaProjectionManager mediaProjectionManager, int resultCode, Intent data, String url) {

        // Counters and the streaming flag are reset before the URL check, so an empty URL still
        // clears earlier state but starts nothing.
        openCount = 0;
        errorCount = 0;
        streaming = true;
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Below Lollipop no new projection is obtained, so the method continues only if a static
        // projection remains from an earlier start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
        }
        if (mediaProjection == null) {
            return;
        }
        startStreaming();
        // Runs after startStreaming because startListenService only starts the service when the
        // new sender reports running.
        startListenService(context);
        return;
    }

    public void registerNetworkCallback() {
        // Registers at most once per instance: both fields are set by the first registration, and
        // this guard skips later calls.
        if(networkCallback == null && connectivityManager == null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        // Every newly available network reconnects to the current URL and resets
                        // the write error count, so a network switch gets a fresh error budget;
                        // with no URL set, nothing happens.
                        if(TextUtils.isEmpty(url)) {
                            return;
                        }
                        streamer.connect(url);
                        errorCount = 0;
                    }

                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities nc) {
                        super.onCapabilitiesChanged(network, nc);
                        // 该回调方法会在网络状态发生改变时调用
                        // 联网状态正常
                        if (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                            // wifi网络
                            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                Log.d("ContentValues", "onCapabilitiesChanged: 网络类型为wifi");
                            }
                            // 蜂窝网络
                            else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                Log.d("ContentValues", "onCapabilitiesChanged: 蜂窝网络");
                            }
                            // 其他网络
                            else {
                                Log.d("ContentValues", "onCapabilitiesChanged: 其他网络");
                            }
                        }
                    }

                    @Override
                    public void onLost(Network network) {
                        super.onLost(network);
                        networkLost = true;
                    }
                };
                // A request with no capabilities or transports added matches any network, so
                // onAvailable can fire for each network that appears.
                NetworkRequest request = new NetworkRequest.Builder().build();
                connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.registerNetworkCallback(request, networkCallback);
            }
        }
    }

    /**
     * The fields are left set, so registerNetworkCallback will not register again on this instance
     * afterwards.
     */
    public void unregisterNetwork() {
        if(networkCallback != null && connectivityManager != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        }
    }

    public void stopScreenChangeService()
    {
        Intent intent = new Intent(context, ScreenChangeService.class);
        context.stopService(intent);
    }

    public void startListenService(Context context)
    {
        if(rtmpSender != null && rtmpSender.isRunning()) {    // 开始推流才会启动服务
            Intent intent = new Intent(context, ScreenRecordListenerService.class);
            context.startService(intent);
        }
    }

    public void stopListenService(Context context)
    {
        Intent intent = new Intent(context, ScreenRecordListenerService.class);
        context.stopService(intent);
    }

    /**
     * Starts ScreenChangeService, the service that stopScreenChangeService stops, and only while
     * the sender is running.
     */
    public void restartListenService()
    {
        if(rtmpSender != null && rtmpSender.isRunning()) {    // 开始推流才会启动服务
            Intent intent = new Intent(context, ScreenChangeService.class);
            context.startService(intent);
        }
    }

    public void notifyStatus(int status) {
        synchronized (lock) {
            streamer.setStatus(status);
        }
    }

    public void startStreaming() {

        synchronized (lock) {
            // Replaces the static sender with one sized from VideoConfig's current static
            // dimensions, sending frames to frameListener and capturing through the static
            // projection.
            rtmpSender = new RtmpSender(frameListener, VideoConfig.width, VideoConfig.height, 800 * 1024, 1, mediaProjection);
            rtmpSender.start();
            Log.d("WhhScreenTools  ", "RTMP=========startStreaming: " + url);
            streamer.connect(url);
        }
    }

    public void stopStreaming() {

        // Cleared before taking the lock, so an onClose that arrives while teardown waits for the
        // lock already sees a requested stop.
        streaming = false;
        synchronized (lock) {
            if (rtmpSender != null) {
                rtmpSender.quit();
                rtmpSender = null;
            }
            if(!TextUtils.isEmpty(url)){
                url = "";
            }
            Log.d("WhhScreen00000000000", "1");
            notifyStatus(0);
            stopListenService(context);
        }
    }

    /**
     * Releases the streamer, quits any sender and unregisters the network callback; onClose calls
     * it after a requested stop.
     */
    public void release() {
        synchronized (lock) {
            if (streamer != null) {
                streamer.release();
            }
            if (rtmpSender != null) {
                rtmpSender.quit();
                rtmpSender = null;
            }
            unregisterNetwork();
        }
    }

    /********************************** For Callback **********************************/
    @Override
    public void onOpen(int retCode) {

        Log.d("WhhScreenTools  ", "onOpen======   "+retCode+"  "+openCount);
        // Example: with openThreshold 5000, the 5001st failed open raises the count to 5001; the
        // next onOpen calls the listener with its code and raises the count to 5002, and every
        // later call returns here silently.
        if(openCount > openThreshold) {    // 出现过一次错误回调，确认断流，不再重开
            if (openCount == openThreshold+1) {
                openListener.onOpen(retCode);
                openCount++;
            }
            return;
        }

        // A success is reported only while the count is 0, so a success that follows a failed
        // first open is not reported.
        if (retCode == 0) { // 第一次open
            if(openCount == 0) {
                openListener.onOpen(retCode);
                openCount++;
            }
        } else {
            // A failed open reconnects and counts toward openThreshold unless the streamer reports
            // stopped.
            if (!RtmpStreamer.stopped) { // 确保不再推流
                openCount++;
                Log.d("WhhScreen00000000000", "3");
                streamer.connect(url);
            }
        }
    }

    @Override
    public void onWriteError(int errorCode, int len) {

        // A write of more than 100 bytes clears the count, so errors reach the threshold only when
        // no such write comes between them.
        if(len > 100) {
            errorCount = 0;
        }
        Log.d("WhhScreenTools  ", "onWriteError====="+errorCode+" "+errorCount);
        if(errorCount > errorThreshold) {    // 出现过一次错误回调，确认断流，不再重开
            if(errorCount == errorThreshold+1) {
                errorListener.write(errorCode);
                errorCount++;
            }
            return;
        }
        // Only code 9 is counted and sets status 1 on the streamer; other codes are only logged.
        if (errorCode == 9) {
            if (!RtmpStreamer.stopped) {
                errorCount++;
                Log.d("WhhScreen00000000000", "4");
                notifyStatus(1);
            }
        }
    }

    @Override
    public void onClose(int errorCode) {

        Log.d("WhhScreenTools  ", "Close ====="+errorCode);
        // A close after stopStreaming releases everything and sets streaming back to true for the
        // next start; any other close reconnects to the current URL.
        if (!streaming) {//主动断开
            release();
            streaming = true;
        } else {
            Log.d("WhhScreenRtmpSender", "已经stop完成了");
            streamer.connect(url);
        }
    }

    /**
     * Static accessors let the receiver reach the latest size listener and sender without an
     * instance.
     */
    public static SizeListener getSizeListener() {
        return sizeListener;
    }

    public static RtmpSender getRtmpSender() {
        return rtmpSender;
    }

    /**
     * An orientation extra of 2 resizes the sender to 960 by 540 and 1 to 540 by 960; other
     * values, including a missing extra read as 0, do nothing, and a resize needs a sender to
     * exist.
     */
    public static class ScreenChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int rotation = intent.getIntExtra("orientation", 0);
            if (rotation == 2) {
                Log.d("screenrec", "横屏");
                getRtmpSender().resize(getSizeListener(), 960, 540);
            } else if (rotation == 1) {
                Log.d("screenrec","竖屏");
                getRtmpSender().resize(getSizeListener(),540,960);
            }
        }
    }

    /**
     * Receives the error code once, when errorCount passes errorThreshold.
     */
    public interface WriteListener {
        public void write(int errorCode);
    }

    /**
     * Receives the first successful open, and the return code once more after openCount passes
     * openThreshold.
     */
    public interface OpenListener {
        public void onOpen(int opCode);
    }

    public void setErrorListener(WriteListener listener) {
        this.errorListener = listener;
    }

    public void setOpenListener(OpenListener listener) {
        this.openListener = listener;
    }

}
