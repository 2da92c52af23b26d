/*
 * Shows the user's microphone state as two labels and forwards taps on the state label to the
 * control panel's mic button. The labels are set only in setControlPannel, from the panel's micOn
 * flag, so they show that flag as it was at that call.
 */
package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;

import unnamed.ConfData;

public class VoicePanel2 extends VoicePanelBase {
    /**
     * Both labels are found in initViews, which the base constructor calls, so they must stay
     * without initializers or they would be reset after construction.
     */
    public TextView micState;
    public TextView micStateDesc;

    public VoicePanel2(Context context) {
        super(context);
    }

    public VoicePanel2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VoicePanel2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        super.initViews();
        LayoutInflater.from(getContext()).inflate(R.layout.app_conf_voice_panel2, this);
        micStateDesc = findViewById(R.id.mic_state_desc);
        micState = findViewById(R.id.mic_state);
        micState.setOnClickListener(v -> {
            // A tap that comes before any control panel is attached is ignored.
            if (controlPanel == null) return;
            controlPanel.micButton.performClick();
        });
    }

    @Override
    public void setConf(ConfData conf) {
        super.setConf(conf);

    }

    @Override
    public void setControlPannel(ControlPannelBase controlPanel) {
        super.setControlPannel(controlPanel);
        // controlPanel must be non-null here, unlike in the click handler; micOn true picks the
        // speaking texts and selects the label, false picks the muted ones.
        micStateDesc.setText(controlPanel.micOn ? R.string.app_conf_clicked_to_finish : R.string.app_conf_your_mic_muted);
        micState.setText(controlPanel.micOn ? R.string.app_conf_speaking : R.string.app_conf_clicked_to_speak);
        micState.setSelected(controlPanel.micOn);
    }
}
