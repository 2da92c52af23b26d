package unnamed;

import android.content.Context;

import com.ralreno.oncon.R;

public class BankCardUtil {

    /** The card as the user sees it: only its last four digits. */
    public static CharSequence formatBankNo(Context context, String bankNo) {
        String tail = bankNo.length() > 4 ? bankNo.substring(bankNo.length() - 4) : bankNo;
        return context.getString(R.string.bank_card_masked, tail);
    }
}
