/*
 * Saves one app's install status and JSON into the user's all_app table. It writes through the
 * per-user database that AppDatabase.of opens.
 */
package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.oncon.data.PersonAppData;

/** Every app the user has seen and whether it is added. */
public class AllAppHelper {
    public final SQLiteDatabase db;

    public AllAppHelper(String username) {
        db = AppDatabase.of(username);
    }

    public void updAppStatus(PersonAppData app) {
        ContentValues v = new ContentValues();
        v.put("app_id", app.app_id);
        v.put("install_status", app.install_status);
        v.put("json", app.json);
        // app_id is the table's key, so saving an app again replaces its earlier row instead of
        // failing.
        db.insertWithOnConflict("all_app", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
