/*
 * Exercises the app center fragment inside MainActivity against the test server: the first sync
 * and row order, the one-day cache, pull-to-refresh, unread badges, upgrade marks from installed
 * versions, deleting apps and a change of enterprise. Each test opens a fresh activity; settle()
 * waits for loading to end and for fetched items, then lays out the views so that cell() can find
 * an app's view holder by name. syncs() counts requests to /app/sync, telling a cached load from a
 * network one. The static AppConfig.showDefaultOrg is reset after each test since it outlives the
 * test.
 */
package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.AppcenterAdapter;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.StandInServer;
import unnamed.AppCenterManager;
import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AppCenterTest {
    Application app = RuntimeEnvironment.getApplication();
    StandInServer server;

    @Before
    public void start() throws Exception {
        server = new StandInServer().use();
        // The account is set before any screen opens because server records, such as the
        // removed-apps list, are keyed by this number.
        AccountData.getInstance().setAccount("demo", "13800000000");
    }

    @After
    public void stop() {
        server.stop();
        // showDefaultOrg is static, so without this reset the first test's setting would carry
        // into later tests.
        AppConfig.showDefaultOrg = false;
    }

    int syncs() {
        // Zero when the path was never requested.
        return server.calls.getOrDefault("/app/sync", 0);
    }

    AppCenterFragment open() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running pending main-thread work attaches the fragment to main_frame before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return (AppCenterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    static void settle(AppCenterFragment center) throws Exception {
        // More than four items is taken as the point where fetched apps are in the list; ten short
        // idles then let posted adapter updates run, and layout creates the recycler's child views
        // that cell() searches.
        Screens.waitFor(() -> !center.loading.get() && center.items.size() > 4);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Screens.layout(center.getActivity());
    }

    static List<String> names(AppCenterFragment center) {
        List<String> names = new ArrayList<>();
        for (Object item : center.items) {
            // Apps show by name, category headers get a "#" prefix so tests can tell them apart,
            // and any other row is a plain string.
            names.add(item instanceof PersonAppData ? ((PersonAppData) item).app_name
                    : item instanceof PersonAppCategoryData ? "#" + ((PersonAppCategoryData) item).categoryName : (String) item);
        }
        return names;
    }

    static AppcenterAdapter.AppViewHolder cell(AppCenterFragment center, String name) {
        for (int i = 0; i < center.recyclerView.getChildCount(); i++) {
            // The adapter keeps its holder as the item view's tag; only laid-out children are
            // searched, so an app scrolled out of view counts as missing.
            Object tag = center.recyclerView.getChildAt(i).getTag();
            if (tag instanceof AppcenterAdapter.AppViewHolder && name.equals(((AppcenterAdapter.AppViewHolder) tag).appData.app_name)) {
                return (AppcenterAdapter.AppViewHolder) tag;
            }
        }
        throw new AssertionError("no cell " + name);
    }

    @Test
    public void firstStartSyncsAndShowsTheRowsInOrder() throws Exception {
        AppConfig.showDefaultOrg = true;
        AppCenterFragment center = open();
        // The latest dialog right after opening is the wait dialog shown while the first sync
        // runs; it must be gone once the list settles.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.wait), shadowOf((android.app.ProgressDialog) wait).getMessage().toString());
        settle(center);
        Screens.waitFor(() -> names(center).contains(app.getString(R.string.my_appcenter_item_mng)));
        assertFalse(wait.isShowing());
        // The Organization row appears because showDefaultOrg is set; category headers start new
        // groups in server order.
        assertEquals(List.of("Organization", "Manage apps", "日历", "待办", "任务", "#My office", "Notice", "Reports", "Tasks", "Todo",
                "#Tools", "Mail", "Sign", "Lucky packet", "Transfer"), names(center));
        // The item at index 2 shows today's day of the month as its logo text, so the expected
        // value is read from the calendar.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), ((PersonAppData) center.items.get(2)).app_logo_txt);
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) center.recyclerView.getLayoutManager()).getSpanSizeLookup();
        // Rows 0, 1 and the header at 5 take 12 spans, index 2 takes 4 and index 6 takes 3, so
        // three of the first kind or four of the second fill the 12 spans of a full row.
        assertEquals(List.of(12, 12, 4, 12, 3), List.of(spans.getSpanSize(0), spans.getSpanSize(1), spans.getSpanSize(2), spans.getSpanSize(5), spans.getSpanSize(6)));
        assertEquals("Notice", cell(center, "Notice").nameText.getText().toString());
        TextView org = center.recyclerView.getChildAt(0).findViewById(R.id.appcentre_org_name);
        assertEquals("Demo Company", org.getText().toString());
        assertTrue(center.mTitleView.findViewById(R.id.yxTitle_Right_LL_word).isShown());
        // The icon's cache path is the cache directory joined directly to the app id and file
        // name, with no separator added here.
        File icon = new File(new AppCenterManager(app).getCacheDir() + "web1_icon_web.png");
        Screens.waitFor(icon::exists);
        // Opening the screen must cost exactly one sync.
        assertEquals(1, syncs());
    }

    @Test
    public void cacheIsShownWithinADayAndOlderCacheSyncsQuietly() throws Exception {
        settle(open());
        assertEquals(1, syncs());
        AppCenterFragment again = open();
        settle(again);
        // A second open within the day is served from the cache: the count stays at 1 while Notice
        // still shows.
        assertEquals(1, syncs());
        assertTrue(names(again).contains("Notice"));

        // Moving enterprise 9999's sync time far into the past makes the next open sync again,
        // this time without a visible wait dialog.
        MyApplication.getInstance().settings.setFreshAppTime("9999", "2000-01-01 00:00:00");
        ShadowDialog.reset();
        settle(open());
        Screens.waitFor(() -> syncs() == 2);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // a sync time that cannot be read counts as old
        MyApplication.getInstance().settings.setFreshAppTime("9999", "01/01/2000");
        settle(open());
        Screens.waitFor(() -> syncs() == 3);
    }

    void pull(AppCenterFragment center) throws Exception {
        // SwipeRefreshLayout keeps its listener private, so it is read by reflection and called
        // directly, as a pull gesture would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        center.refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(center.refreshLayout)).onRefresh();
    }

    @Test
    public void pullRefreshesOnceAndStopsTheSpinner() throws Exception {
        AppCenterFragment center = open();
        settle(center);
        pull(center);
        // A pull takes the count from the opening sync to 3 and stops the spinner; the sleep and
        // idle then confirm that no further sync follows.
        Screens.waitFor(() -> syncs() == 3 && !center.refreshLayout.isRefreshing());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, syncs());

        // With an enterprise code the server does not know, a pull still reaches the server, stops
        // the spinner and shows the inexistent-company toast.
        MyApplication.getInstance().settings.setEnterCode("4242");
        shadowOf(Looper.getMainLooper()).idle();
        int before = syncs();
        pull(center);
        Screens.waitFor(() -> syncs() > before && !center.refreshLayout.isRefreshing());
        Screens.waitFor(() -> app.getString(R.string.inexistent_company).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void badgesCountAndClearWhenTheAppOpens() throws Exception {
        AppCenterFragment center = open();
        settle(center);
        // The badge shows the count sent for app web1, which is the Notice app; a count of 120 is
        // shown as "99+".
        center.dataLoader.addAppNoti("web1", "5");
        Screens.waitFor(() -> cell(center, "Notice").notiText.getVisibility() == View.VISIBLE);
        assertEquals("5", cell(center, "Notice").notiText.getText().toString());
        center.dataLoader.addAppNoti("web1", "120");
        Screens.waitFor(() -> "99+".equals(cell(center, "Notice").notiText.getText().toString()));

        // A click opens WebViewActivity on the app's URL with transact_key, enter_code and
        // enter_id added, and clears the badge.
        cell(center, "Notice").itemView.performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://portal.example/notice?transact_key=K-web1&enter_code=9999&enter_id=E1", web.getStringExtra("url"));
        Screens.waitFor(() -> cell(center, "Notice").notiText.getVisibility() == View.GONE);
    }

    /**
     * A package entry for the mail app with the given version, for installing into the shadow
     * package manager.
     */
    static PackageInfo mail(String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.mail";
        info.versionName = version;
        return info;
    }

    @Test
    public void upgradeMarkFollowsTheInstalledVersion() throws Exception {
        shadowOf(app.getPackageManager()).installPackage(mail("2.0"));
        AppCenterFragment center = open();
        settle(center);
        // With version 2.0 installed, Mail shows the upgrade mark while Notice does not.
        assertEquals(View.VISIBLE, cell(center, "Mail").newVersionIcon.getVisibility());
        assertEquals(View.GONE, cell(center, "Notice").newVersionIcon.getVisibility());

        shadowOf(app.getPackageManager()).installPackage(mail("2.1"));
        // After 2.1 is installed, the package-added broadcast must make the screen recheck and
        // hide the mark.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.mail")));
        Screens.waitFor(() -> cell(center, "Mail").newVersionIcon.getVisibility() == View.GONE);
    }

    void delete(AppCenterFragment center, String name) {
        // A long click opens a confirmation dialog; pressing its positive button sends the delete.
        cell(center, name).itemView.performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void deleteRemovesTheAppOrShowsTheRefusal() throws Exception {
        AppCenterFragment center = open();
        settle(center);
        delete(center, "Notice");
        Screens.waitFor(() -> app.getString(R.string.delete_app_seccess).equals(ShadowToast.getTextOfLatestToast()));
        // The server records the removal under enterprise 9999 and the account's number, and the
        // reloaded list drops Notice but keeps the others.
        assertEquals(List.of("web1"), server.data.getJSONObject("appcenter").getJSONObject("9999").getJSONObject("removed").getJSONArray("13800000000"));
        Screens.waitFor(() -> !names(center).contains("Notice") && names(center).contains("Reports"));

        delete(center, "Mail");
        // The server refuses to delete Mail: the failure toast shows and the row stays.
        Screens.waitFor(() -> app.getString(R.string.delete_app_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(names(center).contains("Mail"));
    }

    @Test
    public void manageRowNeedsPermissionAndEnterpriseChangeReloads() throws Exception {
        JSONArray managers = server.data.getJSONObject("appcenter").getJSONObject("9999").getJSONArray("managers");
        // Clearing the enterprise's managers takes away the permission, so the manage row must not
        // appear; the sleep and idle give a late update time to add it wrongly.
        managers.clear();
        AppCenterFragment center = open();
        settle(center);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(names(center).contains(app.getString(R.string.my_appcenter_item_mng)));

        // Changing the enterprise code reloads the screen for 1002: its apps replace the old ones,
        // two companies are listed and the title is set.
        MyApplication.getInstance().settings.setEnterCode("1002");
        Screens.waitFor(() -> names(center).contains("Leads"));
        assertFalse(names(center).contains("Notice"));
        assertEquals(2, center.companies.size());
        assertNotNull(center.mTitleView.centerTxt.getText());
    }
}
