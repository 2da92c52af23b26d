/*
 * Status bar of the live screen: it inflates its layout and exposes the state, network, duration,
 * like, viewer and server-state views as public fields that LiveCreatorLiveView writes into
 * directly. Only the server-state text has setters here; setLiveController and setLiveData have
 * empty bodies, so calling them changes nothing.
 */
package com.ralreno.oncon.app.live.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.live.LiveController;

import unnamed.LiveInfo;

/**
 *         直播界面中的，直播状态栏信息视图
 */
public class LiveCreatorStateView extends LinearLayout {
    public TextView stateText;
    public ImageView netStateIcon;
    public TextView  netStateText;
    public TextView  timeText;
    public TextView  likeCountText;
    public TextView  viewerCountText;
    public TextView serverStateText;

    public LiveCreatorStateView(Context context) {
        super(context);
        initView(); // 初始化视图
    }

    public LiveCreatorStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveCreatorStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiveCreatorStateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every public view field is assigned here from the inflated layout, so the fields can be used
     * as soon as any constructor returns.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_live_creator_state_view, this);
        stateText = findViewById(R.id.state_txt);
        timeText = findViewById(R.id.time);
        netStateText = findViewById(R.id.net_state_txt);
        viewerCountText = findViewById(R.id.viewer_count);
        likeCountText = findViewById(R.id.like_count);

        ImageView stateIcon = findViewById(R.id.state_icon);

        netStateIcon = findViewById(R.id.net_state_icon);

        ImageView viewerIcon = findViewById(R.id.viewer_icon);
        ImageView likeIcon = findViewById(R.id.like_icon);
        serverStateText = findViewById(R.id.server_state_txt);
    }

    /**
     * Takes a string resource id and shows its text.
     */
    public void setServerState(int stateId) {
        serverStateText.setText(stateId);
    }

    /**
     * Takes ready-made text; an empty string clears the field, which is how LiveCreatorLiveView
     * shows codes with no text.
     */
    public void setServerState(String state){
        serverStateText.setText(state);
    }

    public void setLiveController(LiveController liveController) {

    }

    public void setLiveData(LiveInfo liveInfo) {

    }
}
