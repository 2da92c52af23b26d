/*
 * Shows one conference member in a single VideoView and, when you are that member with your camera
 * on, moves the phone camera preview or the external camera view into rootLayout in its place.
 * initView inflates the layout and measures the screen width, which later sizes the square camera
 * slot and the 16:9 external slot. setConf is the entry point: it settles conf.hostMobile, then
 * picks one display case from the conference mode, who the host is, and the control panel's
 * sharing and camera state. setSrsCameraView builds the click listener that setConf later attaches
 * to whichever camera view it places.
 */
package com.ralreno.oncon.app.conf;

import android.app.Activity;
import android.content.Context;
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
import com.ralreno.oncon.data.AccountData;

import net.ossrs.yasea.SrsCameraView;

import unnamed.ConfData;
import unnamed.ConfManager;
import unnamed.ConfMember;

public class VideoPannel2 extends VideoPannelBase {
    public FrameLayout rootLayout;
    public VideoView videoView;

    public TextView memoView;

    public VideoPannel2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPannel2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_conf_video_pannel2, this);
        rootLayout = findViewById(R.id.video_pannel2_root);
        videoView = findViewById(R.id.videoView);
        videoView.videoRoot.setBackgroundColor(getResources().getColor(R.color.app_conf_bg));

        ConfManager.getInstance().printStatus();

        videoView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {

                // The callback gets the number bound to videoView at the moment of the press, so
                // it reports whoever is on screen.
                if (null != longClickCallback) {
                    longClickCallback.onVideoLongClick(videoView.mobile);
                }

                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire when the finger lifts.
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

        // The name label is hidden and the head image is made round at a fixed 80dp square;
        // showMobileVideo and showMobileDefaultHead hide the label again after each rebind.
        videoView.nameText.setVisibility(View.GONE);
        videoView.headView.headImageView.round = true;
        videoView.headView.headImageView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.dp80);
        videoView.headView.headImageView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.dp80);

        memoView = findViewById(R.id.memo);

        // getContext() must be an Activity, since the cast throws otherwise; the display width in
        // pixels is kept because both camera slots are sized from it.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        // One square, centered LayoutParams is used whenever setConf adds either camera view to
        // rootLayout; on a 1080 px wide screen that is 1080 x 1080.
        layoutParams = new FrameLayout.LayoutParams(screenWidth, screenWidth);
        layoutParams.gravity = Gravity.CENTER;
    }
    public int screenWidth;
    public FrameLayout.LayoutParams layoutParams;
    @Override
    public void reset() {
    }

    @Override
    public void onDestroy() {
        Log.debug("------------------VideoPannel2.onDestroy");
        // Stopping can fail during teardown; any Throwable is logged and swallowed so the
        // lifecycle call still returns.
        try {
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
    }

    /**
     * Resizes your camera preview to a screenWidth square, but only while rootLayout is its
     * parent; params are written only when width or height differs, so repeated calls leave a
     * matching view untouched.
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

    /**
     * Height is computed with integer division before the multiply: a 1080 px width gives 1080 /
     * 16 = 67, then 67 * 9 = 603, not the exact 607.5. Only the external camera view is resized,
     * and only while rootLayout holds it.
     */
    public final void fitVideoRatioView() {
        int width = screenWidth;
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
     * Shrinks your own camera view to 1x1 instead of removing it, so it stays a child of
     * rootLayout and fitSquareCameraView can enlarge it again. The external camera view is taken
     * out of rootLayout, as the SYSTEM camera branch does, so it does not cover the member shown.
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

        // setMobile is skipped when videoView already shows the host with a real image rather than
        // the default head, so repeated setConf calls do not rebind the same member;
        // conf.hostMobile must be non-null here.
        if (! ((conf.hostMobile.equals(videoView.mobile))
                && (videoView.defaultHead == false))) {
            videoView.setMobile(conf.findMember(conf.hostMobile));
        }
        videoView.nameText.setVisibility(View.GONE);
    }

    /**
     * Mirror of showMobileVideo: it rebinds unless the host is already shown with the default
     * head, and is used when the host could not be found online.
     */
    public final void showMobileDefaultHead() {

        if (! ((conf.hostMobile.equals(videoView.mobile))
                && (videoView.defaultHead == true))) {
            videoView.setMobileDefaultHead(conf.findMember(conf.hostMobile));
        }
        videoView.nameText.setVisibility(View.GONE);
    }


    @Override
    public void setConf(ConfData confData) {
        super.setConf(confData);
        // memoView is cleared first so a share warning from an earlier call does not linger; free
        // mode plays through the normal video type and every other mode through webrtc.
        memoView.setText("");
        videoView.setVideoType(confData.isFreeMode() ? VideoView.VideoType.normal : VideoView.VideoType.webrtc);


        // With no host set you become the host, so the later lookups resolve to your own member
        // entry.
        if (TextUtils.isEmpty(confData.hostMobile)) {
            confData.setHostMobile(AccountData.getInstance().getBindphonenumber());
        }

        // Playback is stopped when the view shows someone other than the host, so the old member's
        // stream is not left running before the view is rebound.
        if (!TextUtils.isEmpty(videoView.mobile)) {

            if (!videoView.mobile.equals(confData.hostMobile)) {
                videoView.stop();
            }

        }

        ConfMember member = confData.findMember(confData.hostMobile);

        // A host who is missing or offline is replaced by you; the second lookup then chooses
        // between the online branches and the default-head fallback when your own entry is also
        // missing or offline.
        if (null == member || !member.isOnline()) {

            confData.setHostMobile(AccountData.getInstance().getBindphonenumber());
        }

        member = confData.findMember(confData.hostMobile);

        if (null != member && member.isOnline()) {

            // Outside speech mode no one is shown live: the host's head is shown and playback
            // stopped.
            if (! confData.isSpeechMode()) {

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

                    // SYSTEM camera: the external view leaves rootLayout and your phone preview is
                    // reparented into it. A view can have only one parent, so it is removed from
                    // its old container first, because addView would otherwise throw.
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
                                ((ViewGroup)parent).removeView(srsCameraView);

                                // 用本组件的容器添加
                                rootLayout.addView(srsCameraView, layoutParams);
                            }
                        } else {
                            rootLayout.addView(srsCameraView, layoutParams);
                        }

                        // fitSquareCameraView restores the square size after hideCameraView may
                        // have shrunk the preview to 1x1 while it stayed in rootLayout; the click
                        // listener attached is the one built in setSrsCameraView.
                        fitSquareCameraView();
                        srsCameraView.setOnClickListener(viewClickListener);
                    }

                } else if (controlPannel.cameraOn && ControlPannelBase.CameraType.THIRD_ALPHALONG == controlPannel.cameraType) {
                    // 自己点击第三方直播则图像显示第三方图像否则显示头像
                    videoView.showVideo();
                    videoView.stop();

                    // External camera: the reverse of the SYSTEM branch. The phone preview is
                    // removed and the external view is moved into rootLayout, then cut to a 16:9
                    // band of the screen width.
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
                                ((ViewGroup)parent).removeView(uvcView);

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

            } else if (confData.isShareMode() && member.mobile.equals(confData.shareMobile)) {
                // 共享状态则共享所有显示共享画面
                showMobileVideo();

                // The sharer is shown; without a live url the head stays and memoView explains
                // why, otherwise the share stream opens with zoom enabled.
                if (TextUtils.isEmpty(member.liveStatus.liveUrl)) {
                    videoView.showHeadAndStop();
                    videoView.stop();

                    memoView.setText(R.string.app_conf_share_live_url_not_found);
                } else {

                    setCameraOpen(member.getLiveUrl());
                    videoView.setScaleEnabled(true);
                }

                // Your preview shrinks and the external view leaves rootLayout while another
                // member's stream is on screen.
                hideCameraView();
            } else if (confData.isMemberLive(member)) {

                // A member who is live but not the sharer gets their stream with zoom disabled.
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

        // The base view-mode switch runs first, then the display is rebuilt from the same
        // conference data.
        setConf(confData);
    }


    private void setCameraOpen(String url) {

        // videoView.setCameraOpen is called only when shouldReload returns true for this url.
        if (videoView.shouldReload(url)) {

            videoView.setCameraOpen(url);
        }
    }


    @Override
    public void setSrsCameraView(final SrsCameraView srsCameraView) {
        // Both listeners report your own number rather than videoView.mobile, since this view
        // shows your camera. The long-press listener is attached now; the click listener is only
        // stored, and setConf attaches it when it places a camera view in rootLayout.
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
     * Shared by both camera views; null until setSrsCameraView runs.
     */
    public OnClickListener viewClickListener;
}
