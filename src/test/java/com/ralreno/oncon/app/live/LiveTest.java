/*
 * Robolectric tests for the screen that broadcasts a live. Setup signs in, asks LiveManager to
 * start a live towards a target, builds LiveActivity from the intent that call started, and waits
 * until the creator view holds two history messages and the server has one push connection. Tests
 * then act through the view, its op bar, push-state reports from the controller, IM delivery and
 * the reported network type, and check the shown texts and the server's store. After each test the
 * screen is destroyed if it is still alive, and then the server is stopped.
 */
package com.ralreno.oncon.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.SignalStrength;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.Screens;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.live.widget.LiveCreatorLiveView;
import com.ralreno.oncon.app.live.widget.LiveVideoDefinitionView;
import com.ralreno.oncon.data.AccountData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import unnamed.IMSessionManager;
import unnamed.LiveInfo;
import unnamed.LiveManager;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    Application app = RuntimeEnvironment.getApplication();
    StandInServer server;
    ActivityController<LiveActivity> screen;
    LiveActivity activity;
    LiveCreatorLiveView view;

    @Before
    public void start() throws Exception {
        server = new StandInServer().use();
        AccountData.getInstance().setAccount("demo", "13800000000");
        LiveInfo info = new LiveInfo();
        info.targetId = "13800000002";
        // LiveManager starts the screen itself. Building the activity from that started intent
        // passes on the extras the manager put into it.
        LiveManager.getInstance().start(app, info);
        screen = Robolectric.buildActivity(LiveActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        activity = screen.get();
        // The view, the two history messages and the push connection all arrive asynchronously.
        // Tests rely on all three being present.
        Screens.waitFor(() -> activity.liveView != null && activity.liveView.messages.size() == 2 && server.pushes.size() == 1);
        view = activity.liveView;
    }

    @After
    public void stop() {
        // Destroyed only if still alive, so a test that already drove the activity to destruction
        // does not cause a second destroy.
        if (!activity.isDestroyed()) {
            screen.destroy();
        }
        server.stop();
    }

    /**
     * Reads a TextView inside the creator view by its id.
     */
    String text(int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheLiveAndTicks() throws Exception {
        // The title names the target, both counters start at zero, and sharing is shown because
        // the started live has an id.
        assertEquals("Live for 13800000002", view.titleText.getText().toString());
        assertEquals(activity.getString(R.string.app_live_state_ing), text(R.id.state_txt));
        assertEquals("0", text(R.id.viewer_count));
        assertEquals("0", text(R.id.like_count));
        assertEquals(View.VISIBLE, view.opView.shareButton.getVisibility());
        assertEquals(List.of("h1", "h2"), ids());
        String before = text(R.id.time);
        // The elapsed time is shown at whole-second steps, so the test sleeps past one second and
        // then waits for the text to change. The new text must sort after the old one as a string.
        Thread.sleep(1100);
        Screens.waitFor(() -> !before.equals(text(R.id.time)));
        assertTrue(text(R.id.time).compareTo(before) > 0);
    }

    List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (SIXmppMessage m : view.messages) {
            ids.add(m.id);
        }
        return ids;
    }

    /**
     * Builds an incoming message, always from the live's target account.
     */
    static SIXmppMessage message(String id, SIXmppMessage.ContentType type, String text, long time) {
        SIXmppMessage m = new SIXmppMessage();
        m.id = id;
        m.from = "13800000002";
        m.contentType = type;
        m.textContent = text;
        m.time = time;
        return m;
    }

    @Test
    public void liveChatShowsThisLivesMessagesOnce() {
        IMSessionManager.Connection im = IMSessionManager.getInstance().getConnection();
        SIXmppMessage hello = message("m1", SIXmppMessage.ContentType.TYPE_TEXT, "hello", 1766000030000L);
        // The same message is delivered twice, so it shows only once.
        im.deliver("live-13800000002", hello);
        im.deliver("live-13800000002", hello);
        // Messages for another chat, and a start or end message for a different live id (L9), are
        // not added to this live's list.
        im.deliver("other-chat", message("m2", SIXmppMessage.ContentType.TYPE_TEXT, "elsewhere", 1));
        im.deliver("live-13800000002", message("m3", SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END, "liveId=L1|||subtype=1", 1766000090000L));
        im.deliver("live-13800000002", message("m4", SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END, "liveId=L9|||subtype=1", 2));
        im.deliver("live-13800000002", message("m5", SIXmppMessage.ContentType.TYPE_LIVE_OP, "liveId=L1|||opType=1|||operator=13800000009", 1766000120000L));
        SIXmppMessage mine = message("m6", SIXmppMessage.ContentType.TYPE_TEXT, "from me", 1766000150000L);
        // A message sent from this device is listed like a received one.
        im.sendMessage("live-13800000002", mine);
        shadowOf(Looper.getMainLooper()).idle();
        // The list is ordered by message time, so m1 falls between the two history messages.
        assertEquals(List.of("h1", "m1", "h2", "m3", "m5", "m6"), ids());
        // An op message gets an operatorUsername field appended to its text; here it holds the
        // operator's id.
        assertTrue(view.messages.get(4).textContent.endsWith("|||operatorUsername=13800000009"));
        Screens.layout(activity);
        // Rows exist only after a layout. The first row shows a sender name and the text joined by
        // a colon and a space.
        assertEquals("\u97e9\u6885\u6885: Welcome", ((android.widget.TextView) view.messageList.getChildAt(0)).getText().toString());
    }

    @Test
    public void opBarTogglesCommentsCameraAndShare() {
        // The comments button hides or shows the message list, and its label offers the opposite
        // action.
        view.opView.commentButton.performClick();
        assertEquals(View.GONE, view.messageList.getVisibility());
        assertEquals(activity.getString(R.string.app_live_op_txt_open_bullet), view.opView.commentButton.textView.getText().toString());
        view.opView.commentButton.performClick();
        assertEquals(View.VISIBLE, view.messageList.getVisibility());
        assertEquals(activity.getString(R.string.app_live_op_txt_close_bullet), view.opView.commentButton.textView.getText().toString());

        // The camera starts at the front, so the label offers the back camera until it is
        // switched.
        assertEquals(activity.getString(R.string.app_live_op_txt_switch_camera_to_back), view.opView.cameraButton.textView.getText().toString());
        view.opView.cameraButton.performClick();
        assertFalse(activity.controller.isFrontCamera());
        assertEquals(activity.getString(R.string.app_live_op_txt_switch_camera_to_front), view.opView.cameraButton.textView.getText().toString());

        LiveInfo noId = new LiveInfo();
        noId.videoDefinition = LiveVideoDefinitionView.Definition.FHD;
        // A live with no id hides sharing, and the definition label follows the given definition.
        view.opView.setLiveData(noId);
        assertEquals(View.GONE, view.opView.shareButton.getVisibility());
        assertEquals(activity.getString(R.string.app_live_definition_fhd), view.opView.definitionView.definitionText.getText().toString());
    }

    @Test
    public void pushStatesShowAndAFirstStopSchedulesTheEnd() throws Exception {
        // report feeds a push-state code to the view through the main looper, which is drained
        // before the state text is read.
        activity.controller.report(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.app_live_RTMP_STATE_CONNECTING), text(R.id.server_state_txt));

        // When the server drops the push, the view shows the stopped state, the paused live state
        // and an alert, but the retry layout stays hidden after this first stop.
        server.dropPushes();
        Screens.waitFor(() -> activity.getString(R.string.app_live_RTMP_STATE_STOPED).equals(text(R.id.server_state_txt)));
        assertEquals(activity.getString(R.string.app_live_state_pause2), text(R.id.state_txt));
        assertEquals(activity.getString(R.string.app_live_creator_live_bad_alertmsg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, view.retryLayout.getVisibility());

        // Codes 4 and then 6 bring up the retry layout and the exception text.
        activity.controller.report(4);
        activity.controller.report(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.retryLayout.getVisibility());
        assertEquals(activity.getString(R.string.app_live_RTMP_STATE_EXCEPTION), text(R.id.server_state_txt));

        // Moving the main looper's clock on by five minutes runs the end that the first stop
        // scheduled. The screen finishes and live L1 is marked ended on the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Screens.waitFor(activity::isFinishing);
        assertTrue(server.data.getJSONObject("lives").getJSONObject("L1").getBooleanValue("ended"));
    }

    @Test
    public void stopEndsTheLiveAndFinishes() throws Exception {
        // The stop button ends L1 on the server, finishes the screen, and marks the end as manual
        // in the controller.
        view.stopButton.performClick();
        Screens.waitFor(activity::isFinishing);
        assertTrue(server.data.getJSONObject("lives").getJSONObject("L1").getBooleanValue("ended"));
        assertTrue(activity.controller.manualEnded);
    }

    /**
     * A negative type means no active network. Any other value installs a connected NetworkInfo of
     * that type.
     */
    void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * True only when the network label reads good; every other state counts as not good.
     */
    boolean good() {
        return activity.getString(R.string.app_live_netstate_good).equals(text(R.id.net_state_txt));
    }

    @Test
    public void networkIndicatorFollowsTypeAndLevel() {
        SignalStrength noSignal = new SignalStrength();
        network(-1);
        // The empty SignalStrength gives mobile no usable level. Only ethernet, or wifi at full
        // signal, reads good here.
        view.updateNetworkState(noSignal);
        assertFalse(good());
        network(ConnectivityManager.TYPE_ETHERNET);
        view.updateNetworkState(noSignal);
        assertTrue(good());
        network(ConnectivityManager.TYPE_WIFI);
        ShadowWifiManager.setSignalLevelInPercent(1f);
        view.updateNetworkState(noSignal);
        assertTrue(good());
        ShadowWifiManager.setSignalLevelInPercent(0.25f);
        view.updateNetworkState(noSignal);
        assertFalse(good());
        // Going back to ethernet makes the label good again, so the mobile check below shows a
        // change rather than a state left over from weak wifi.
        network(ConnectivityManager.TYPE_ETHERNET);
        view.updateNetworkState(noSignal);
        network(ConnectivityManager.TYPE_MOBILE);
        view.updateNetworkState(noSignal);
        assertFalse(good());
    }
}
