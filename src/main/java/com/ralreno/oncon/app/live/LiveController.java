/*
 * Drives one live broadcast for its activity. The constructor wraps the camera view in an
 * SrsPublisher and turns its RTMP callbacks into the numbered states passed to
 * serverStateListener. startLive asks the server for the live and fills in LiveInfo. startPush
 * needs the resulting pushUrl; it stores the address for restartPush, sets the resolution and
 * publishes. endLive and loadHistoryMessages make their server calls on a new thread and post the
 * callback to the main thread through mainHandler, while startLive and keepAlive call the server
 * on the caller's thread.
 */
package com.ralreno.oncon.app.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.app.live.widget.LiveVideoDefinitionView;

import net.ossrs.yasea.SrsCameraView;
import net.ossrs.yasea.SrsPublisher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountMessage;
import unnamed.ConfManager;
import unnamed.HistoryLoadCallback;
import unnamed.LiveEndCallback;
import unnamed.LiveInfo;
import unnamed.ServerApi;

/**
 * Runs a live for its screen: the camera preview and the push to the server's RTMP address, the
 * live's server calls (start, keep-alive, end, chat history) and sharing. Push states go to
 * serverStateListener: 1 connecting, 2 connected, 4 stopped, 5 disconnected, 6 exception.
 */
public class LiveController {
    public interface ServerStateListener {
        void onServerState(int state);
    }

    public final Activity activity;
    public final SrsPublisher publisher;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ServerStateListener serverStateListener;
    /**
     * Becomes true only in stopLive; calling endLive directly leaves it unchanged.
     */
    public boolean manualEnded;
    public boolean frontCamera = true;
    /**
     * Set by startPush and reused by restartPush; it is null until startPush runs.
     */
    public String pushUrl;

    public LiveController(Activity activity, SrsCameraView cameraView) {
        this.activity = activity;
        publisher = new SrsPublisher(cameraView);
        publisher.setRtmpListener(new SrsPublisher.RtmpListener() {
            public void onRtmpConnecting(String url) {
                report(1);
            }

            public void onRtmpConnected(String url) {
                report(2);
            }

            public void onRtmpDisconnected() {
                report(5);
            }

            public void onRtmpStopped() {
                report(4);
            }

            public void onRtmpIOException(IOException e) {
                Log.exception(e);
                report(6);
            }
        });
    }

    /**
     * Reads the field once into a local, so a listener cleared between the check and the call is
     * never called as null; with no listener the state is dropped.
     */
    public void report(int state) {
        ServerStateListener listener = serverStateListener;
        if (listener != null) {
            listener.onServerState(state);
        }
    }

    /** Starts the live for its target on the server, which fills in the live's ids, addresses and counts. */
    public AccountMessage startLive(LiveInfo info) {
        AccountMessage message = ServerApi.call("/live/start", "targetId", info.targetId, "name", info.name);
        // Only status "0" copies the server's fields; otherwise info keeps what the caller put in.
        // A missing key gives optString's empty default, while startTime keeps its earlier value.
        if ("0".equals(message.getStatus())) {
            JSONObject live = (JSONObject) message.getData();
            info.liveId = live.optString("liveId");
            info.chatId = live.optString("chatId");
            info.name = live.optString("name");
            info.pushUrl = live.optString("pushUrl");
            info.shareUrl = live.optString("shareUrl");
            info.likeCount = live.optString("likeCount");
            info.viewerCount = live.optString("viewerCount");
            info.startTime = live.optLong("startTime", info.startTime);
        }
        return message;
    }

    public void startPush(LiveInfo info) {
        pushUrl = info.pushUrl;
        // The resolution is set before publishing, so the stream starts at the chosen definition.
        changeVideoDefinition(info.videoDefinition);
        publisher.startPublish(pushUrl);
    }

    public void restartPush() {
        publisher.stopPublish();
        publisher.startPublish(pushUrl);
    }

    public void minimize(LiveInfo info) {
        // Sends the whole task to the background without finishing the activity; nothing is
        // stopped here.
        activity.moveTaskToBack(true);
    }

    public void stopLive(LiveInfo info, LiveEndCallback callback) {
        // Marks the end as the user's own, then takes the same path as endLive.
        manualEnded = true;
        endLive(info, callback);
    }

    /** Stops the push and ends the live on the server; the callback runs on the main thread. */
    public void endLive(LiveInfo info, LiveEndCallback callback) {
        // The push stops at once on the calling thread, before the server is asked.
        publisher.stopPublish();
        new Thread(() -> {
            // ended is true only for status "0"; a refusal still reaches the callback, with false.
            boolean ended = "0".equals(ServerApi.call("/live/end", "liveId", info.liveId).getStatus());
            mainHandler.post(() -> callback.onFinished(ended));
        }).start();
    }

    public void keepAlive(LiveInfo info) {
        AccountMessage answer = ServerApi.call("/live/keepalive", "liveId", info.liveId);
        // A refusal is only logged; nothing is stopped.
        if (!"0".equals(answer.getStatus())) {
            Log.e("live " + info.liveId + " keep-alive refused: " + answer.getDescription());
        }
    }

    public void release() {
        publisher.stopPublish();
    }

    /** A message this account sent into the live's chat, or a notice about this live. */
    public boolean isLiveMessage(LiveInfo info, SIXmppMessage message) {
        // && binds tighter than ||, so this is true when the message went to the live's chatId, or
        // when its extended text names this liveId. For example, with chatId "c1", a message to
        // "c1" matches even if its text has no liveId. A null id skips that test.
        return info.chatId != null && info.chatId.equals(message.to)
                || info.liveId != null && info.liveId.equals(OnconIMMessage.parseExtMsg(message.textContent).get("liveId"));
    }

    /** The live chat's earlier messages from the server; the callback runs on the main thread. */
    public void loadHistoryMessages(LiveInfo info, HistoryLoadCallback callback) {
        new Thread(() -> {
            List<SIXmppMessage> history = new ArrayList<>();
            AccountMessage answer = ServerApi.call("/live/history", "chatId", info.chatId);
            // Data that is not a JSONArray gives an empty list, so the callback still runs, with
            // no messages.
            JSONArray list = answer.getData() instanceof JSONArray ? (JSONArray) answer.getData() : new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                SIXmppMessage message = new SIXmppMessage();
                message.id = item.optString("id");
                message.from = item.optString("from");
                // Each loaded message is addressed to the live's chat, so isLiveMessage matches
                // it.
                message.to = info.chatId;
                message.contentType = SIXmppMessage.ContentType.valueOf(item.optString("type"));
                message.textContent = item.optString("text");
                message.time = item.optLong("time");
                history.add(message);
            }
            ConfManager.getInstance().getContactController(); // the chat rows' names, loaded here off the main thread
            mainHandler.post(() -> callback.onLoaded(history));
        }).start();
    }

    public void showAlertMessage(int stringResId) {
        new AlertDialog.Builder(activity).setMessage(stringResId).setPositiveButton(android.R.string.ok, null).show();
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        // true maps to face 1 and false to 0; the flag flips before the publisher is told, so
        // isFrontCamera already reports the new side.
        publisher.switchCameraFace(frontCamera ? 1 : 0);
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void changeVideoDefinition(LiveVideoDefinitionView.Definition definition) {
        // For example, HD sets 1280×720.
        publisher.setOutputResolution(definition.width, definition.height);
    }

    public void share(LiveInfo info) {
        // The text is the live's name, a space, then shareUrl; the chooser is titled with the
        // name.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, info.name + " " + info.shareUrl);
        activity.startActivity(Intent.createChooser(send, info.name));
    }
}
