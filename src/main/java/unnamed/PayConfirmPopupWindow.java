/*
 * Full-screen popup that slides up from the bottom; setPayInfo must run before the pay button is
 * pressed, because pay uses the orderNo, payMode, card and extra stored there. The pay call runs
 * on a new thread and its answer is handled back on the main thread, where views and the listener
 * are touched. Status "0" counts as paid; any other status keeps the popup open, shows the
 * server's description and clears the password for another try.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PaymentData;

/**
 * The pay step: shows what is paid and with what, takes the pay password and pays the order. A
 * refused payment shows the server's message and stays open; a paid one closes and reports the
 * server's data (onWithdrawDataCallBack for a withdrawal); closing reports status "2".
 */
public class PayConfirmPopupWindow extends PopupWindow {
    /**
     * The close button calls onClose; a paid order calls one of the two data methods, chosen by
     * withdraw; a refused payment calls none of them.
     */
    public interface PayResultListener {
        void onClose(JsonMap result);

        void onDataCallBack(JsonMap result);

        void onWithdrawDataCallBack(JsonMap result);
    }

    public Context context;
    public PayResultListener listener;
    /**
     * Fixed at construction; it decides which listener method receives a successful result.
     */
    public boolean withdraw;
    public TextView amountView;
    public TextView paymentView;
    public EditText passwordEdit;
    public TextView errorView;

    public String payMode;
    public String orderNo;
    public PaymentData card;
    /**
     * Handed unchanged to TransferApi.pay.
     */
    public Object extra;

    public PayConfirmPopupWindow(Context context, PayResultListener listener, boolean withdraw) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.withdraw = withdraw;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pay_confirm_popwindow, null);
        amountView = contentView.findViewById(R.id.pay_confirm_amount);
        paymentView = contentView.findViewById(R.id.pay_confirm_payment);
        passwordEdit = contentView.findViewById(R.id.pay_confirm_password);
        errorView = contentView.findViewById(R.id.pay_confirm_error);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(null);
        contentView.findViewById(R.id.pay_confirm_close).setOnClickListener(v -> {
            // The popup is dismissed before the listener runs, so the listener always sees it
            // closed.
            JsonMap result = new JsonMap();
            result.put("status", "2");
            dismiss();
            listener.onClose(result);
        });
        contentView.findViewById(R.id.pay_confirm_btn).setOnClickListener(v -> pay());
    }

    public void setPayInfo(String payMode, String amount, String payChannel, String orderNo, String remark,
                           PaymentData card, Object extra, String notifyUrl, String returnUrl) {
        this.payMode = payMode;
        this.orderNo = orderNo;
        this.card = card;
        this.extra = extra;
        // amount must parse as a number; Double.valueOf throws NumberFormatException for text such
        // as "" or "abc".
        amountView.setText("￥" + AmountUtil.format(Double.valueOf(amount)));
        // With no card the balance label is shown, and pay sends a null card number.
        paymentView.setText(card != null ? BankCardUtil.formatBankNo(context, card.bankNo) : context.getText(R.string.balance));
    }

    public void pay() {
        // The password is read here on the main thread, before the worker starts, since the worker
        // must not touch views.
        String password = passwordEdit.getText().toString();
        errorView.setText("");
        // The network call runs off the main thread.
        new Thread(() -> {
            AccountMessage answer = new TransferApi(context).pay(orderNo, password, payMode,
                    card == null ? null : card.bankNo, extra);
            // Posting to the main looper lets the answer update views and call the listener from
            // the UI thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!"0".equals(answer.getStatus())) {
                    errorView.setText(answer.getDescription());
                    passwordEdit.setText("");
                    return;
                }
                JsonMap result = new JsonMap();
                result.put("status", "0");
                // The server's data goes into the result as its string form under "data".
                result.put("data", answer.getData().toString());
                dismiss();
                if (withdraw) {
                    listener.onWithdrawDataCallBack(result);
                } else {
                    listener.onDataCallBack(result);
                }
            });
        }).start();
    }
}
