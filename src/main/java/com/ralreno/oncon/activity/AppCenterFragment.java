/*
 * Hosts the app-center screen: a twelve-column grid that lists an organization entry, a management
 * entry, three fixed top apps, and server categories each followed by their apps, all kept in one
 * shared items list. Loading starts in onCreateView through refreshData, which reads a cached sync
 * time to decide between loading local data and fetching from the network. Broadcast receivers and
 * application listeners turn outside events into handler messages. Those messages start background
 * tasks that refill the shared lists off the main thread. Each task's onPostExecute then notifies
 * the adapter.
 */
package com.ralreno.oncon.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.enterprise.EnterpriseBusiOpenActivity;
import com.ralreno.oncon.adapter.AppcenterAdapter;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppNotiData;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import unnamed.AccountMessage;
import unnamed.ActionPopup;
import unnamed.AppCenterManager;
import unnamed.AppConfig;
import unnamed.AppListListener;
import unnamed.CacheHelper;
import unnamed.DateUtil;
import unnamed.DaemonManager;
import unnamed.EventKeys;
import unnamed.NotiListener;
import unnamed.PermissionApi;
import unnamed.PermissionUtils;
import unnamed.PrefsUtil;
import unnamed.RefreshHelper;
import unnamed.StatTracker;
import unnamed.SyncHelper;

/**
 * The fragment acts as the adapter's data owner and as the sink for app-list results, notification
 * counts and broadcasts. Most events are routed through AppHandler codes so the actual work runs
 * on the handler's looper. Heavy lookups happen in AsyncTask subclasses.
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat", "InflateParams"})
public class AppCenterFragment extends BaseFragment implements AppListListener, NotiListener {
    public RecyclerView recyclerView;

    // Mixed list that the adapter renders directly, because the same reference is passed to
    // AppcenterAdapter. Entries are String labels for the organization and management entries,
    // PersonAppData apps and PersonAppCategoryData headers. LoadDataTask rebuilds it and
    // CheckPermissionTask inserts or removes the management label in place.
    public List<Object> items = new ArrayList();
    public AppcenterAdapter adapter;
    // Filled on a background thread by LoadDataTask. VersionCheckTask and NotiCountTask walk it
    // later to update per-app flags.
    public ArrayList<PersonAppCategoryData> categories = new ArrayList();
    // Wrapped in a synchronized map because the background tasks clear and refill it while the
    // notification callbacks read it by app id.
    public Map<String, PersonAppNotiData> notiMap = Collections.synchronizedMap(new HashMap());
    // Cached package list used by needsUpgrade. LoadDataTask only fills it when it is empty, while
    // VersionCheckTask always replaces it.
    public List<PackageInfo> installedPackages = new ArrayList();
    public List<PersonAppData> topApps = new ArrayList();
    public List<CompanyData> companies = new ArrayList();

    public ActionPopup scanMenu;

    public View rootView;
    public FragmentBaseActivity activity;
    public LinearLayout topLayout;
    public AppCenterManager dataLoader;

    // Set by pull-to-refresh. onAppListResult consumes it once, forcing a full refresh after a
    // successful app-list sync.
    public boolean pendingRefresh = false;
    public SwipeRefreshLayout refreshLayout;
    public OnNotiReceiver myAppReceiver;
    public OnNotiReceiver myEnterReceiver;
    public OnNotiReceiver notiDialogReceiver;
    public OnNotiReceiver myCompanyReceiver;
    public CompanyListHelper companyHelper;
    // Null until checked. CheckPermissionTask resets it to an empty string before asking and sets
    // it to "true" on a positive answer. LoadDataTask shows the management entry only for the
    // exact string "true".
    public String permissionState;
    // Guards LoadDataTask so at most one runs at a time. A load requested while one is running is
    // dropped, not queued.
    public AtomicBoolean loading = new AtomicBoolean(false);
    public BroadcastReceiver packageReceiver;
    // Keeps the calendar tile's date text current when the time zone or date changes. The tile is
    // found by its local drawable id, not by app id.
    public BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())
                    || Intent.ACTION_DATE_CHANGED.equalsIgnoreCase(intent.getAction())) {
                try {
                    // Only the first item with the calendar drawable is updated, then the loop
                    // breaks. The adapter is notified even if no such item was found.
                    for (int i = 0; i < items.size(); i++) {
                        Object object = items.get(i);
                        if (object instanceof PersonAppData) {
                            PersonAppData app = (PersonAppData) object;
                            if (app.app_logo_resid == R.drawable.my_appcenter_topapp_cal) {
                                app.app_logo_txt = DateUtil.formatDay(new Date());
                                break;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (Throwable e) {
                    Log.e(e);
                }
            }
        }
    };
    // Single dispatch point for the what codes sent throughout this class: 1 enterprise check
    // result, 2 missing company, 3 reload, 4 stop refresh spinner, 5 forced refresh, 6 recount
    // notifications, 7 and 8 package changes.
    public AppHandler handler = new AppHandler(this);

    public class AppHandler extends Handler {
        /**
         * Held weakly so a pending message does not keep the fragment reachable through this
         * reference.
         */
        public WeakReference<AppCenterFragment> fragmentRef;

        public AppHandler(AppCenterFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AppCenterFragment fragment = this.fragmentRef.get();
            switch (msg.what) {
                // Opens the enterprise setup screen only for a status "0" reply with audit "2",
                // flag "0" and isadmin "1". With flag "1", the user is instead marked as an
                // enterprise member. Any other combination does nothing.
                case 1: //检查是否是企业管理员
                    AccountMessage message = (AccountMessage) msg.obj;
                    try {
                        if ("0".equals(message.getStatus())) {
                            JSONObject json = (JSONObject) message.getData();
                            if (json != null && json.has("audit") && "2".equals(json.getString("audit"))) {
                                if (json.has("flag")) {
                                    if ("1".equals(json.getString("flag"))) {
                                        MyApplication.getInstance().settings.setEnterpriseMember(true);
                                    } else if ("0".equals(json.getString("flag"))) {
                                        if (json.has("isadmin") && "1".equals(json.getString("isadmin"))) {// 是企业管理员
                                            fragment.activity.startActivity(new Intent(
                                                    fragment.activity, EnterpriseBusiOpenActivity.class));
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e(e);
                    }
                    break;
                // The app-list sync returned no apps, so the selected company is reported as
                // nonexistent.
                case 2:
                    fragment.activity.toastToMessage(R.string.inexistent_company);
                    break;
                case 3:
                    fragment.startLoadTask();
                    break;
                case 4:
                    // Sent after every app-list result so the pull-to-refresh spinner stops
                    // whether the sync succeeded or not.
                    refreshLayout.setRefreshing(false);
                    break;
                case 5:
                    refreshData(true);
                    break;
                case 6:
                    new NotiCountTask().execute();
                    break;
                // Both package added and package removed carry the package name in obj, but this
                // case does not read it. It rechecks every app against a fresh installed-package
                // list.
                case 7:
                case 8:
                    new VersionCheckTask().execute();
                    break;
            }
        }


    }

    // Handles local broadcast notifications routed here by the OnNotiReceiver instances registered
    // in registerNotiReceivers.
    @Override
    public void finishNoti(String noti) {
        super.finishNoti(noti);
        // A change to the user's apps reloads from cache when it is fresh, otherwise it syncs.
        // Either way the progress dialog is closed.
        if ("ONCON_MYAPP_CHANGEED".equals(noti)) {
            refreshData(false);
            hideProgressDialog();
        }

        // An enterprise change reloads the company list and title, then posts code 5 to force a
        // network refresh for the new enterprise.
        if ("ONCON_MYENTER_CHANGEED".equals(noti)) {
            companies.clear();
            companies.addAll(companyHelper.findAll());
            if (adapter != null) {
                adapter.loadData();
            }
            updateTitle();
            handler.sendEmptyMessage(5);
        }

        if ("ONCON_NOTI_DIALOG".equals(noti) && adapter != null) {
            adapter.loadData();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The right title button scans directly unless NFC is enabled, in which case a menu offers
        // scan or NFC.
        int id = v.getId();
        if (id == R.id.yxTitle_Right_LL_RLRight) {
            if (!AppConfig.NFC_ENABLED) {
                PermissionUtils.startScan(activity);
            } else {
                showScanMenu();
            }

        } else if (id == R.id.yxTitle_Left_LL_RL) {
            activity.finish();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation. It has to be detached from its old parent
        // first, since Android rejects adding a view that already has a parent. Initialization,
        // receivers and the first load therefore run only once per fragment instance.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.activity_app_centre, container, false);
            activity = (FragmentBaseActivity) getActivity();
            dataLoader = new AppCenterManager(activity);
            companyHelper = new CompanyListHelper(AccountData.getInstance().getUsername());
            initViews(rootView);
            refreshData(false);
            registerNotiReceivers();
            updateTitle();
        }

        // The back icon is applied on every creation, so it also shows when the cached view is
        // reused.
        if (activity.getIntent() != null && activity.getIntent().getBooleanExtra("needBack", false)) {
            mTitleView.setLeftViewOfLeftLL(R.drawable.ic_back);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Every receiver and listener registered in registerNotiReceivers is released here. Any
        // Throwable is printed rather than propagated out of onDestroy.
        try {
            super.onDestroy();
            if (myAppReceiver != null) {
                DaemonManager.unregisterReceiver(activity, myAppReceiver);
            }

            if (myEnterReceiver != null) {
                DaemonManager.unregisterReceiver(activity, myEnterReceiver);
            }

            if (myCompanyReceiver != null) {
                DaemonManager.unregisterReceiver(activity, myCompanyReceiver);
            }

            if (notiDialogReceiver != null) {
                DaemonManager.unregisterReceiver(activity, notiDialogReceiver);
            }

            MyApplication.getInstance().removeListener("LISTENER_APP_NOTI", this);
            MyApplication.getInstance().removeListener("LISTENER_SYNC_COMPANYLIST", this);
            if (packageReceiver != null) {
                activity.unregisterReceiver(packageReceiver);
            }

            if (timeZoneReceiver != null) {
                activity.unregisterReceiver(timeZoneReceiver);
            }

            topLayout.removeAllViews();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void updateTitle() {
        // A saved "appstore" preference overrides the default title string. An empty or missing
        // value falls back to R.string.appstore.
        String name = PrefsUtil.getString(activity, "appstore");
        if (TextUtils.isEmpty(name)) {
            name = getString(R.string.appstore);
        }

        mTitleView.setYxTitleCenterTxt(name);
        mTitleView.setLeftViewImgOfLeftLLVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatTracker.trackPage(EventKeys.APPCENTER_PAGE);
        StatTracker.trackEvent(MyApplication.getInstance(), EventKeys.APPCENTER_OPEN, null, null);
    }

    // Hook called at the end of initViews; empty here.
    public final void onViewsReady(View view) {
    }

    // Asks the server whether the current user may manage apps for the current enterprise code.
    // The answer adds or removes the management entry in the grid.
    public class CheckPermissionTask extends AsyncTask<String, Integer, AccountMessage> {
        @Override
        public AccountMessage doInBackground(String... params) {
            // If the request throws, this empty message is returned, so onPostExecute handles it
            // like any other non-"0" status.
            AccountMessage message = new AccountMessage();

            try {
                message = (new PermissionApi(activity)).checkManagePermission(activity.getPackageName(), MyApplication.getInstance().settings.getEnterCode());
            } catch (Exception e) {
                Log.e(e);
            }

            return message;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The entry is hidden while the check runs and the state reset, so a revoked
            // permission does not leave a stale entry.
            if (items.contains(getString(R.string.my_appcenter_item_mng))) {
                permissionState = "";
                items.remove(getString(R.string.my_appcenter_item_mng));
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onPostExecute(AccountMessage result) {

            try {
                if ("0".equals(result.getStatus())) {
                    JSONObject json = (JSONObject) result.getData();
                    if (json.has("permissioned") && !json.isNull("permissioned") &&
                            "true".equals(json.getString("permissioned"))) {
                        permissionState = "true";
                        if (!items.contains(getString(R.string.my_appcenter_item_mng))) {
                            // The management entry goes right after the organization entry,
                            // matching the order LoadDataTask builds. For example, with the
                            // organization label at index 0 it is inserted at index 1, otherwise
                            // at index 0.
                            int index = 0;
                            if (items.contains(getString(R.string.my_appcenter_item_org))) {
                                index = 1;
                            }

                            items.add(index, getString(R.string.my_appcenter_item_mng));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(e);
            }

        }
    }

    // Recomputes the new-version flag of every listed app against a freshly read installed-package
    // list. Runs after a package is installed or removed.
    public class VersionCheckTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public Boolean doInBackground(String... params) {
            boolean hasNewVersion = false;

            try {
                List<PackageInfo> packages = dataLoader.getInstalledPackages();
                installedPackages.clear();
                installedPackages.addAll(packages);

                Iterator<PersonAppCategoryData> categoryIterator = categories.iterator();
                while (categoryIterator.hasNext()) {
                    PersonAppCategoryData category = categoryIterator.next();
                    Iterator<PersonAppData> appIterator = category.list.iterator();

                    while (appIterator.hasNext()) {
                        PersonAppData app = appIterator.next();
                        // The result is true only if at least one app's flag flipped. For example,
                        // an app whose flag goes from false to true makes it true, while an
                        // unchanged list returns false and skips the adapter refresh.
                        boolean hasOldVersion = app.hasNewVersion;
                        app.hasNewVersion = dataLoader.needsUpgrade(app, installedPackages);
                        if (app.hasNewVersion != hasOldVersion) {
                            hasNewVersion = true;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(e);
            }

            return hasNewVersion;
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (result) {
                adapter.notifyDataSetChanged();
            }

        }
    }

    // Recomputes each app's badge count from the latest notification data. The adapter is notified
    // only when some count changed.
    public class NotiCountTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public Boolean doInBackground(String... params) {
            boolean hasNew = false;

            try {
                notiMap.clear();
                notiMap.putAll(dataLoader.getAppNotis());
                Iterator<PersonAppCategoryData> categoryIterator = categories.iterator();

                while (categoryIterator.hasNext()) {
                    PersonAppCategoryData category = categoryIterator.next();
                    Iterator<PersonAppData> appIterator = category.list.iterator();

                    while (appIterator.hasNext()) {
                        PersonAppData app = appIterator.next();
                        PersonAppNotiData notiData = notiMap.get(app.app_id);
                        String oldNum = app.appNotiNum;
                        // Apps without a notification entry get "0". Comparing as strings means an
                        // app going from "3" to "0" counts as a change.
                        app.appNotiNum = notiData == null ? "0" : notiData.num + "";
                        if (!app.appNotiNum.equalsIgnoreCase(oldNum)) {
                            hasNew = true;
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e(ex);
            }
            return hasNew;
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (result) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public final void showScanMenu() {
        // The popup is created once and reused. Its click listener is set again on each show.
        if (scanMenu == null) {
            scanMenu = new ActionPopup(this.activity);
        }

        scanMenu.setOnItemClickListener(new ActionPopup.OnItemClickListener() {
            @Override
            public void onItemClick(int resid) {
                if (resid == R.id.scan_TV) {
                    PermissionUtils.startScan(activity);
                    scanMenu.dismiss();
                } else if (resid == R.id.chip_TV) {
                    // The chip entry opens the in-app web view on the configured NFC address,
                    // titled with the NFC string.
                    Intent nfcIntent = new Intent(activity, WebViewActivity.class);
                    nfcIntent.putExtra("url", AppConfig.NFC_URL);
                    nfcIntent.putExtra("title", activity.getResources().getString(R.string.nfc_title));
                    activity.startActivity(nfcIntent);
                    scanMenu.dismiss();
                }

            }
        });
        scanMenu.show(topLayout);
    }

    // Full reload of the grid. The background part rebuilds top apps, notification counts,
    // packages and categories. onPostExecute then rebuilds the items list on the UI thread.
    public class LoadDataTask extends AsyncTask<String, Integer, Void> {
        @Override
        public Void doInBackground(String... params) {
            try {
                loadDefaultApps();

                notiMap.clear();
                notiMap.putAll(dataLoader.getAppNotis());

                // The package list is fetched only when nothing is cached, which avoids a costly
                // package query on every reload. VersionCheckTask keeps the list current after
                // package changes.
                if (installedPackages.size() == 0) {
                    installedPackages.clear();
                    installedPackages.addAll(dataLoader.getInstalledPackages());
                }

                categories.clear();
                // Categories are loaded for the current enterprise code and employee id. Each app
                // then gets its upgrade flag and badge count from the data gathered above.
                categories.addAll(dataLoader.getCategoriesWithApps(MyApplication.getInstance().settings.getEnterCode(), MyApplication.getInstance().settings.getEmpId()));
                Iterator<PersonAppCategoryData> categoryIterator = categories.iterator();
                while (categoryIterator.hasNext()) {
                    PersonAppCategoryData category = categoryIterator.next();
                    Iterator<PersonAppData> appIterator = category.list.iterator();
                    while (appIterator.hasNext()) {

                        PersonAppData app = appIterator.next();
                        app.hasNewVersion = dataLoader.needsUpgrade(app, installedPackages);
                        PersonAppNotiData notiData = notiMap.get(app.app_id);
                        app.appNotiNum = notiData == null ? "0" : notiData.num + "";
                    }
                }
            } catch (Exception e) {
                Log.e(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // The list is rebuilt in this order: organization entry, management entry, top
                // apps, then each category header followed by its apps. For example, both entries
                // shown with two categories of 2 and 3 apps give 1 + 1 + 3 + (1 + 2) + (1 + 3) =
                // 12 items.
                items.clear();
                // With no enterprise name, or with code "9999" while ALLOW_DEFAULT_ENTERPRISE is
                // off, the organization entry is always shown. Otherwise it appears only when the
                // user belongs to more than one company.
                if (TextUtils.isEmpty(MyApplication.getInstance().settings.getEnterName())  ||
                        ("9999".equals(MyApplication.getInstance().settings.getEnterCode()) && !AppConfig.ALLOW_DEFAULT_ENTERPRISE)) {
                    items.add(getString(R.string.my_appcenter_item_org));
                } else {
                    companies.clear();
                    companies.addAll(companyHelper.findAll());
                    if (companies != null && companies.size() > 1) {
                        items.add(getString(R.string.my_appcenter_item_org));
                    }
                }


                if ("true".equals(permissionState)) {
                    items.add(getString(R.string.my_appcenter_item_mng));
                }

                items.addAll(topApps);
                for (PersonAppCategoryData category : categories) {
                    items.add(category);
                    items.addAll(category.list);
                }

                adapter.notifyDataSetChanged();
            } catch (Throwable e) {
                Log.e(e);
            }

            // Reset outside the try so a failed rebuild still allows the next startLoadTask.
            loading.set(false);
        }
    }

    // Receives the app-list sync result. Code 4 is always posted so the spinner stops, and code 2
    // reports a successful sync that returned no apps.
    @Override
    public void onAppListResult(final AccountMessage message) {
        if (message != null && "0".equals(message.getStatus())) {
            final ArrayList<PersonAppData> result = (ArrayList) message.getData();
            if (result != null && result.size() > 0) {
                // Only a pull-to-refresh sets this flag, so an ordinary sync does not trigger an
                // extra forced refresh.
                if (pendingRefresh) {
                    handler.sendEmptyMessage(5);
                    pendingRefresh = false;
                }
            } else {
                handler.sendEmptyMessage(2);
            }
        }
        handler.sendEmptyMessage(4);
    }

    // Posts a recount unless the app already has a stored entry with the same count. For example,
    // a stored 3 and a new 3 post nothing, while a new 5 or an unknown key posts code 6.
    @Override
    public void onNotiChanged(String key, String value) {
        PersonAppNotiData current = PersonAppNotiData.parse(key, value);
        boolean hasOld = false;
        PersonAppNotiData old = notiMap.get(key);
        if (old != null && old.num == current.num) {
            hasOld = true;
        }

        if (!hasOld) {
            handler.sendEmptyMessage(6);
        }

    }

    @Override
    public void onAppDataChanged() {
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onNotiUpdated(String key) {
        if (notiMap.containsKey(key)) {
            handler.sendEmptyMessage(6);
        }

    }

    // Synchronized so overlapping callers do not interleave the dialog, sync and permission steps.
    // The dialog is shown only when asked for and while the fragment is visible to the user.
    public final synchronized void fetchData(boolean showLoading) {
        if (showLoading && getUserVisibleHint()) {
            showProgressDialog(R.string.wait, true);
        }
        SyncHelper.syncApps();
        checkPermission();
    }

    // Loads or syncs the grid data first, then asks CacheHelper to refresh with the same force
    // flag.
    public void refreshData(boolean forceRefresh) {
        loadCacheOrFetch(forceRefresh);
        CacheHelper.refresh(forceRefresh);
    }

    public final void registerTimeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        getActivity().registerReceiver(timeZoneReceiver, filter);
    }

    // Rebuilds the three fixed top apps from inline JSON, giving each a local drawable, the
    // position "TOP" and idx 0 to 2. The calendar also gets today's day text, which
    // timeZoneReceiver later keeps up to date.
    public final void loadDefaultApps() {
        topApps.clear();
        PersonAppData calendar = new PersonAppData();
        String json_cal = "{\"app_id\":\"YOUR_CALENDAR_APP_ID\",\"app_name\":\"日历\",\"app_type\":\"web\",\"app_version\":\"1.0.0\",\"app_logo\":\"http://www.portal.example/appsImages/AppIcon_yxCalendar.png\",\"app_rel_time\":\"2020-12-04 14:52:51.0\",\"app_author\":\"appvendor\",\"app_remarks\":\"\",\"app_desc_url\":\"\",\"install_url\":\"\",\"load_url\":\"http://calendar.apps.example/calendarApp/portal_manager/index\",\"packagename\":\"\",\"transact_key\":\"TRANSACT_KEY_PLACEHOLDER\",\"comm_param\":\"\",\"app_class1_name\":\"\",\"app_class1_priority\":0,\"app_class1_code\":\"\",\"app_class2_name\":\"\",\"app_class2_priority\":0,\"app_class2_code\":\"\",\"priority\":0,\"attr_code\":100,\"attr_name\":\"我的办公\",\"browser\":\"in\"}";
        calendar.parseFromJsonString(json_cal);
        calendar.app_logo_resid = R.drawable.my_appcenter_topapp_cal;
        calendar.app_logo_txt = DateUtil.formatDay(new Date());
        calendar.position = "TOP";
        calendar.idx = 0;
        topApps.add(calendar);

        PersonAppData todo = new PersonAppData();
        String json_todo = "{\"app_id\":\"YOUR_TODO_APP_ID\",\"app_name\":\"待办\",\"app_type\":\"weex\",\"app_version\":\"1.0.0\",\"app_logo\":\"http://dfs.files.example/group1/M00/00/11/CsoKyVwk06KALDtmAAAI9Tm2Dcg259.png\",\"app_rel_time\":\"2018-12-27 21:25:40.0\",\"app_author\":\"devuser\",\"app_remarks\":\"\",\"app_desc_url\":\"\",\"install_url\":\"\",\"load_url\":\"http://www.portal.example/weexApp/todo/index.js\",\"packagename\":\"\",\"transact_key\":\"TRANSACT_KEY_PLACEHOLDER\",\"comm_param\":\"\",\"app_class1_name\":\"\",\"app_class1_priority\":0,\"app_class1_code\":\"\",\"app_class2_name\":\"\",\"app_class2_priority\":0,\"app_class2_code\":\"\",\"priority\":0,\"attr_code\":100,\"attr_name\":\"我的办公\",\"browser\":\"in\"}";
        todo.parseFromJsonString(json_todo);
        todo.app_logo_resid = R.drawable.my_appcenter_topapp_todo;
        todo.position = "TOP";
        todo.idx = 1;
        topApps.add(todo);

        PersonAppData task = new PersonAppData();
        String json_task = "{\"app_id\":\"YOUR_TASK_APP_ID\",\"app_name\":\"任务\",\"app_type\":\"weex\",\"app_version\":\"1.0.0\",\"app_logo\":\"http://dfs.files.example/group1/M00/A3/A8/CsoKylwtrZuAcmY6AAAICeh8sW4414.png\",\"app_rel_time\":\"2018-12-27 21:27:37.0\",\"app_author\":\"devuser\",\"app_remarks\":\"\",\"app_desc_url\":\"\",\"install_url\":\"\",\"load_url\":\"http://www.portal.example/weexApp/task/index.js\",\"packagename\":\"\",\"transact_key\":\"TRANSACT_KEY_PLACEHOLDER\",\"comm_param\":\"\",\"app_class1_name\":\"\",\"app_class1_priority\":0,\"app_class1_code\":\"\",\"app_class2_name\":\"\",\"app_class2_priority\":0,\"app_class2_code\":\"\",\"priority\":0,\"attr_code\":100,\"attr_name\":\"我的办公\",\"browser\":\"in\"}";
        task.parseFromJsonString(json_task);
        task.app_logo_resid = R.drawable.my_appcenter_topapp_task;
        task.position = "TOP";
        task.idx = 2;
        topApps.add(task);
    }

    // Registers four local receivers, each bound to one action string and forwarding to
    // finishNoti. It also wires the title click targets, a system package receiver, the two
    // application listeners and the time receiver. onDestroy undoes each registration.
    public void registerNotiReceivers() {
        myAppReceiver = new OnNotiReceiver();
        myAppReceiver.setListener("ONCON_MYAPP_CHANGEED", this);
        IntentFilter appFilter = new IntentFilter("ONCON_MYAPP_CHANGEED");
        DaemonManager.registerReceiver(activity, myAppReceiver, appFilter);
        myEnterReceiver = new OnNotiReceiver();
        myEnterReceiver.setListener("ONCON_MYENTER_CHANGEED", this);
        IntentFilter enterFilter = new IntentFilter("ONCON_MYENTER_CHANGEED");
        DaemonManager.registerReceiver(activity, myEnterReceiver, enterFilter);
        myCompanyReceiver = new OnNotiReceiver();
        myCompanyReceiver.setListener("ONCON_MYCOMMANY_CHANGEED", this);
        IntentFilter companyFilter = new IntentFilter("ONCON_MYCOMMANY_CHANGEED");
        DaemonManager.registerReceiver(activity, myCompanyReceiver, companyFilter);
        notiDialogReceiver = new OnNotiReceiver();
        notiDialogReceiver.setListener("ONCON_NOTI_DIALOG", this);
        IntentFilter notiDialogFilter = new IntentFilter("ONCON_NOTI_DIALOG");
        DaemonManager.registerReceiver(activity, notiDialogReceiver, notiDialogFilter);
        rootView.findViewById(R.id.yxTitle_Left_LL_RL).setOnClickListener(this);
        rootView.findViewById(R.id.yxTitle_Left_LL_TV).setOnClickListener(this);
        rootView.findViewById(R.id.yxTitle_Right_LL_RLRight).setOnClickListener(this);
        rootView.findViewById(R.id.yxTitle_Left_LL).setOnClickListener(this);
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // strip the "package:" prefix of the data uri
                String package_name = intent.getDataString().substring(8);
                if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                    handler.obtainMessage(7, package_name).sendToTarget();
                }

                if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                    handler.obtainMessage(8, package_name).sendToTarget();
                }

            }
        };
        IntentFilter packageFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry a package: data URI, so the filter needs this scheme or it
        // would not match them.
        packageFilter.addDataScheme("package");
        activity.registerReceiver(packageReceiver, packageFilter);
        MyApplication.getInstance().addListener("LISTENER_SYNC_COMPANYLIST", this);
        MyApplication.getInstance().addListener("LISTENER_APP_NOTI", this);
        registerTimeReceiver();
    }

    public final void startLoadTask() {
        // Only the caller that flips the flag from false to true starts a task. LoadDataTask
        // resets the flag when it finishes.
        if (loading.compareAndSet(false, true)) {
            new LoadDataTask().execute();
        }
    }

    public final void checkPermission() {
        if (AppConfig.CHECK_MANAGE_PERMISSION) {
            new CheckPermissionTask().execute();
        }

    }

    // A forced refresh or a missing sync time syncs from the network with a dialog. Otherwise
    // local data loads at once, and a background sync without a dialog follows only if the stored
    // time is more than a day old.
    public final void loadCacheOrFetch(boolean force) {
        if (force) {
            fetchData(true);
        } else {
            String cacheUpdateTime = MyApplication.getInstance().settings.getFreshAppTime(MyApplication.getInstance().settings.getEnterCode());
            if (TextUtils.isEmpty(cacheUpdateTime)) {
                fetchData(true);
            } else {
                // The stored time is expected in yyyy-MM-dd HH:mm:ss form, read in the device's
                // default time zone.
                Date cache = null;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                try {
                    cache = sdf.parse(cacheUpdateTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // A sync time that cannot be read counts as old.
                    cache = new Date(0);
                }

                startLoadTask();
                // For example, a sync stored 25 hours ago gives 90,000,000 ms, which is above
                // 86,400,000, so fetchData(false) runs. One stored 2 hours ago gives 7,200,000 ms,
                // so only the permission check runs.
                long timeDiff = System.currentTimeMillis() - cache.getTime();
                // cached data older than one day
                if (timeDiff > 86400000L) {
                    fetchData(false);
                } else {
                    checkPermission();
                }
            }
        }

    }

    public void initViews(View view) {
        mTitleView = view.findViewById(R.id.title);
        topLayout = view.findViewById(R.id.topLayout);
        refreshLayout = view.findViewById(R.id.pull_refresh_scrollview);
        // Pull-to-refresh only marks the refresh as pending and starts a sync. onAppListResult
        // consumes the flag and stops the spinner.
        refreshLayout.setOnRefreshListener(() -> {
                pendingRefresh = true;
                RefreshHelper.refresh();
        });

        recyclerView = view.findViewById(R.id.rv);
        // Twelve columns let items share a row in thirds or quarters. View types 1, 2 and 4 and
        // any unlisted type span the full 12. Type 3 spans 4, giving three per row, and type 5
        // spans 3, giving four per row.
        GridLayoutManager lm = new GridLayoutManager(activity, 4 * 3);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                switch (type) {
                    case 1:
                    case 2:
                    case 4:
                        return 12;
                    case 3:
                        return 4;
                    case 5:
                        return 3;
                }
                return 12;
            }
        });

        recyclerView.setLayoutManager(lm);
        adapter = new AppcenterAdapter(activity, items);
        adapter.presenter = dataLoader;
        // After a delete succeeds, the grid reloads without forcing a sync, and a toast reports
        // success or failure.
        adapter.deleteCallback = (state) -> {
            if (state) {
                refreshData(false);
                toastToMessage(R.string.delete_app_seccess);
            } else {
                toastToMessage(R.string.delete_app_fail);
            }
        };
        adapter.loadData();
        recyclerView.setAdapter(adapter);


        // The right title icon shows the NFC drawable when NFC is enabled, matching onClick, which
        // then opens the scan menu.
        if (AppConfig.SHOW_TITLE_RIGHT) {
            mTitleView.setRightViewOfRightLLVisible(true);
            if (AppConfig.NFC_ENABLED) {
                mTitleView.setRightViewOfRightLL(R.drawable.ic_nfc);
            } else {
                mTitleView.setRightViewOfRightLL(R.drawable.ic_app_center);
            }
        } else {
            mTitleView.setRightViewOfRightLLVisible(false);
        }

        setTitleSkinEnable();
        onViewsReady(view);
    }
}
