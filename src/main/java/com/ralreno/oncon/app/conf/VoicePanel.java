/*
 * Fills a voice conference panel from its own layout and sets one memo line that depends on
 * whether the conference is in share mode. The base constructor calls initViews, which inflates
 * the layout and finds the memo view, so voiceMemo is ready before setConf runs.
 */
package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;

import unnamed.ConfData;
import unnamed.ConfMember;

public class VoicePanel extends VoicePanelBase {
    /**
     * Assigned in initViews, which runs inside the base constructor; a field initializer here
     * would run after that and reset it to null.
     */
    public TextView voiceMemo;

    public VoicePanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VoicePanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        super.initViews();
        LayoutInflater.from(getContext()).inflate(R.layout.app_conf_voice_panel, this);
        voiceMemo = findViewById(R.id.voice_memo);
    }

    @Override
    public void setConf(ConfData conf) {
        super.setConf(conf);
        if (conf.isShareMode()) {
            ConfMember shareModeMember = conf.findMember(conf.shareMobile);
            // A found member's name gets one space on each side before it goes into the format
            // string; with no matching member the placeholder gets an empty string.
            String name = shareModeMember == null ? "" : " " + shareModeMember.getName() + " ";
            voiceMemo.setText(getResources().getString(R.string.app_conf_voice_share_memo, name));
        } else {
            voiceMemo.setText(R.string.app_conf_voice_memo);
        }
    }
}
