package com.ralreno.oncon.app.im.ui;

import android.content.Intent;

import com.ralreno.oncon.activity.SystemPickActivity;

/** Picks a file to send in a chat. */
public class FileSelectActivity extends SystemPickActivity {

    @Override
    public Intent pickIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
    }
}
