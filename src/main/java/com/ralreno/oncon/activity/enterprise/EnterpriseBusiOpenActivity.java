/*
 * Shows one padded line of text built in code, with no layout file.
 */
package com.ralreno.oncon.activity.enterprise;

import android.os.Bundle;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

/** Tells an enterprise's administrator that the enterprise's business is not open yet. */
public class EnterpriseBusiOpenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // Converts 16 density-independent pixels to physical pixels: at a density of 2.0 this is
        // 32.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(R.string.enterprise_busi_open);
        setContentView(text);
    }
}
