package com.ralreno.oncon.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;

import unnamed.AppCenterManager;

/** An app's page (extra "data"): its name and version, and a button to get or open it. */
public class MoreAppDetailActivity extends BaseActivity {
    public PersonAppData app;
    public AppCenterManager manager;
    public Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (PersonAppData) getIntent().getSerializableExtra("data");
        manager = new AppCenterManager(this);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(app.app_name + " " + app.app_version);
        button = new Button(this);
        manager.setAppButton(app, button);
        button.setOnClickListener(v -> {
            if ("native".equals(app.app_type) && manager.findPackageInfo(app) == null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.app_install_url)));
                return;
            }
            MemberData member = new MemberData();
            member.mobile = AccountData.getInstance().getBindphonenumber();
            member.enter_code = app.enter_code;
            manager.openApp(app, member);
        });
        page.addView(name);
        page.addView(button);
        setContentView(page);
    }
}
