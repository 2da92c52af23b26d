/*
 * Runs the whole payment of a transfer form once the form has checked its input. A worker thread
 * creates the order and then fetches the cards. The main thread then either toasts the failure or
 * opens the pay sheet, and the sheet's result ends the screen through finish.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.transfer.TransferPersonActivity;
import com.ralreno.oncon.app.luckypacket.PacketView;

import org.json.JSONObject;

/**
 * Sends the form: asks the server for an order of the form's send action, shows the pay sheet
 * with the account's cards, and finishes the screen with the pay result (extra "result"),
 * announcing a paid order with the form's result action.
 */
public class TransferSubmitter {
    public TransferPersonActivity activity;

    public TransferSubmitter(TransferPersonActivity activity) {
        this.activity = activity;
    }

    public void submit() {
        PacketView form = activity.packetView;
        if (!form.checkInput()) {
            return;
        }
        // Amount and remark are read here on the main thread, before the worker starts, and the
        // worker uses only these copies.
        String amount = form.getAmount();
        String remark = form.getRemark();
        activity.showProgressDialog(R.string.wait, false);
        new Thread(() -> {
            TransferApi api = new TransferApi(activity);
            AccountMessage order = api.createOrder(form.sendAction, form.userId, amount, remark);
            // Cards are requested only after a successful order; otherwise the order's message is
            // used as the failure, so its description is the one shown.
            AccountMessage payments = "0".equals(order.getStatus()) ? api.queryPayments() : order;
            activity.runOnUiThread(() -> {
                activity.hideProgressDialog();
                if (!"0".equals(payments.getStatus())) {
                    Toast.makeText(activity, payments.getDescription(), Toast.LENGTH_LONG).show();
                    return;
                }
                JSONObject orderData = (JSONObject) order.getData();
                PayPopupWindow sheet = new PayPopupWindow(activity, result -> finish(form, result));
                sheet.bindData(orderData.optString("amount"), orderData.optString("orderInfo"), orderData.optString("payChannel"),
                        orderData.optString("orderNo"), orderData.optString("payMode"), remark, payments.getData(),
                        orderData.optString("notifyUrl"), orderData.optString("returnUrl"));
                sheet.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            });
        }).start();
    }

    public void finish(PacketView form, JsonMap result) {
        // Status "0" counts as paid and is the only case that broadcasts; any other status, or
        // none, returns RESULT_CANCELED, and the caller gets the result text either way.
        boolean paid = "0".equals(result.getString("status"));
        if (paid) {
            DaemonManager.sendBroadcast(new Intent(form.resultAction).putExtra("result", result.toJSONString()));
        }
        activity.setResult(paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                new Intent().putExtra("result", result.toJSONString()));
        activity.finish();
    }
}
