package com.ralreno.oncon.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;

import unnamed.AppCenterManager;
import unnamed.DownloadListener;
import unnamed.FileUtils;

import java.util.List;

/**
 * An app's page (extra "data"): its name and version, and a button to get or open it. A packaged
 * app whose package is not here yet is downloaded (a native app's APK then goes to the installer),
 * unless the app is installed; any other opens.
 */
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
        button.setOnClickListener(v -> {
            if (!app.localInstalled && manager.hasInstallUrlPath(app)
                    && ("native".equals(app.app_type) || !FileUtils.exists(AppCenterManager.getInstallPath(app)))) {
                manager.downloadPackage(app, new DownloadListener() {
                    public void onStart(int total) {
                        app.maxSize = total;
                        app.downloadedSize = 0;
                    }

                    public void onProgress(int size, int mode) {
                        app.downloadedSize = mode == 0 ? app.downloadedSize + size : size;
                        if (mode == 2 || app.downloadedSize >= app.maxSize) {
                            app.isDownloading.set(false);
                            runOnUiThread(() -> {
                                if (mode != 2 && "native".equals(app.app_type)) {
                                    manager.getDownloadManager().install(app.app_install_url);
                                }
                                manager.setAppButton(app, button);
                            });
                        }
                    }
                }, false);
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

    /** A native app is installed here when the package manager has it at the server's version. */
    @Override
    protected void onResume() {
        super.onResume();
        List<PackageInfo> installed = manager.getInstalledPackages();
        app.localInstalled = "native".equals(app.app_type) && manager.findInstalledPackage(app, installed) != null
                && !manager.needsUpgrade(app, installed);
        manager.setAppButton(app, button);
    }
}
