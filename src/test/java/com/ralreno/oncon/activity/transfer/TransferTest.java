/*
 * Tests for the transfer screens and the payment sheet, run against StandInServer. Each test gets
 * a new server and a signed-in "demo" account. sendTo opens the send-to-person screen and submits
 * an amount. shown and text then look for views across all windows, because the payment sheet is a
 * popup with a window of its own. The tests check the sheet's card choice, password errors and
 * results, and then the orders and balances that the server recorded. The last two tests drive
 * PayPopupWindow directly with hand-built data.
 */
package com.ralreno.oncon.activity.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.Screens;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PaymentData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import unnamed.PayPopupWindow;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    /**
     * Created anew for each test in start and stopped in stop, so one test's orders and balances
     * never reach another test.
     */
    StandInServer server;

    @Before
    public void start() throws Exception {
        server = new StandInServer();
        server.use();
        AccountData.getInstance().setAccount("demo", "13800000000");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Checks that opening the type screen first shows a non-cancelable progress dialog with the
     * wait message, and that this dialog is the most recent one shown. It then waits, up to about
     * 5 seconds, until the dialog is dismissed, which means the screen has its answer.
     */
    TransferTypeActivity typeScreen() throws Exception {
        TransferTypeActivity activity = Robolectric.buildActivity(TransferTypeActivity.class).setup().get();
        assertSame(activity.progressDialog, ShadowDialog.getLatestDialog());
        assertFalse(shadowOf(activity.progressDialog).isCancelable());
        assertEquals(activity.getString(R.string.wait), shadowOf(activity.progressDialog).getMessage().toString());
        Screens.waitFor(() -> !activity.progressDialog.isShowing());
        return activity;
    }

    @Test
    public void typeScreenShowsCompanyOnlyWhenOpened() throws Exception {
        // With no enterprise code set the company option is shown. Code "1001" hides it, and code
        // "4242" leads to a toast saying transfer is not opened. The preference set here carries
        // over to each later typeScreen call.
        assertEquals(View.VISIBLE, typeScreen().companyLayout.getVisibility());
        MyApplication.getInstance().preferences.setEnterCode("1001");
        assertEquals(View.GONE, typeScreen().companyLayout.getVisibility());
        MyApplication.getInstance().preferences.setEnterCode("4242");
        typeScreen();
        assertEquals("Transfer is not opened for this enterprise", ShadowToast.getTextOfLatestToast());
    }

    /** The view with this id in the window shown last that has it (popups are windows of their own). */
    static View shown(Activity activity, int id) {
        // Scans the windows from the most recently added back to the first, so a popup shown over
        // the activity wins over the activity's own view with the same id. A match in a window
        // that isn't shown is skipped, and null means no shown window has the id.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && windows.get(i).isShown()) {
                return view;
            }
        }
        return null;
    }

    /**
     * Casts whatever shown returns, so callers must be sure the view exists; a null result fails
     * with an exception instead of an assertion.
     */
    static String text(Activity activity, int id) {
        return ((TextView) shown(activity, id)).getText().toString();
    }

    /**
     * Passes the payee in the "data" extra, types the amount and taps the title's right button to
     * submit. It returns at once, so callers wait for the sheet or the result themselves.
     */
    TransferPersonActivity sendTo(String payee, String amount) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferPersonActivity.class).putExtra("data", payee);
        TransferPersonActivity activity = Robolectric.buildActivity(TransferPersonActivity.class, intent).setup().get();
        activity.packetView.amountEdit.setText(amount);
        activity.findViewById(R.id.common_title_TV_right).performClick();
        return activity;
    }

    @Test
    public void sendToAPersonPaysWithTheChosenCard() throws Exception {
        TransferPersonActivity activity = sendTo("13800000002", "12.5");
        Screens.waitFor(() -> shown(activity, R.id.pay_amount) != null);
        // An amount typed as "12.5" is shown with two decimals and the currency sign.
        assertEquals("￥12.50", text(activity, R.id.pay_amount));
        assertEquals("Bank card (****2333)", text(activity, R.id.pay_info_payment_detail));

        shown(activity, R.id.pay_info_payment).performClick();
        android.widget.LinearLayout rows = (android.widget.LinearLayout) shown(activity, R.id.payment_select_list);
        // The sheet offers two cards, and the second is preselected, as the detail line showing
        // ****2333 before any choice confirms.
        assertEquals(2, rows.getChildCount());
        assertTrue(rows.getChildAt(1).isSelected());
        rows.getChildAt(0).performClick();
        // Choosing the first row updates the detail line at once; the later check on the confirm
        // step shows that this choice is also what gets paid with.
        assertEquals("Bank card (****3445)", text(activity, R.id.pay_info_payment_detail));

        shown(activity, R.id.pay_btn).performClick();
        assertEquals("Bank card (****3445)", text(activity, R.id.pay_confirm_payment));
        ((TextView) shown(activity, R.id.pay_confirm_password)).setText("111111");
        shown(activity, R.id.pay_confirm_btn).performClick();
        // A wrong password leaves the confirm step open and shows the server's error message, so
        // the same window can be retried.
        Screens.waitFor(() -> "Wrong pay password".equals(text(activity, R.id.pay_confirm_error)));

        ((TextView) shown(activity, R.id.pay_confirm_password)).setText("246810");
        shown(activity, R.id.pay_confirm_btn).performClick();
        Screens.waitFor(activity::isFinishing);
        // A correct password finishes the activity with RESULT_OK, and the result extra is JSON
        // with status "0".
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject result = JSON.parseObject(shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertEquals("0", result.getString("status"));
        // Checks the server's side. Order T1 is marked paid from the card chosen on the sheet, and
        // both the payer's first card balance and the payee's balance are updated.
        JSONObject order = server.data.getJSONObject("orders").getJSONObject("T1");
        assertTrue(order.getBooleanValue("paid"));
        assertEquals("6222020200112233445", order.getString("paidFrom"));
        assertEquals("987.50", server.data.getJSONObject("pay").getJSONObject("13800000000").getJSONArray("cards").getJSONObject(0).getString("balance"));
        assertEquals("32.50", server.data.getJSONObject("pay").getJSONObject("13800000002").getString("balance"));
    }

    @Test
    public void closingThePaySheetReportsStatusTwo() throws Exception {
        // Closing the sheet cancels the transfer: the activity finishes with RESULT_CANCELED and
        // status "2" in its result JSON.
        TransferPersonActivity activity = sendTo("13800000002", "3");
        Screens.waitFor(() -> shown(activity, R.id.pay_title_close) != null);
        shown(activity, R.id.pay_title_close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("2", JSON.parseObject(shadowOf(activity).getResultIntent().getStringExtra("result")).getString("status"));

        // The back key goes to the sheet's window, whose frame dismisses it on key up.
        TransferPersonActivity backed = sendTo("13800000002", "3");
        Screens.waitFor(() -> shown(backed, R.id.pay_title_close) != null);
        View window = shown(backed, R.id.pay_title_close).getRootView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // After the key-up the sheet is gone, so shown finds no close button, and the activity
        // ends with the same status "2" as the close button gives.
        assertNull(shown(backed, R.id.pay_title_close));
        assertTrue(backed.isFinishing());
        assertEquals("2", JSON.parseObject(shadowOf(backed).getResultIntent().getStringExtra("result")).getString("status"));
    }

    @Test
    public void anEmptyAmountIsRefusedBeforeTheServer() throws Exception {
        // With an empty amount, the toast comes at once on the click. The 200 ms sleep gives any
        // request that went out in error time to reach the server before the check that no order
        // was made.
        sendTo("13800000002", "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.packet_amount_empty), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertTrue(server.data.getJSONObject("orders").isEmpty());
    }

    @Test
    public void paySheetShowsNoPaymentOrBalance() throws Exception {
        Activity activity = Robolectric.buildActivity(TransferPersonActivity.class).setup().get();
        // Builds the sheet by hand on a bare activity so that bindData can be tried with inputs
        // that the transfer screen never sends.
        PayPopupWindow sheet = new PayPopupWindow(activity, result -> { });
        sheet.bindData("8", "order", "transfer.person", "T9", "0", "", new ArrayList<PaymentData>(), "", "");
        // With "0" as the fifth argument and an empty card list, the detail reads no_payment. With
        // "1" and a null list, it reads the balance label instead.
        assertEquals(activity.getString(R.string.no_payment), sheet.paymentDetailView.getText().toString());
        sheet.bindData("8", "order", "transfer.person", "T9", "1", "", null, "", "");
        assertEquals(activity.getString(R.string.balance), sheet.paymentDetailView.getText().toString());
        // bindData alone shows nothing; the sheet only becomes a window with showAtLocation below.
        assertNull(shown(activity, R.id.pay_amount));

        sheet.bindData("8", "order", "transfer.person", "T9", "0", "", null, "", "");
        sheet.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shown(activity, R.id.pay_btn).performClick();
        // Tapping pay with no card gives the no_payment toast and doesn't open the password step.
        assertEquals(activity.getString(R.string.no_payment), ShadowToast.getTextOfLatestToast());
        assertNull(shown(activity, R.id.pay_confirm_btn));
    }

    @Test
    public void aReboundPaySheetPaysWithTheCardItShows() throws Exception {
        Activity activity = Robolectric.buildActivity(TransferPersonActivity.class).setup().get();
        PayPopupWindow sheet = new PayPopupWindow(activity, result -> { });
        ArrayList<PaymentData> cards = new ArrayList<>();
        for (String no : new String[] {"6222000011111111", "6222000022222222"}) {
            PaymentData card = new PaymentData();
            card.bankNo = no;
            cards.add(card);
        }
        cards.get(1).mainFlag = "1";
        sheet.bindData("8", "order", "transfer.person", "T9", "0", "", cards, "", "");
        cards.get(1).mainFlag = "0";
        sheet.bindData("8", "order", "transfer.person", "T9", "0", "", cards, "", "");
        sheet.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        assertEquals("Bank card (****1111)", text(activity, R.id.pay_info_payment_detail));
        shown(activity, R.id.pay_btn).performClick();
        assertEquals("Bank card (****1111)", text(activity, R.id.pay_confirm_payment));
    }
}
