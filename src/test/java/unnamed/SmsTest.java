/*
 * Drives MessageClient against a local HTTP server with a demo account bound: sending SMS and MMS,
 * refusal of empty content or sends without a network, keeping an HTTPS send address, filling the
 * shared SmsRecordStore from history pages, and the paged summary. The last two tests bind
 * SmsDetail values into SmsHistoryItemView and check the name, status text and tap-to-expand
 * content height, forcing measure, layout and pre-draw by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.MemberHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
    StandInServer server;
    Application app;
    MessageClient client;
    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void start() throws Exception {
        // The server starts per test and is stopped in stop; the record store singleton is cleared
        // so history from one test cannot reach the next.
        server = new StandInServer().use();
        AccountData.getInstance().setAccount("demo", "13800000000");
        app = RuntimeEnvironment.getApplication();
        client = new MessageClient(app);
        SmsRecordStore.instance = null;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void smsAndMmsAreSentOrRefused() {
        // Arguments are enter code, sender, comma-separated recipients and content.
        ApiResult sent = client.sendSms("9999", "13800000000", "13800000001,12345", "Lunch at noon");
        assertEquals("0", sent.getStatus());
        // The new record sits at index 2 of the server's list, and errorNum 1 counts one failed
        // recipient among the two.
        JSONObject stored = server.data.getJSONArray("sms").getJSONObject(2);
        assertEquals("Lunch at noon", stored.getString("content"));
        assertEquals("1", stored.getString("errorNum"));
        // Empty content is refused with status 1 and an error message.
        ApiResult refused = client.sendSms("9999", "13800000000", "13800000001", "");
        assertEquals("1", refused.getStatus());
        assertEquals("A message needs a content and recipients", refused.getErrorMsg());

        ApiResult mms = client.sendMms("9999", "13800000000", "13800000002", "Map", "Our place", "map.jpg");
        assertEquals("0", mms.getStatus());
        assertEquals("map.jpg", server.data.getJSONArray("sms").getJSONObject(3).getString("image"));

        // With no active network the send fails with status 1 and the server still holds four
        // records, so nothing reached it.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("1", client.sendSms("9999", "13800000000", "13800000001", "Again").getStatus());
        assertEquals(4, server.data.getJSONArray("sms").size());
    }

    @Test
    public void httpsGatewayAddressIsKept() {
        // Only the scheme of the send address changes; status 0 shows the client posts to the
        // configured address, which the overriding client maps back to plain HTTP.
        AppConfig.smsSendPath = AppConfig.smsSendPath.replace("http://", "https://");
        client.httpClient = new HttpClient() {
            @Override
            public String post(String url, byte[] body, int timeout, String contentType) {
                // The stand-in speaks plain HTTP only.
                return super.post(url.replaceFirst("^https://", "http://"), body, timeout, contentType);
            }
        };
        assertEquals("0", client.sendSms("9999", "13800000000", "13800000001", "Over TLS").getStatus());
    }

    @Test
    public void historyPagesFillTheStoreWithDays() {
        client.sendSms("9999", "13800000000", "13800000001", "Today's note");
        // The range covers an earlier record and today's send: total 2, today's note first, and
        // the earlier record's send time reformatted as a day.
        ApiResult result = client.querySmsHistory("2026-01-01", today, 1, "13800000000", "9999");
        assertEquals("0", result.getStatus());
        SmsRecordStore store = SmsRecordStore.getInstance();
        assertEquals(2, store.total);
        assertEquals("Today's note", store.records.get(0).content);
        assertEquals("2026年12月01日", store.records.get(1).sendTime);
        assertEquals("2", store.records.get(1).sendNum);

        // After clearing, page 1 of a one-day MMS range gives one record; page 2 adds none but
        // still moves page to 2.
        store.clear();
        client.queryMmsHistory("2026-12-02", "2026-12-02", 1, "13800000000", "9999");
        assertEquals(1, store.size());
        assertEquals("The new floor plan", store.records.get(0).content);
        assertEquals(1, store.page);
        client.queryMmsHistory("2026-12-02", "2026-12-02", 2, "13800000000", "9999");
        assertEquals(1, store.size());
        assertEquals(2, store.page);
    }

    @Test
    public void summaryGivesDetailsTotalAndPage() {
        client.sendSms("9999", "13800000000", "123", "Nobody gets this");
        // A send whose only recipient is invalid appears as a failed detail with sendStatus 2, an
        // error message and the sender as operator.
        SmsQueryResult result = client.querySmsSummary("2026-01-01", today, "1");
        assertEquals("0", result.getStatus());
        assertEquals("2", result.getSummary().total);
        assertEquals("1", result.getSummary().pageNum);
        SmsDetail failed = result.getSummary().list.get(0);
        assertEquals("2", failed.sendStatus);
        assertEquals("No valid recipient", failed.errorMsg);
        assertEquals("13800000000", failed.operator);
        // Past the last page the summary list is null, not empty.
        assertNull(client.querySmsSummary("2026-01-01", today, "2").getSummary().list);
    }

    @Test
    public void historyRowShowsNameDateContentAndStatus() {
        SmsHistoryItemView row = new SmsHistoryItemView(app);
        SmsDetail detail = new SmsDetail();
        detail.operator = "13800000009";
        detail.sendTime = "2026-12-01 09:30:00";
        detail.content = "Meeting at 10";
        detail.sendStatus = "0";
        row.setHistoryData(detail);
        // Without a member entry the name falls back to the operator number, and status 0 shows
        // the sending text.
        assertEquals("13800000009", row.nameView.getText().toString());
        assertEquals("2026-12-01 09:30:00", row.datetimeView.getText().toString());
        assertEquals(app.getString(R.string.sms_history_sending), row.errorView.getText().toString());

        MemberData member = new MemberData();
        member.mobile = "13800000009";
        member.name = "Zhao Min";
        member.enter_code = "9999";
        // Saving a member with that mobile under the demo account makes the row show the member's
        // name.
        new MemberHelper("demo").save(member);
        detail.sendStatus = "1";
        detail.sendNum = "8";
        detail.errorNum = "2";
        row.setHistoryData(detail);
        assertEquals("Zhao Min", row.nameView.getText().toString());
        // For status 1 the shown total is sendNum plus errorNum, here 8 + 2 = 10, and failures are
        // named only when errorNum is not zero.
        assertEquals("Sent to 10, 2 failed", row.errorView.getText().toString());
        detail.errorNum = "0";
        row.setHistoryData(detail);
        assertEquals("Sent to 8", row.errorView.getText().toString());
        // Status 2 shows the error message, or the fallback string when it is empty.
        detail.sendStatus = "2";
        detail.errorMsg = "Blocked";
        row.setHistoryData(detail);
        assertEquals("Failed: Blocked", row.errorView.getText().toString());
        detail.errorMsg = "";
        row.setHistoryData(detail);
        assertEquals(app.getString(R.string.sms_history_send_f_m), row.errorView.getText().toString());
        // After five bindings only one pre-draw listener is on the content view, so rebinding does
        // not stack listeners.
        Object listeners = ReflectionHelpers.getField(row.contentView.getViewTreeObserver(), "mOnPreDrawListeners");
        assertEquals(1, (int) ReflectionHelpers.callInstanceMethod(listeners, "size"));
    }

    /**
     * Measures at 80 px wide with free height, lays out, runs the pre-draw listeners, then
     * measures and lays out again so size changes made in pre-draw take effect.
     */
    void draw(SmsHistoryItemView row) {
        row.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 80, row.getMeasuredHeight());
        row.contentView.getViewTreeObserver().dispatchOnPreDraw();
        row.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 80, row.getMeasuredHeight());
    }

    @Test
    public void tappingTheContentExpandsAndCollapsesIt() throws Exception {
        SmsHistoryItemView row = new SmsHistoryItemView(app);
        SmsDetail detail = new SmsDetail();
        detail.operator = "13800000001";
        detail.content = "Agenda:\n1. Budget\n2. Hiring\n3. Travel";
        row.setHistoryData(detail);
        draw(row);
        int line = row.contentView.getLineHeight();
        // Collapsed, the four-line content is one line high.
        assertEquals(line, row.contentView.getHeight());
        row.contentView.getViewTreeObserver().dispatchOnPreDraw();
        // A further pre-draw pass requests no new layout, so the collapsed state is stable.
        assertFalse(row.contentView.isLayoutRequested());
        // The click starts an animation thread; after it ends, one main-looper task grows the
        // height by 10 px, and draining the rest reaches the full lineCount lines.
        row.contentView.performClick();
        row.animationThread.join();
        shadowOf(Looper.getMainLooper()).runOneTask();
        draw(row);
        assertEquals(line + 10, row.contentView.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        draw(row);
        assertEquals(line * row.lineCount, row.contentView.getHeight());
        // A second click collapses back to one line without waiting for an animation.
        row.contentView.performClick();
        draw(row);
        assertEquals(line, row.contentView.getHeight());
    }
}
