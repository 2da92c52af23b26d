/*
 * Tests for the conference screen and its panels. The first four run ConferenceActivity against
 * conference "1001" as held by StandInServer, editing the server's member data first. They check
 * what the video tile plays or shows, the share memo, and the voice panels' microphone labels. The
 * next three build ConfData by hand, feed a panel member messages and check which member its tile
 * follows. The last tests drive the tile's touch handling with synthetic pointer events, and check
 * that changing the tile's video type stops the player it had.
 */
package com.ralreno.oncon.app.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.pili.pldroid.player.PlayerState;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.MainActivity;
import com.ralreno.oncon.activity.Screens;
import com.ralreno.oncon.app.conf.videoview.PLVideoView;
import com.ralreno.oncon.data.AccountData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import unnamed.ConfData;
import unnamed.ConfManager;
import unnamed.ConfMember;

/**
 * Native graphics mode lets the saved screenshot and the head image's drawable contain real
 * pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConferenceTest {
    /**
     * SELF is the signed-in user; HOST and OTHER are the other members, and the tests look them up
     * by these mobiles.
     */
    static final String SELF = "13800000000", HOST = "13800000001", OTHER = "13800000002";
    StandInServer server;

    @Before
    public void start() throws Exception {
        server = new StandInServer();
        server.use();
        AccountData.getInstance().setAccount("demo", SELF);
        // Clearing the static instance makes each test start its conference state from scratch
        // instead of reusing the last test's.
        ConfManager.instance = null;
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Looks up a member of conference "1001" by mobile and fails with that mobile in the message
     * if there is none. Tests remove fields from the member returned before opening the activity,
     * to change what it will see.
     */
    JSONObject stored(String mobile) {
        for (Object m : server.conference("1001").getJSONArray("members")) {
            if (mobile.equals(((JSONObject) m).getString("mobile"))) {
                return (JSONObject) m;
            }
        }
        throw new AssertionError(mobile);
    }

    /**
     * A null mode opens the default panel, which the video tests cast to VideoPannel2; "voice" and
     * "talk" open the voice panels.
     */
    ConferenceActivity open(String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConferenceActivity.class)
                .putExtra("confId", "1001").putExtra("mode", mode);
        return Robolectric.buildActivity(ConferenceActivity.class, intent).setup().get();
    }

    static PLVideoView player(VideoView tile) {
        return (PLVideoView) tile.player;
    }

    @Test
    public void videoPanelPlaysTheHostsLiveUrl() throws Exception {
        ConferenceActivity activity = open(null);
        VideoView tile = ((VideoPannel2) activity.panel).videoView;
        // Waits until the tile follows the host and its player is actually PLAYING, not just
        // created. The expected URL then combines the conference id and the host's mobile.
        Screens.waitFor(() -> HOST.equals(tile.mobile) && tile.player != null && player(tile).getPlayerState() == PlayerState.PLAYING);
        assertEquals("rtmp://127.0.0.1/live/1001-13800000001", player(tile).currentUrl);
        assertEquals(View.GONE, tile.headView.getVisibility());
        assertEquals(View.GONE, tile.loadingView.getVisibility());

        List<String> clicked = new ArrayList<>();
        ((VideoPannel2) activity.panel).clickCallback = clicked::add;
        // The panel's click callback receives the mobile of the member in the tile.
        tile.performClick();
        assertEquals(List.of(HOST), clicked);
    }

    @Test
    public void hostWithoutLiveUrlShowsTheHead() throws Exception {
        // Without a live URL, the tile shows the host's head and name, and the player stays IDLE.
        stored(HOST).remove("liveUrl");
        ConferenceActivity activity = open(null);
        VideoView tile = ((VideoPannel2) activity.panel).videoView;
        Screens.waitFor(() -> HOST.equals(tile.mobile));
        assertEquals(View.VISIBLE, tile.headView.getVisibility());
        assertEquals("Li Lei", tile.nameText.getText().toString());
        assertEquals(PlayerState.IDLE, player(tile).getPlayerState());

        Screens.save(Screens.layout(activity), "target/screens/conference.png");
        android.widget.ImageView head = tile.headView.headImageView;
        // Checks the head image after a real layout and draw: it is shown, has a width and has a
        // drawable set.
        assertTrue(head.isShown() && head.getWidth() > 0 && head.getDrawable() != null);
    }

    @Test
    public void shareWithoutUrlShowsTheMemo() throws Exception {
        stored(HOST).remove("liveUrl");
        // confMode "2" with HOST as the sharer, but HOST has no live URL, so the panel writes the
        // not-found memo and still shows the head.
        server.conference("1001").put("confMode", "2");
        server.conference("1001").put("shareMobile", HOST);
        ConferenceActivity activity = open(null);
        VideoPannel2 panel = (VideoPannel2) activity.panel;
        Screens.waitFor(() -> panel.memoView.getText().length() > 0);
        assertEquals(activity.getString(R.string.app_conf_share_live_url_not_found), panel.memoView.getText().toString());
        assertEquals(View.VISIBLE, panel.videoView.headView.getVisibility());
    }

    @Test
    public void voicePanelsShowTheSharerAndTheMic() throws Exception {
        server.conference("1001").put("confMode", "2");
        server.conference("1001").put("shareMobile", HOST);
        ConferenceActivity voice = open("voice");
        VoicePanel memo = (VoicePanel) voice.panel;
        // The voice panel's memo names the sharer, with spaces on both sides of the name.
        Screens.waitFor(() -> memo.voiceMemo.getText().toString().contains(" Li Lei "));

        ConferenceActivity talk = open("talk");
        VoicePanel2 mic = (VoicePanel2) talk.panel;
        assertEquals(talk.getString(R.string.app_conf_clicked_to_speak), mic.micState.getText().toString());
        assertEquals(talk.getString(R.string.app_conf_your_mic_muted), mic.micStateDesc.getText().toString());
        // The first tap turns the mic on and the second turns it off. Each time the control
        // panel's mic button and both of the panel's labels change together.
        mic.micState.performClick();
        assertEquals(talk.getString(R.string.app_conf_mic_on), talk.controlPannel.micButton.getText().toString());
        assertEquals(talk.getString(R.string.app_conf_speaking), mic.micState.getText().toString());
        assertEquals(talk.getString(R.string.app_conf_clicked_to_finish), mic.micStateDesc.getText().toString());
        assertTrue(mic.micState.isSelected());
        mic.micState.performClick();
        assertEquals(talk.getString(R.string.app_conf_mic_off), talk.controlPannel.micButton.getText().toString());
        assertEquals(talk.getString(R.string.app_conf_clicked_to_speak), mic.micState.getText().toString());
        assertEquals(talk.getString(R.string.app_conf_your_mic_muted), mic.micStateDesc.getText().toString());
    }

    /**
     * Builds a ConfData in which each given mobile is a member with status "1", the status these
     * tests use for online members.
     */
    static ConfData conference(String... onlineMobiles) {
        ConfData conf = new ConfData();
        for (String mobile : onlineMobiles) {
            conf.getOrCreateMember(mobile).status = "1";
        }
        return conf;
    }

    @Test
    public void immersivePanelFollowsTalkingJoiningAndLeaving() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConfData conf = conference(SELF, HOST, OTHER);
        conf.setHostMobile(HOST);
        VideoPannel2Immersive panel = new VideoPannel2Immersive(activity, null);
        panel.setControlPannel(new ControlPannelBase(activity, null));
        panel.setConf(conf);
        // With HOST as host and all three members online, the tile follows HOST as soon as the
        // conf is set.
        assertEquals(HOST, panel.videoView.mobile);

        conf.setHostMobile(OTHER);
        panel.onMessage(OTHER, "talking", List.of(conf.findMember(OTHER)));
        // The idle runs whatever the message posted to the main looper before the tile is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OTHER, panel.videoView.mobile);

        ConfMember joined = conf.getOrCreateMember("13800000003");
        conf.setHostMobile(joined.mobile);
        panel.onMessage(joined.mobile, "addMem", List.of(joined));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(joined.mobile, panel.videoView.mobile);

        // Status "2" together with specialMobile set to the leaving member: after the leaveMem
        // message, specialMobile is reset to "" and the tile falls back to SELF.
        joined.status = "2";
        conf.specialMobile = joined.mobile;
        panel.onMessage(joined.mobile, "leaveMem", List.of(joined));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", conf.specialMobile);
        assertEquals(SELF, panel.videoView.mobile);
    }

    @Test
    public void fourPanelShowsTheSpeakerWhileAnotherShares() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConfData conf = conference(SELF, HOST, OTHER);
        conf.confMode = "2";
        conf.shareMobile = HOST;
        conf.setHostMobile(HOST);
        VideoPannel4 panel = new VideoPannel4(activity, null);
        panel.setControlPannel(new ControlPannelBase(activity, null));
        panel.setConf(conf);
        // When HOST is both host and sharer in share mode "2", the four-tile panel's tile shows
        // SELF instead.
        assertEquals(SELF, panel.videoView.mobile);

        conf.specialMobile = OTHER;
        panel.onMessage(OTHER, "talking", List.of(conf.findMember(OTHER)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OTHER, panel.videoView.mobile);
        // OTHER has no name in this hand-built ConfData, so the name text falls back to the
        // mobile.
        assertEquals("13800000002", panel.videoView.nameText.getText().toString());
    }

    @Test
    public void memberLiveAfterOwnThirdPartyCameraTakesTheExternalViewOut() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConfData conf = conference(SELF, HOST);
        // A locked conference where SELF is host with a third-party camera on: the external camera
        // view is attached under the panel's rootLayout.
        conf.locked = true;
        conf.setHostMobile(SELF);
        VideoPannel2 panel = new VideoPannel2(activity, null);
        ControlPannelBase control = new ControlPannelBase(activity, null);
        control.cameraOn = true;
        control.cameraType = ControlPannelBase.CameraType.THIRD_ALPHALONG;
        panel.setControlPannel(control);
        View external = new View(activity);
        panel.setSrsUVCCameraView(external);
        panel.setConf(conf);
        assertSame(panel.rootLayout, external.getParent());

        String url = "rtmp://127.0.0.1/live/1001-" + HOST;
        // The URL is set on both the member's liveStatus and conf.liveUrls before HOST becomes
        // host. After the second setConf, the tile plays that URL and the external view has been
        // taken out of the layout.
        conf.findMember(HOST).liveStatus.liveUrl = url;
        conf.liveUrls.put(HOST, url);
        conf.setHostMobile(HOST);
        panel.setConf(conf);
        assertEquals(url, player(panel.videoView).currentUrl);
        assertNull(external.getParent());
    }

    /**
     * Builds a MotionEvent from x,y pairs, giving pointer ids 0 to n-1 in order. For example,
     * (100, 100, 200, 100) makes two pointers, at (100,100) and (200,100). n uses integer
     * division, so an odd trailing value is dropped, and the action is passed as given.
     */
    static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void playingTileDragsPinchesAndTaps() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoView tile = new VideoView(activity);
        ((FrameLayout) activity.findViewById(R.id.main_frame)).addView(tile, new FrameLayout.LayoutParams(400, 300));
        tile.setVideoType(VideoView.VideoType.normal);
        List<View> clicks = new ArrayList<>();
        tile.setOnClickListener(clicks::add);
        tile.setCameraOpen("rtmp://127.0.0.1/live/x");
        Screens.layout(activity);
        View surface = player(tile).getSurfaceView();

        // Before setScaleEnabled, dragging from (100,100) to (130,120) leaves the surface where it
        // was.
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 120));
        assertEquals(0, surface.getLeft());

        tile.setScaleEnabled(true);
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 120));
        // With scaling enabled, the same drag moves the surface by the pointer's offset: 130 - 100
        // = 30 left and 120 - 100 = 20 down.
        assertEquals(30, surface.getLeft());
        assertEquals(20, surface.getTop());
        // Two pointers go from 100 px apart (100 to 200) to 140 px apart (80 to 220). This pinch
        // gives the asserted width of 440 and left of 10, and no gesture so far counts as a click.
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 200, 100));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 100, 220, 100));
        assertEquals(440, surface.getWidth());
        assertEquals(10, surface.getLeft());
        assertTrue(clicks.isEmpty());

        // A down and up at the same point with no move in between is a click, and the listener
        // receives the surface view itself.
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 50));
        assertEquals(List.of(surface), clicks);
        shadowOf(Looper.getMainLooper()).idle();

        PLVideoView earlier = player(tile);
        assertEquals(PlayerState.PLAYING, earlier.getPlayerState());
        // Changing the video type stops the player that was in use, which goes from PLAYING to
        // IDLE.
        tile.setVideoType(VideoView.VideoType.webrtc);
        assertEquals(PlayerState.IDLE, earlier.getPlayerState());
    }
}
