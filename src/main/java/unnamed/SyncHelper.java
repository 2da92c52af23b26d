/*
 * Fetches the enterprise's app-center data for the saved enterprise code on a background thread
 * and, for a storing sync, writes it to the user's databases and settings. fetch posts to
 * /app/sync, and on status "0" it parses the apps. When asked to store, it saves the member,
 * companies, categories and apps before recording the time and broadcasting. Whatever the outcome,
 * the same message goes to the listeners, with its data replaced by the parsed app list only on
 * success. syncApps is the storing form, and fetch(false) only reports.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.MyAppHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings the enterprise's app center from the server: the member, the user's companies, the
 * categories and apps. A sync stores them, records the sync time and announces
 * ONCON_NOTI_DIALOG (the member is stored) and ONCON_MYAPP_CHANGEED; every fetch hands its result
 * (data: the apps) to the LISTENER_SYNC_COMPANYLIST listeners on the main thread, after the caller
 * has returned.
 */
public class SyncHelper {

    public static void syncApps() {
        fetch(true);
    }

    public static void fetch(boolean store) {
        new Thread(() -> {
            PreferenceStore settings = MyApplication.getInstance().settings;
            String enterCode = settings.getEnterCode();
            AccountMessage message = ServerApi.call("/app/sync", "enterCode", enterCode);
            // On any other status, including "-1" for no answer, nothing is stored and the
            // listeners get the message with the server's own data.
            if ("0".equals(message.getStatus())) {
                JSONObject data = (JSONObject) message.getData();
                ArrayList<PersonAppData> apps = apps(data.optJSONArray("apps"));
                if (store) {
                    store(enterCode, data, apps);
                    settings.setFreshAppTime(enterCode, DateUtil.formatNow("-", ":"));
                    // Both broadcasts go out after every stored sync, once the data and sync time
                    // are written, whether or not the answer held a member.
                    DaemonManager.sendBroadcast(new Intent("ONCON_NOTI_DIALOG"));
                    DaemonManager.sendBroadcast(new Intent("ONCON_MYAPP_CHANGEED"));
                }
                message.setData(apps);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                List<?> listeners = MyApplication.getInstance().getListeners("LISTENER_SYNC_COMPANYLIST");
                // The listeners are copied first, so one that unregisters during its callback does
                // not disturb this loop; when there is no listener list, no one is told.
                for (Object l : listeners == null ? new ArrayList<>() : new ArrayList<>(listeners)) {
                    ((AppListListener) l).onAppListResult(message);
                }
            });
        }).start();
    }

    public static ArrayList<PersonAppData> apps(JSONArray list) {
        ArrayList<PersonAppData> apps = new ArrayList<>();
        // A missing apps array yields an empty list.
        for (int i = 0; list != null && i < list.length(); i++) {
            PersonAppData app = new PersonAppData();
            app.parseFromJsonString(list.optJSONObject(i).toString());
            apps.add(app);
        }
        return apps;
    }

    static void store(String enterCode, JSONObject data, List<PersonAppData> apps) {
        PreferenceStore settings = MyApplication.getInstance().settings;
        String username = AccountData.getInstance().getUsername();
        JSONObject member = data.optJSONObject("member");
        if (member != null) {
            MemberData m = new MemberData();
            m.enter_code = enterCode;
            m.mobile = AccountData.getInstance().getBindphonenumber();
            m.name = member.optString("name");
            m.enterid = member.optString("enterid");
            m.empid = member.optString("empid");
            new MemberHelper(username).save(m);
            // The new employee id is saved here so that replaceApps below reads it; when the
            // answer holds no member, the previously saved id is used.
            settings.setEmpId(m.empid);
        }
        // Written even when the answer lacks it, in which case it is stored as empty text.
        settings.setEnterName(data.optString("enterName"));
        List<CompanyData> companies = new ArrayList<>();
        JSONArray companyList = data.optJSONArray("companies");
        for (int i = 0; companyList != null && i < companyList.length(); i++) {
            CompanyData company = new CompanyData();
            company.enterCode = companyList.optJSONObject(i).optString("enterCode");
            company.name = companyList.optJSONObject(i).optString("name");
            companies.add(company);
        }
        new CompanyListHelper(username).replaceAll(companies);
        List<PersonAppCategoryData> categories = new ArrayList<>();
        JSONArray categoryList = data.optJSONArray("categories");
        for (int i = 0; categoryList != null && i < categoryList.length(); i++) {
            PersonAppCategoryData category = new PersonAppCategoryData();
            category.categoryId = categoryList.optJSONObject(i).optString("attr_code");
            category.categoryName = categoryList.optJSONObject(i).optString("attr_name");
            categories.add(category);
        }
        MyAppHelper helper = new MyAppHelper(username);
        helper.replaceCategories(categories);
        String now = DateUtil.formatNow("-", ":");
        for (PersonAppData app : apps) {
            // Every app gets the same store time, taken once before the loop.
            app.upd_time = now;
        }
        helper.replaceApps(enterCode, settings.getEmpId(), apps);
    }
}
