/*
 * Drives one main video area for a conference. setConf decides which single item rootLayout shows:
 * the local system camera view, the external camera view, a member's live stream in videoView, or
 * only a member's head. It decides from the host, the special speaker, share mode, the own bound
 * number and the control panel's camera state. A talking notice in onMessage posts a message, and
 * its handler reruns the control panel's setConf and then this setConf with the stored conf. The
 * layout helpers share rootWidth, rootHeight and videoLayoutParams, which are measured from
 * rootLayout whenever a camera view is laid out.
 */
package com.ralreno.oncon.app.conf;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.List;

import net.ossrs.yasea.SrsCameraView;

import unnamed.ConfData;
import unnamed.ConfManager;
import unnamed.ConfMember;

public class VideoPannel4 extends VideoPannelBase {

    /**
     * Runs on the looper of the thread that built the panel. Message 1001 reads the stored conf
     * field, not msg.obj. It hands that conf to the control panel first and then through this
     * panel's setConf.
     */
    public Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1001) {
                Log.debug("dev消息循环","讲话：" + conf.specialMobile + " 主: " + conf.hostMobile + " 分享: " + conf.shareMobile);
                controlPannel.setConf(conf);
                setConf(conf);
            }
        }
    };
    public VideoPannel4(Context context) {
        super(context);
    }

    public VideoPannel4(Context context,
                        AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPannel4(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public VideoPannel4(Context context,
                        AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * rootLayout and videoView are assigned in initView, which the base constructor calls before
     * this class's field initializers run. They must stay without initializers, or the values set
     * there would be overwritten afterwards.
     */
    public FrameLayout rootLayout;
    public VideoView videoView;

    /**
     * Starts the stream only when the player reports that this URL needs loading. Repeated setConf
     * calls for the same live member therefore do not restart playback.
     */
    private void setCameraOpen(String url) {
        if(videoView.shouldReload(url)) {

            videoView.setCameraOpen(url);
        }
    }

    @Override
    public void onMessage(String messName, String messAction, List<ConfMember> messMemberList) {
        super.onMessage(messName, messAction, messMemberList);
        // Only a talking action triggers a relayout; other actions stop after the base call.
        if ("talking".equalsIgnoreCase(messAction)) {
            Log.debug("dev123", "9");
            Log.debug("dev消息通知","讲话：" + conf.specialMobile + " 主: " + conf.hostMobile + " 分享: " + conf.shareMobile);
            // the conf is refreshed on the handler's thread
            Message message = new Message();
            message.what = 1001;
            message.obj = messMemberList;
            messageHandler.sendMessage(message);
        }
    }

    @Override
    public void onDestroy() {
        Log.info("------------------VideoPannel2.onDestroy");
        try {
            // Errors from stopping the player are logged and not thrown. One example is a call
            // made before setVideoType has created the player.
            videoView.stop();
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    @Override
    public void onStop() {
        Log.info("------------------VideoPannel2.onStop");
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
     * Makes the system camera view a square with side rootWidth, for example 1080 x 1080 when
     * rootLayout was measured 1080 px wide. It acts only while the view sits directly in
     * rootLayout, and it writes the params only when a side differs.
     */
    public final void fitCameraView() {
        int size = rootWidth;
        if(srsCameraView != null) {
            ViewParent parent = srsCameraView.getParent();
            if(parent != null && parent == rootLayout) {
                if((srsCameraView.getLayoutParams().height != size) ||
                        (srsCameraView.getLayoutParams().width != size)) {
                    srsCameraView.getLayoutParams().height = size;
                    srsCameraView.getLayoutParams().width = size;
                }
            }
        }
    }

    /**
     * Sizes the external camera view to rootWidth at 16:9. The division runs before the
     * multiplication, so a width of 1080 gives 1080 / 16 = 67 and 67 * 9 = 603 rows, not 607. Like
     * fitCameraView, it touches only a view whose parent is rootLayout.
     */
    public final void fitUvcView() {
        int width = rootWidth;
        int height = (width / 16) * 9;
        if (uvcView != null) {
            ViewParent parent = uvcView.getParent();
            if (parent != null && parent == rootLayout) {
                if ((uvcView.getLayoutParams().height != height) ||
                        (uvcView.getLayoutParams().width != width)) {
                    uvcView.getLayoutParams().height = height;
                    uvcView.getLayoutParams().width = width;
                }
            }
        }
    }

    /**
     * Reduces the system camera view to 1 x 1 px instead of removing it, so it stays in
     * rootLayout. A view with another parent or no parent is left alone.
     */
    public final void shrinkCameraView() {
        if(srsCameraView != null) {
            ViewParent parent = srsCameraView.getParent();
            if(parent != null && parent == rootLayout) {
                if((srsCameraView.getLayoutParams().height != 1)
                        || (srsCameraView.getLayoutParams().width != 1)) {
                    srsCameraView.getLayoutParams().height = 1;
                    srsCameraView.getLayoutParams().width = 1;
                }
            }
        }
    }

    /**
     * Shows the external camera full size. showVideo hides videoView's head and pauses, and stop
     * halts any stream. The system camera view is taken out of rootLayout first, so the two camera
     * views are not in it at once.
     */
    public final void layoutUvcFullscreen() {
        videoView.showVideo();
        videoView.stop();

        if(srsCameraView != null) {
            ViewParent parent = srsCameraView.getParent();
            if(parent != null) {
                if(parent == rootLayout) {
                    rootLayout.removeView(srsCameraView);
                }
            }
        }

        if (uvcView != null) {
            ViewParent parent = uvcView.getParent();
            // Sizes are read anew each time. Before rootLayout has been laid out, getWidth and
            // getHeight return 0, which leads to a 0 x 0 view.
            rootWidth = rootLayout.getWidth();
            rootHeight = rootLayout.getHeight();
            videoLayoutParams = new FrameLayout.LayoutParams(rootWidth, rootHeight);
            videoLayoutParams.gravity = Gravity.CENTER;

            // A view with another parent is moved here. A view already in rootLayout keeps its old
            // params, which fitUvcView then adjusts.
            if(parent != null) {
                if(parent != rootLayout) {
                    ((ViewGroup)parent).removeView(uvcView);
                    rootLayout.addView(uvcView, videoLayoutParams);
                }
            } else {
                rootLayout.addView(uvcView, videoLayoutParams);
            }
            // fitUvcView replaces the full height just given with the 16:9 height derived from
            // rootWidth.
            fitUvcView();
            // viewClickListener stays null until setSrsCameraView has run; before that, no click
            // handler is attached here.
            uvcView.setOnClickListener(viewClickListener);
        }
    }

    /**
     * Mirror of layoutUvcFullscreen for the system camera view. The external view is removed from
     * rootLayout, and the camera view is moved in and made square by fitCameraView. It is then
     * marked as a media overlay and brought to the front of rootLayout's children.
     */
    public final void layoutCameraFullscreen() {
        videoView.showVideo();
        videoView.stop();

        if (uvcView != null) {
            ViewParent parent = uvcView.getParent();
            if (parent != null) {
                if (parent == rootLayout) {
                    rootLayout.removeView(uvcView);
                }
            }
        }
        if(srsCameraView != null) {
            ViewParent parent = srsCameraView.getParent();
            rootWidth = rootLayout.getWidth();
            rootHeight = rootLayout.getHeight();
            videoLayoutParams = new FrameLayout.LayoutParams(rootWidth, rootHeight);
            videoLayoutParams.gravity = Gravity.CENTER;

            if(parent != null) {
                if(parent != rootLayout) {
                    ((ViewGroup)parent).removeView(srsCameraView);
                    rootLayout.addView(srsCameraView, videoLayoutParams);
                }
            } else {
                rootLayout.addView(srsCameraView, videoLayoutParams);
            }
            fitCameraView();
            srsCameraView.setOnClickListener(viewClickListener);
            srsCameraView.setZOrderMediaOverlay(true);
            srsCameraView.bringToFront();
        }
    }

    /**
     * Shows the host's real head image in videoView; the name text is made visible either way.
     */
    public final void showMobileHead() {
        if (!conf.hostMobile.equals(videoView.mobile) ||
                videoView.defaultHead) {
            // reload only when another member or the default head is shown
            videoView.setMobile(conf.findMember(conf.hostMobile));
        }
        videoView.nameText.setVisibility(View.VISIBLE);
    }

    /**
     * Counterpart that shows the placeholder head with the host's name. It reloads when another
     * member is shown or when the real head is up.
     */
    public final void showDefaultHead() {
        if (!conf.hostMobile.equals(videoView.mobile) ||
                !videoView.defaultHead) {
            videoView.setMobileDefaultHead(conf.findMember(conf.hostMobile));
        }
        videoView.nameText.setVisibility(View.VISIBLE);
    }

    /**
     * Points videoView at the special speaker. If that number is not a member, setMobile receives
     * null and clears mobile to empty with the placeholder head.
     */
    public final void showCurrentMobile() {
        videoView.mobile = conf.specialMobile;
        videoView.setMobile(conf.findMember(videoView.mobile));
        videoView.nameText.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the head and name for whatever number videoView.mobile holds. An unknown number
     * gives the placeholder and resets mobile to empty.
     */
    public final void refreshMobile() {
        videoView.setMobile(conf.findMember(videoView.mobile));
        videoView.nameText.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the full layout decision each time it is called: from the message handler, from
     * setConfWhileChangeViewMode or from outside. The steps before the branches normalise the
     * state so that host and shown number are never empty when the own number is set.
     */
    @Override
    public void setConf(ConfData conf) {
        super.setConf(conf);

        // setVideoType must come before raiseOverlay. On the first call it creates the player that
        // raiseOverlay and every later stop use.
        videoView.setVideoType(conf.isFreeMode() ? VideoView.VideoType.normal : VideoView.VideoType.webrtc);
        videoView.raiseOverlay();
        Log.debug("devSetConf","Video:"+ videoView.mobile +"   MainMoble:" + conf.hostMobile);
        if (TextUtils.isEmpty(conf.hostMobile)) {
            // fall back to the own number as host
            conf.setHostMobile(AccountData.getInstance().getBindphonenumber());
        }

        // An empty shown number also falls back to the own number, so the comparison below has a
        // value to test.
        if (TextUtils.isEmpty(videoView.mobile)) {
            videoView.mobile = AccountData.getInstance().getBindphonenumber();
        }

        // The player is stopped when the shown number is not the special speaker. A shown speaker
        // keeps its stream until a branch below decides.
        if (TextUtils.isEmpty(videoView.mobile) == false &&
                videoView.mobile.equals(conf.specialMobile) == false) {
            videoView.stop();
        }

        // An absent or offline host is replaced by the own number. The lookup is repeated below
        // because the own number may itself be unknown or offline; that case ends in the default
        // head at the bottom.
        ConfMember mainMember = conf.findMember(conf.hostMobile);
        if (mainMember == null ||
                mainMember.isOnline() == false) {
            conf.setHostMobile(AccountData.getInstance().getBindphonenumber());
        }

        mainMember = conf.findMember(conf.hostMobile);
        if (mainMember != null &&
                mainMember.isOnline() ) {
            // In share mode the choice depends on whether this device is the host. Outside share
            // mode, the own camera or own head is shown.
            if (conf.isShareMode()) {
                if (mainMember.mobile.equals(AccountData.getInstance().getBindphonenumber())) {
                    // This camera test recurs in each branch below. A running system camera wins,
                    // then a running external camera; otherwise a head is shown and the player
                    // stopped.
                    if(controlPannel.cameraOn && controlPannel.cameraType== ControlPannelBase.CameraType.SYSTEM) {
                        layoutCameraFullscreen();
                    }else if(controlPannel.cameraOn && controlPannel.cameraType== ControlPannelBase.CameraType.THIRD_ALPHALONG){
                        layoutUvcFullscreen();
                    } else {
                        showMobileHead();
                        videoView.stop();
                    }
                } else  {
                    // this is not host
                    if (MyApplication.getInstance().config.isShowSelf()) {
                        if(controlPannel.cameraOn && controlPannel.cameraType== ControlPannelBase.CameraType.SYSTEM) {
                            layoutCameraFullscreen();
                        }else if(controlPannel.cameraOn && controlPannel.cameraType== ControlPannelBase.CameraType.THIRD_ALPHALONG){
                            layoutUvcFullscreen();
                        } else {
                            videoView.mobile = AccountData.getInstance().getBindphonenumber();
                            refreshMobile();
                            videoView.showHeadAndStop();
                            videoView.stop();
                            shrinkCameraView();
                        }
                    } else {
                        // A special speaker who is not the sharing member counts as a unique
                        // speaker. For example, specialMobile A with shareMobile B takes this
                        // branch, while A with A, or an empty specialMobile, goes to the else
                        // below.
                        if (!TextUtils.isEmpty(conf.specialMobile) &&
                                conf.specialMobile.equals(conf.shareMobile) == false) {
                            //there is a unique speaker
                            if (conf.specialMobile.equals(AccountData.getInstance().getBindphonenumber())) {
                                if(controlPannel.cameraOn && controlPannel.cameraType== ControlPannelBase.CameraType.SYSTEM) {
                                    layoutCameraFullscreen();
                                    ConfMember me = conf.findMember(AccountData.getInstance().getBindphonenumber());
                                    // Unlike the other camera branches, this one also writes the
                                    // own member's name on videoView.
                                    videoView.nameText.setVisibility(View.VISIBLE);
                                    videoView.nameText.setText(me.getName());
                                }else if(controlPannel.cameraOn && controlPannel.cameraType== ControlPannelBase.CameraType.THIRD_ALPHALONG){
                                    layoutUvcFullscreen();
                                } else {
                                    showCurrentMobile();
                                    videoView.showHeadAndStop();
                                    videoView.stop();
                                    shrinkCameraView();
                                }
                            }else {
                                // Another member speaks. Their stream plays only when the
                                // conference reports them live, and the local camera view is then
                                // shrunk to 1 x 1 px.
                                ConfMember member = conf.findMember(conf.specialMobile);
                                if (conf.isMemberLive(member)) {
                                showCurrentMobile();
                                // Playback starts only when the player is not already playing this
                                // URL; that check is inside setCameraOpen.
                                setCameraOpen(member.getLiveUrl());
                                // Scaling is switched off for the remote stream.
                                videoView.setScaleEnabled(false);
                                    shrinkCameraView();
                                } else {
                                    showCurrentMobile();
                                    videoView.showHeadAndStop();
                                    videoView.stop();
                                    shrinkCameraView();
                                }
                            }
                        } else {
                            // Without a unique speaker, the own view is shown only when this
                            // device is the current speaker or none is set. If another member is
                            // currentSpeaker, no view is changed here.
                            if (conf.currentSpeaker.equals(AccountData.getInstance().getBindphonenumber()) ||
                                    TextUtils.isEmpty(conf.currentSpeaker)) {
                                // there is no unique speaker
                                if(controlPannel.cameraOn && controlPannel.cameraType== ControlPannelBase.CameraType.SYSTEM) {
                                    layoutCameraFullscreen();
                                }else if(controlPannel.cameraOn && controlPannel.cameraType== ControlPannelBase.CameraType.THIRD_ALPHALONG){
                                    layoutUvcFullscreen();
                                } else {
                                    videoView.mobile = AccountData.getInstance().getBindphonenumber();
                                    refreshMobile();
                                    videoView.showHeadAndStop();
                                    videoView.stop();
                                    shrinkCameraView();
                                }
                            }
                        }
                    }
                }
            } else {
                // Outside share mode the own camera or head is shown. Unlike the share branches,
                // the camera view is not shrunk here.
                if(controlPannel.cameraOn && controlPannel.cameraType== ControlPannelBase.CameraType.SYSTEM) {
                    layoutCameraFullscreen();
                }else if(controlPannel.cameraOn && controlPannel.cameraType== ControlPannelBase.CameraType.THIRD_ALPHALONG){
                    layoutUvcFullscreen();
                } else {
                    videoView.mobile = AccountData.getInstance().getBindphonenumber();
                    refreshMobile();
                    videoView.showHeadAndStop();
                    videoView.stop();
                }
            }
        } else {
            // Reached when even the own number is not an online member. It shows the placeholder
            // head with the host's name, resets and stops the player, and shrinks the camera view.
            showDefaultHead();
            videoView.resetToHead();
            videoView.stop();
            shrinkCameraView();
        }



    }

    /**
     * Last measured size of rootLayout. Only the two fullscreen layout methods refresh it;
     * fitCameraView and fitUvcView read it.
     */
    public int rootWidth;
    public int rootHeight;
    /**
     * Params built for the camera view most recently placed into rootLayout.
     */
    public FrameLayout.LayoutParams videoLayoutParams;
    /**
     * Set by setSrsCameraView. It reports the own bound number to clickCallback whichever camera
     * view is clicked.
     */
    public View.OnClickListener viewClickListener;


    /**
     * The base call counts the view-mode change; the full setConf layout then runs for the new
     * state.
     */
    @Override
    public void setConfWhileChangeViewMode(ConfData conf) {
        super.setConfWhileChangeViewMode(conf);

        setConf(conf);
    }

    /**
     * Called from the base constructor. It inflates the pannel4 layout into this view and sets the
     * head image to 80 dp square in large size.
     */
    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_conf_video_pannel4, this);
        rootLayout = findViewById(R.id.video_pannel4_root);
        videoView = findViewById(R.id.videoView);

        ConfManager.getInstance().isPublishing();
        videoView.nameText.setVisibility(View.VISIBLE);
        videoView.headView.headImageView.largeSize = true;
        videoView.headView.headImageView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.dp80);
        videoView.headView.headImageView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.dp80);
    }

    @Override
    public void reset() {

    }

    /**
     * Returns false without dispatching, so touch events are not passed on to child views and are
     * reported as unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * The click listener is created only here, so fullscreen layouts done before this call attach
     * none. clickCallback is read at click time, so it may be set later.
     */
    @Override
    public void setSrsCameraView(SrsCameraView srsCameraView) {
        super.setSrsCameraView(srsCameraView);
        viewClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickCallback != null) {
                    clickCallback.onVideoClick(AccountData.getInstance().getBindphonenumber());
                }
            }
        };
    }
}
