package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.PaymentData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The server's transfer and pay calls, for the signed-in account. Status "0" is success. */
public class TransferApi {
    public Context context;

    public TransferApi(Context context) {
        this.context = context;
    }

    /** Data: userStatus, custStatus, opStatus ("1" company transfer opened), clientId, orgClientId. */
    public AccountMessage queryTransferStatus(String enterCode) {
        return ServerApi.call("/transfer/status", "enterCode", enterCode);
    }

    /** Data: orderNo, amount, orderInfo, payChannel, payMode ("0" card, else balance), notifyUrl, returnUrl. */
    public AccountMessage createOrder(String action, String payee, String amount, String remark) {
        return ServerApi.call("/transfer/order", "action", action, "payee", payee, "amount", amount, "remark", remark);
    }

    /** Data: the account's cards as an ArrayList of PaymentData. */
    public AccountMessage queryPayments() {
        AccountMessage message = ServerApi.call("/pay/payments");
        if ("0".equals(message.getStatus())) {
            JSONArray cards = ((JSONObject) message.getData()).optJSONArray("cards");
            ArrayList<PaymentData> list = new ArrayList<>();
            for (int i = 0; cards != null && i < cards.length(); i++) {
                PaymentData card = new PaymentData();
                card.bankNo = cards.optJSONObject(i).optString("bankNo");
                card.mainFlag = cards.optJSONObject(i).optString("mainFlag");
                list.add(card);
            }
            message.setData(list);
        }
        return message;
    }

    /** Pays the order with the pay password, from the card (payMode "0") or the balance. */
    public AccountMessage pay(String orderNo, String password, String payMode, String bankNo, Object extra) {
        return ServerApi.call("/pay/pay", "orderNo", orderNo, "password", password, "payMode", payMode, "bankNo", bankNo, "extra", extra);
    }
}
