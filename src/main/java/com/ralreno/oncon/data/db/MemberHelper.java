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

    public MemberData findMem(String enterCode, String mobile) {
        try (Cursor c = db.rawQuery("SELECT name, enterid, empid FROM member WHERE enter_code = ? AND mobile = ?",
                new String[]{enterCode, mobile})) {
            if (!c.moveToNext()) {
                return null;
            }
            MemberData m = new MemberData();
            m.enter_code = enterCode;
            m.mobile = mobile;
            m.name = c.getString(0);
            m.enterid = c.getString(1);
            m.empid = c.getString(2);
            return m;
        }
    }

    /** The member records of the mobile in every enterprise, or null when it has none. */
    public ArrayList<MemberData> mobileFindName(String mobile) {
        ArrayList<MemberData> members = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT name, enter_code, enterid, empid FROM member WHERE mobile = ?",
                new String[]{mobile})) {
            while (c.moveToNext()) {
                MemberData m = new MemberData();
                m.mobile = mobile;
                m.name = c.getString(0);
                m.enter_code = c.getString(1);
                m.enterid = c.getString(2);
                m.empid = c.getString(3);
                members.add(m);
            }
        }
        return members.isEmpty() ? null : members;
    }

    public void save(MemberData m) {
        ContentValues v = new ContentValues();
        v.put("enter_code", m.enter_code);
        v.put("mobile", m.mobile);
        v.put("name", m.name);
        v.put("enterid", m.enterid);
        v.put("empid", m.empid);
        db.insertWithOnConflict("member", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
