package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;

/** A screen that lets the system pick something (a file, a picture, a photo) and returns what was picked. */
public abstract class SystemPickActivity extends BaseActivity {

    public abstract Intent pickIntent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(pickIntent(), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        picked(resultCode, data);
        setResult(resultCode, data);
        finish();
    }

    /** What was picked, before it goes back to the caller. */
    public void picked(int resultCode, Intent data) {
    }
}
