/*
 * Robolectric tests for screenTools, which pushes the screen capture over RTMP to the test
 * server's ingest port. Setup records open codes and write-error codes through listeners, builds
 * the capture grant result from a Binder that carries a default IMediaProjection, calls start with
 * a loopback URL, and waits for one open report and one push connection on the server. The tests
 * cover stopping, reconnecting after failed opens and write errors, and resizing when the
 * orientation changes. After each test tools are released first, then the server is stopped.
 */
package net.brivora.screenrecorder.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;

import com.ralreno.oncon.activity.Screens;

import net.brivora.screenrecorder.service.ScreenRecordListenerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import unnamed.VideoConfig;

@RunWith(RobolectricTestRunner.class)
public class ScreenToolsTest {
    StandInServer server;
    Application app;
    screenTools tools;
    List<Integer> opened = new ArrayList<>();
    List<Integer> writeErrors = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = new StandInServer();
        app = RuntimeEnvironment.getApplication();
        tools = new screenTools(app);
        tools.setOpenListener(opened::add);
        tools.setErrorListener(writeErrors::add);
        // the user's grant of screen capture, as the system hands it to the app
        android.os.Binder grant = new android.os.Binder();
        // attachInterface makes the binder answer for the projection interface with a default
        // implementation, so MediaProjectionManager can build a MediaProjection from the result
        // intent.
        grant.attachInterface(new IMediaProjection.Default(), "android.media.projection.IMediaProjection");
        android.os.Bundle extras = new android.os.Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, grant);
        MediaProjectionManager projections = app.getSystemService(MediaProjectionManager.class);
        // The URL points at the server's ingest socket on loopback, so the push reaches this
        // test's server.
        tools.start(projections, Activity.RESULT_OK, new Intent().putExtras(extras), "rtmp://127.0.0.1:" + server.ingest.getLocalPort() + "/live/screen");
        Screens.waitFor(() -> opened.size() == 1 && server.pushes.size() == 1);
    }

    @After
    public void stop() {
        tools.release();
        server.stop();
    }

    @Test
    public void startPushesAndStopEnds() throws Exception {
        // A successful open reports 0, the shared static sender is running, and the recording
        // listener service has been started.
        assertEquals(0, (int) opened.get(0));
        assertTrue(screenTools.getRtmpSender().isRunning());
        assertEquals(ScreenRecordListenerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Stopping clears the static sender, empties the URL and stops the service, while the
        // streaming flag stays true. The server then sees the push closed.
        tools.stopStreaming();
        assertNull(screenTools.getRtmpSender());
        assertEquals("", tools.url);
        assertTrue(tools.streaming);
        assertEquals(ScreenRecordListenerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Screens.waitFor(() -> server.pushes.isEmpty());
    }

    @Test
    public void failedOpensAndClosesReconnectAndWriteErrorsReportOnce() throws Exception {
        // the reconnect's push replaces the first one, which the server drops when it sees it closed
        java.net.Socket first = server.pushes.get(0);
        // A failed open triggers a reconnect. openCount reaches 2, and a new push replaces the
        // first one on the server.
        tools.onOpen(-1);
        Screens.waitFor(() -> server.pushes.size() == 1 && server.pushes.get(0) != first && screenTools.openCount == 2);
        // The success that follows a failed open is not reported, so the listener still holds only
        // the first 0.
        tools.onOpen(0);
        assertEquals("a success after a failure is not passed on", 1, opened.size());

        java.net.Socket before = server.pushes.get(0);
        // Seven write errors with second argument 10 reach the listener only once.
        for (int i = 0; i < 7; i++) {
            tools.onWriteError(9, 10);
        }
        assertEquals("[9]", writeErrors.toString());
        // An error with second argument 200 raises errorCount to 1 and starts a reconnect, which
        // shows as a new push socket.
        tools.onWriteError(9, 200);
        assertEquals(1, screenTools.errorCount);
        Screens.waitFor(() -> server.pushes.size() == 1 && server.pushes.get(0) != before);
    }

    @Test
    public void orientationResizesThePush() throws Exception {
        ScreenRecordListenerService service = Robolectric.buildService(ScreenRecordListenerService.class).create().get();
        Configuration landscape = new Configuration();
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A landscape change, handled through the main looper, makes the shared VideoConfig 960
        // wide by 540 high.
        service.onConfigurationChanged(landscape);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(960, VideoConfig.width);
        assertEquals(540, VideoConfig.height);
        Configuration portrait = new Configuration();
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        service.onConfigurationChanged(portrait);
        shadowOf(Looper.getMainLooper()).idle();
        // Portrait swaps the sides back, and the running sender takes the new height.
        assertEquals(540, VideoConfig.width);
        assertEquals(960, screenTools.getRtmpSender().height);
        // Destroying the service unregisters its orientation receiver.
        service.onDestroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(ScreenRecordListenerService.ACTION_ORIENTATION)));
    }
}
