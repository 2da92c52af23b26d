/*
 * Tests for the WebRTC playback path. RtPlayer receives connection settings and a play URL, and
 * its client sends an offer to StandInServer's rtc play route and applies the answer. The player's
 * listener turns every callback into a string in reports, and the tests wait for and count those
 * strings. answerWith can replace the play route to hold back the answer or return odd answers.
 * advance and pollFiveTimes move the main looper's clock forward so the stats timer fires. The
 * last test plays a conference host through ConferenceActivity and its tile.
 */
package com.ralreno.oncon.app.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.qiniu.droid.rtplayer.QNError;
import com.qiniu.droid.rtplayer.QNRTPlayer;
import com.qiniu.droid.rtplayer.render.QNSurfaceView;
import com.ralreno.oncon.activity.Screens;
import com.ralreno.oncon.app.conf.videoview.QNRTVideoView;
import com.ralreno.oncon.data.AccountData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.PeerConnection;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;
import unnamed.ConfManager;
import unnamed.ConfigMap;
import unnamed.ConnectionSettings;
import unnamed.PlayUrlSource;
import unnamed.RtPlayer;
import unnamed.WebRtcPlayClient;

/**
 * Each test gets a new server, a signed-in account and a cleared ConfManager instance.
 */
@RunWith(RobolectricTestRunner.class)
public class WebRtcPlayTest {
    static final String STREAM = "webrtc://127.0.0.1/live/1001-13800000001";
    Application app = RuntimeEnvironment.getApplication();
    StandInServer server;
    /**
     * Synchronized because the listener can add reports while the test reads them. statsReports
     * copies the list before iterating, since the copy's toArray takes the list's lock but a plain
     * loop over it would not.
     */
    List<String> reports = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void start() throws Exception {
        server = new StandInServer();
        server.use();
        AccountData.getInstance().setAccount("demo", "13800000000");
        ConfManager.instance = null;
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A player that reports to this test, set up and asked to play the URL. */
    RtPlayer play(String url) {
        // Returns as soon as play is requested; progress shows up only in reports.
        RtPlayer player = ready();
        PlayUrlSource source = new PlayUrlSource();
        source.setUrl(url);
        player.playUrl(source);
        return player;
    }

    /** A player that reports to this test, given its connection settings. */
    RtPlayer ready() {
        RtPlayer player = new RtPlayer(app);
        player.setEventListener(new QNRTPlayer.EventListener() {
            // The formats here, "info <what> <info>", "error <code>" and "state <state>", are the
            // exact strings the tests match.
            public void onPlayerInfo(int what, Object info) {
                reports.add("info " + what + (info == null ? "" : " " + info));
            }

            public void onPlayerError(QNError error) {
                reports.add("error " + error.code);
            }

            public void onPlayerStateChanged(int state) {
                reports.add("state " + state);
            }
        });
        player.initPlayer(new ConnectionSettings());
        // Runs what initPlayer posted to the main looper before the player is used.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    /** Makes the play route answer with json, once held is counted down. */
    void answerWith(String json, CountDownLatch held) {
        // Replaces the server's own play handler. The new one blocks on the latch in the server's
        // thread, so a latch of 1 holds the answer until the test counts down, and a latch of 0
        // answers at once.
        server.rtc.removeContext("/rtc/v1/play/");
        server.rtc.createContext("/rtc/v1/play/", exchange -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                // Wrapped because the handler may only throw IOException.
                throw new IOException(e);
            }
            byte[] body = json.getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task that falls due within
     * that time.
     */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsAStreamThroughOfferAndAnswer() throws Exception {
        RtPlayer player = play(STREAM);
        QNSurfaceView surface = new QNSurfaceView(app, null);
        player.setSurfaceRenderWindow(surface);
        // state 2 is reached only after the server has answered the offer. The 200 ms advance then
        // lets the first frame arrive, reported as info 2 with its 640x360 size, and exactly one
        // frame is rendered on the surface.
        Screens.waitFor(() -> reports.contains("state 2"));
        assertTrue(reports.contains("info 3") && reports.contains("info 4"));
        advance(200);
        Screens.waitFor(() -> reports.contains("info 2 640x360"));
        assertTrue(reports.contains("info 0") && reports.contains("info 1"));
        assertEquals(1, surface.framesRendered);
        player.stopPlay();
        Screens.waitFor(() -> reports.contains("state 4"));
        List<String> states = new ArrayList<>();
        for (String report : reports) {
            if (report.startsWith("state")) {
                states.add(report);
            }
        }
        // A full play and stop reports states 1, 2, 3 and 4 in that order, with nothing repeated
        // or skipped.
        assertEquals(List.of("state 1", "state 2", "state 3", "state 4"), states);
    }

    @Test
    public void theServerAnswersTheOfferThatWasSetLocally() throws Exception {
        RtPlayer player = play(STREAM);
        Screens.waitFor(() -> reports.contains("state 2"));
        PeerConnection connection = player.streamConnection.session.peerConnection;
        // Both descriptions hold the same video line with payload type 102, which shows the answer
        // was made for the offer that was set locally.
        assertTrue(connection.localDescription.description.contains("m=video 9 UDP/TLS/RTP/SAVPF 102\r\n"));
        assertTrue(connection.remoteDescription.description.contains("m=video 9 UDP/TLS/RTP/SAVPF 102\r\n"));
    }

    @Test
    public void newSettingsEndTheEarlierClient() throws Exception {
        // The answer is held so that new settings arrive while the first client's request is still
        // waiting.
        CountDownLatch held = new CountDownLatch(1);
        answerWith("{\"code\":0,\"sdp\":\"v=0\\r\\n\"}", held);
        RtPlayer player = play(STREAM);
        WebRtcPlayClient earlier = player.streamConnection;
        Screens.waitFor(() -> earlier.session != null && earlier.session.peerConnection != null);
        PeerConnection connection = earlier.session.peerConnection;
        player.initPlayer(new ConnectionSettings());
        held.countDown();
        // After the answer is released, the earlier client's peer connection is disposed and its
        // handler thread ends. The player stays in state 1, and the last report is still "state
        // 1", so the old client sends nothing late.
        Screens.waitFor(() -> connection.disposed && !earlier.handler.getLooper().getThread().isAlive());
        assertEquals(1, player.getPlayerState());
        assertEquals("state 1", reports.get(reports.size() - 1));
    }

    @Test
    public void statsIntervalAndDisconnectBeforeAnyPlay() throws Exception {
        // A stats interval set and a disconnect made before any play must not stop a later play
        // from reaching state 2 and sending stats.
        RtPlayer player = ready();
        ConfigMap everyPoll = new ConfigMap();
        everyPoll.put("QNPlayConfStat", 1L);
        player.configurePlayer(everyPoll);
        player.streamConnection.disconnect();
        pollFiveTimes();
        PlayUrlSource source = new PlayUrlSource();
        source.setUrl(STREAM);
        player.playUrl(source);
        Screens.waitFor(() -> reports.contains("state 2"));
        pollFiveTimes();
        assertTrue(statsReports() > 0);
    }

    @Test
    public void unknownStreamAndMissingServerAreErrors() throws Exception {
        RtPlayer player = play("webrtc://127.0.0.1/live/unknown");
        Screens.waitFor(() -> reports.contains("error 20003"));
        // An unknown stream gives error 20003 and state 5. An answer with an empty sdp gives
        // 20005, and with the server stopped the result is 20001. No play in this test ever
        // reports state 2.
        assertEquals(5, player.getPlayerState());
        answerWith("{\"code\":0,\"sdp\":\"\"}", new CountDownLatch(0));
        play(STREAM);
        Screens.waitFor(() -> reports.contains("error 20005"));
        assertFalse(reports.contains("state 2"));
        server.stop();
        play(STREAM);
        Screens.waitFor(() -> reports.contains("error 20001"));
    }

    /**
     * Counts the stats reports, which are the ones starting "info 5", in a copy of the list.
     */
    int statsReports() {
        int n = 0;
        for (String report : new ArrayList<>(reports)) {
            n += report.startsWith("info 5") ? 1 : 0;
        }
        return n;
    }

    void pollFiveTimes() throws InterruptedException {
        // Each round sleeps to give worker threads time, moves the main clock forward 1 s and runs
        // what is due. Five rounds come to 5 s of looper time.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(30);
            advance(1000);
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void statsComeAtTheConfiguredInterval() throws Exception {
        RtPlayer player = play(STREAM);
        Screens.waitFor(() -> reports.contains("state 2"));
        pollFiveTimes();
        // With no stats interval configured, five seconds bring no stats.
        assertEquals(0, statsReports());

        ConfigMap wrongType = new ConfigMap();
        // An Integer 1 instead of a Long has no effect, so the count stays at 0.
        wrongType.put("QNPlayConfStat", 1);
        player.configurePlayer(wrongType);
        pollFiveTimes();
        assertEquals(0, statsReports());

        ConfigMap everyPoll = new ConfigMap();
        everyPoll.put("QNPlayConfStat", 1L);
        // An interval of 1L ms sends one stats report per poll round, five in all.
        player.configurePlayer(everyPoll);
        pollFiveTimes();
        assertEquals(5, statsReports());

        ConfigMap everyMinute = new ConfigMap();
        everyMinute.put("QNPlayConfStat", 60000L);
        // At 60000 ms, the next report is a minute away and only 5 s pass, so the count stays at
        // 5.
        player.configurePlayer(everyMinute);
        pollFiveTimes();
        assertEquals(5, statsReports());
    }

    @Test
    public void restrictedConferencePlaysTheHostOverWebrtc() throws Exception {
        // Conference "1002" puts a QNRTVideoView in the tile. The tile's play state strings go
        // from "2" to "3" once the stream info (640x360) and one frame have arrived, and to "4"
        // after the panel's onStop.
        Intent intent = new Intent(app, ConferenceActivity.class).putExtra("confId", "1002");
        ConferenceActivity activity = Robolectric.buildActivity(ConferenceActivity.class, intent).setup().get();
        VideoView tile = ((VideoPannel2) activity.panel).videoView;
        Screens.waitFor(() -> tile.player instanceof QNRTVideoView && "2".equals(tile.getVideoPlayState()));
        advance(200);
        QNRTVideoView player = (QNRTVideoView) tile.player;
        Screens.waitFor(() -> player.streamInfo != null);
        assertEquals("3", tile.getVideoPlayState());
        assertEquals("640x360", player.streamInfo.toString());
        assertEquals(1, player.framesRendered);
        ((VideoPannel2) activity.panel).onStop();
        Screens.waitFor(() -> "4".equals(tile.getVideoPlayState()));
    }
}
