/*
 * Builds the conference screen: a voice, talk or video panel is chosen from the mode extra and
 * linked to the control bar. It first shows the conference data ConfManager already holds, then
 * syncs that conference on a background thread and redraws when sync returns true. Only video
 * panels get the stop and destroy lifecycle calls.
 */
package com.ralreno.oncon.app.conf;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import unnamed.ConfData;
import unnamed.ConfManager;

/**
 * The conference screen: the panel for the conference's mode above the control bar. Extras:
 * "confId", and "mode" ("voice" or "talk" for an audio conference; video otherwise).
 */
public class ConferenceActivity extends BaseActivity {
    public ConfData conf;
    public ControlPannelBase controlPannel;
    public View panel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView because BaseActivity applies the status bar style inside that
        // call. Here it clears the light status bar flag.
        isLightMode = false;
        setContentView(R.layout.app_conf_activity);
        controlPannel = findViewById(R.id.control_pannel);
        conf = ConfManager.getInstance().getConf(getIntent().getStringExtra("confId"));
        String mode = getIntent().getStringExtra("mode");
        if ("voice".equals(mode)) {
            panel = new VoicePanel(this, null);
        } else if ("talk".equals(mode)) {
            panel = new VoicePanel2(this);
            ((VoicePanelBase) panel).setControlPannel(controlPannel);
            // In talk mode the panel is linked to the control bar again after every mic change, so
            // it follows the new mic state.
            controlPannel.micListener = () -> ((VoicePanelBase) panel).setControlPannel(controlPannel);
        } else {
            // The single big picture follows the speaker.
            conf.setLocked(true);
            panel = new VideoPannel2(this, null);
            ((VideoPannelBase) panel).setControlPannel(controlPannel);
        }
        ((FrameLayout) findViewById(R.id.conf_panel)).addView(panel);
        showConf();
        new Thread(() -> {
            if (ConfManager.getInstance().sync(conf.confId)) {
                // showConf updates views, so it must run on the UI thread. It was already called
                // once before the sync, so the screen is filled while the sync runs.
                runOnUiThread(this::showConf);
            }
        }).start();
    }

    public void showConf() {
        controlPannel.setConf(conf);
        if (panel instanceof VideoPannelBase) {
            ((VideoPannelBase) panel).setConf(conf);
        } else {
            ((VoicePanelBase) panel).setConf(conf);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (panel instanceof VideoPannelBase) {
            ((VideoPannelBase) panel).onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (panel instanceof VideoPannelBase) {
            ((VideoPannelBase) panel).onDestroy();
        }
    }
}
