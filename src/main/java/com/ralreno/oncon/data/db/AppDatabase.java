/*
 * Opens one SQLite file per user and creates every table the helper classes use. Each helper calls
 * of(username) from its constructor, so all helpers for the same user share one cached open helper
 * and therefore one writable connection. The cache map is only touched inside the synchronized of
 * method. The tables are made on the first getWritableDatabase call for a new file.
 */
package com.ralreno.oncon.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralreno.oncon.application.MyApplication;

import java.util.HashMap;

/** Each user's own database: the app center's apps, categories, counts, members, companies and downloads. */
public class AppDatabase extends SQLiteOpenHelper {
    /**
     * Keyed by username; an entry stays for the life of the process unless of replaces it.
     */
    public static final HashMap<String, AppDatabase> opened = new HashMap<>();

    public final Context context;

    public AppDatabase(Context context, String username) {
        // The file name carries the username, so a user named a gets oncon_a.db. The schema
        // version is fixed at 1.
        super(context, "oncon_" + username + ".db", null, 1);
        this.context = context;
    }

    /** The user's database, opened once per application. */
    public static synchronized SQLiteDatabase of(String username) {
        AppDatabase db = opened.get(username);
        // A cached helper is reused only while it was built with the current application object;
        // otherwise a new one is built and replaces the map entry.
        if (db == null || db.context != MyApplication.getInstance()) {
            db = new AppDatabase(MyApplication.getInstance(), username);
            opened.put(username, db);
        }
        // For a new file this call creates it and runs onCreate; later calls return the connection
        // that is already open.
        return db.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // my_app is keyed by enterprise and app, not by member, so one app in one enterprise has
        // one row. The keys of the other tables decide which row each helper's replace insert
        // overwrites.
        db.execSQL("CREATE TABLE my_app (enter_code TEXT, emp_id TEXT, app_id TEXT, category_id TEXT, upd_time TEXT, json TEXT, PRIMARY KEY (enter_code, app_id))");
        db.execSQL("CREATE TABLE app_category (category_id TEXT PRIMARY KEY, name TEXT, sort INTEGER)");
        db.execSQL("CREATE TABLE app_noti (app_id TEXT PRIMARY KEY, num TEXT)");
        db.execSQL("CREATE TABLE fc_noti (id TEXT PRIMARY KEY, sub_type TEXT, content TEXT, time INTEGER, read INTEGER)");
        db.execSQL("CREATE TABLE all_app (app_id TEXT PRIMARY KEY, install_status TEXT, json TEXT)");
        db.execSQL("CREATE TABLE member (enter_code TEXT, mobile TEXT, name TEXT, enterid TEXT, empid TEXT, PRIMARY KEY (enter_code, mobile))");
        db.execSQL("CREATE TABLE company (enter_code TEXT PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE download_song (url TEXT PRIMARY KEY, file_name TEXT, save_path TEXT, size INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
