package com.ralreno.oncon.activity;

import android.os.Bundle;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

/** The launcher: the title bar above the frame that holds the app center. */
public class MainActivity extends FragmentBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TitleView title = findViewById(R.id.main_title);
        title.setYxTitleCenterTxt(getString(R.string.app_name));
    }
}
