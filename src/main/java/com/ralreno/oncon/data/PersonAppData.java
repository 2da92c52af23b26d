/*
 * Holds one app-center app. parseFromJsonString keeps the server's JSON text and copies its
 * fields, and putCustJsonParamInIntentExtra copies the comm_param object into an Intent's extras.
 * The remaining fields, such as the download sizes, the version flags and isDownloading, hold
 * device state that parsing leaves alone.
 */
package com.ralreno.oncon.data;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/** An app of the app center, as the server describes it, and its state on this device. */
public class PersonAppData implements Serializable {
    /** The server's description, kept as given. */
    public String json = "{}";
    public String app_id = "";
    public String app_name = "";
    /** native, web, weex or plugin. */
    public String app_type = "";
    public String app_version = "";
    public String app_logo_url = "";
    public String app_logo_txt = "";
    public String app_load_url = "";
    public String app_install_url = "";
    public String app_packagename = "";
    public String app_transact_key = "";
    public String app_class2_code = "";
    public String app_class2_name = "";
    public int app_class2_priority;
    public String categoryId = "";
    public String enter_code = "";
    public String groupId = "";
    /** "0" not added, "1" added, "2" removed. */
    public String install_status = "1";
    public String open_url = "";
    public String package_type = "";
    public String param = "";
    public String price = "";
    public String upd_time = "";
    public String position = "";
    public String appNotiNum = "0";
    public int app_logo_resid;
    public int idx;
    public int maxSize;
    public int downloadedSize;
    public boolean hasNewVersion;
    public boolean localInstalled;
    /**
     * Atomic, so threads can read and flip it without locking.
     */
    public AtomicBoolean isDownloading = new AtomicBoolean(false);

    public void parseFromJsonString(String jsonText) {
        try {
            // Parsing comes first, so text that is not a JSON object throws, wrapped in
            // IllegalArgumentException, before any field changes.
            JSONObject o = new JSONObject(jsonText);
            json = jsonText;
            app_id = o.optString("app_id");
            app_name = o.optString("app_name");
            app_type = o.optString("app_type");
            app_version = o.optString("app_version");
            // Several server keys differ from the field names: app_logo, install_url, load_url,
            // packagename, transact_key, comm_param, attr_code and group_id.
            app_logo_url = o.optString("app_logo");
            app_install_url = o.optString("install_url");
            app_load_url = o.optString("load_url");
            app_packagename = o.optString("packagename");
            app_transact_key = o.optString("transact_key");
            param = o.optString("comm_param");
            app_class2_code = o.optString("app_class2_code");
            app_class2_name = o.optString("app_class2_name");
            // optInt gives 0 when the key is missing.
            app_class2_priority = o.optInt("app_class2_priority");
            categoryId = o.optString("attr_code");
            // Only enter_code and install_status keep their current value when the key is missing;
            // the other strings take optString's empty default.
            enter_code = o.optString("enter_code", enter_code);
            install_status = o.optString("install_status", install_status);
            package_type = o.optString("package_type");
            price = o.optString("price");
            groupId = o.optString("group_id");
        } catch (JSONException e) {
            throw new IllegalArgumentException("not an app: " + jsonText, e);
        }
    }

    /** The app's own parameters (comm_param, a JSON object) as intent extras. */
    public void putCustJsonParamInIntentExtra(Intent intent) {
        try {
            // Text that is not a JSON object lands in the catch and adds no extras.
            JSONObject params = new JSONObject(param);
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Each value goes in as a String: {"n": 3} gives the extra "n" = "3", and a nested
                // object gives its JSON text.
                intent.putExtra(key, params.optString(key));
            }
        } catch (JSONException notAnObject) {
            // no parameters of its own
        }
    }
}
