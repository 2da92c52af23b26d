package com.ralreno.oncon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralreno.oncon.activity.BaseFragment;

/** Hands an app notification (a broadcast action) to the fragment that listens for it. */
public class OnNotiReceiver extends BroadcastReceiver {
    public String action;
    public BaseFragment listener;

    public void setListener(String action, BaseFragment listener) {
        this.action = action;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null && action.equals(intent.getAction())) {
            listener.finishNoti(action);
        }
    }
}
