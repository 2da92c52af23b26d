/*
 * Covers small Android helpers under Robolectric: Bluetooth SCO switching on from audio-state
 * broadcasts, a connectivity state manager that updates only on real changes, conditional Baidu
 * map SDK setup, the debug log switch, signature MD5 matching and storage sizes from StatFs.
 * Broadcasts go through one helper that drains the main looper, and the connectivity checks also
 * wait on AsyncTask's executor before counting updates.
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
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.bluetooth.BluetoothScoManager;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Receivers run on the main looper, so it is drained before the caller checks their effect.
     */
    void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scoTurnsOnOnlyWhenTheLinkConnects() {
        new BluetoothScoManager().start(app);
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        Intent sco = new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        // Neither a missing state extra nor CONNECTING may turn SCO on; only CONNECTED does.
        broadcast(sco);
        broadcast(new Intent(sco).putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTING));
        assertFalse(audio.isBluetoothScoOn());
        broadcast(new Intent(sco).putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        assertTrue(audio.isBluetoothScoOn());
    }

    /**
     * Counts update calls while keeping the real behavior, so the test sees each time a change was
     * acted on.
     */
    static class CountingManager extends StateManager {
        int updates;

        @Override
        public void update() {
            updates++;
            super.update();
        }
    }

    void connectivityBroadcast() throws InterruptedException {
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        CountDownLatch done = new CountDownLatch(1);
        // AsyncTask.execute runs tasks one at a time in submission order, so once this latch opens
        // anything queued the same way by the broadcast has finished; the 5-second bound turns a
        // hang into a failure.
        AsyncTask.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void connectivityUpdatesOnceWhenTheStateChanged() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CountingManager manager = new CountingManager();
        manager.start(app);
        connectivityBroadcast();
        // Connected Wi-Fi is a new state, so the first broadcast gives one update.
        assertEquals(1, manager.updates);
        assertEquals(new CurrentState(true, ConnectivityManager.TYPE_WIFI), manager.lastState);
        // The same state again causes no update.
        connectivityBroadcast();
        assertEquals(1, manager.updates);

        shadowOf(cm).setActiveNetworkInfo(null);
        // While pending is set, even a real change is not applied.
        manager.pending = true;
        connectivityBroadcast();
        assertEquals(1, manager.updates);
        manager.pending = false;
        // With pending cleared, the lost network gets through and lastState becomes not connected
        // with type -1.
        connectivityBroadcast();
        assertEquals(2, manager.updates);
        assertEquals(new CurrentState(false, -1), manager.lastState);
    }

    @Test
    public void mapSdkStartsWithTheAppOnlyForBaidu() {
        // Application startup already initialized the map SDK with the app context, HTTPS off and
        // BD09LL coordinates.
        assertSame(app, SDKInitializer.context);
        assertFalse(SDKInitializer.httpsEnable);
        assertEquals(CoordType.BD09LL, SDKInitializer.coordType);

        SDKInitializer.context = null;
        SDKInitializer.httpsEnable = true;
        SDKInitializer.coordType = null;
        // The map type is restored before the assertions so a failing check cannot leak it into
        // later tests; the reset fields staying untouched show initBaiduMap does nothing for
        // another map type.
        String type = MapConfig.mapType;
        MapConfig.mapType = "MAP_TYPE_GAODE";
        MapSdkInitializer.initBaiduMap(app);
        MapConfig.mapType = type;
        assertNull(SDKInitializer.context);
        assertTrue(SDKInitializer.httpsEnable);
        assertNull(SDKInitializer.coordType);
    }

    static void logAll() {
        DebugLog.logVerbose("DL", "v");
        DebugLog.logDebug("DL", "d");
        DebugLog.logInfo("DL", "i");
        DebugLog.logError("DL", "e");
    }

    @Test
    public void debugLogWritesOnlyWhenEnabled() {
        logAll();
        assertTrue(ShadowLog.getLogsForTag("DL").isEmpty());
        // enabled is turned off before the assertions so it cannot stay on for other tests.
        DebugLog.enabled = true;
        logAll();
        DebugLog.enabled = false;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DL");
        assertEquals(4, logs.size());
        int[] levels = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.ERROR};
        String[] texts = {"v", "d", "i", "e"};
        for (int i = 0; i < 4; i++) {
            assertEquals(levels[i], logs.get(i).type);
            // Each message starts with the caller's file name and an opening parenthesis, and ends
            // with the calling method's name, a colon and the text.
            assertTrue(logs.get(i).msg, logs.get(i).msg.startsWith("SmallPartsTest.java("));
            assertTrue(logs.get(i).msg.endsWith("debugLogWritesOnlyWhenEnabled: " + texts[i]));
        }
    }

    @Test
    public void signatureMatchesOnlyItsMd5() throws Exception {
        byte[] cert = {0x30, (byte) 0x82, 0x01, 0x0a};
        Signature signature = new Signature(cert);
        StringBuilder md5 = new StringBuilder();
        // Lower-case hex MD5 of the certificate bytes, two digits per byte.
        for (byte b : MessageDigest.getInstance("MD5").digest(cert)) {
            md5.append(String.format("%02x", b));
        }
        // Any signature in the array may match; the comparison is case-sensitive, and a null array
        // gives false.
        assertTrue(SignatureVerifier.matchSignature(new Signature[]{new Signature(new byte[]{1}), signature}, md5.toString()));
        assertFalse(SignatureVerifier.matchSignature(new Signature[]{signature}, md5.toString().toUpperCase()));
        assertFalse(SignatureVerifier.matchSignature(null, md5.toString()));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.signed";
        info.signatures = new Signature[]{signature};
        shadowOf(app.getPackageManager()).installPackage(info);
        // An installed package with this signature, an absent package and an empty name all fail
        // verification.
        assertFalse(SignatureVerifier.verifyPackage(app, "com.example.signed"));
        assertFalse(SignatureVerifier.verifyPackage(app, "com.example.absent"));
        assertFalse(SignatureVerifier.verifyPackage(app, ""));
    }

    @Test
    public void storageSizesComeFromStatFs() {
        // The total size is block count times ShadowStatFs.BLOCK_SIZE, so 100 root blocks give 100
        // × BLOCK_SIZE.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 100, 10, 10);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 50, 5, 5);
        assertEquals(100L * ShadowStatFs.BLOCK_SIZE, StorageUtils.getRootTotalSize());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(50L * ShadowStatFs.BLOCK_SIZE, StorageUtils.getExternalTotalSize());
        // With external storage removed, the size is reported as -1.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(-1, StorageUtils.getExternalTotalSize());
    }
}
