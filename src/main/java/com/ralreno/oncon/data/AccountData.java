/*
 * Keeps the signed-in account's username and bound phone number in the private "account"
 * SharedPreferences. setAccount writes both in one edit, and the getters read them back,
 * defaulting to "" when never set.
 */
package com.ralreno.oncon.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.application.MyApplication;

/**
 * The signed-in account, kept in SharedPreferences. Signing in is an outside service: whoever
 * signs the user in calls setAccount.
 */
public class AccountData {
    public static AccountData instance;

    /**
     * Created on the first call; synchronized so that two threads can't each create one.
     */
    public static synchronized AccountData getInstance() {
        if (instance == null) {
            instance = new AccountData();
        }
        return instance;
    }

    public SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public void setAccount(String username, String bindphonenumber) {
        // commit writes synchronously, so a getter called right afterwards sees the new values.
        prefs().edit().putString("username", username).putString("bindphonenumber", bindphonenumber).commit();
    }

    public String getUsername() {
        return prefs().getString("username", "");
    }

    public String getBindphonenumber() {
        return prefs().getString("bindphonenumber", "");
    }
}
