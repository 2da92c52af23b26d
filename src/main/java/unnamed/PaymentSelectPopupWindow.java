/*
 * Full-screen bottom popup whose rows are rebuilt from SelectCallback each time it is shown, so
 * the list and the marked row match the callback's state at that moment. setSelectCallback must be
 * called before showing, or showAtLocation fails on the null callback. A tap dismisses the popup,
 * then reports the row's index together with the same list the rows were built from.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PaymentData;

import java.util.ArrayList;

/** Lists the account's cards, the selected one marked; a tap chooses a card and closes the list. */
public class PaymentSelectPopupWindow extends PopupWindow {
    public interface SelectCallback {
        ArrayList<PaymentData> getPaymentList();

        int getSelectedIndex();

        void onPaymentSelected(int index, ArrayList<PaymentData> paymentList);
    }

    public Context context;
    public LinearLayout listView;
    public SelectCallback selectCallback;

    public PaymentSelectPopupWindow(Context context) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.payment_select_popwindow, null);
        listView = contentView.findViewById(R.id.payment_select_list);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(null);
    }

    public void setSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Fetched once per showing; the rows and the callback's report share this list object.
        ArrayList<PaymentData> list = selectCallback.getPaymentList();
        // Rows from an earlier showing are cleared first, so they do not pile up.
        listView.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Each row's listener captures its own position.
            final int index = i;
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.payment_select_item, listView, false);
            row.setText(BankCardUtil.formatBankNo(context, list.get(i).bankNo));
            // Example: getSelectedIndex() of 1 marks the second row; an index outside the list
            // marks none.
            row.setSelected(i == selectCallback.getSelectedIndex());
            row.setOnClickListener(v -> {
                dismiss();
                selectCallback.onPaymentSelected(index, list);
            });
            listView.addView(row);
        }
        // The base show runs only after all rows are in place.
        super.showAtLocation(parent, gravity, x, y);
    }
}
