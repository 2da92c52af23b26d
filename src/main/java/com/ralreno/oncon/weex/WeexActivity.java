package com.ralreno.oncon.weex;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentBaseActivity;

import unnamed.AppCenterManager;

/** A weex page: extra "url" is loaded as is; with "appId" the app's package is made ready and its page loaded. */
public class WeexActivity extends FragmentBaseActivity {
    public WeexBaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.weex_frame);
        setContentView(frame);
        fragment = new WeexBaseFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.weex_frame, fragment).commitNow();
        String url = getIntent().getStringExtra("url");
        String appId = getIntent().getStringExtra("appId");
        if (TextUtils.isEmpty(appId)) {
            fragment.load(url);
        } else {
            new AppCenterManager(this).openWeexAppWithPermission(this, fragment, appId, url);
        }
    }
}
