/*
 * Abstract panel base holding the state that the video panels share: the local and external camera
 * views, the current conference data, the control panel and the click callbacks. Each constructor
 * calls the subclass's initView right after the LinearLayout is built. As a result, initView runs
 * before any subclass field initializer.
 */
package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.List;

import net.ossrs.yasea.SrsCameraView;

import unnamed.ConfData;
import unnamed.ConfMember;
import unnamed.ConferenceController;
import unnamed.OnVideoClickListener;
import unnamed.OnVideoLongClickListener;

public abstract class VideoPannelBase extends LinearLayout {

    public SrsCameraView srsCameraView;
    public View uvcView;
    /**
     * Counts setConfWhileChangeViewMode calls; plain setConf leaves it unchanged.
     */
    public long confChangeCount = 0;
    public ConfData conf;
    public ControlPannelBase controlPannel;

    public OnVideoClickListener clickCallback;
    public OnVideoLongClickListener longClickCallback;

    public VideoPannelBase(Context context) {
        super(context);

        initView();
    }

    public VideoPannelBase(Context context,
                           @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public VideoPannelBase(Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoPannelBase(Context context,
                           AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView();
    }

    public abstract void initView();

    public void setConf(ConfData conf) {
        this.conf = conf;
    }

    public void setControlPannel(ControlPannelBase pannel) {
        controlPannel = pannel;
    }

    public void setConfWhileChangeViewMode(ConfData conf) {
        this.conf = conf;

        this.confChangeCount ++;
    }

    /**
     * Lifecycle hooks that each concrete panel must supply.
     */
    public abstract void onDestroy();
    public abstract void onStop();
    public abstract void onPause();

    /**
     * Does nothing by default; subclasses override it to react to conference notices.
     */
    public void onMessage(String messName, String messAction, List<ConfMember> messMemberList) {}

    public void setSrsCameraView(SrsCameraView srsCameraView) {
        this.srsCameraView = srsCameraView;
    }
    /**
     * Stores the external camera view in uvcView.
     */
    public void setSrsUVCCameraView(View uvcView) {
        this.uvcView = uvcView;
    }

    public void setConfController(ConferenceController pannelCallback) {
    }

    public abstract void reset();
}
