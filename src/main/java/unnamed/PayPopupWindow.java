/*
 * Shows a full-screen bottom sheet with an amount, order text and payment method, and routes the
 * user on to a card selector or a payment confirmation popup. bindData stores the order values and
 * fills the views, and should run before the sheet is used, since the selector path parses amount
 * and the pay button reads payMode and paymentList. Results go out through PayCallback: the close
 * button and plain dismissals report a status "2" result, and payment outcomes come from the
 * confirmation popup. The handingOn flag lets the dismiss listener tell a hand-off from a user
 * dismissal.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PaymentData;

import java.util.ArrayList;

/**支付选项弹窗架构类*/
public class PayPopupWindow extends PopupWindow {

    public Context context;
    public View contentView;

    public String amount;
    public String orderInfo;
    public String payChannel;
    public String orderNo;
    public String payMode;
    public String remark;
    public String notifyUrl;
    public String returnUrl;

    /**
     * Filled by bindData and replaced by the list the selector hands back.
     */
    public ArrayList<PaymentData> paymentList;

    /**
     * Created once in the constructor and reused; its callback is set anew on each open.
     */
    public PaymentSelectPopupWindow bankSelector;

    /**
     * Index into paymentList of the card shown and paid with; bindData sets it to the main card or
     * 0.
     */
    public int selectedIndex = 0;

    /** Set while the sheet hides itself to hand on to another window, or after the close button reported. */
    public boolean handingOn;

    public TextView amountView;
    public TextView orderDetailView;
    public TextView paymentDetailView;

    public TextView payButton;

    public ImageView closeButton;

    public RelativeLayout paymentLayout;


    public PayPopupWindow(Context context, PayPopupWindow.PayCallback callback) {
        super(context);

        this.context = context;
        this.contentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.bottom_pay_popwindow, null);

        closeButton = contentView.findViewById(R.id.pay_title_close);

        amountView = contentView.findViewById(R.id.pay_amount);
        orderDetailView = contentView.findViewById(R.id.pay_info_orderinfo_detail);
        paymentDetailView = contentView.findViewById(R.id.pay_info_payment_detail);
        paymentLayout = contentView.findViewById(R.id.pay_info_payment);

        payButton = contentView.findViewById(R.id.pay_btn);

        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup window receives key events, including the back key.
        setFocusable(true);

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        setAnimationStyle(R.style.AnimBottom);

        setBackgroundDrawable(null);

        bankSelector = createBankSelector();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button reports failure itself and sets handingOn before dismissing, so
                // the dismiss listener skips its own report and only one goes out.
                callback.onFinishPayCallBack(buildFailResult());
                handingOn = true;
                dismiss();
            }
        });

        paymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handingOn keeps this hide from reporting failure while the selector is up; the
                // callback is set on every click so it reads the current list and index.
                handingOn = true;
                dismiss();
                bankSelector.setSelectCallback(new PaymentSelectPopupWindow.SelectCallback() {
                    @Override
                    public ArrayList<PaymentData> getPaymentList() {
                        return paymentList;
                    }

                    @Override
                    public int getSelectedIndex() {
                        return selectedIndex;
                    }

                    @Override
                    public void onPaymentSelected(int index, ArrayList<PaymentData> paymentList) {
                        selectedIndex = index;
                        // Choosing a card shows this sheet again and redraws its labels; amount is
                        // parsed again here, so it must hold a number.
                        showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        amountView.setText("￥" + AmountUtil.format(Double.valueOf(amount)));
                        orderDetailView.setText(orderInfo);
                        paymentDetailView.setText(BankCardUtil.formatBankNo(context, paymentList.get(index).bankNo));
                        // From here the selector's list is the one later pay clicks index with
                        // selectedIndex.
                        PayPopupWindow.this.paymentList = paymentList;
                    }
                });
                if (null != bankSelector && !bankSelector.isShowing()) {
                    bankSelector.showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sheet hides before the confirmation popup opens, so this dismissal never
                // reports; the outcome reaches PayCallback only through onClose or onDataCallBack,
                // as onWithdrawDataCallBack does nothing.
                handingOn = true;
                dismiss();
                PayConfirmPopupWindow dialog = new PayConfirmPopupWindow(context,
                        new PayConfirmPopupWindow.PayResultListener() {
                            @Override
                            public void onClose(JsonMap result) {
                                callback.onFinishPayCallBack(result);
                            }

                            @Override
                            public void onDataCallBack(JsonMap result) {
                                callback.onFinishPayCallBack(result);
                            }

                            @Override
                            public void onWithdrawDataCallBack(JsonMap result) {

                            }
                        }, false);

                // In payMode "0" the card at selectedIndex is passed on, and with no card only the
                // toast shows; every other mode passes no card, matching the balance label set in bindData.
                if ("0".equals(payMode)){
                    if (paymentList != null && paymentList.size() > 0){
                        dialog.setPayInfo(payMode, amount, payChannel, orderNo, remark,
                                paymentList.get(selectedIndex), null,  notifyUrl, returnUrl);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.no_payment), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    dialog.setPayInfo(payMode, amount, payChannel, orderNo, remark,
                            null, null, notifyUrl, returnUrl);
                }

                if (!dialog.isShowing()) {
                    dialog.showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });

        // The popup's own frame takes the back key and dismisses the sheet before the content view
        // sees it, so any dismissal that hands on to no other window reports the status "2" result.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!handingOn) {
                    callback.onFinishPayCallBack(buildFailResult());
                }
                // Clearing the flag lets the next dismissal report again, as when the sheet is
                // reshown after a card is chosen and then closed with back.
                handingOn = false;
            }
        });

        // 键盘监听返回事件
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves the key event unconsumed after the dismissal.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Stores the order values and fills the labels, showing the amount as "￥" plus its formatted
     * value. In payMode "0" with cards, the card whose mainFlag is "1" is selected; the loop does
     * not stop early, so flags ["0", "1", "1"] select index 2, and with no main card index 0 is
     * used.
     */
    public void bindData(String amount, String orderInfo,
                         String payChannel, String orderNo,
                         String payMode, String remark, Object paymentList, String notifyUrl, String returnUrl) {

        this.amount = amount;
        this.orderInfo = orderInfo;
        this.payChannel = payChannel;
        this.orderNo = orderNo;
        this.payMode = payMode;
        this.remark = remark;
        this.notifyUrl = notifyUrl;
        this.returnUrl = returnUrl;
        // An unchecked cast: an object that is not an ArrayList throws ClassCastException here,
        // while null is kept and treated as no cards.
        this.paymentList = (ArrayList<PaymentData>)paymentList;

        // Double.valueOf throws on a null or non-numeric amount, before the payment label is set.
        amountView.setText("￥" + AmountUtil.format(Double.valueOf(this.amount)));
        orderDetailView.setText(orderInfo);

        if ("0".equals(payMode)){
            if (this.paymentList != null && this.paymentList.size() > 0){
                // setOnClickListener in the constructor made the layout clickable, so these
                // switches decide whether tapping it opens the card selector: only in mode "0"
                // with at least one card.
                paymentLayout.setClickable(true);

                boolean mainExist = false;

                for (int i=0; i<this.paymentList.size(); i++){
                    if ("1".equals(this.paymentList.get(i).mainFlag)){
                        mainExist = true;
                        selectedIndex = i;
                        paymentDetailView.setText(BankCardUtil.formatBankNo(context, this.paymentList.get(i).bankNo));
                    }
                }

                if (!mainExist){
                    selectedIndex = 0;
                    paymentDetailView.setText(BankCardUtil.formatBankNo(context, this.paymentList.get(0).bankNo));
                }

            } else {
                paymentLayout.setClickable(false);
                paymentDetailView.setText(context.getResources().getText(R.string.no_payment));
            }
        } else {
            paymentLayout.setClickable(false);
            paymentDetailView.setText(context.getResources().getText(R.string.balance));
        }
    }

    @NonNull
    public final PaymentSelectPopupWindow createBankSelector() {
        return new PaymentSelectPopupWindow(context);
    }

    /**
     * Builds the result sent on close or plain dismissal; if put throws ApiException it is printed
     * and the map goes out without a status.
     */
    public final JsonMap buildFailResult() {
        JsonMap result = new JsonMap();
        try {
            result.put("status", "2");
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Receives either the status "2" map from buildFailResult or the result from the confirmation
     * popup.
     */
    public interface PayCallback {
        void onFinishPayCallBack(JsonMap response);
    }
}
