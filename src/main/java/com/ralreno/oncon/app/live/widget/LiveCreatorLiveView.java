/*
 * Runs the broadcaster's live-streaming screen: it inflates the layout, shows the live title and
 * counters, and keeps a sorted, de-duplicated list of chat and live-operation messages. IM send
 * and receive callbacks, the phone-signal listener and the controller's server-state listener
 * never touch views directly; they post codes to uiHandler, which applies the change on the thread
 * that created the view. setLiveData is expected before setLiveController, because the latter
 * passes liveInfo to the history load and to the keep-alive task and starts a refresh timer that
 * reads it. release() must be called to stop both timers, unregister the listeners and cancel any
 * pending automatic end of the live.
 */
package com.ralreno.oncon.app.live.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.app.live.LiveController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.ConfManager;
import unnamed.HistoryLoadCallback;
import unnamed.IMSessionManager;
import unnamed.LiveEndCallback;
import unnamed.LiveInfo;
import unnamed.MessageAdapter;
import unnamed.MessageListUtil;
import unnamed.NetworkUtils;
import unnamed.StringUtils;

/**
 *         直播界面
 */
public class LiveCreatorLiveView extends LinearLayout implements SIXmppReceiveMessageListener, SIXmppSendMessageListener {
    /**
     * Read by nearly every handler and timer task here; assigned only in setLiveData.
     */
    public LiveInfo      liveInfo;
    public LiveController liveController;

    public TextView  titleText;
    public ImageView packButton;
    public ImageView stopButton;
    public ListView  messageList;

    public LiveCreatorStateView stateView;
    public LinearLayout         retryLayout;
    public LiveCreatorOPView    opView;

    // 直播消息
    public MessageAdapter   messageAdapter;
    /**
     * Backing list shared with messageAdapter, so every change must be followed by
     * notifyDataSetChanged; it is only changed in addMessage and the history callback.
     */
    public List<SIXmppMessage>  messages;
    /**
     * Optional hook for the end of a live; when it is null, stopping or auto-ending the live
     * finishes the hosting Activity instead.
     */
    public LiveEndCallback finishCallback;

    public TelephonyManager telephonyManager;
    public PhoneStateListener  signalListener;

    public Timer     refreshTimer;
    public TimerTask refreshTask;

    public Timer     keepAliveTimer;
    public TimerTask keepAliveTask;

    /**
     * Created in initPhoneListener but only attached to the controller in setLiveController, so
     * server states before that call are not shown.
     */
    public LiveController.ServerStateListener serverStateListener;

    public Handler handler;
    public Runnable badNetworkRunnable;
    /**
     * Zero means no bad-push period is running; otherwise it holds the time of the first stop
     * report, and the compareAndSet in setServerState uses it so that only the first stop alerts
     * the user and schedules the end.
     */
    public AtomicLong badStartTime = new AtomicLong(0);

    /**
     * Bound to the looper of the thread that builds the view, so posts from timer, telephony and
     * IM threads all end up there.
     */
    public Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1001: // 添加消息
                addMessage((SIXmppMessage) msg.obj);
                break;
            case 1002: // 更新直播时长
                stateView.timeText.setText(liveInfo.getDurationText());
                break;
            case 1003: // 更新信号状态
                updateNetworkState((SignalStrength) msg.obj);
                break;
            case 1004: // 更新服务器状态
                setServerState((int) msg.obj);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Counts state-3 reports since the last state-4 report; the push is restarted only once it
     * goes past 10.
     */
    public AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * Drops an item whose id matches one already in the list, so a message delivered both by
     * receiveMessage and by statusChanged is shown once; otherwise it appends, re-sorts the whole
     * list and scrolls to the newest row. The duplicate check is a linear scan, so each add costs
     * O(n) plus the sort.
     */
    public final synchronized void addMessage(SIXmppMessage item) {
        for (SIXmppMessage existItem : messages) {
            if (existItem.id.equals(item.id)) {
                return;
            }
        }
        messages.add(item);

        // 排个序
        MessageListUtil.sort(messages);

        messageAdapter.notifyDataSetChanged();
        // Selection is set after sorting so the view lands on the last row of the sorted order; on
        // an empty list this would be -1, but the list always holds the item just added.
        messageList.setSelection(messages.size() - 1);

    }

    public LiveCreatorLiveView(Context context) {
        super(context);
        initView();
    }

    public LiveCreatorLiveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveCreatorLiveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared by all constructors; inflating first is required because every findViewById below
     * looks inside the inflated layout.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_live_creator_live_view, this);

        stateView = findViewById(R.id.state);
        opView = findViewById(R.id.op);
        titleText = findViewById(R.id.name);
        packButton = findViewById(R.id.pack);
        stopButton = findViewById(R.id.stop);
        messageList = findViewById(R.id.msgs);

        messages = new ArrayList<>();
        messageAdapter = new MessageAdapter(getContext(), messages);
        messageList.setAdapter(messageAdapter);

        retryLayout = findViewById(R.id.live_retry_layout);

        // 缩小
        packButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                liveController.minimize(liveInfo);
            }
        });

        // 结束直播
        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop result goes to finishCallback when one is set; otherwise the context is
                // cast to Activity and finished, so without a callback this view must live inside
                // an Activity.
                liveController.stopLive(liveInfo, new LiveEndCallback() {
                    @Override
                    public void onFinished(boolean isSuccess) {
                        if (finishCallback != null) {
                            finishCallback.onFinished(isSuccess);
                        } else {
                            ((Activity) getContext()).finish();
                        }
                    }
                });
            }
        });

        // 开关是否弹幕
        opView.commentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is flipped first, and the label is then chosen from the new state, so
                // the button always offers the opposite action.
                messageList.setVisibility(messageList.getVisibility() == VISIBLE ? GONE : VISIBLE);
                opView.commentButton.setText(messageList.getVisibility()==VISIBLE ? R.string.app_live_op_txt_close_bullet : R.string.app_live_op_txt_open_bullet);
            }
        });

        // Registers this view with the shared IM connection; release() removes both listeners,
        // otherwise the connection keeps a reference to the view.
        IMSessionManager.getInstance().getConnection().addReceivedMessageListener(this);
        IMSessionManager.getInstance().getConnection().addSendMessageListener(this);

        initPhoneListener();
    }

    /**
     * Signal-strength changes are forwarded as code 1003 and server states as code 1004, so
     * updateNetworkState and setServerState both run on the uiHandler thread.
     */
    public final void initPhoneListener() {

        telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        signalListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                uiHandler.obtainMessage(1003, signalStrength).sendToTarget();
            }
        };
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        serverStateListener = state -> uiHandler.obtainMessage(1004, state).sendToTarget();
    }

    /**
     * Cancels each TimerTask and its Timer, releases the controller, detaches from IM and
     * telephony, and removes any pending auto-end; timers exist only after setLiveController,
     * hence the null checks.
     */
    public void release() {
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (keepAliveTask != null) {
            keepAliveTask.cancel();
        }
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
        }
        liveController.release();
        IMSessionManager.getInstance().getConnection().removeReceivedMessageListener(this);
        IMSessionManager.getInstance().getConnection().removeSendMessageListener(this);

        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);

        cancelEndLive();

    }

    public final void showBadNetwork() {
        stateView.netStateIcon.setVisibility(VISIBLE);
        stateView.netStateText.setVisibility(VISIBLE);
        stateView.netStateIcon.setImageResource(R.drawable.ic_app_live_netstate_bad);
        stateView.netStateText.setTextColor(getResources().getColor(R.color.txt_app_live_network_state_bad));
        stateView.netStateText.setText(R.string.app_live_netstate_bad);
    }

    public final void showGoodNetwork() {
        stateView.netStateIcon.setVisibility(VISIBLE);
        stateView.netStateText.setVisibility(VISIBLE);
        stateView.netStateIcon.setImageResource(R.drawable.ic_app_live_netstate_good);
        stateView.netStateText.setTextColor(getResources().getColor(R.color.txt_app_live_network_state_good));
        stateView.netStateText.setText(R.string.app_live_netstate_good);
    }

    /**
     * Text messages are accepted only from the live's chatId and only with non-empty text;
     * live-operation types are accepted only when their ext map carries this live's liveId and a
     * matching subtype or opType.
     */
    @Override
    public void receiveMessage(String from, SIXmppMessage message) {
        // 收到文本消息
        if (message.contentType.equals(SIXmppMessage.ContentType.TYPE_TEXT)) {
            if (!StringUtils.isEmpty(message.textContent) && from.equals(liveInfo.chatId)) {
                uiHandler.obtainMessage(1001, message).sendToTarget();
            }
        }

        // 操作消息
        if (SIXmppMessage.ContentType.TYPE_LIVE_OP_61 == message.contentType || SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END == message.contentType
                || SIXmppMessage.ContentType.TYPE_LIVE_OP == message.contentType) {

            // The ext map is parsed from textContent; its liveId, subtype, opType and operator
            // keys decide whether the message is shown.
            HashMap<String, String> ext = OnconIMMessage.parseExtMsg(message.textContent);
            String liveId = ext.get("liveId");

            // If this live has no liveId yet, every operation message is ignored.
            if (TextUtils.isEmpty(liveInfo.liveId) || !liveInfo.liveId.equals(liveId)) {
                return;
            }

            if (SIXmppMessage.ContentType.TYPE_LIVE_OP_61 == message.contentType) {
                if ("1".equals(ext.get("subtype"))) {
                    uiHandler.obtainMessage(1001, message).sendToTarget();
                }
            } else if (SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END == message.contentType) {
                if ("1".equals(ext.get("subtype")) || "2".equals(ext.get("subtype"))) {
                    uiHandler.obtainMessage(1001, message).sendToTarget();
                }
            } else if (SIXmppMessage.ContentType.TYPE_LIVE_OP == message.contentType) {
                if ("1".equals(ext.get("opType"))) {
                    String operator = ext.get("operator");
                    String operatorUsername = ConfManager.getInstance().getContactHelper().getUsername(operator);
                    // The operator's username is appended to textContent itself, after a "|||"
                    // separator, before the message is posted for display.
                    message.textContent += "|||operatorUsername=" + operatorUsername;
                    uiHandler.obtainMessage(1001, message).sendToTarget();
                }
            }
        }
    }

    @Override
    public void statusChanged(SIXmppMessage message) {
        // Sent messages are shown only when the controller says they belong to this live; they
        // still pass through addMessage's id check.
        if(liveController.isLiveMessage(liveInfo, message)){
            uiHandler.obtainMessage(1001,message).sendToTarget();
        }
    }

    @Override
    public void statusChanged(ArrayList<SIXmppMessage> messages) {
    }

    @Override
    public void viewMessage(String from, ArrayList<SIXmppMessage> messages) {
    }

    /**
     * Starts the per-second duration refresh and the keep-alive timer, hands the controller to the
     * child views, loads history and attaches the server-state listener; each call creates new
     * Timers.
     */
    public void setLiveController(final LiveController liveController) {
        this.liveController = liveController;

        // 计时任务
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(1002);
            }
        };
        refreshTimer = new Timer();
        // No initial delay and a 1000 ms period, so the duration text is updated right away and
        // then every second.
        refreshTimer.schedule(refreshTask, 0, 1000);

        // 保活任务
        keepAliveTask = new TimerTask() {
            @Override
            public void run() {
                liveController.keepAlive(liveInfo);
            }
        };
        keepAliveTimer = new Timer();
        // 3 * 60 * 1000 = 180000 ms, so the first keep-alive runs three minutes after this call
        // and then every three minutes, on the Timer thread.
        keepAliveTimer.schedule(keepAliveTask, 3 * 60 * 1000, 3 * 60 * 1000);

        opView.setLiveController(liveController);

        // 加载历史消息
        liveController.loadHistoryMessages(liveInfo, new HistoryLoadCallback() {
            @Override
            public void onLoaded(List<SIXmppMessage> history) {
                // History is appended whole and sorted, without the per-id check that addMessage
                // makes.
                messages.addAll(history);
                MessageListUtil.sort(messages);
                messageAdapter.notifyDataSetChanged();
                messageList.setSelection(messages.size() - 1);
            }
        });

        stateView.setLiveController(liveController);
        liveController.serverStateListener = serverStateListener;
    }

    public void setLiveData(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
        titleText.setText(liveInfo.name);
        stateView.stateText.setText(R.string.app_live_state_ing);
        stateView.likeCountText.setText(liveInfo.likeCount);
        stateView.viewerCountText.setText(liveInfo.viewerCount);
        opView.setLiveData(liveInfo);
    }

    /**
     * Maps a controller state code to the server-state text and also drives the pause text, the
     * retry layout, the automatic end and the push restart; nothing changes once the live was
     * ended manually.
     */
    private void setServerState(int state) {
        // 已手动结束，不需更新服务器直播状态
        if (liveController.manualEnded) {
            return;
        }

        // Codes 3 and unlisted codes leave this empty, so stateView's server-state text is
        // cleared.
        String serverState = "";
        switch (state) {
        case 1:
            serverState = getContext().getString(R.string.app_live_RTMP_STATE_CONNECTING);
            break;
        case 5:
            serverState = getContext().getString(R.string.app_live_RTMP_STATE_DISCONNECTED);
            stateView.stateText.setText(R.string.app_live_state_pause2);
            break;
        case 4:
            serverState = getContext().getString(R.string.app_live_RTMP_STATE_STOPED);
            // Marks the push as stopped and restarts the retry count, so a later restart needs
            // eleven fresh state-3 reports.
            liveInfo.pushStopped.compareAndSet(false, true);
            retryCount.set(0);


            // 提示错误，延迟五分钟结束直播
            if (badStartTime.compareAndSet(0, System.currentTimeMillis())) {
                liveController.showAlertMessage(R.string.app_live_creator_live_bad_alertmsg);
                scheduleEndLive();
            } else {
                retryLayout.setVisibility(VISIBLE);
            }
            break;
        case 6:
            serverState = getContext().getString(R.string.app_live_RTMP_STATE_EXCEPTION);
            break;
        case 3:
            // The count is compared after incrementing, so after a stop the eleventh state-3
            // report restarts the push, clears the bad period and cancels the pending end.
            if (retryCount.incrementAndGet() > 10) {
                badStartTime.set(0);
                stateView.stateText.setText(R.string.app_live_state_ing);
                retryLayout.setVisibility(GONE);
                liveController.restartPush();
                cancelEndLive();
            }
        }

        stateView.setServerState(serverState);
    }

    /**
     * Keeps at most one pending end: any earlier runnable is removed before the new one is posted,
     * so each call restarts the full delay.
     */
    public void scheduleEndLive() {
        if (liveController.manualEnded) {
            return;
        }

        Log.e("LiveCreatorLiveView.endLiveBecauseofBad");
        if (handler != null) {
            handler.removeCallbacks(badNetworkRunnable);
        } else {
            // Created lazily on the calling thread's looper; setServerState calls this on the
            // uiHandler thread.
            handler = new Handler();
        }

        // 300 * 1000 ms is five minutes; any error thrown while ending the live is logged rather
        // than propagated.
        handler.postDelayed(badNetworkRunnable = () -> {
            try {
                liveController.endLive(liveInfo, isSuccess -> {
                    if (finishCallback != null) {
                        finishCallback.onFinished(isSuccess);
                    } else {
                        ((Activity) getContext()).finish();
                    }
                });
            } catch (Throwable e) {
                Log.exception(e);
            }
        }, 300 * 1000L);
    }

    /**
     * Does nothing if no end was ever scheduled.
     */
    public void cancelEndLive() {
        if (handler != null && badNetworkRunnable != null) {
            handler.removeCallbacks(badNetworkRunnable);
        }
    }

    /**
     * The network type chooses the rule: type 2 is always shown as good, type 1 is good when
     * getWifiLevel() is at least 3, type 0 uses the cell signal level, and type -1 is always shown
     * as bad.
     */
    public final void updateNetworkState(SignalStrength signalStrength) {
        NetworkUtils networkUtils = new NetworkUtils(getContext());
        int networkType = NetworkUtils.getNetworkType(getContext());

        switch (networkType) {
        case 2:
            showGoodNetwork();
            break;
        case 1:
            if (networkUtils.getWifiLevel() >= 3) {
                showGoodNetwork();
            } else {
                showBadNetwork();
            }
            break;
        case 0:
            // SignalStrength.getLevel() exists only from API 23, so older devices hide the
            // indicator instead of judging the cell signal.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (signalStrength.getLevel() >= 3) {
                    showGoodNetwork();
                } else {
                    showBadNetwork();
                }
            } else {
                stateView.netStateIcon.setVisibility(GONE);
                stateView.netStateText.setVisibility(GONE);
            }
            break;
        case -1:
            showBadNetwork();
            break;
        // Any other type leaves the indicator as it was.
        default:
            break;
        }
    }
}
