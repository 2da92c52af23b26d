package com.ralreno.oncon.app.luckypacket;

import android.os.Bundle;

import com.ralreno.oncon.activity.transfer.TransferPersonActivity;

import unnamed.TransferConstants;

/** A lucky packet for one person (extra "data"): the transfer form with the packet actions. */
public class LuckyPacketPersonActivity extends TransferPersonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packetView.sendAction = TransferConstants.PACKET_PERSON_SEND_ACTION;
        packetView.resultAction = TransferConstants.PACKET_RESULT_ACTION;
    }
}
