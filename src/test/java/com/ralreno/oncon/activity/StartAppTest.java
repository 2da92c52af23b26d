/*
 * Smoke test for the whole app. It signs in with the account that StandInServer holds in its data,
 * builds MainActivity, and lets the main looper and background work run until AppCenterFragment
 * has its items and the recycler has rows. It then lays the window out at the fixed size, prints
 * every visible text, and checks that the app store label is among them. Finally it saves a
 * screenshot. The server is stopped in a finally block so it is shut down even when a step fails.
 */
package com.ralreno.oncon.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The app's start (README): starts the stand-in server, signs in its demo account, launches
 * MainActivity, lets the main looper run, prints the texts on screen and saves
 * target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    /**
     * Needs native graphics mode, set on the class, so that the saved PNG contains real drawing.
     */
    @Test
    public void start() throws Exception {
        // Checks that Robolectric created the app's own Application class, which the rest of the
        // app reads its state from.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        StandInServer server = new StandInServer();
        try {
            server.use();
            JSONObject account = server.data.getJSONObject("account");
            // The signed-in user is taken from the server's own account record, so what the server
            // serves matches who the app thinks is signed in.
            AccountData.getInstance().setAccount(account.getString("username"), account.getString("bindphonenumber"));
            // setup() runs create, start and resume, so the fragment is attached when the test
            // looks for it.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs the tasks posted during setup, such as the fragment transaction, before
            // main_frame is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            AppCenterFragment center = (AppCenterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
            // Waits for more than four items in the adapter's list and at least one laid-out
            // recycler row, which means the server's data has arrived and been bound.
            Screens.waitFor(() -> center.items.size() > 4 && center.recyclerView.getChildCount() > 0);
            // A further 40 rounds of 50 ms (about 2 seconds), each followed by an idle, so that
            // later background results reach the screen before it is captured.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            View root = Screens.layout(activity);
            List<String> texts = new ArrayList<>();
            Screens.collectTexts(root, texts);
            for (String text : texts) {
                System.out.println("screen: " + text);
            }
            // The only content check. The other texts are just printed to make the output easier
            // to read.
            assertTrue(texts.contains(activity.getString(R.string.appstore)));
            Screens.save(root, "target/screens/main.png");
        } finally {
            server.stop();
        }
    }
}
