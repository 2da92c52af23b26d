/*
 * Hosts the person transfer screen: onCreate sets the layout, creates the submitter, then looks up
 * the title bar and the transfer view and passes the user id from the intent's "data" extra into
 * the view. The title bar's left button closes the screen and its right button submits.
 */
package com.ralreno.oncon.activity.transfer;

import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.luckypacket.TitleView;

import unnamed.TransferSubmitter;

public class TransferPersonActivity extends BaseActivity {
    public PersonTransferView packetView;
    public TitleView titleView;
    public TransferSubmitter submitter;

    public final void initViews() {
        titleView = findViewById(R.id.title);
        titleView.setBG(R.color.luckypacket_my_head_bg);
        titleView.setRightImgVisible(false);

        packetView = findViewById(R.id.packet);
        // Runs after setContentView, so findViewById can find the packet view; a missing "data"
        // extra leaves userId null.
        packetView.userId = getIntent().getStringExtra("data");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();

        } else if (id == R.id.common_title_TV_right) {
            submitter.submit();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLightMode = false;
        setContentView(R.layout.app_transfer_send_person);
        // Created before initViews, so the submitter already exists by the time a title click can
        // reach onClick.
        submitter = new TransferSubmitter(this);
        initViews();
    }
}
