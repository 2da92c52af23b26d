/*
 * Runs the app center: it reads the user's app records through a per-user database helper, decides
 * how each app type ("native", "plugin", "web", "weex") is opened, and downloads, unpacks and
 * version-checks packages kept under appDirPath. Opening usually goes from openApp or
 * launchAppWithCallback to checkAndLaunch or a storage-permission callback, then findPackageInfo,
 * and ends in launchAppComponent, openWebPage or openWeexPage. Downloads run on a background
 * thread and report to listener objects that update size and flag fields on the shared
 * PersonAppData and post UI work back to the activity. Notification changes are sent to each
 * listener registered under "LISTENER_APP_NOTI".
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Button;

import androidx.core.content.FileProvider;

import com.ryg.dynamicload.internal.DLIntent;
import com.ralreno.camera.CameraIMActivity;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.LocInfoActivity;
import com.ralreno.oncon.activity.MoreAppDetailActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.activity.transfer.TransferPersonActivity;
import com.ralreno.oncon.app.im.ui.FileSelectActivity;
import com.ralreno.oncon.app.luckypacket.LuckyPacketGroupActivity;
import com.ralreno.oncon.app.luckypacket.LuckyPacketPersonActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppGroupData;
import com.ralreno.oncon.data.PersonAppNotiData;
import com.ralreno.oncon.data.db.AllAppHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.MyAppHelper;
import com.ralreno.oncon.weex.WeexBaseFragment;
import com.ralreno.oncon.weex.WeexSDK;
import com.ralreno.oncon.widget.WebViewUI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The helpers below are created lazily on first use from the context field this class inherits
 * from BaseAppManager; several methods cast that context to Activity, so those paths need an
 * Activity context.
 */
@SuppressLint("ResourceAsColor")
public class AppCenterManager extends BaseAppManager {
    /**
     * Folder for downloaded packages; a zip and the folder it unpacks into sit side by side here,
     * e.g. appDirPath + "demo.zip" and appDirPath + "demo".
     */
    public static final String appDirPath = PathConfig.internalRoot + "app" + File.separator;
    /**
     * Icon cache root on internal storage; getCacheDir picks this or the external one.
     */
    public static final String internalRootDir = PathConfig.internalRoot + PathConfig.cacheDirName;
    public static final String externalRootDir = PathConfig.externalRoot + PathConfig.cacheDirName;

    /**
     * Created on first use by getDownloadManager; the download listeners remove finished or failed
     * URLs from it.
     */
    public DownloadManager downloadManager;
    /**
     * Created on first use by getDownloader and shared by every downloadPackage thread.
     */
    public Downloader downloader;
    /**
     * Bound to one username when created; read it through getAppHelper, which fills it while it is
     * null.
     */
    public MyAppHelper myAppHelper;
    public FriendCircleHelper friendCircleHelper;

    /**
     * Chosen once by getCacheDir and kept for the life of this manager, so a later change in the
     * storage choice is not picked up.
     */
    public String cacheDir;

    public AppCenterManager(Context context) {
        super(context);
    }

    /**
     * The helper is tied to the username at the moment of this call; getAppHelper only calls it
     * while myAppHelper is null, so the same helper is kept after that.
     */
    @Override
    public void initAppHelper() {
        myAppHelper = new MyAppHelper(AccountData.getInstance().getUsername());
    }

    /**
     * Stores the badge count for appId through the helper, then tells each app-noti listener
     * through onNotiChanged with the same id and count.
     */
    public void addAppNoti(String appId, String num) {
        getAppHelper().addAppNoti(appId, num);

        List<?> listeners = MyApplication.getInstance().getListeners("LISTENER_APP_NOTI");
        if (listeners != null && listeners.size() > 0) {
            // Listeners are copied first, so one that registers or unregisters during its own
            // callback cannot disturb this loop.
            List<Object> snapshot = new ArrayList<>();
            snapshot.addAll(listeners);
            for (int i = 0; i < snapshot.size(); i++) {
                // Each call is guarded on its own: any exception, including a ClassCastException
                // from an entry that is not an AppListListener, is dropped and the remaining
                // listeners still run.
                try {
                    ((AppListListener) snapshot.get(i)).onNotiChanged(appId, num);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Removes the stored count, notifies listeners through onNotiUpdated and then refreshes the
     * app badge; the launch and open methods below call this after showing an app so its badge
     * clears.
     */
    public void deleteAppNoti(String appId) {
        getAppHelper().delAppNoti(appId);

        List<?> listeners = MyApplication.getInstance().getListeners("LISTENER_APP_NOTI");
        if (listeners != null && listeners.size() > 0) {
            List<Object> snapshot = new ArrayList<>();
            snapshot.addAll(listeners);
            for (int i = 0; i < snapshot.size(); i++) {
                try {
                    ((AppListListener) snapshot.get(i)).onNotiUpdated(appId);
                } catch (Exception e) {
                }
            }

        }
        AppBadgeManager.getInstance().refresh();
    }

    public HashMap<String, FcNoti> getUnreadFcNotis() {
        return getAppHelper().getAll_NoReadFcNoti();
    }

    public HashMap<String, FcNoti> getReadFcNotis() {
        return getAppHelper().getAll_ReadFcNoti();
    }

    public ArrayList<PersonAppCategoryData> getAppCategories() {
        return getAppHelper().findAllviewListCategory();
    }

    public PersonAppData findApp(String appId) {
        return getAppHelper().findApp(appId);
    }

    /**
     * Every data method in this class goes through this getter rather than the field, so the
     * helper exists before it is used.
     */
    public MyAppHelper getAppHelper() {
        if (myAppHelper == null) {
            initAppHelper();
        }
        return myAppHelper;
    }

    /**
     * Created once and reused, so all downloads share the same Downloader.
     */
    public Downloader getDownloader() {
        if (downloader == null) {
            downloader = new Downloader(context);
        }
        return downloader;
    }

    public DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = new DownloadManager(context);
        }
        return downloadManager;
    }

    /**
     * Full scan of the installed packages with permission data; needsUpgrade callers,
     * checkAndLaunch and setAppButtonStyled run it on each call, and findPackageInfo runs it for
     * native apps.
     */
    public List<PackageInfo> getInstalledPackages() {
        return context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
    }

    public FcNoti getNewUnreadFcNoti() {
        return getAppHelper().getNew_NoReadFcNoti();
    }

    /**
     * The directory is fixed on the first call: internal storage when
     * PermissionUtils.useInternalStorage says so, external otherwise; getAppIcon builds icon paths
     * on it.
     */
    public String getCacheDir() {
        if (TextUtils.isEmpty(cacheDir)) {
            if (PermissionUtils.useInternalStorage()) {
                cacheDir = internalRootDir;
            } else {
                cacheDir = externalRootDir;
            }
        }

        return cacheDir;
    }

    public final FriendCircleHelper getFriendCircleHelper() {
        if (friendCircleHelper == null) {
            friendCircleHelper = new FriendCircleHelper(context);
        }
        return friendCircleHelper;
    }

    /**
     * Same snapshot and per-listener guard as addAppNoti, but sends onAppDataChanged with no
     * arguments, for changes to the app list as a whole.
     */
    public void notifyAppListeners() {
        List<?> listeners = MyApplication.getInstance().getListeners("LISTENER_APP_NOTI");
        if (listeners != null && listeners.size() > 0) {
            List<Object> snapshot = new ArrayList<>();
            snapshot.addAll(listeners);
            for (int i = 0; i < snapshot.size(); i++) {
                try {
                    ((AppListListener) snapshot.get(i)).onAppDataChanged();
                } catch (Exception e) {
                }
            }
        }
    }

    public void updateRead() {
        getAppHelper().updateRead();
    }

    /**
     * Stored under bean.id, so bean must not be null.
     */
    public void addFcNoti(FcNoti bean) {
        getAppHelper().addOrUpdateFcNoti(bean.id, bean);
    }

    /**
     * Opens the target that getLaunchTarget builds: a ComponentName starts an activity, a Uri goes
     * to ACTION_VIEW, and null (already toasted there) gets one more parse-error toast. Launch
     * failures are caught and shown as a toast instead of crashing the caller.
     */
    public final void launchAppComponent(PersonAppData app, PackageInfo toUpgradePack, MemberData m) {
        Object launchTarget = getLaunchTarget(app, toUpgradePack, m);
        if (launchTarget == null) {
            showToast(R.string.appcenter_loadurl_parse_error);
            return;
        }

        if (launchTarget instanceof ComponentName) {
            ComponentName launchCompName = (ComponentName)launchTarget;
            // Plugin apps with a package on disk start inside the plugin framework, by the
            // plugin's package name and the class name; this branch reads toUpgradePack and m
            // without null checks, so both must be set.
            if ("plugin".equals(app.app_type) && hasInstallUrlPath(app)) {
                PluginManager pluginManager = PluginManager.getInstance(context);

                // The extras mirror the regular intent below, with the member JSON from
                // buildMemberJson and the cust_param JSON from buildCustParamJson.
                DLIntent dlIntent = new DLIntent(toUpgradePack.packageName, launchCompName.getClassName());
                dlIntent.putExtra("name", m.name);
                dlIntent.putExtra("enter_code", m.enter_code);
                dlIntent.putExtra("enter_id", m.enterid);
                dlIntent.putExtra("mobile", m.mobile);
                dlIntent.putExtra("key", app.app_transact_key);
                dlIntent.putExtra("persion_info", buildMemberJson(m));
                dlIntent.putExtra("myapp_info", buildCustParamJson(app));
                dlIntent.putExtra("appid", app.app_id);

                pluginManager.startPluginActivity(context, dlIntent);

            } else {
                // Regular activities get the member extras only when m is present; the transaction
                // key, cust_param JSON and app id are always added, plus any custom params the app
                // record puts in itself.
                Intent it = new Intent();
                it.setComponent(launchCompName);
                if (m != null) {
                    it.putExtra("name", m.name);
                    it.putExtra("enter_code", m.enter_code);
                    it.putExtra("enter_id", m.enterid);
                    it.putExtra("mobile", m.mobile);
                    it.putExtra("persion_info", buildMemberJson(m));
                }
                it.putExtra("key", app.app_transact_key);
                it.putExtra("myapp_info", buildCustParamJson(app));
                it.putExtra("appid", app.app_id);
                app.putCustJsonParamInIntentExtra(it);

                // NEW_TASK lets the start work from a non-activity context.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    context.startActivity(it);
                } catch (Exception e) {
                    showToast(R.string.moreapp_app_not_open);
                    Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                }
            }
            // Only the component path clears the app's notification; the Uri path below leaves it.
            deleteAppNoti(app.app_id);
        } else if (launchTarget instanceof Uri) {
            // A web address built by getLaunchTarget is handed to whichever activity handles
            // ACTION_VIEW for it.
            Intent it = new Intent(Intent.ACTION_VIEW, (Uri)launchTarget);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(it);
            } catch (Exception e) {
                showToast(R.string.moreapp_app_not_open);
                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
            }
        } else {
            showToast(R.string.appcenter_loadurl_format_not_support);
        }

    }

    /**
     * Serialises the member as a JSON string and adds the signed-in username; org.json drops a key
     * whose value is null, so absent member fields simply do not appear.
     */
    public final String buildMemberJson(MemberData m) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", m.name);
            json.put("enter_code", m.enter_code);
            json.put("mobile", m.mobile);
            json.put("enter_id", m.enterid);
            json.put("empid", m.empid);
            json.put("username", AccountData.getInstance().getUsername());
        } catch (JSONException e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        return json.toString();
    }

    /**
     * Asks whether to get the app now; confirming opens the detail screen for it, and the caller's
     * cancelListener handles the negative button.
     */
    public final void showInstallDialog(PersonAppData app, int msgId, DialogInterface.OnClickListener cancelListener, boolean finishAfter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(app.app_name);
        builder.setMessage(msgId);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Marks the record as status "1" before handing it to the detail screen, which
                    // receives the whole record serialised under "data".
                    app.install_status = "1";
                    Intent i_download = new Intent();
                    i_download.setClass(context,
                            MoreAppDetailActivity.class);
                    Bundle b_download = new Bundle();
                    b_download.putSerializable("data", app);
                    i_download.putExtras(b_download);
                    context.startActivity(i_download);
                    // Any exception in this handler, including a failed Activity cast when
                    // finishAfter is set, is swallowed, so the dialog closes with no message.
                    if (finishAfter) {
                        ((Activity) context).finish();
                    }
                } catch (Exception e) {
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, cancelListener);
        builder.show();
    }

    /**
     * Checks the installed package before launching: missing leads to a download prompt, older
     * than app_version to an upgrade prompt, otherwise the app starts at once.
     */
    public final void checkAndLaunch(PersonAppData data, MemberData m, boolean finishAfter) {
        PackageInfo toUpgradePack = findPackageInfo(data);
        if (toUpgradePack == null) {
            // No package found: offer the download; cancelling only closes the calling activity,
            // and only when finishAfter is set.
            showInstallDialog(data, R.string.download_message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (finishAfter) {
                        ((Activity) context).finish();
                    }
                }
            }, finishAfter);
            return;
        }
        // Package present but older than app_version: offer the upgrade; cancelling still launches
        // the installed version.
        if (needsUpgrade(data, getInstalledPackages())) {
            showInstallDialog(data, R.string.upgrade_message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    launchAppComponent(data, toUpgradePack, m);
                    if (finishAfter) {
                        ((Activity) context).finish();
                    }
                }
            }, finishAfter);
            // The open is recorded as soon as the upgrade dialog is shown, whatever the user then
            // picks.
            AppOpenRecorder.getInstance(context.getApplicationContext()).record(data, System.currentTimeMillis());
            return;
        }

        launchAppComponent(data, toUpgradePack, m);
    }

    /**
     * Goes through the storage permission request with a null WebViewUI.
     */
    public void launchAppWithDownload(PersonAppData app, MemberData m, DownloadListener listener) {
        launchWebAppWithPermission(app, m, listener, (WebViewUI) null);
    }

    /**
     * Deletes only the package path from getInstallPath, not the folder it was unpacked into;
     * uninstallApp removes both.
     */
    public void clearAppDir(PersonAppData app) {
        String installPath = getInstallPath(app);
        FileUtils.deleteFile(installPath);
    }

    public static String getInstallPath(PersonAppData app) {
        if (TextUtils.isEmpty(app.app_install_url)) {
            return "";
        }

        int urlSchemeEndIndex = app.app_install_url.indexOf("://");
        if (urlSchemeEndIndex == -1) {
            return "";
        }

        if (app.app_install_url.endsWith("://")) {
            return "";
        }

        if (app.app_install_url.endsWith("/")) {
            return "";
        }

        // The +3 skips the "://" itself, so the host is the start of urlPath.
        String urlPath = app.app_install_url.substring(urlSchemeEndIndex + 3);
        int slashIndex = urlPath.lastIndexOf("/");
        if (slashIndex == -1) {
            return "";
        }

        String dirName = urlPath.substring(slashIndex + 1);
        return appDirPath + dirName;
    }

    /**
     * Runs the same checks as getInstallPath and is true exactly when that method returns a
     * non-empty path; callers use it to tell apps with a downloadable package from ones opened
     * straight from app_load_url.
     */
    public boolean hasInstallUrlPath(PersonAppData app) {
        if (TextUtils.isEmpty(app.app_install_url)) {
            return false;
        }

        int urlSchemeEndIndex = app.app_install_url.indexOf("://");
        if (urlSchemeEndIndex == -1) {
            return false;
        }

        if (app.app_install_url.endsWith("://")) {
            return false;
        }

        if (app.app_install_url.endsWith("/")) {
            return false;
        }

        String urlPath = app.app_install_url.substring(urlSchemeEndIndex + 3);
        return urlPath.lastIndexOf("/") != -1;
    }

    /**
     * Text after the last slash; a string with no slash comes back whole. Example:
     * "h/apps/demo.zip" gives "demo.zip".
     */
    public final String getFileName(String installUrl) {
        return installUrl.substring(installUrl.lastIndexOf("/") + 1);
    }

    /**
     * Cuts at the last dot: "demo.zip" gives "demo", "a.b.zip" gives "a.b", a name with no dot
     * comes back as is and ".zip" gives "". Null and empty input are returned unchanged.
     */
    public static String stripExtension(String fileName) {
        if ((fileName != null) && (fileName.length() > 0)) {
            int i = fileName.lastIndexOf('.');
            if ((i > -1) && (i < fileName.length())) {
                return fileName.substring(0, i);
            }
        }
        return fileName;
    }

    public void clearAllFcNoti() {
        getAppHelper().clearAllFcNoti();
    }

    /**
     * Empty string, not null, when the app is not in the user's list.
     */
    public String getAppLoadUrl(String appId) {
        String url = "";
        PersonAppData app = getAppHelper().findApp(appId);
        if (app != null) {
            url = app.app_load_url;
        }
        return url;
    }

    public HashMap<String, PersonAppNotiData> getAppNotis() {
        return getAppHelper().getAppNoti();
    }

    /**
     * Only notifies the contacts watcher when the helper reports at least one updated row.
     */
    public void markReadBySubType(String appId) {
        if (getAppHelper().updateReadBySubType(appId) > 0) {
            ContactsChangeWatcher.notifyChanged();
        }
    }

    /**
     * Removes the app from the user's own list and stores status "2" in the full catalogue; for
     * web and weex apps with a package it also deletes the unpacked folder and then the zip.
     * Example: install path appDirPath + "demo.zip" removes folder appDirPath + "demo" and the zip
     * itself.
     */
    public void uninstallApp(PersonAppData app_info) {
        getAppHelper().delApp(app_info.enter_code, app_info.app_id);
        app_info.install_status = "2";
        new AllAppHelper(AccountData.getInstance().getUsername()).updAppStatus(app_info);
        if (("web".equals(app_info.app_type) || "weex".equals(app_info.app_type)) && hasInstallUrlPath(app_info)) {
            String installPath = getInstallPath(app_info);
            String profileName = installPath.substring(0, installPath.length() - 4); // 去除'.zip'后缀

            if (FileUtils.exists(profileName)) {
                // 删除解压后的缓存
                FileUtils.deleteDir(new File(profileName));
            }

            if (FileUtils.exists(installPath)) {
                // 删除压缩包
                new File(installPath).delete();
            }
        }
    }

    /**
     * Numbers the categories 0, 1, 2 in the helper's order and appends each of the user's apps to
     * the category with the same categoryId; apps whose id matches no category are left out. Each
     * app is compared with every category.
     */
    public List<PersonAppCategoryData> getCategoriesWithApps(String enterCode, String empId) {
        List<PersonAppCategoryData> list = getAppCategories();
        List<PersonAppData> appList = getAppHelper().findAllPersonApp(enterCode, empId);
        int i = 0;
        for (PersonAppCategoryData category : list) {
            category.idx = i++;
            if (category.list == null) {
                category.list = new ArrayList<PersonAppData>();
            }
            for (PersonAppData app : appList) {
                if (app.categoryId.equals(category.categoryId)) {
                    category.list.add(app);
                }
            }
        }
        return list;
    }

    /**
     * Always disables the button, so it only shows a label: state "0" shows the price or the free
     * label, "1" and "2" the settings label, anything else a blank. A null app leaves the button
     * untouched.
     */
    public void setAppButtonText(PersonAppData app, Button btn) {
        if (app != null) {
            btn.setEnabled(false);
            if ("0".equals(app.install_status)) {
                if (TextUtils.isEmpty(app.price)) {
                    btn.setText(R.string.appcenter_more_app_free);
                } else {
                    btn.setText(app.price);
                }
            } else if ("1".equals(app.install_status) || "2".equals(app.install_status)) {
                btn.setText(R.string.app_set);
            } else {
                btn.setText("");
            }
        }
    }

    /**
     * Builds a mixed list of PersonAppData and PersonAppGroupData for display. Example: apps
     * A(code x), B(no code), C(x), D(y) give [group x {A, C}, B, group y {D}]; if every app shares
     * one code the plain app list is returned.
     */
    public List<Object> getAppGroupList(String enterCode,
                                        String empId, String category_id) {
        List<Object> appGroupAppList = new ArrayList<Object>();
        Map<String, PersonAppGroupData> map = new HashMap<String, PersonAppGroupData>();
        List<PersonAppData> apps = null;
        // A category id that StringUtils.isNull rejects means all of the user's apps.
        if (StringUtils.isNull(category_id)) {
            apps = getAppHelper().findAllPersonApp(enterCode, empId);
        } else {
            apps = getAppHelper().findAllAppByCategoryId(enterCode, empId, category_id);
        }
        // First pass: one group per distinct app_class2_code, with name and priority taken from
        // the first app that carries it.
        for (PersonAppData app : apps) {
            if (!map.containsKey(app.app_class2_code)) {
                PersonAppGroupData group = new PersonAppGroupData();
                group.app_class2_code = app.app_class2_code;
                group.app_class2_name = app.app_class2_name;
                group.app_class2_priority = app.app_class2_priority;
                map.put(group.app_class2_code, group);
            }
        }
        // Grouping only applies when the apps span more than one code; with one code the flat list
        // is returned.
        if (map.size() > 1) {
            for (PersonAppData app : apps) {
                // Apps without a code sit in the list directly, in their original order.
                if (StringUtils.isNull(app.app_class2_code)) {
                    appGroupAppList.add(app);
                } else {
                    boolean added = false;
                    // Later apps of a code already placed are appended to that group object in the
                    // list.
                    for (int j = 0; j < appGroupAppList.size(); j++) {
                        if (appGroupAppList.get(j) instanceof PersonAppGroupData) {
                            PersonAppGroupData group = (PersonAppGroupData) appGroupAppList.get(j);
                            if (group.app_class2_code.equals(app.app_class2_code)) {
                                group.subApps.add(app);
                                added = true;
                                break;
                            }
                        }
                    }
                    // First app of a code: its prebuilt group is placed at this position, so a
                    // group appears where its first member was.
                    if (!added) {
                        map.get(app.app_class2_code).subApps.add(app);
                        appGroupAppList.add(map.get(app.app_class2_code));
                    }
                }
            }
        } else {
            appGroupAppList.addAll(apps);
        }
        return appGroupAppList;
    }

    /**
     * Sets label, enabled state and, unless skipStyle is true, background and text colour from
     * install_status and app_type. Status "0" shows a price, "1" shows open, upgrade or download,
     * "2" (the value uninstallApp stores) shows install or download. Types other than web, plugin
     * and native under "1" or "2" leave the button as it was.
     */
    public void setAppButtonStyled(PersonAppData app, Button btn,
                                   boolean skipStyle) {
        if (app != null) {
            String install_status = app.install_status;
            String app_type = app.app_type;
            if ("0".equals(install_status)) {
                if (TextUtils.isEmpty(app.price)) {
                    btn.setText(R.string.appcenter_more_app_free);
                } else {
                    btn.setText(app.price);
                }
                btn.setEnabled(true);
            } else if ("1".equals(install_status)) {
                // For web and plugin apps without a package URL the app is opened by address; with
                // one, a file on disk means open or upgrade and no file means download.
                if ("web".equals(app_type) || "plugin".equals(app_type)) {
                    if (!hasInstallUrlPath(app)) {
                        btn.setText(R.string.moreapp_open);
                    } else {
                        String installPath = AppCenterManager.getInstallPath(app);
                        if (FileUtils.exists(installPath)) {
                            // An empty package list is enough here: for web apps needsUpgrade
                            // reads the unpacked profile through prepareWebPackage, which may
                            // delete and re-extract the folder, and for plugin apps it always
                            // returns false.
                            if (needsUpgrade(app, new ArrayList<PackageInfo>())) {
                                // 版本号不一致，需要升级
                                btn.setText(R.string.upgrade);
                            } else {
                                // 版本号一致，直接打开
                                btn.setText(R.string.moreapp_open);
                            }
                        } else {
                            btn.setText(R.string.download);
                        }
                    }
                    btn.setEnabled(true);
                } else if ("native".equals(app_type)) {
                    // Native apps use the localInstalled flag first and only scan the installed
                    // packages when it is false.
                    if (app.localInstalled) {
                        btn.setText(R.string.moreapp_open);
                    } else {
                        if (needsUpgrade(app, getInstalledPackages())) {
                            btn.setText(R.string.upgrade);
                        } else {
                            btn.setText(R.string.download);
                        }
                    }
                    btn.setEnabled(true);
                }
            } else if ("2".equals(install_status)) {
                if ("web".equals(app_type) || "plugin".equals(app_type)) {
                    if (!hasInstallUrlPath(app)) {
                        btn.setText(R.string.moreapp_install);
                        // With skipStyle the caller keeps its own background and colour; only the
                        // label changes.
                        if (!skipStyle) {
                            btn.setBackgroundResource(R.drawable.moreapp_install_btn);
                            btn.setTextColor(Color.WHITE);
                        }
                    } else {
                        String installPath = AppCenterManager.getInstallPath(app);
                        if (FileUtils.exists(installPath)) {
                            btn.setText(R.string.moreapp_install);
                            if (!skipStyle) {
                                btn.setBackgroundResource(R.drawable.moreapp_install_btn);
                                btn.setTextColor(Color.WHITE);
                            }
                        } else {
                            btn.setText(R.string.download);
                            if (!skipStyle) {
                                btn.setBackgroundResource(R.drawable.moreapp_open_btn);
                            }
                        }
                    }
                    btn.setEnabled(true);
                } else if ("native".equals(app_type)) {
                    if (app.localInstalled) {
                        btn.setText(R.string.moreapp_install);
                        if (!skipStyle) {
                            btn.setBackgroundResource(R.drawable.moreapp_install_btn);
                            btn.setTextColor(Color.WHITE);
                        }
                    } else {
                        btn.setText(R.string.download);
                        if (!skipStyle) {
                            btn.setBackgroundResource(R.drawable.moreapp_open_btn);
                        }
                    }
                    btn.setEnabled(true);
                }
            } else {
                btn.setText("");
                btn.setEnabled(true);
            }
        }
    }

    /**
     * Opens an app by id through the web package path. A null or empty id and an unknown app end
     * in a toast; otherwise the storage permission request and download or open follow.
     */
    public void openAppById(final WebViewUI ui, String appId, String app_load_url) {
        if (TextUtils.isEmpty(appId)) {
            showToast(R.string.appid_is_null);
            return;
        }
        final PersonAppData data = findApp(appId);
        if (data != null) {
            // A non-empty app_load_url overrides the stored one on this in-memory record only.
            if (!TextUtils.isEmpty(app_load_url)) {
                data.app_load_url = app_load_url;
            }
            // Builds a fresh MemberData from the saved enterprise code and employee id plus the
            // bound phone number; name and enterprise id come from the member table and stay empty
            // when no row matches.
            String enterCode = StringUtils.emptyIfNull(MyApplication.getInstance().userPrefs.getEnterCode());
            String empId = StringUtils.emptyIfNull(MyApplication.getInstance().userPrefs.getEmpId());
            MemberHelper mh = new MemberHelper(AccountData.getInstance().getUsername());
            MemberData m = mh.findMem(enterCode, AccountData.getInstance().getBindphonenumber());
            String name = "";
            String enterId = "";
            if (m != null) {
                name = m.name;
                enterId = m.enterid;
            }
            final MemberData md = new MemberData();
            md.name = name;
            md.mobile = AccountData.getInstance().getBindphonenumber();
            md.enter_code = enterCode;
            md.empid = empId;
            md.enterid = enterId;
            // AppDownloadListener calls this method again once the download completes, and that
            // second pass finds the package and opens it.
            launchWebAppWithPermission(data, md, new AppDownloadListener(this, data, ui, appId, app_load_url), ui);
        } else {
            showToast(R.string.app_not_exists);
        }
    }

    /**
     * Wraps app.param as {"cust_param": ...}; a null param leaves the object empty, "{}".
     */
    public String buildCustParamJson(PersonAppData app) {
        JSONObject custJson = new JSONObject();
        try {
            custJson.put("cust_param", app.param);
        } catch (JSONException e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        return custJson.toString();
    }

    public void setAppButton(PersonAppData app, Button btn) {
        setAppButtonStyled(app, btn, false);
    }

    /**
     * Returns a ComponentName, a Uri or null; each null return follows a toast. Where a class name
     * is used, the package is toUpgradePack's when given, otherwise this application's own.
     */
    public final Object getLaunchTarget(PersonAppData app, PackageInfo toUpgradePack, MemberData m) {
        String loadUrl = app.app_load_url;
        String className = null;

        // No load URL: start the package's first declared activity, which needs a package with at
        // least one activity.
        if (TextUtils.isEmpty(loadUrl)) {
            if (toUpgradePack == null) {
                showToast(R.string.parameter_error);
                return null;
            }
            ActivityInfo[] activities = toUpgradePack.activities;
            if (activities == null || activities.length == 0) {
                showToast(R.string.parameter_error);
                return null;
            }
            return new ComponentName(toUpgradePack.packageName, activities[0].name);
        }

        // Any "//" marks a scheme; the native and plugin schemes name a class, and every other
        // scheme is treated as a web address.
        int schemeSepIndex = loadUrl.indexOf("//");

        if (schemeSepIndex >= 0) {
            if (loadUrl.startsWith("native://") || loadUrl.startsWith("plugin://")) {
                String target = app.app_load_url.substring(loadUrl.indexOf("//") + 2);
                if (target.indexOf("/") >= 0) {
                    className = target.substring(target.indexOf("/") + 1);
                } else {
                    className = PluginRegistry.getActivityName(target);
                    if (TextUtils.isEmpty(className)) {
                        showToast(R.string.appcenter_noplugin_activity_error);
                        return null;
                    }
                }
            } else {
                // Other schemes become a Uri; BrowserUtils builds it from the transaction key and
                // the member's enterprise code and id, using empty strings when m or those fields
                // are null.
                String enterCode = m == null ? "" : StringUtils.emptyIfNull(m.enter_code);
                String enterId = m == null ? "" : StringUtils.emptyIfNull(m.enterid);
                String result = BrowserUtils.buildUrl(loadUrl, app.app_transact_key, context, enterCode, enterId);
                return Uri.parse(result);
            }
        } else {
            // No scheme: the whole trimmed string is taken as the class name.
            className = app.app_load_url.trim();
        }

        if (TextUtils.isEmpty(className)) {
            showToast(R.string.parameter_error);
            return null;
        }

        if (toUpgradePack == null) {
            return new ComponentName(context.getPackageName(), className);
        } else {
            return new ComponentName(toUpgradePack.packageName, className);
        }
    }

    /**
     * Same as findPackageInfo except that native apps are matched in the given list, so callers
     * can reuse one package scan; a null list means not installed.
     */
    public PackageInfo findInstalledPackage(PersonAppData app, List<PackageInfo> installedPackages) {
        if ("plugin".equals(app.app_type)) {
            String installPath = getInstallPath(app);
            if (FileUtils.exists(installPath)) {
                // Plugin packages are read from the downloaded APK at the install path; no file
                // means not installed.
                PluginPackage pluginInfo = PluginManager.getInstance(context).loadApk(installPath);
                if (pluginInfo != null) {
                    return pluginInfo.packageInfo;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else if ("native".equals(app.app_type)) {
            if (installedPackages != null) {
                for (PackageInfo pi : installedPackages) {
                    if (pi.packageName.equals(app.app_packagename)) {
                        return pi;
                    }
                }
            }
            return null;
        } else if ("web".equals(app.app_type) || "weex".equals(app.app_type)) {
            return prepareWebPackage(app);
        } else {
            return null;
        }
    }

    /**
     * Finds the installed form of an app: the plugin APK on disk, the system package whose name
     * equals app_packagename for native apps, or the unpacked profile for web and weex apps; null
     * means not installed or an unknown type. For web and weex this can unpack the zip as a side
     * effect.
     */
    public PackageInfo findPackageInfo(PersonAppData app) {
        if ("plugin".equals(app.app_type)) {
            String installPath = getInstallPath(app);
            if (FileUtils.exists(installPath)) {
                PluginPackage pluginInfo = PluginManager.getInstance(context).loadApk(installPath);
                return pluginInfo != null ? pluginInfo.packageInfo : null;
            } else {
                return null;
            }
        } else if ("native".equals(app.app_type)) {
            List<PackageInfo> installedPackages = getInstalledPackages();
            for (PackageInfo pi : installedPackages) {
                if (pi.packageName.equals(app.app_packagename)) {
                    return pi;
                }
            }
            return null;
        } else if ("web".equals(app.app_type) || "weex".equals(app.app_type)) {
            return prepareWebPackage(app);
        } else {
            return null;
        }
    }

    /**
     * True when the app is not in state "0", web and plugin apps have a package URL, an installed
     * version is known and VersionUtils reports it older than app_version. Weex apps pass the type
     * checks whatever their URL.
     */
    public boolean canUpgrade(PersonAppData app, final PackageInfo toUpgradePack) {
        return !"0".equals(app.install_status) &&
                (!"web".equals(app.app_type) || hasInstallUrlPath(app)) &&
                (!"plugin".equals(app.app_type) || hasInstallUrlPath(app)) &&
                (toUpgradePack != null) &&
                VersionUtils.needsUpdate(toUpgradePack.versionName, app.app_version);
    }

    /**
     * Like canUpgrade but finds the installed version itself, and returns false for every plugin
     * app; web and weex apps need a package URL. For web and weex the lookup can unpack the zip.
     */
    public boolean needsUpgrade(PersonAppData app, List<PackageInfo> installedPackages) {
        if (!"0".equals(app.install_status) &&
                (!"web".equals(app.app_type) || hasInstallUrlPath(app)) &&
                !"plugin".equals(app.app_type) &&
                (!"weex".equals(app.app_type) || hasInstallUrlPath(app))) {
            PackageInfo toUpgradePack = findInstalledPackage(app, installedPackages);
            if (toUpgradePack != null && VersionUtils.needsUpdate(toUpgradePack.versionName, app.app_version)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a package download into appDirPath for this record; progress and failure reach the
     * listener, which may be null.
     */
    public final void downloadPackage(final PersonAppData app, final DownloadListener listener, final boolean forcedDownload) {
        // isDownloading is claimed atomically, so a second call for the same record while one is
        // running returns at once; the failure paths below release it, and the listeners release
        // it once downloadedSize reaches maxSize.
        if (!app.isDownloading.compareAndSet(false, true)) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            app.isDownloading.set(false);
            showToast(R.string.no_network);
            return;
        }

        // The transfer runs on a new background thread, not the caller's.
        new Thread() {
            @Override
            public void run() {
                try {
                    Log.verbose("download:" + app.app_install_url);
                    File file = new File(appDirPath);
                    // forcedDownload is passed to the Downloader unchanged; the upgrade paths set
                    // it while an older package is already in place.
                    if (getDownloader().download(app.app_install_url, file, listener, forcedDownload)) {
                        getDownloader().complete(true);
                    } else {
                        app.isDownloading.set(false);
                    }
                } catch (Exception e) {
                    app.isDownloading.set(false);
                    // Exceptions are reported through the listener's failure status, the same
                    // value the listeners treat as a failed download.
                    if (listener != null) {
                        // status 2 reports a failed download
                        listener.onProgress(0, 2);
                    }
                    Log.error(e);
                }
            }
        }.start();
    }

    /**
     * Reads webprofile.json from the unpacked folder and turns its "version" field into a
     * PackageInfo named after the app id. Example: {"version":"1.2"} for app id "a1" gives
     * packageName "a1" and versionName "1.2"; a missing file, bad JSON or missing "version" gives
     * null.
     */
    public static PackageInfo readWebProfile(String profileDir, PersonAppData app) {
        String profilePath = profileDir + "/" + "webprofile.json";
        if (FileUtils.exists(profilePath)) {
            try {
                JSONObject profileObj = new JSONObject(new String(FileUtils.readBytes(profilePath)));
                PackageInfo pinfo = new PackageInfo();
                pinfo.packageName = app.app_id;
                pinfo.versionName = profileObj.getString("version");
                return pinfo;
            } catch (Exception e) {
                Log.error(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the version of the unpacked web or weex package, unpacking the zip first when the
     * folder is missing or VersionUtils says it needs an update. Example: install path appDirPath
     * + "demo.zip" reads appDirPath + "demo/webprofile.json". Null means no usable package, which
     * callers read as not installed.
     */
    public static PackageInfo prepareWebPackage(PersonAppData app) {
        if (TextUtils.isEmpty(app.app_install_url)) {
            return null;
        }

        String installPath = AppCenterManager.getInstallPath(app);
        String profilePath = installPath.substring(0, installPath.length() - 4); // 去除'.zip'后缀

        PackageInfo pinfo = readWebProfile(profilePath, app);
        if (pinfo != null) {
            String dstVersion = pinfo.versionName;
            String srcVersion = app.app_version;
            // When VersionUtils reports no update needed against app_version, the unpacked folder
            // is reused as it is.
            if (!VersionUtils.needsUpdate(dstVersion, srcVersion)) {
                // 版本号相同，直接返回
                return pinfo;
            }
        }
        // 清除旧的web缓存
        FileUtils.deleteDir(new File(profilePath));

        // The zip is checked before extraction; a failed check deletes the zip, so findPackageInfo
        // reports no package and the permission callbacks start a new download.
        try {
            ZipChecker checker = new ZipChecker(installPath);
            Log.info("压缩包校验开始:" + installPath + " ---- " + System.currentTimeMillis());
            if (checker.check()) {
                Log.info("压缩包校验结束, 通过. 准备解压 " + installPath + "---- " + System.currentTimeMillis());
                // Extracts into appDirPath rather than profilePath, so the archive must hold its
                // files under a folder with the zip's base name for the profile read below to find
                // them.
                boolean unzipResult = ZipExtractor.unzip(installPath, appDirPath);
                Log.info("压缩包校验结束, 通过. 解压完成 " + installPath + "---- " + System.currentTimeMillis());
                if (unzipResult) {
                    return readWebProfile(profilePath, app);
                }
            } else {
                checker.getFile().delete();
            }
        } catch (Exception e) {
            Log.error(e);
        }
        return null;
    }

    /**
     * 打开微件
     * @param param 微件参数
     * @param appId 微件ID
     */
    public void openAppWithParam(final String param, String appId) {
        // A known app opens at once; otherwise the app is fetched from the server, stored for the
        // current employee and then opened.
        PersonAppData app = findApp(appId);
        if (app != null) {
            WeexSDK.getInstance().openWeexActivity(param, app.app_id);
        } else {
            new AppQueryTask(context, new BaseNetTask.OnFinishListener() {
                @Override
                public void finish(AccountMessage messageObj) {
                    if ("0".equals(messageObj.getStatus())) {
                        // Only the first returned app is stored and opened; the loop ends after
                        // one pass, and a non-"0" status or an empty list opens nothing.
                        ArrayList<PersonAppData> apps = (ArrayList<PersonAppData>) messageObj.getData();
                        String curTime = DateUtil.formatNow("-", ":");
                        String empId = MyApplication.getInstance().userPrefs.getEmpId();
                        if (apps.size() == 0) {
                            return;
                        }
                        for (PersonAppData app : apps) {
                            app.upd_time = curTime;
                            getAppHelper().addApp(app.enter_code, empId, app);
                            WeexSDK.getInstance().openWeexActivity(param, app.app_id);
                            break;
                        }
                    }
                }
            }).query(appId);
        }
    }

    /**
     * 加载微件
     * @param appId 微件ID
     */
    public void openApp(String appId) {
        // Same flow as openAppWithParam, with an empty parameter.
        final PersonAppData app = findApp(appId);
        if (app != null) {
            WeexSDK.getInstance().openWeexActivity("", app.app_id);
        } else {
            new AppQueryTask(context, new BaseNetTask.OnFinishListener() {
                @Override
                public void finish(AccountMessage messageObj) {
                    if ("0".equals(messageObj.getStatus())) {
                        ArrayList<PersonAppData> apps = (ArrayList<PersonAppData>) messageObj.getData();
                        String curTime = DateUtil.formatNow("-", ":");
                        String empId = MyApplication.getInstance().userPrefs.getEmpId();
                        if (apps.size() == 0) {
                            return;
                        }
                        for (PersonAppData app : apps) {
                            app.upd_time = curTime;
                            getAppHelper().addApp(app.enter_code, empId, app);
                            WeexSDK.getInstance().openWeexActivity("", app.app_id);
                            break;
                        }
                    }
                }
            }).query(appId);
        }
    }

    /**
     * Opens without finishing the caller and without a download listener.
     */
    public void openApp(PersonAppData app, MemberData m) {
        launchAppWithCallback(app, m, false, (DownloadListener) null);
    }

    /**
     * Picks the opening path by app_type; finishAfter only matters on the checkAndLaunch paths,
     * and listener only on the packaged web path.
     */
    public void launchAppWithCallback(PersonAppData app, MemberData m, boolean finishAfter, DownloadListener listener) {

        if ("native".equals(app.app_type)) {
            // Native apps with package_type "1" are not opened; a toast explains instead.
            if ("1".equals(app.package_type)) {
                showToast(R.string.app_package_type_info);
            } else {
                checkAndLaunch(app, m, finishAfter);
            }
        } else if ("web".equals(app.app_type)) {
            // A web app without a package URL opens its address directly; a packaged one goes
            // through the storage permission and download path.
            if (!hasInstallUrlPath(app)) {
                openWebPage(app, m, false, null);
            } else {
                launchAppWithDownload(app, m, listener);
            }

        } else if ("plugin".equals(app.app_type)) {
            if (!hasInstallUrlPath(app)) {
                // One fixed plugin load URL is opened through the ThirdPartyApps registry, which
                // is handed context as an Activity.
                if ("plugin://ymt_zhlw".equals(app.app_load_url)) {
                    ThirdPartyApp thirdPartyApp = ThirdPartyApps.get("ymt_zhlw");
                    thirdPartyApp.setActivity((Activity) context);
                    thirdPartyApp.open(app, m);
                } else {
                    launchAppComponent(app, null, m);
                }
            } else {
                checkAndLaunch(app, m, finishAfter);
            }
        } else if ("weex".equals(app.app_type)) {
            // Unpackaged weex apps open by URL and clear their notification here; packaged ones
            // wait for storage permission and leave the notification as it is.
            if (!hasInstallUrlPath(app)) {
                WeexSDK.getInstance().openWeexActivity(app.app_load_url);
                deleteAppNoti(app.app_id);
            } else {
                PermissionUtils.request(new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(String[] permissions) {
                        WeexSDK.getInstance().openWeexActivity(app.app_load_url, app.app_id);
                    }
                    @Override
                    public void onDenied(String[] permissions) {
                    }
                }, "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        } else {
            if ("1".equals(app.package_type)) {
                showToast(R.string.app_package_type_info);
            } else {
                showToast(R.string.parameter_error);
            }
        }
    }

    /**
     * Opens a web page or a weex script for the app; an empty app_load_url gives a toast instead.
     */
    public final void openWebPage(PersonAppData app, MemberData m, boolean fromPackage, WebViewUI ui) {
        if (!TextUtils.isEmpty(app.app_load_url)) {
            try {
                String url = app.app_load_url;
                if (app.app_type.equals("weex")) {
                    String installPath = getInstallPath(app);
                    String profileDir = installPath.substring(0, installPath.length() - 4) + "/";
                    String jsUrl = profileDir +  app.app_load_url;
                    WeexSDK.getInstance().openWeexActivity(jsUrl);
                } else {
                    Log.debug(AppConfig.LOG_TAG, "准备打开网页 ---- " + System.currentTimeMillis());
                    if (fromPackage) {
                        String installPath = getInstallPath(app);
                        String profileDir = installPath.substring(0, installPath.length() - 4) + "/";
                        url = "file://" + profileDir + app.app_load_url;
                    }

                    // The group id is passed as text when set, otherwise as an empty string; a
                    // null member gives empty name and enterprise id.
                    if (!TextUtils.isEmpty(app.groupId)) {
                        new BrowserUtils(context).openUrl(app.app_id, url, app.app_name, true, app.app_transact_key,
                                m == null ? "" : m.name, "" + app.groupId, m == null ? "" : m.enterid, ui);
                    } else {
                        new BrowserUtils(context).openUrl(app.app_id, url, app.app_name, true, app.app_transact_key,
                                m == null ? "" : m.name, "", m == null ? "" : m.enterid, ui);
                    }

                }
            } catch (Exception e) {
                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
            }

            // The notification is cleared even when opening threw.
            deleteAppNoti(app.app_id);
        } else {
            if ("1".equals(app.package_type)) {
                showToast(R.string.app_package_type_info);
            } else {
                showToast(R.string.parameter_error);
            }
        }
    }

    /**
     * Loads the packaged weex script into the given fragment, preferring open_url over
     * app_load_url. With fromPackage false nothing is loaded but the notification is still
     * cleared.
     */
    public final void openWeexPage(PersonAppData app, MemberData md, boolean fromPackage, WeexBaseFragment fragment) {
        if (!TextUtils.isEmpty(app.app_load_url)) {
            try {
                String url = TextUtils.isEmpty(app.open_url)?app.app_load_url:app.open_url;
                if (fromPackage) {
                    String installPath = getInstallPath(app);
                    String profileDir = installPath.substring(0, installPath.length() - 4) + "/";
                    String jsUrl = "file://" + profileDir + url;
                    fragment.load(jsUrl);
                }
            } catch (Exception e) {
                Log.error(e);
            }
            deleteAppNoti(app.app_id);
        } else {
            if ("1".equals(app.package_type)) {
                showToast(R.string.app_package_type_info);
            } else {
                showToast(R.string.parameter_error);
            }
        }
    }

    /**
     * Each permission entry point in this class asks for external storage write access and does
     * its real work in the callback, which only runs when the permission is granted; a denial does
     * nothing.
     */
    public void launchWebAppWithPermission(PersonAppData data, MemberData memberData, DownloadListener listener, WebViewUI ui) {
        PermissionUtils.request(new DownloadPermissionCallback(this, data, listener, memberData, ui), "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * 打开WebApp
     * @param activity 持有上下文句柄
     * @param ui 组件
     * @param appId 微应用id
     */
    public void openWebAppWithPermission(Activity activity, WebViewUI ui, String appId) {
        PermissionUtils.request(new WebOpenPermissionCallback(this, appId, activity, ui), "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * 打开微件
     * @param activity 调用微件的activity
     * @param fragment 调用方
     * @param appId 微件id
     * @param loadUrl 加在地址
     */
    public void openWeexAppWithPermission(Activity activity, WeexBaseFragment fragment, String appId, String loadUrl){
        // WeexOpenPermissionCallback retries every two seconds while the app id is not found
        // locally.
        PermissionUtils.request(new WeexOpenPermissionCallback(this, appId, loadUrl, activity, fragment), "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * 加载微件
     * @param fragment 调用方
     * @param app 微件
     * @param memberData 企业信息
     * @param listener 下载Listener
     */
    public void launchWeexAppWithPermission(PersonAppData app, MemberData memberData, DownloadListener listener, WeexBaseFragment fragment){
        PermissionUtils.request(new WeexDownloadPermissionCallback(this, app, listener, memberData, fragment), "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * 根据应用类型决定是否需要进行调用，如果要调用，跳转到指定页面并返回true，否则直接返回false继续走原流程；
     */
    public boolean handleSpecialApp(PersonAppData app, MemberData m, String param) {
        // Only plugin-type apps are checked; each built-in entry matches its load URL or its app
        // id, ignoring case, and the request codes passed to startActivityForResult let the
        // calling activity tell the results apart. These branches cast context to Activity.
        boolean handled = false;
        if (app != null && "plugin".equalsIgnoreCase(app.app_type)) {
            if (!TextUtils.isEmpty(app.app_load_url)) {
                if ("plugin://default_image".equalsIgnoreCase(app.app_load_url) ||
                        "yx_appid0729154701".equalsIgnoreCase(app.app_id)) {
                    // The shared image selection is reset so the picker starts empty.
                    ImageSelectCache.init();
                    ImageSelectCache.selectedImages.clear();
                    ImageSelectCache.currentFolder = "";
                    Intent image_Intent = new Intent(context, FriendCicleSelectImageActivity.class);
                    image_Intent.putExtra("channel", "im");
                    image_Intent.putExtra("showCamera", false);
                    image_Intent.putExtra("canSelectImageAndVideo", true);
                    ((Activity) context).startActivityForResult(image_Intent, 20010);
                    handled = true;
                } else if ("plugin://default_video".equalsIgnoreCase(app.app_load_url) ||
                        "yx_appid0729154702".equalsIgnoreCase(app.app_id)) {
                    // The recorder needs camera and microphone permission; the app counts as
                    // handled even before the user answers.
                    PermissionUtils.request(new PermissionCallback() {
                        @Override
                        public void onPermissionGranted(String[] permissions) {
                            Intent it = new Intent(context, CameraIMActivity.class);
                            ((Activity) context).startActivityForResult(it, 20102);
                        }

                        @Override
                        public void onDenied(String[] permissions) {
                        }
                    }, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
                    handled = true;
                } else if ("plugin://default_location".equalsIgnoreCase(app.app_load_url) ||
                        "yx_appid0729154704".equalsIgnoreCase(app.app_id)) {
                    Intent localIntent = new Intent(context, LocInfoActivity.class);
                    ((Activity) context).startActivityForResult(localIntent, 10086);
                    handled = true;
                } else if ("plugin://default_video_conf".equalsIgnoreCase(app.app_load_url) ||
                        "yx_appid0729154703".equalsIgnoreCase(app.app_id)) {
                    // The same param is passed as both of the first two arguments.
                    getFriendCircleHelper().startVideoConf(param, param, "");
                    handled = true;
                } else if ("plugin://default_file".equalsIgnoreCase(app.app_load_url) ||
                        "yx_appid0729154705".equalsIgnoreCase(app.app_id)) {
                    ((Activity) context).startActivityForResult(new Intent(context,
                            FileSelectActivity.class), 10020);
                    handled = true;
                } else if ("plugin://sip".equalsIgnoreCase(app.app_load_url) ||
                        "yx_appid2019031216444715002".equalsIgnoreCase(app.app_id)) {
                    getFriendCircleHelper().startSip(param, param);
                    handled = true;
                } else if ("plugin://newtopic".equalsIgnoreCase(app.app_load_url) ||
                        "yx_appid2019031109554495802".equalsIgnoreCase(app.app_id)) {
                    ConfData conf = ConfManager.getInstance().findConf(param);
                    String mSpaceUrl = conf != null ? conf.mspaceUrl : null;
                    if (!StringUtils.isNull(mSpaceUrl)) {
                        Intent it = new Intent(context, WebViewActivity.class);
                        it.putExtra("title", context.getString(R.string.cicle_space));
                        if (mSpaceUrl.indexOf("?") > 0) {
                            it.putExtra("url", mSpaceUrl + "&sId=newtopic");
                        } else {
                            it.putExtra("url", mSpaceUrl + "?sId=newtopic");
                        }
                        context.startActivity(it);
                    } else {
                        showToast(R.string.cicle_space_open_fail);
                    }
                    handled = true;
                } else if ("plugin://coupon".equalsIgnoreCase(app.app_load_url) ||
                        "yx_appid2019031110062739702".equalsIgnoreCase(app.app_id)) {
                    // When ConfManager finds an entry for param the group screen opens with code
                    // 20020, otherwise the person screen with 20030.
                    if (ConfManager.getInstance().findConf(param) != null) {
                        Intent intent = new Intent(context, LuckyPacketGroupActivity.class);
                        intent.putExtra("data", param);
                        ((Activity) context).startActivityForResult(intent, 20020);
                    } else {
                        Intent intent = new Intent(context, LuckyPacketPersonActivity.class);
                        intent.putExtra("data", param);
                        ((Activity) context).startActivityForResult(intent, 20030);
                    }
                    handled = true;
                } else if ("plugin://transfer".equalsIgnoreCase(app.app_load_url) ||
                        "yx_appid2019031110070144502".equalsIgnoreCase(app.app_id)) {
                    // A screen only opens when ConfManager has no entry for param, yet the app
                    // counts as handled either way.
                    if (ConfManager.getInstance().findConf(param) == null) {
                        Intent it = new Intent(context, TransferPersonActivity.class);
                        it.putExtra("data", param);
                        ((Activity) context).startActivityForResult(it, 20030);
                    }
                    handled = true;
                } else if ("yx_appid2019103014071166202".equalsIgnoreCase(app.app_id)) {
                    LiveInfo liveInfo = new LiveInfo();
                    liveInfo.targetId = param;
                    LiveManager.getInstance().start(context, liveInfo);
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * Built-in entries take priority; anything else falls through to the normal open path.
     */
    public void openAppOrHandle(PersonAppData app, MemberData m, String param) {
        if (!handleSpecialApp(app, m, param)) {
            openApp(app, m);
        }
    }

    /**
     * Asks the system to install an APK file; any failure is only printed.
     */
    public void installApk(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uriForFile = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".provider", file);
                intent.setDataAndType(uriForFile, context.getContentResolver().getType(uriForFile));
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
            } else {
                intent.setClassName("com.android.packageinstaller",
                        "com.android.packageinstaller.PackageInstallerActivity");
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the MIME type by the lowercased text after the last dot, e.g. "App.APK" gives
     * "apk"; a name with no dot uses the whole name, and an unknown extension gives null.
     */
    public String getMimeType(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * Reads only an icon that is already cached; nothing is downloaded. Example: logo URL
     * ".../icons/a.png" and app id "x1" look for getCacheDir() + "x1_a.png"; a missing file or an
     * empty logo URL gives null.
     */
    public Bitmap getAppIcon(PersonAppData app) {
        if (TextUtils.isEmpty(app.app_logo_url)) {
            return null;
        }
        String[] parts = app.app_logo_url.split("/");
        String logoName = parts[parts.length - 1];
        String logoPath = getCacheDir() + app.app_id + "_" + logoName;
        if (new File(logoPath).exists()) {
            return BitmapFactory.decodeFile(logoPath);
        }
        return null;
    }

    /**
     * Empty: nothing is freed here.
     */
    @Override
    public void release() {
    }
}
