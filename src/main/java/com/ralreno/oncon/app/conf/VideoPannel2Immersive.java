/*
 * Immersive version of the single-member video panel: it inflates the same layout and places your
 * camera views the same way, but prefers showing another online member over yourself. onMessage
 * turns talking, join and leave events into codes posted to messageHandler, whose handler
 * refreshes controlPannel and then this panel through setConf. setConf resolves conf.hostMobile in
 * several steps, then picks one display case from grid mode, your own sharing and camera state,
 * share mode, the member's live state, or a default head. The name label is shown by the show
 * methods and onPause, and hidden only by reset.
 */
package com.ralreno.oncon.app.conf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.List;

import net.ossrs.yasea.SrsCameraView;

import unnamed.ConfData;
import unnamed.ConfManager;
import unnamed.ConfMember;

/**
 * 沉浸式会议界面只显示视频界面，视频显示大头像形式
 * */

public class VideoPannel2Immersive extends VideoPannelBase {


    public FrameLayout rootLayout;
    public VideoView videoView;
    @Override
    public void onMessage(String fromMobile, final String type, final List<ConfMember> confMembers) {
        super.onMessage(fromMobile, type, confMembers);
        // A talking event is acted on only when conf.specialMobile is not your own number, and
        // conf.specialMobile must be non-null. Join and leave events are always forwarded; other
        // types only reach the base class.
        if ("talking".equalsIgnoreCase(type) && !conf.specialMobile.equals(AccountData.getInstance()
                .getBindphonenumber())) {
            // Codes read by messageHandler: 1001 talking, 1002 a member left, 1003 a member
            // joined; the member list travels in obj.
            Message message = new Message();
            message.what = 1001;
            message.obj = confMembers;
            messageHandler.sendMessage(message);
        } else if ("addMem".equals(type)) {
            Message message = new Message();
            message.what = 1003;
            message.obj = confMembers;
            messageHandler.sendMessage(message);
        } else if ("leaveMem".equals(type)) {

            Message message = new Message();
            message.what = 1002;
            message.obj = confMembers;
            messageHandler.sendMessage(message);
        }
    }

    private void setCameraOpen(String url) {

        // videoView.setCameraOpen is called only when shouldReload returns true for this url.
        if (videoView.shouldReload(url)) {

            videoView.setCameraOpen(url);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the panel, and the view updates run there rather than on the caller of
     * onMessage. Each code refreshes controlPannel before this panel, so controlPannel gets the
     * conference first and setConf reads its sharing and camera state after that.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<ConfMember> members = (List<ConfMember>) msg.obj;
            switch (msg.what) {
                case 1001:
                    controlPannel.setConf(conf);
                    setConf(conf);
                    break;
                case 1002:
                    // For each departed member, conf.specialMobile is cleared if it names that
                    // member, and both panels are refreshed once per member; an empty list
                    // refreshes neither.
                    for (ConfMember confMember : members) {
                        if (confMember.mobile.equals(conf.specialMobile)) {
                            conf.specialMobile = "";
                        }

                        controlPannel.setConf(conf);
                        setConf(conf);
                    }


                    break;
                case 1003:
                    controlPannel.setConf(conf);
                    setConf(conf);
                    break;
            }

        }
    };

    public VideoPannel2Immersive(Context context) {
        super(context);

    }

    public VideoPannel2Immersive(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPannel2Immersive(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextView memoView;

    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_conf_video_pannel2, this);
        rootLayout = findViewById(R.id.video_pannel2_root);
        videoView = findViewById(R.id.videoView);

        ConfManager.getInstance().printStatus();

        videoView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {

                if (null != longClickCallback) {
                    longClickCallback.onVideoLongClick(videoView.mobile);
                }

                return true;
            }
        });
        videoView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (null != clickCallback) {
                    clickCallback.onVideoClick(videoView.mobile);
                }
            }
        });

        // The head image is made round at a fixed 80dp square; the name label is left visible
        // here, unlike the non-immersive panel.
        videoView.headView.headImageView.round = true;
        videoView.headView.headImageView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.dp80);
        videoView.headView.headImageView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.dp80);

        memoView = findViewById(R.id.memo);

        // getContext() must be an Activity or the cast throws; the display width in pixels sizes
        // both camera slots.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        // One square, centered LayoutParams is shared by both camera views when setConf adds them;
        // a 1080 px wide screen gives 1080 x 1080.
        layoutParams = new FrameLayout.LayoutParams(screenWidth, screenWidth);
        layoutParams.gravity = Gravity.CENTER;
    }

    public int screenWidth;
    public FrameLayout.LayoutParams layoutParams;

    @Override
    public void reset() {

        // reset hides the member name and onPause shows it again.
        videoView.nameText.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        Log.debug("------------------VideoPannel2.onDestroy");
        try {
            // Any Throwable from stopping is logged and swallowed so the lifecycle call completes.
            videoView.stop();
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    @Override
    public void onStop() {
        Log.debug("------------------VideoPannel2.onStop");
        try {
            videoView.stop();
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    @Override
    public void onPause() {
        videoView.nameText.setVisibility(View.VISIBLE);
    }

    /**
     * Sizes the phone preview to a screenWidth square only while rootLayout is its parent, writing
     * params only when they differ.
     */
    public final void fitSquareCameraView() {
        int size = screenWidth;

        if (null != srsCameraView) {
            ViewParent parent = srsCameraView.getParent();

            if (null != parent) {
                if (parent == rootLayout) {

                    if (srsCameraView.getLayoutParams().height != size
                            || srsCameraView.getLayoutParams().width != size) {

                        srsCameraView.getLayoutParams().height = size;
                        srsCameraView.getLayoutParams().width = size;
                    }
                }
            }
        }
    }

    public final void fitVideoRatioView() {
        int width = screenWidth;
        // Integer division runs before the multiply: a width of 1080 gives 1080 / 16 = 67, then 67
        // * 9 = 603 px tall rather than 607.5.
        int height = width / 16 * 9;

        if (null != uvcView) {
            ViewParent parent = uvcView.getParent();

            if (null != parent) {
                if (parent == rootLayout) {

                    if (uvcView.getLayoutParams().height != height
                            || uvcView.getLayoutParams().width != width) {

                        uvcView.getLayoutParams().height = height;
                        uvcView.getLayoutParams().width = width;
                    }
                }
            }
        }
    }

    /**
     * Your preview shrinks to 1x1 but stays in rootLayout, so fitSquareCameraView can enlarge it
     * later; the external view is removed outright so it does not cover the member shown.
     */
    public final void hideCameraView() {

        if (null != srsCameraView) {
            ViewParent parent = srsCameraView.getParent();

            if (null != parent) {
                if (parent == rootLayout) {

                    if (srsCameraView.getLayoutParams().height != 1
                            || srsCameraView.getLayoutParams().width != 1) {

                        srsCameraView.getLayoutParams().height = 1;
                        srsCameraView.getLayoutParams().width = 1;
                    }
                }
            }
        }

        if (null != uvcView && uvcView.getParent() == rootLayout) {
            rootLayout.removeView(uvcView);
        }
    }

    public final void showMobileVideo() {

        // Rebinds videoView unless it already shows the host with a real image; the label is then
        // made visible.
        if (!((conf.hostMobile.equals(videoView.mobile))
                && (videoView.defaultHead == false))) {
            videoView.setMobile(conf.findMember(conf.hostMobile));
        }
        videoView.nameText.setVisibility(View.VISIBLE);
    }

    public final void showMobileDefaultHead() {

        // Rebinds with the default head unless that is already on screen for the host.
        if (!((conf.hostMobile.equals(videoView.mobile))
                && (videoView.defaultHead == true))) {
            videoView.setMobileDefaultHead(conf.findMember(conf.hostMobile));
        }
        videoView.nameText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setConf(ConfData confData) {
        super.setConf(confData);
        // memoView is cleared so a missing-url note from an earlier call does not linger; free
        // mode uses the normal video type and all other modes webrtc.
        memoView.setText("");
        videoView.setVideoType(confData.isFreeMode() ? VideoView.VideoType.normal : VideoView.VideoType.webrtc);

        // 没有主讲人或主讲人是自己时，改为显示第一个其他在线成员
        if (TextUtils.isEmpty(confData.hostMobile)
                || videoView.mobile.equals(AccountData.getInstance()
                .getBindphonenumber()) && videoView.mobile.equals(confData.hostMobile) && !confData.isShareMode()) {
            // The condition above groups as: host empty, or (view shows you, the host is you, and
            // share mode is off). The first online member who is not you becomes host; with online
            // members [you, B, C] that is B. If every online member is you, the host is left as it
            // was; with none online, you become host.
            if (confData.getOnlineMembers().size() >= 1) {
                for (ConfMember confMember : confData.getOnlineMembers()) {
                    if (!confMember.mobile.equals(AccountData.getInstance()
                            .getBindphonenumber())) {
                        confData.setHostMobile(confMember.mobile);
                        break;
                    }
                }
            } else {
                confData.setHostMobile(AccountData.getInstance()
                        .getBindphonenumber());
            }
        }


        // Playback stops only when the view shows someone other than the host, the host is not
        // you, and you are not sharing; videoView.mobile and hostMobile must be non-null for these
        // checks.
        if (!TextUtils.isEmpty(videoView.mobile)) {


            if (!videoView.mobile.equals(confData.hostMobile)) {

                if (!confData.hostMobile.equals(AccountData.getInstance().getBindphonenumber()) && !controlPannel.sharing) {
                    videoView.stop();
                }

            }


        }

        // When you are host and not sharing, the host is set back to whoever videoView already
        // shows, keeping your own entry off the main view; with B on screen and you as host, B
        // becomes host. If that member is missing or offline, the check below makes you host
        // again.
        if (confData.hostMobile.equals(AccountData.getInstance().getBindphonenumber()) && !controlPannel.sharing) {
            confData.hostMobile = videoView.mobile;
        }

        ConfMember member = confData.findMember(confData.hostMobile);

        if (null == member || !member.isOnline()) {

            confData.setHostMobile(AccountData.getInstance().getBindphonenumber());
        }

        member = confData.findMember(confData.hostMobile);

        // From here the cases follow the non-immersive panel, except that grid mode replaces the
        // speech-mode check and share handling depends on a settings flag.
        if (null != member && member.isOnline()) {

            // In grid mode the host is shown by head only and playback stopped.
            if (confData.isGridMode()) {

                showMobileVideo();

                videoView.resetToHead();
                videoView.stop();

            } else if (member.mobile.equals(AccountData.getInstance().getBindphonenumber())) {

                // 我在讲话 且是屏幕共享状态
                if (controlPannel.sharing) {
                    showMobileVideo();

                    videoView.showSharing();
                    videoView.stop();

                } else if (controlPannel.cameraOn && ControlPannelBase.CameraType.SYSTEM == controlPannel.cameraType) {

                    // SYSTEM camera: the external view leaves rootLayout and the phone preview is
                    // moved into it, removed from its old parent first because a view can have
                    // only one parent. The showMobileVideo call after placement rebinds videoView
                    // to the host and shows the label.
                    videoView.showVideo();
                    videoView.stop();

                    if (null != uvcView) {
                        ViewParent parent = uvcView.getParent();

                        if (null != parent) {
                            if (parent == rootLayout) {
                                rootLayout.removeView(uvcView);
                            }
                        }
                    }

                    if (null != srsCameraView) {
                        ViewParent parent = srsCameraView.getParent();

                        if (null != parent) {
                            if (parent != rootLayout) {

                                // 用原始的父容器删除
                                ((ViewGroup) parent).removeView(srsCameraView);

                                // 用本组件的容器添加
                                rootLayout.addView(srsCameraView, layoutParams);
                            }
                        } else {
                            rootLayout.addView(srsCameraView, layoutParams);
                        }

                        fitSquareCameraView();
                        srsCameraView.setOnClickListener(viewClickListener);
                    }
                    showMobileVideo();
                } else if (controlPannel.cameraOn && ControlPannelBase.CameraType.THIRD_ALPHALONG == controlPannel.cameraType) {
                    // 自己点击第三方直播则图像显示第三方图像否则显示头像
                    videoView.showVideo();
                    // External camera: the phone preview is removed, and the external view is
                    // moved into rootLayout and cut to a 16:9 band of the screen width.
                    videoView.stop();

                    if (null != srsCameraView) {
                        ViewParent parent = srsCameraView.getParent();

                        if (null != parent) {
                            if (parent == rootLayout) {
                                rootLayout.removeView(srsCameraView);
                            }
                        }
                    }

                    if (null != uvcView) {
                        ViewParent parent = uvcView.getParent();

                        if (null != parent) {
                            if (parent != rootLayout) {

                                // 用原始的父容器删除
                                ((ViewGroup) parent).removeView(uvcView);

                                // 用本组件的容器添加
                                rootLayout.addView(uvcView, layoutParams);
                            }
                        } else {
                            rootLayout.addView(uvcView, layoutParams);
                        }

                        fitVideoRatioView();
                        uvcView.setOnClickListener(viewClickListener);
                    }
                } else {
                    // 自己在讲话，自己显示头像
                    showMobileVideo();

                    // Neither sharing nor a camera is on, so your own head is shown.
                    videoView.showHeadAndStop();
                    videoView.stop();
                }

            } else if (confData.isShareMode()) {

                // 共享状态则共享所有显示共享画面

                if (!MyApplication.getInstance().settings.isShowAllShares()) {
                    // With the show-all-shares setting off, only the sharer is displayed; for any
                    // other host this branch changes nothing further.
                    if (member.mobile.equals(confData.shareMobile)) {
                        showMobileVideo();

                        if (TextUtils.isEmpty(member.liveStatus.liveUrl)) {
                            videoView.showHeadAndStop();
                            videoView.stop();

                            memoView.setText(R.string.app_conf_share_live_url_not_found);
                        } else {

                            setCameraOpen(member.getLiveUrl());
                            videoView.setScaleEnabled(true);
                        }

                        hideCameraView();
                    }
                } else {
                    // With the setting on, whichever host was resolved is treated as a share:
                    // without a live url the head stays and memoView reports it, otherwise the
                    // stream opens with zoom enabled.
                    showMobileVideo();

                    if (TextUtils.isEmpty(member.liveStatus.liveUrl)) {
                        videoView.showHeadAndStop();
                        videoView.stop();

                        memoView.setText(R.string.app_conf_share_live_url_not_found);
                    } else {

                        setCameraOpen(member.getLiveUrl());
                        videoView.setScaleEnabled(true);
                    }

                    hideCameraView();
                }

            } else if (confData.isMemberLive(member)) {

                // A live host who is not covered by share mode gets the stream with zoom disabled,
                // and your own preview is hidden.
                showMobileVideo();

                setCameraOpen(member.getLiveUrl());
                videoView.setScaleEnabled(false);
                hideCameraView();
            } else {

                // 有人在讲话，自己显示头像，对方在直播显示直播，而不是头像

                showMobileVideo();

                // Any other online host is shown by head only.
                videoView.showHeadAndStop();
                videoView.stop();
                hideCameraView();
            }
        } else {
            // Reached when neither the host nor your own entry is found online.
            showMobileDefaultHead();
            videoView.resetToHead();
            videoView.stop();
            hideCameraView();
        }
    }

    @Override
    public void setConfWhileChangeViewMode(ConfData confData) {
        super.setConfWhileChangeViewMode(confData);

        // The base view-mode switch runs first, then the display is rebuilt from the same data.
        setConf(confData);
    }

    @Override
    public void setSrsCameraView(final SrsCameraView srsCameraView) {
        // Both listeners report your own number because this view shows your camera. The
        // long-press listener is attached now; the click listener is stored, and setConf attaches
        // it when a camera view is placed in rootLayout.
        super.setSrsCameraView(srsCameraView);

        class ShareViewLongClickListener implements View.OnLongClickListener {

            @Override
            public boolean onLongClick(View view) {

                if (null != longClickCallback) {
                    longClickCallback.onVideoLongClick(AccountData.getInstance().getBindphonenumber());
                }

                return true;
            }
        }

        ShareViewLongClickListener shareViewLongClickListener = new ShareViewLongClickListener();
        srsCameraView.setOnLongClickListener(shareViewLongClickListener);


        class ShareViewClickListener implements OnClickListener {

            @Override
            public void onClick(View view) {
                if (null != clickCallback) {
                    clickCallback.onVideoClick(AccountData.getInstance().getBindphonenumber());
                }

            }
        }

        viewClickListener = new ShareViewClickListener();
    }

    /**
     * Used for both camera views; null until setSrsCameraView runs.
     */
    public OnClickListener viewClickListener;
}
