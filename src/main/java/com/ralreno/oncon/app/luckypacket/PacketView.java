package com.ralreno.oncon.app.luckypacket;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;

import unnamed.AmountUtil;

/**
 * The form of a money packet or transfer: amount and remark, the total shown as money. A subclass
 * inflates its layout and sets the send and result actions in initLayout; userId is the payee.
 */
public abstract class PacketView extends LinearLayout {
    public String sendAction;
    public String resultAction;
    public String userId;

    public EditText amountEdit;
    public EditText remarkEdit;
    public TextView totalText;

    public PacketView(Context context) {
        super(context);
        initLayout();
    }

    public PacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public PacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public PacketView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    public abstract void initLayout();

    public void findViews() {
        amountEdit = findViewById(R.id.packet_amount);
        remarkEdit = findViewById(R.id.packet_remark);
        totalText = findViewById(R.id.packet_total);
    }

    public void initListeners() {
        amountEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                refreshViews(s.toString());
            }
        });
    }

    public void initData() {
        amountEdit.setText("");
        remarkEdit.setText("");
    }

    /** Shows the typed amount as money; null or text that is no number shows 0.00. */
    public void refreshViews(String amount) {
        totalText.setText("￥" + AmountUtil.format(parse(amount)));
    }

    public static double parse(String amount) {
        try {
            return TextUtils.isEmpty(amount) ? 0 : Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getAmount() {
        return AmountUtil.format(parse(amountEdit.getText().toString()));
    }

    public String getRemark() {
        return remarkEdit.getText().toString();
    }

    /** An amount above zero is needed; otherwise the user is told and false comes back. */
    public boolean checkInput() {
        if (parse(amountEdit.getText().toString()) <= 0) {
            Toast.makeText(getContext(), R.string.packet_amount_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
