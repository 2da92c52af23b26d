/*
 * Opens a broadcaster's live. The extras go into liveInfo, a LiveController is bound to the camera
 * view, and a background thread asks the server to start the live. Back on the UI thread, a
 * refusal is shown and the screen closes. On success a LiveCreatorLiveView is added with the live
 * data and the controller, and then the push starts.
 */
package com.ralreno.oncon.app.live;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.live.widget.LiveCreatorLiveView;

import unnamed.AccountMessage;
import unnamed.LiveInfo;

/** The broadcaster's live screen: extras "targetId" and "name". */
public class LiveActivity extends BaseActivity {
    public final LiveInfo liveInfo = new LiveInfo();
    public LiveController controller;
    public LiveCreatorLiveView liveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLightMode = false;
        setContentView(R.layout.app_live_activity);
        liveInfo.targetId = getIntent().getStringExtra("targetId");
        liveInfo.name = getIntent().getStringExtra("name");
        controller = new LiveController(this, findViewById(R.id.live_camera));
        // startLive waits on the server call, so it runs off the main thread; startPush needs the
        // pushUrl that startLive fills in.
        new Thread(() -> {
            AccountMessage started = controller.startLive(liveInfo);
            runOnUiThread(() -> {
                if (!"0".equals(started.getStatus())) {
                    Toast.makeText(this, started.getDescription(), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                liveView = new LiveCreatorLiveView(this);
                ((FrameLayout) findViewById(R.id.live_frame)).addView(liveView);
                liveView.setLiveData(liveInfo);
                liveView.setLiveController(controller);
                controller.startPush(liveInfo);
            });
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (liveView != null) {
            liveView.release();
        } else {
            controller.release();
        }
    }
}
