/*
 * Builds the live operation bar: a danmaku toggle, which the parent view wires, plus camera
 * switch, video definition and share controls that forward to LiveController. setLiveController
 * must run before the camera button is used or redrawn, because refreshCameraText reads the
 * controller, and setLiveData must run before a definition change, because the listener writes
 * into liveInfo.
 */
package com.ralreno.oncon.app.live.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.live.LiveController;

import unnamed.LiveInfo;

/**
 * @desc 直播操作栏视图
 */
public class LiveCreatorOPView extends LinearLayout {

    public LiveController liveController;
    public LiveInfo liveInfo;

    public LiveOPBtn                 commentButton;
    public LiveOPBtn                 cameraButton;
    public LiveVideoDefinitionView definitionView;

    public LiveOPBtn shareButton;

    public LiveCreatorOPView(Context context) {
        super(context);
        initView(); // 初始化视图
    }

    public LiveCreatorOPView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveCreatorOPView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiveCreatorOPView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_live_creator_op_view, this);

        definitionView = findViewById(R.id.video_definition);
        definitionView.setBackgroundResource(R.drawable.app_live_video_definition_view_bg_2);
        // Sets the definition text to 16 dp for this bar.
        definitionView.definitionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        commentButton = findViewById(R.id.switch_comment);
        cameraButton = findViewById(R.id.switch_camera);
        shareButton = findViewById(R.id.share);

        // The label is refreshed after the switch, so it offers the camera that is not in use now.
        cameraButton.setOnClickListener(v -> {
            liveController.switchCamera();
            refreshCameraText();
        });

        // The chosen definition is always stored in liveInfo; it is applied to the stream only
        // when a controller is already set.
        definitionView.onDefinitionChangeListener = videoDefinition -> {
            liveInfo.videoDefinition = videoDefinition;
            if (liveController != null) {
                liveController.changeVideoDefinition(videoDefinition);
            }
        };

        shareButton.setOnClickListener(v -> {
            liveController.share(liveInfo);
        });
    }

    public void setLiveController(LiveController liveController) {
        this.liveController = liveController;

        refreshCameraText();
    }

    /**
     * Chooses the label from isFrontCamera(): switch-to-back while the front camera is active,
     * switch-to-front otherwise.
     */
    public final void refreshCameraText() {
        cameraButton.setText( liveController.isFrontCamera()? R.string.app_live_op_txt_switch_camera_to_back : R.string.app_live_op_txt_switch_camera_to_front );
    }

    /**
     * A null liveInfo skips the definition update and hides share; share is shown only when the
     * live has a non-empty liveId.
     */
    public void setLiveData(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
        if (liveInfo != null) {
            definitionView.setVideoDefinition(liveInfo.videoDefinition);
        }

        if (liveInfo == null || TextUtils.isEmpty(liveInfo.liveId)){
            shareButton.setVisibility(GONE);
        } else {
            shareButton.setVisibility(VISIBLE);
        }
    }
}
