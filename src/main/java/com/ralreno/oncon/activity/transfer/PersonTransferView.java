/*
 * Supplies the person-to-person transfer variant of PacketView: it keeps the base constructors
 * and, in its layout setup, inflates its own layout and sets the send and result actions before
 * the base class runs its view lookup, listener, data and refresh steps.
 */
package com.ralreno.oncon.activity.transfer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.luckypacket.PacketView;

import unnamed.TransferConstants;

public class PersonTransferView extends PacketView {

    public PersonTransferView(Context context) {
        super(context);
    }

    public PersonTransferView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonTransferView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PersonTransferView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_transfer_send_person_1, this);
        // Both actions are set before findViews and the later steps, so those steps run with the
        // person-transfer values already in place.
        sendAction = TransferConstants.PERSON_SEND_ACTION;
        resultAction = TransferConstants.PERSON_RESULT_ACTION;
        findViews();
        initListeners();
        initData();
        refreshViews(null);
    }
}
