package com.ralreno.oncon.app.luckypacket;

import android.os.Bundle;

import com.ralreno.oncon.activity.transfer.TransferPersonActivity;

import unnamed.TransferConstants;

/** A lucky packet for a group (extra "data"): the transfer form with the group packet actions. */
public class LuckyPacketGroupActivity extends TransferPersonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packetView.sendAction = TransferConstants.PACKET_GROUP_SEND_ACTION;
        packetView.resultAction = TransferConstants.PACKET_RESULT_ACTION;
    }
}
