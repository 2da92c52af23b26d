/*
 * Keeps the user's enterprise list in the company table. replaceAll swaps in the whole list in one
 * transaction, and findAll reads it back in insertion order.
 */
package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.oncon.data.CompanyData;

import java.util.ArrayList;
import java.util.List;

/** The enterprises the user belongs to. */
public class CompanyListHelper {
    public final SQLiteDatabase db;

    public CompanyListHelper(String username) {
        db = AppDatabase.of(username);
    }

    public List<CompanyData> findAll() {
        List<CompanyData> list = new ArrayList<>();
        // rowid follows insert order, so companies come back in the order replaceAll received
        // them.
        try (Cursor c = db.rawQuery("SELECT enter_code, name FROM company ORDER BY rowid", null)) {
            while (c.moveToNext()) {
                CompanyData company = new CompanyData();
                company.enterCode = c.getString(0);
                company.name = c.getString(1);
                list.add(company);
            }
        }
        return list;
    }

    public void replaceAll(List<CompanyData> companies) {
        // Deleting and reinserting in one transaction means a failure midway rolls back and leaves
        // the old list.
        db.beginTransaction();
        try {
            db.delete("company", null, null);
            for (CompanyData company : companies) {
                ContentValues v = new ContentValues();
                v.put("enter_code", company.enterCode);
                v.put("name", company.name);
                // If two entries share an enter code, the later one replaces the earlier, so only
                // its name remains.
                db.insertWithOnConflict("company", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this mark, endTransaction rolls every change back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
