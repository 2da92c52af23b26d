/*
 * After storage permission is granted, opens a web app from its package or starts its download.
 * Without an installed package it downloads with the caller's listener; with one it opens the page
 * from the package at once and, when canUpgrade reports a newer version, downloads the new zip in
 * the background with PluginDownloadListener, which moves it into place.
 */
package unnamed;

import android.content.pm.PackageInfo;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.widget.WebViewUI;

public class DownloadPermissionCallback implements PermissionCallback {

    public final AppCenterManager manager;
    public final PersonAppData data;
    public final DownloadListener listener;
    public final MemberData memberData;
    public final WebViewUI ui;
    public DownloadPermissionCallback(AppCenterManager manager, PersonAppData data, DownloadListener listener, MemberData memberData, WebViewUI ui) {
        this.manager = manager;
        this.data = data;
        this.listener = listener;
        this.memberData = memberData;
        this.ui = ui;
    }

    @Override
    public void onPermissionGranted(String[] permissions) {
        final PackageInfo toUpgradePack = manager.findPackageInfo(data);
        if (toUpgradePack == null) {
            Log.debug(AppConfig.LOG_TAG, "下载开始" + " ---- " + System.currentTimeMillis());
            manager.downloadPackage(data, listener, false);
        } else {
            manager.openWebPage(data, memberData, true, ui);
            // The page already shown keeps using the unpacked old files; the renamed zip is picked
            // up by prepareWebPackage on a later open.
            if (manager.canUpgrade(data, toUpgradePack)) {
                // 下载压缩包，准备升级
                manager.downloadPackage(data, new PluginDownloadListener(this), true);
                AppOpenRecorder.getInstance(manager.context.getApplicationContext()).record(data, System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onDenied(String[] permissions) {

    }
}
