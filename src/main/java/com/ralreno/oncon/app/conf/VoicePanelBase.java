/*
 * Base for the voice panels: a LinearLayout whose constructors call the overridable initViews
 * hook, and which keeps the control panel given to setControlPannel for subclasses to read.
 */
package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import unnamed.ConfData;

public class VoicePanelBase extends LinearLayout {

    /**
     * Stays null until setControlPannel is called.
     */
    public ControlPannelBase controlPanel;

    public VoicePanelBase(Context context) {
        super(context);
        initViews();
    }

    public VoicePanelBase(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VoicePanelBase(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    // Called from every constructor; subclasses inflate their layout here.
    public void initViews() {

    }

    public void setControlPannel(ControlPannelBase controlPanel) {
        this.controlPanel = controlPanel;
    }

    public void setConf(ConfData conf) {
    }
}
