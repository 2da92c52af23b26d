/*
 * Looks up and saves member rows in the user's database, keyed by enterprise code and mobile. Both
 * lookups select the same five columns in the same order and turn each row into MemberData through
 * row. A column added to one query must therefore be added to the other query and to row.
 */
package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.oncon.data.MemberData;

import java.util.ArrayList;

/** The user's member records, one per enterprise. */
public class MemberHelper {
    public final SQLiteDatabase db;

    public MemberHelper(String username) {
        db = AppDatabase.of(username);
    }

    /**
     * Returns the one row for this enterprise and mobile, or null when there is none. The table
     * key makes more than one row impossible.
     */
    public MemberData findMem(String enterCode, String mobile) {
        try (Cursor c = db.rawQuery("SELECT enter_code, mobile, name, enterid, empid FROM member WHERE enter_code = ? AND mobile = ?",
                new String[]{enterCode, mobile})) {
            return c.moveToNext() ? row(c) : null;
        }
    }

    /** The member records of the mobile in every enterprise, or null when it has none. */
    public ArrayList<MemberData> mobileFindName(String mobile) {
        ArrayList<MemberData> members = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT enter_code, mobile, name, enterid, empid FROM member WHERE mobile = ?",
                new String[]{mobile})) {
            while (c.moveToNext()) {
                members.add(row(c));
            }
        }
        // An empty result becomes null, so callers check for null rather than for an empty list.
        return members.isEmpty() ? null : members;
    }

    /** The record at the cursor, selected as enter_code, mobile, name, enterid, empid. */
    static MemberData row(Cursor c) {
        MemberData m = new MemberData();
        m.enter_code = c.getString(0);
        m.mobile = c.getString(1);
        m.name = c.getString(2);
        m.enterid = c.getString(3);
        m.empid = c.getString(4);
        return m;
    }

    public void save(MemberData m) {
        ContentValues v = new ContentValues();
        v.put("enter_code", m.enter_code);
        v.put("mobile", m.mobile);
        v.put("name", m.name);
        v.put("enterid", m.enterid);
        v.put("empid", m.empid);
        // With (enter_code, mobile) as the key, saving the same mobile in the same enterprise
        // again overwrites name, enterid and empid.
        db.insertWithOnConflict("member", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
