package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import unnamed.ConfData;

/**
 * The conference control bar: the own mic, which its button turns on and off, the own camera
 * and whether the own screen is being shared.
 */
public class ControlPannelBase extends LinearLayout {
    public enum CameraType { SYSTEM, THIRD_ALPHALONG }

    public TextView micButton;
    public boolean micOn;
    public boolean cameraOn;
    public CameraType cameraType = CameraType.SYSTEM;
    public boolean sharing;
    public ConfData conf;
    /** Told after each mic change, so that a panel showing the mic can follow it. */
    public Runnable micListener;

    public ControlPannelBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.app_conf_control_pannel, this);
        micButton = findViewById(R.id.conf_mic);
        micButton.setOnClickListener(v -> setMicOn(!micOn));
        setMicOn(false);
    }

    public void setMicOn(boolean on) {
        micOn = on;
        micButton.setSelected(on);
        micButton.setText(on ? R.string.app_conf_mic_on : R.string.app_conf_mic_off);
        if (micListener != null) {
            micListener.run();
        }
    }

    /** The own screen is shared when the conference is in share mode with the own number. */
    public void setConf(ConfData conf) {
        this.conf = conf;
        sharing = conf.isShareMode() && AccountData.getInstance().getBindphonenumber().equals(conf.shareMobile);
    }
}
