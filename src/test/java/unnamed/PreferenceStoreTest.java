/*
 * Exercises the application's preference store, switching the bound account through AccountData to
 * show which values follow the account number and which are shared across accounts. It also checks
 * that an enter-code change is broadcast only when the value really changes, and that some values
 * read back without being stored as their plain text. It checks how the day window of a stored
 * location rule is picked for today, and the installation flag and version key written when the
 * preference file is opened.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.onloc.receiver.LocationRule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    PreferenceStore store;

    @Before
    public void setUp() {
        // Each test starts bound to the first account's number, so account-scoped values written
        // here land in that account's scope.
        AccountData.getInstance().setAccount("alice", "13800000001");
        store = MyApplication.getInstance().settings;
    }

    @Test
    public void accountScopedValuesFollowTheBoundNumber() {
        store.setEmpId("e1");
        store.setJumpUrl("shared");
        // Under a second number the employee id reads as an empty string, while the shared jump
        // URL stays visible.
        AccountData.getInstance().setAccount("bob", "13800000002");
        assertEquals("", store.getEmpId());
        assertEquals("shared", store.getJumpUrl());
        // The first number written with a country prefix, spaces and dashes reaches the first
        // account's scope again.
        AccountData.getInstance().setAccount("alice", "+86 138-0000-0001");
        assertEquals("e1", store.getEmpId());
    }

    @Test
    public void enterCodeDefaultsAndBroadcastsItsChange() {
        List<String> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records the action together with the enter code read through the application's
                // preferences at delivery time, so the entry shows whether the new value was
                // already visible.
                received.add(intent.getAction() + ":" + MyApplication.getInstance().preferences.getEnterCode());
            }
        };
        Context app = MyApplication.getInstance();
        DaemonManager.registerReceiver(app, receiver, new IntentFilter("ONCON_MYENTER_CHANGEED"));
        // With nothing stored the enter code reads as 9999, so setting 9999 is no change and sends
        // nothing; only the first set to 1001 changes the value, and the repeat is again no
        // change.
        assertEquals("9999", store.getEnterCode());
        store.setEnterCode("9999");
        store.setEnterCode("1001");
        store.setEnterCode("1001");
        // Broadcasts are delivered on the main looper, so it must run before the list is checked;
        // a single entry proves the no-change sets were suppressed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ONCON_MYENTER_CHANGEED:1001"), received);
        DaemonManager.unregisterReceiver(app, receiver);
    }

    @Test
    public void lockPatternAndCipherStoredIdReadBack() {
        store.setLockPattern("0-4-8-5");
        assertEquals("0-4-8-5", store.getLockPattern());
        // The value reads back, yet no raw preference value equals it, so it is kept in some form
        // other than its plain text.
        assertFalse(store.prefs.getAll().containsValue("0-4-8-5"));
        store.setAlipayUserId("2088000111");
        assertEquals("2088000111", store.getAlipayUserId());
        assertFalse(store.prefs.getAll().containsValue("2088000111"));
        // The stored user id belongs to the first number, so under the second one it reads as
        // empty.
        AccountData.getInstance().setAccount("bob", "13800000002");
        assertEquals("", store.getAlipayUserId());
    }

    /**
     * Builds rule JSON whose default day window is 08:00 to 18:00 with interval 30; week and
     * exception are inserted as raw JSON array contents.
     */
    static String rule(String start, String end, String week, String exception) {
        return "{\"ruleStartTime\":\"" + start + "\",\"ruleEndTime\":\"" + end + "\",\"dayStartTime\":\"08:00\","
                + "\"dayEndTime\":\"18:00\",\"interval\":\"30\",\"weekPurchase\":[" + week + "],\"exceptionRule\":[" + exception + "]}";
    }

    /**
     * Round-trips a parsed rule through the store and returns what getLocationRule yields, which
     * the test shows is adjusted for today.
     */
    LocationRule saveAndLoad(String json) {
        LocationRule rule = new LocationRule();
        rule.parseFromJsonStr(json);
        store.saveLocationRule(rule);
        return store.getLocationRule();
    }

    /**
     * Condenses a rule's day window to start-end/interval, for example 10:00-12:00/60.
     */
    static String day(LocationRule rule) {
        com.alibaba.fastjson.JSONObject o = JSON.parseObject(rule.toJsonString());
        return o.getString("dayStartTime") + "-" + o.getString("dayEndTime") + "/" + o.getString("interval");
    }

    @Test
    public void locationRuleAppliesTodaysExceptionThenWeekday() {
        LocalDate today = LocalDate.now();
        String start = today.minusDays(1).toString();
        String end = today.plusDays(1).toString();
        // A weekday entry for today, and one for tomorrow that must never be chosen today.
        String week = "{\"weekday\":\"" + today.getDayOfWeek().getValue() + "\",\"dayStartTime\":\"10:00\",\"dayEndTime\":\"12:00\",\"interval\":\"60\"}";
        String otherDay = "{\"weekday\":\"" + today.plusDays(1).getDayOfWeek().getValue() + "\",\"dayStartTime\":\"01:00\",\"dayEndTime\":\"02:00\",\"interval\":\"5\"}";
        // Two exceptions for today: type 1 carries its own window, type 2 ends in the rule's
        // default window below.
        String overtime = "{\"exceptionTime\":\"" + today + "\",\"exceptionType\":\"1\",\"dayStartTime\":\"19:00\",\"dayEndTime\":\"22:00\",\"interval\":\"15\"}";
        String leave = "{\"exceptionTime\":\"" + today + "\",\"exceptionType\":\"2\",\"dayStartTime\":\"00:00\",\"dayEndTime\":\"00:00\",\"interval\":\"1\"}";

        // In order: today's weekday entry wins among several; no entry for today falls back to the
        // default; a type 1 exception beats the weekday entry; a type 2 exception gives the
        // default, not the weekday times; a rule that starts tomorrow ignores both and gives the
        // default.
        assertEquals("10:00-12:00/60", day(saveAndLoad(rule(start, end, otherDay + "," + week, ""))));
        assertEquals("08:00-18:00/30", day(saveAndLoad(rule(start, end, otherDay, ""))));
        assertEquals("19:00-22:00/15", day(saveAndLoad(rule(start, end, week, overtime))));
        assertEquals("08:00-18:00/30", day(saveAndLoad(rule(start, end, week, leave))));
        assertEquals("08:00-18:00/30", day(saveAndLoad(rule(end, end, week, overtime))));
        // the stored rule keeps its own times; only the returned copy is adjusted
        assertTrue(store.prefs.getString("locationRule", "").contains("\"dayStartTime\":\"08:00\""));

        // Saving null leaves no rule to load, and clearing removes the key outright rather than
        // writing an empty value.
        store.saveLocationRule(null);
        assertNull(store.getLocationRule());
        saveAndLoad(rule(start, end, week, ""));
        store.clearLocationRule();
        assertFalse(store.prefs.contains("locationRule"));
    }

    @Test
    public void openingTheFileMarksInstallationOnce() {
        // Creating the store inside the application already set the installation flag.
        assertTrue(store.prefs.getBoolean("installation", false));
        store.prefs.edit().putBoolean("installation", false).commit();
        // Reopening after the flag was reset to false does not set it again, while the version key
        // holds a nonzero value.
        PreferenceStore again = new PreferenceStore(MyApplication.getInstance());
        assertFalse(again.prefs.getBoolean("installation", true));
        assertNotEquals(0, again.prefs.getInt(VersionedPrefsHelper.VERSION_KEY, 0));
    }
}
