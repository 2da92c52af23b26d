/*
 * Reads and writes the app-center tables of the user's database: my_app for apps per enterprise
 * and member, app_category, app_noti for unread counts and fc_noti for notices. App reads go
 * through apps and notice reads through fcNotiList. Each takes a WHERE fragment with ?
 * placeholders plus its arguments. replaceCategories and replaceApps clear and refill inside one
 * transaction, so a failure keeps the earlier rows.
 */
package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppNotiData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.FcNoti;

/** The user's app center: apps by enterprise and member, categories, unread counts, friend-circle notices. */
public class MyAppHelper {
    public final SQLiteDatabase db;

    public MyAppHelper(String username) {
        db = AppDatabase.of(username);
    }

    public void addAppNoti(String appId, String num) {
        ContentValues v = new ContentValues();
        v.put("app_id", appId);
        v.put("num", num);
        // The count is kept as text and getAppNoti turns it into an int. A new count for the same
        // app replaces the old one.
        db.insertWithOnConflict("app_noti", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delAppNoti(String appId) {
        db.delete("app_noti", "app_id = ?", new String[]{appId});
    }

    public HashMap<String, PersonAppNotiData> getAppNoti() {
        HashMap<String, PersonAppNotiData> map = new HashMap<>();
        try (Cursor c = db.rawQuery("SELECT app_id, num FROM app_noti", null)) {
            while (c.moveToNext()) {
                // The map is keyed by app id. A stored count that is not a whole number makes
                // parse throw, which ends the whole read.
                map.put(c.getString(0), PersonAppNotiData.parse(c.getString(0), c.getString(1)));
            }
        }
        return map;
    }

    public ArrayList<PersonAppCategoryData> findAllviewListCategory() {
        ArrayList<PersonAppCategoryData> list = new ArrayList<>();
        // sort holds the position given to replaceCategories, so categories come back in that
        // order.
        try (Cursor c = db.rawQuery("SELECT category_id, name FROM app_category ORDER BY sort", null)) {
            while (c.moveToNext()) {
                PersonAppCategoryData category = new PersonAppCategoryData();
                category.categoryId = c.getString(0);
                category.categoryName = c.getString(1);
                list.add(category);
            }
        }
        return list;
    }

    /** The categories of the enterprise's apps, in the order given. */
    public void replaceCategories(List<PersonAppCategoryData> categories) {
        db.beginTransaction();
        try {
            db.delete("app_category", null, null);
            for (int i = 0; i < categories.size(); i++) {
                ContentValues v = new ContentValues();
                v.put("category_id", categories.get(i).categoryId);
                v.put("name", categories.get(i).categoryName);
                // The list index becomes the sort value, e.g. the third category is stored with
                // sort 2.
                v.put("sort", i);
                // A repeated category id keeps only its last entry, with that entry's position.
                db.insertWithOnConflict("app_category", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * where is pasted into the SQL text, while args bind to its ? marks in order, so the marks and
     * arguments must match in number. Rows come back in insert order.
     */
    public List<PersonAppData> apps(String where, String... args) {
        List<PersonAppData> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT enter_code, upd_time, json FROM my_app WHERE " + where + " ORDER BY rowid", args)) {
            while (c.moveToNext()) {
                PersonAppData app = new PersonAppData();
                // Parsing the JSON first and then setting enter_code and upd_time means the column
                // values win over anything the JSON held for those fields.
                app.parseFromJsonString(c.getString(2));
                app.enter_code = c.getString(0);
                app.upd_time = c.getString(1);
                list.add(app);
            }
        }
        return list;
    }

    public PersonAppData findApp(String appId) {
        List<PersonAppData> list = apps("app_id = ?", appId);
        // Matches on app id alone, across every enterprise and member. It returns the earliest
        // inserted row, or null.
        return list.isEmpty() ? null : list.get(0);
    }

    public List<PersonAppData> findAllPersonApp(String enterCode, String empId) {
        return apps("enter_code = ? AND emp_id = ?", enterCode, empId);
    }

    public List<PersonAppData> findAllAppByCategoryId(String enterCode, String empId, String categoryId) {
        return apps("enter_code = ? AND emp_id = ? AND category_id = ?", enterCode, empId, categoryId);
    }

    public void addApp(String enterCode, String empId, PersonAppData app) {
        ContentValues v = new ContentValues();
        v.put("enter_code", enterCode);
        v.put("emp_id", empId);
        v.put("app_id", app.app_id);
        v.put("category_id", app.categoryId);
        v.put("upd_time", app.upd_time);
        v.put("json", app.json);
        // The key is enterprise plus app, so adding an app already stored for another member of
        // the same enterprise moves that row to this member.
        db.insertWithOnConflict("my_app", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The member's apps of the enterprise become these. */
    public void replaceApps(String enterCode, String empId, List<PersonAppData> apps) {
        db.beginTransaction();
        try {
            // Only this member's rows are cleared before the new list goes in, and addApp runs
            // inside the same transaction.
            db.delete("my_app", "enter_code = ? AND emp_id = ?", new String[]{enterCode, empId});
            for (PersonAppData app : apps) {
                addApp(enterCode, empId, app);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void delApp(String enterCode, String appId) {
        // Removes the app for the whole enterprise, whatever member it was stored under.
        db.delete("my_app", "enter_code = ? AND app_id = ?", new String[]{enterCode, appId});
    }

    public void addOrUpdateFcNoti(String id, FcNoti noti) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("sub_type", noti.subType);
        v.put("content", noti.content);
        v.put("time", noti.time);
        // read is stored as 1 or 0, which fcNotis and getNew_NoReadFcNoti filter on.
        v.put("read", noti.read ? 1 : 0);
        db.insertWithOnConflict("fc_noti", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public HashMap<String, FcNoti> fcNotis(int read) {
        HashMap<String, FcNoti> map = new HashMap<>();
        // read is bound as text, and the column's INTEGER affinity makes SQLite compare it as a
        // number.
        for (FcNoti noti : fcNotiList("read = ?", String.valueOf(read))) {
            // The map is keyed by notice id, so the newest-first order of the list is lost in the
            // HashMap.
            map.put(noti.id, noti);
        }
        return map;
    }

    public List<FcNoti> fcNotiList(String where, String... args) {
        List<FcNoti> list = new ArrayList<>();
        // Newest notices come first.
        try (Cursor c = db.rawQuery("SELECT id, sub_type, content, time, read FROM fc_noti WHERE " + where + " ORDER BY time DESC", args)) {
            while (c.moveToNext()) {
                FcNoti noti = new FcNoti();
                noti.id = c.getString(0);
                noti.subType = c.getString(1);
                noti.content = c.getString(2);
                noti.time = c.getLong(3);
                // Only a stored 1 reads as read; any other value reads as unread.
                noti.read = c.getInt(4) == 1;
                list.add(noti);
            }
        }
        return list;
    }

    public HashMap<String, FcNoti> getAll_NoReadFcNoti() {
        return fcNotis(0);
    }

    public HashMap<String, FcNoti> getAll_ReadFcNoti() {
        return fcNotis(1);
    }

    public FcNoti getNew_NoReadFcNoti() {
        // The list is newest first, so its head is the latest unread notice. The result is null
        // when no notice is unread.
        List<FcNoti> unread = fcNotiList("read = 0");
        return unread.isEmpty() ? null : unread.get(0);
    }

    public void updateRead() {
        ContentValues v = new ContentValues();
        v.put("read", 1);
        // There is no WHERE clause, so every notice of every kind becomes read.
        db.update("fc_noti", v, null, null);
    }

    /** Marks the unread notices of this kind read; how many were. */
    public int updateReadBySubType(String subType) {
        ContentValues v = new ContentValues();
        v.put("read", 1);
        // Only rows that are still unread match, so the return value counts the newly marked ones.
        // With three unread of a kind, a first call gives 3 and a second call gives 0.
        return db.update("fc_noti", v, "sub_type = ? AND read = 0", new String[]{subType});
    }

    public void clearAllFcNoti() {
        // Deletes every notice, read or not.
        db.delete("fc_noti", null, null);
    }
}
