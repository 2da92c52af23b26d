/*
 * After storage permission is granted, loads a weex app from its package or starts its download.
 * Without an installed package it downloads with the caller's listener; with one it loads the
 * packaged script into the fragment at once and, when canUpgrade reports a newer version,
 * downloads the new zip in the background with WeexPackageDownloadListener, which moves it into
 * place.
 */
package unnamed;

import android.content.pm.PackageInfo;

import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.weex.WeexBaseFragment;

public class WeexDownloadPermissionCallback implements PermissionCallback {

    public final AppCenterManager manager;
    public final PersonAppData data;
    public final DownloadListener listener;
    public final MemberData memberData;
    public final WeexBaseFragment fragment;
    public WeexDownloadPermissionCallback(AppCenterManager manager, PersonAppData data, DownloadListener listener, MemberData memberData, WeexBaseFragment fragment) {
        this.manager = manager;
        this.data = data;
        this.listener = listener;
        this.memberData = memberData;
        this.fragment = fragment;
    }

    @Override
    public void onPermissionGranted(String[] permissions) {
        final PackageInfo toUpgradePack = manager.findPackageInfo(data);
        if (toUpgradePack == null) {
            manager.downloadPackage(data, listener, false);
        } else {
            manager.openWeexPage(data, memberData, true, fragment);
            // The fragment keeps the script already loaded; the renamed zip is picked up by
            // prepareWebPackage on a later open.
            if (manager.canUpgrade(data, toUpgradePack)) {
                // 下载压缩包，准备升级
                manager.downloadPackage(data, new WeexPackageDownloadListener(this), true);
                AppOpenRecorder.getInstance(manager.context.getApplicationContext()).record(data, System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onDenied(String[] permissions) {

    }
}
