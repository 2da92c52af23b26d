/*
 * Robolectric tests of several device-facing parts. One part is CardReader over a USB device added
 * through the UsbManager shadow or through an enabled NFC adapter, reading card data that
 * JNIReadTwoCard is given. Others are DateTimePickerDialog's variants and its disturb-range check
 * against PreferenceStore, and CollectPopupMenu's clicks and dismissal. The last checks the
 * fastjson codecs present in the global configs. The listener appends each callback as a string to
 * events, so several assertions compare the exact order of readiness and timing reports.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.readTwoGeneralCard.JNIReadTwoCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    Application app;
    BaseActivity activity;
    List<String> events = new ArrayList<>();
    /**
     * Each readiness callback is recorded as "ready nfc=… usb=…". Each timing log gets the prefix
     * "time".
     */
    ReadListener listener = new ReadListener() {
        @Override
        public void onReaderReady(boolean nfcReady, boolean usbReady) {
            events.add("ready nfc=" + nfcReady + " usb=" + usbReady);
        }

        @Override
        public void onTimingLog(String log) {
            events.add("time" + log);
        }
    };

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Card data on JNIReadTwoCard is static, so it is removed before each test to stop a card
        // from an earlier test leaking in.
        JNIReadTwoCard.removeCard();
    }

    /**
     * Builds a device with one interface and two bulk endpoints with 64-byte packets. By USB
     * convention, 0x81 is IN endpoint 1 and 0x02 is OUT endpoint 2. The true flag registers the
     * device with permission already granted.
     */
    void plugReader() {
        UsbInterface reader = new UsbInterface(0, 0, "reader", 255, 0, 0);
        reader.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x02, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "reader", 0, 50);
        configuration.setInterfaces(new Parcelable[]{reader});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 1306, 20763, 0, 0, 0, "maker", "ID reader", "1.0",
                new UsbConfiguration[]{configuration}, "SN1", false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Default());
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
    }

    @Test
    public void usbReaderReadsThePresentedCard() {
        // With no USB device and no NFC, the reader is not ready. It still reports once, which
        // gives the first recorded event.
        assertFalse(new CardReader(app, listener).ready);
        plugReader();
        CardReader cardReader = new CardReader(app, listener);
        assertEquals("[ready nfc=false usb=false, ready nfc=false usb=true]", events.toString());
        // With a USB reader, handleIntent gives the second-generation card type even when no
        // intent is passed.
        assertEquals(CardType.eTwoGeneralCard, cardReader.handleIntent(null));
        ArrayList<ServerAddress> servers = new ArrayList<>(Arrays.asList(new ServerAddress("10.0.0.5", 8000), new ServerAddress("10.0.0.6", 8001)));
        // The server list is stored on the reader as a JSON array of ip/port objects. The third
        // argument sets the secure flag, which is false here.
        cardReader.updateServers(servers, new ArrayList<>(), false);
        assertEquals("[{\"ip\":\"10.0.0.5\",\"port\":8000},{\"ip\":\"10.0.0.6\",\"port\":8001}]", cardReader.reader.servers);
        assertFalse(cardReader.reader.secure);

        // With no card present the read returns 41. After a card is presented it returns 90 and
        // fills cardInfo, trimming the name's trailing space.
        assertEquals(41, cardReader.readTwoCard("a", null, "b"));
        Map<String, Object> card = new HashMap<>();
        card.put("idNumber", "11010519491231002X");
        card.put("name", "张三 ");
        card.put("birthDate", "19491231");
        card.put("gender", "1");
        card.put("nationCode", "01");
        card.put("photo", new byte[]{1, 2, 3});
        JNIReadTwoCard.presentCard(card);
        assertEquals(90, cardReader.readTwoCard("a", null, "b"));
        assertEquals("11010519491231002X", cardReader.cardInfo.idNumber);
        assertEquals("张三", cardReader.cardInfo.name);
        assertEquals("19491231", cardReader.cardInfo.birthDate);
        assertEquals(3, cardReader.cardInfo.photo.length);
        // Events 0 to 2 are the two readiness reports and one more. Event 3 is the timing log,
        // whose text starts with ':' followed by digits.
        assertTrue(events.get(3).matches("time:\\d+"));

        JNIReadTwoCard.removeCard();
        // Once the card is removed, a read returns 41 again and clears the card fields to null.
        assertEquals(41, cardReader.readTwoCard("a", null, "b"));
        assertNull(cardReader.cardInfo.idNumber);
    }

    @Test
    public void nfcMakesTheReaderReadyButOnlyNfcBTagsAreRead() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        CardReader cardReader = new CardReader(app, listener);
        assertEquals("[ready nfc=true usb=false]", events.toString());
        Intent tagIntent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, ShadowNfcAdapter.createMockTag());
        assertEquals(CardType.eTwoGeneralCard, cardReader.handleIntent(tagIntent));
        // This time the server list gets null as the second argument and true as the secure flag.
        // After the servers field is nulled, handleIntent fills it again from the stored list.
        cardReader.updateServers(new ArrayList<>(Arrays.asList(new ServerAddress("10.0.0.7", 9000))), null, true);
        cardReader.reader.servers = null;
        assertEquals(CardType.eTwoGeneralCard, cardReader.handleIntent(tagIntent));
        assertEquals("[{\"ip\":\"10.0.0.7\",\"port\":9000}]", cardReader.reader.servers);
        assertEquals(41, cardReader.readTwoCard("a", tagIntent, "b"));
    }

    /**
     * After the positive button is clicked, the main looper is drained so that posted dismiss and
     * result callbacks run before the next assertion.
     */
    static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dateTimeDialogVariantsGiveTheirFormats() {
        List<String> picked = new ArrayList<>();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // A time-only starting value leaves the date picker hidden, so the result is "09:45".
        // After showDatePicker the result gains today's date, and after hideTimePicker it is the
        // date alone.
        DateTimePickerDialog time = new DateTimePickerDialog(activity, "09:45");
        ok(time.showDateTimeDialog(picked::add));
        assertEquals(View.GONE, time.datePicker.getVisibility());
        time.showDatePicker();
        ok(time.showDateTimeDialog(picked::add));
        time.hideTimePicker();
        ok(time.showDialogWithButtons(picked::add, () -> picked.add("cancel"), R.string.btn_setting, R.string.cancal_chooser_contact, R.string.setting_time));
        assertEquals(Arrays.asList("09:45", today + " 09:45", today), picked);

        DateTimePickerDialog empty = new DateTimePickerDialog(activity, "");
        AlertDialog first = empty.showDialogWithButtons(picked::add, () -> picked.add("cancel"), R.string.btn_setting, R.string.cancal_chooser_contact, R.string.setting_time);
        // Cancel runs the cancel callback. With an empty starting value, confirming gives the
        // current time as HH:mm.
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ok(empty.showDateTimeDialog(picked::add));
        assertEquals("cancel", picked.get(3));
        assertTrue(picked.get(4).matches("\\d\\d:\\d\\d"));

        DateTimePickerDialog date = new DateTimePickerDialog(activity, "2026-03-05 10:00");
        date.showDatePicker();
        AlertDialog dialog = date.showDateDialog(picked::add);
        assertEquals(View.VISIBLE, date.datePicker.getVisibility());
        assertEquals(R.id.datepicker2, date.datePicker.getId());
        // The date dialog's time picker reads minute 16 back as 30. Confirming then gives
        // "2026-03-05 10:30".
        date.timePicker.setMinute(16);
        assertEquals(30, (int) date.timePicker.getMinute());
        ok(dialog);
        DateTimePickerDialog snapped = new DateTimePickerDialog(activity, "08:00");
        dialog = snapped.showDialogWithFlag(picked::add);
        // In the flag dialog starting at 08:00, a minute of 59 is confirmed as "08:45". Starting
        // at 08:45, a minute of 46 becomes "09:00".
        snapped.timePicker.setMinute(59);
        ok(dialog);
        assertEquals(Arrays.asList("2026-03-05 10:30", "08:45"), picked.subList(5, 7));

        // Reopening without touching the pickers confirms the starting values, 10:00 and 08:00,
        // not the times chosen earlier.
        ok(date.showDateDialog(picked::add));
        ok(snapped.showDialogWithFlag(picked::add));
        DateTimePickerDialog quarter = new DateTimePickerDialog(activity, "08:45");
        dialog = quarter.showDialogWithFlag(picked::add);
        quarter.timePicker.setMinute(46);
        ok(dialog);
        assertEquals(Arrays.asList("2026-03-05 10:00", "08:00", "09:00"), picked.subList(7, 10));
    }

    @Test
    public void currentTimeIsInTheDisturbRangeOnlyWhenTheRangeHoldsIt() {
        PreferenceStore privateInfo = MyApplication.getInstance().privateInfo;
        // With the default stored disturb times, the current time is not in range.
        assertFalse(DateTimePickerDialog.isCurrentTimeInRange());
        long now = System.currentTimeMillis();
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        // The range is one minute either side of now. Near midnight the ends are clamped to 00:00
        // and 23:59, and at 23:59 itself the check is expected to be false.
        privateInfo.setDisturbStartTime(hm.format(new Date(now - 60_000)).compareTo(hm.format(new Date(now))) > 0 ? "00:00" : hm.format(new Date(now - 60_000)));
        privateInfo.setDisturbEndTime("23:59".equals(hm.format(new Date(now))) ? "23:59" : hm.format(new Date(now + 60_000)));
        assertEquals(!"23:59".equals(hm.format(new Date(now))), DateTimePickerDialog.isCurrentTimeInRange());
        // A range whose start is later than its end, such as 22:00 to 06:00, reports false
        // whatever the current time is.
        privateInfo.setDisturbStartTime("22:00");
        privateInfo.setDisturbEndTime("06:00");
        assertFalse(DateTimePickerDialog.isCurrentTimeInRange());
    }

    @Test
    public void collectMenuItemsCallTheListenerAndCancelOrATapAboveDismiss() {
        List<Integer> tapped = new ArrayList<>();
        CollectPopupMenu menu = new CollectPopupMenu(activity, v -> tapped.add(v.getId()));
        View root = activity.getWindow().getDecorView();
        menu.showAtLocation(root, Gravity.BOTTOM, 0, 500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isShowing());
        // The four menu items each pass their own view to the listener, in click order. The cancel
        // button dismisses the menu.
        for (View item : new View[]{menu.textMenu, menu.picMenu, menu.voiceMenu, menu.locMenu}) {
            item.performClick();
        }
        assertEquals(Arrays.asList(R.id.mycoll_textmenu, R.id.mycoll_picmenu, R.id.mycoll_voicemenu, R.id.mycoll_locmenu), tapped);
        menu.cancelButton.performClick();
        assertFalse(menu.isShowing());

        menu.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        int top = menu.contentView.findViewById(R.id.popmenu).getTop();
        assertTrue(top > 0);
        // Both events are ACTION_UP in the content view. The one five pixels below the popmenu's
        // top keeps the menu open, and the one five pixels above it dismisses the menu.
        menu.contentView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, top + 5, 0));
        assertTrue(menu.isShowing());
        menu.contentView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, top - 5, 0));
        assertFalse(menu.isShowing());
    }

    @Test
    public void appRegistersItsJsonCodecs() {
        // These are global fastjson configs. The test checks the writer for int[], and the String
        // writer and reader, and then that encoding and parsing still give the plain results.
        assertSame(ObjectSerializerImpl.instance, SerializeConfig.getGlobalInstance().getObjectWriter(int[].class));
        assertSame(StringCodec.INSTANCE, SerializeConfig.getGlobalInstance().getObjectWriter(String.class));
        assertSame(StringCodec.INSTANCE, ParserConfig.getGlobalInstance().getDeserializer(String.class));
        assertEquals("[3,4]", JSON.toJSONString(new int[]{3, 4}));
        assertEquals("7", JSON.parseObject("7", String.class));
    }
}
