/*
 * Robolectric tests that drive GroupController and the group screens against a test server, whose
 * JSON store in server.data is edited to change what the server serves and read to check what
 * requests wrote. Before each test a new server is made, the demo account is signed in, the static
 * per-user group cache and the ConfManager singleton are cleared, and a BaseActivity is built to
 * host a new controller, so no test sees another's state. Asynchronous results reach lists through
 * listener lambdas and are awaited with Screens.waitFor. Toasts are read with the toast helper and
 * dialogs through ShadowAlertDialog. The server is stopped after each test.
 */
package com.ralreno.oncon.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.Screens;
import com.ralreno.oncon.app.im.group.CreateGroupActivity;
import com.ralreno.oncon.app.im.ui.IMGroupHostSetActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMngActivity;
import com.ralreno.oncon.data.AccountData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.StandInServer;
import unnamed.AccountMessage;
import unnamed.ChatGroup;
import unnamed.CommonDialog;
import unnamed.ConfManager;
import unnamed.GroupController;
import unnamed.GroupItem;
import unnamed.GroupMemberCache;
import unnamed.GroupService;
import unnamed.GroupType;
import unnamed.ImageUtils;
import unnamed.SelectionManager;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    /**
     * Replaced before every test; tests edit its data between controller calls to act as changes
     * made on the server side.
     */
    StandInServer server;
    BaseActivity activity;
    GroupController controller;

    @Before
    public void start() throws Exception {
        server = new StandInServer().use();
        AccountData.getInstance().setAccount("demo", "13800000000");
        // Both are static and outlive a single test. Emptying the cache and nulling the singleton
        // lets the first test start with an empty member list and with ConfManager.isInitialized()
        // false.
        GroupMemberCache.groupsByUser.clear();
        ConfManager.instance = null;
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        controller = new GroupController(activity);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Returns the group's object inside the server store itself, not a copy read back from a
     * response. A put on it changes what the server returns next, and reads show what the
     * controller's requests wrote.
     */
    JSONObject group(String id) {
        return server.data.getJSONObject("groups").getJSONObject(id);
    }

    /**
     * Builds a ChatGroup the way the app does, through a GroupService query by id, casting the
     * result's data.
     */
    ChatGroup chatGroup(String id) {
        return (ChatGroup) new GroupService(activity).queryGroupById(id).getData();
    }

    /**
     * Waits until any toast has been shown and returns its text. Tests call ShadowToast.reset()
     * before they expect a new toast, so an earlier toast cannot satisfy the wait.
     */
    static String toast() throws InterruptedException {
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void membersLoadIntoTheCacheAndTheConferencesOnceThereAreAny() {
        // The cache was cleared in start, so nothing is listed until the first refresh.
        assertTrue(controller.getMembers().isEmpty());
        controller.refreshMembers();
        List<GroupItem> groups = controller.getMembers();
        assertEquals(2, groups.size());
        assertEquals("Project team", groups.get(0).name);
        // The first refresh ran while there was no ConfManager, and it did not create one.
        assertFalse(ConfManager.isInitialized());
        ConfManager conferences = ConfManager.getInstance();
        controller.refreshMembers();
        // Having an instance is not enough. This refresh loads the same list the cache already
        // holds, so nothing is pushed to the conferences.
        assertNull("an unchanged list is not pushed", conferences.findConf("g1"));
        // A rename on the server makes the next refresh differ from the cache, and then both
        // groups are pushed. g2's space URL is built from the server's base URL.
        group("g1").put("name", "Launch team");
        controller.refreshMembers();
        assertEquals("Launch team", conferences.findConf("g1").confName);
        assertEquals(server.url() + "/space/g2", conferences.findConf("g2").mspaceUrl);
        // A new controller reads the same static cache, so it sees the rename without a refresh of
        // its own.
        assertEquals("Launch team", new GroupController(activity).getMembers().get(0).name);
    }

    @Test
    public void inrightIsReadFromCacheThenServerAndSetWithItsToast() throws Exception {
        controller.refreshMembers();
        // The refresh above cached g1's earlier value, so the cache and the server now disagree.
        group("g1").put("inright", 2);
        ChatGroup g1 = new ChatGroup();
        g1.groupid = "g1";
        List<Integer> loaded = new ArrayList<>();
        List<Integer> changed = new ArrayList<>();
        GroupController.InrightListener listener = new GroupController.InrightListener() {
            @Override
            public void onInrightLoaded(String groupid, int inright) {
                loaded.add(inright);
            }

            @Override
            public void onInrightChanged(String groupid, int inright) {
                changed.add(inright);
            }
        };
        // loadInright calls the listener twice: first with the cached value, then with the
        // server's value. That gives [1, 2], and g1.inright keeps the second value.
        controller.loadInright(g1, listener);
        Screens.waitFor(() -> loaded.size() == 2);
        assertEquals("[1, 2]", loaded.toString());
        assertEquals(2, g1.inright);

        // Setting the value to 1 shows the closed toast, writes the server store and calls
        // onInrightChanged once with the new value.
        controller.setInright(g1, 1, listener);
        assertEquals(activity.getString(R.string.group_inright_closeed), toast());
        assertEquals(1, (int) group("g1").getInteger("inright"));
        assertEquals("[1]", changed.toString());

        ShadowToast.reset();
        ChatGroup g3 = new ChatGroup();
        g3.groupid = "g3";
        // g3 is not in the server store, so the update fails. The toast appends the server's error
        // text after a colon, and the listener is given 0.
        controller.setInright(g3, 2, listener);
        assertEquals(activity.getString(R.string.group_update_inright_fail) + ":No such group", toast());
        assertEquals("[1, 0]", changed.toString());
    }

    @Test
    public void ownersPromoteAndDemoteButTheLastOwnerStays() throws Exception {
        ChatGroup g1 = chatGroup("g1");
        List<String> results = new ArrayList<>();
        GroupController.OwnerListener listener = (memberid, role, succ) -> results.add(memberid + " " + role + " " + succ);
        // setOwnerRole toggles. A member who is not an owner is promoted, and the same call again
        // demotes them. Each change calls the listener with the new role and a success flag.
        controller.setOwnerRole(g1, "13800000001", listener);
        assertEquals(activity.getString(R.string.im_set_owner_success), toast());
        assertEquals("[13800000000, 13800000001]", group("g1").getJSONArray("owners").toString().replace("\"", "").replace(",", ", "));
        ShadowToast.reset();
        controller.setOwnerRole(g1, "13800000001", listener);
        assertEquals(activity.getString(R.string.im_cancel_owner_success), toast());
        assertEquals("[13800000001 owner true, 13800000001 member true]", results.toString());

        // After the demotion, the signed-in account is g1's only owner. The controller shows a
        // dialog with no positive button, and dismissing it never calls the listener, so two
        // results remain.
        controller.setOwnerRole(g1, "13800000000", listener);
        CommonDialog alone = (CommonDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.group_unique_admin_cant_cancel), shadowOf(alone).getMessage().toString());
        assertEquals(View.GONE, alone.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        alone.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(2, results.size());

        ChatGroup g2 = chatGroup("g2");
        // The account shares ownership of g2, so dropping its own role asks for confirmation
        // first. The positive button sends the change.
        controller.setOwnerRole(g2, "13800000000", listener);
        CommonDialog question = (CommonDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.group_cancel_own_admin_question), shadowOf(question).getMessage().toString());
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> results.size() == 3);
        assertEquals("13800000000 member true", results.get(2));
        // The listener reports the account as member, and the same ChatGroup object now lists only
        // the other owner.
        assertEquals("[13800000001]", g2.owners.toString());

        ShadowToast.reset();
        // After giving up ownership of g2, the account has no right to change another member's
        // role, so only a toast follows.
        controller.setOwnerRole(g2, "13800000002", listener);
        assertEquals(activity.getString(R.string.im_no_set_owner_right), toast());
    }

    @Test
    public void qrCodeIsQueriedAndItsViewSavedAsAPicture() throws Exception {
        List<String> codes = new ArrayList<>();
        // The listener gets the group id together with the join link the server returns for that
        // group.
        controller.queryQrCode("g1", (groupId, code) -> codes.add(groupId + " " + code));
        Screens.waitFor(() -> codes.size() == 1);
        assertEquals("g1 oncon://group/join?groupId=g1", codes.get(0));
        // No QR code exists for unknown group g3. The failure toast joins the query text and the
        // fail text with nothing between them.
        controller.queryQrCode("g3", (groupId, code) -> codes.add(code));
        assertEquals(activity.getString(R.string.group_qrcode_qry) + activity.getString(R.string.fail), toast());

        ShadowToast.reset();
        TextView view = new TextView(activity);
        view.setText(codes.get(0));
        // The view is given a 200 by 200 size so that there is something to draw into the saved
        // picture.
        view.layout(0, 0, 200, 200);
        controller.saveQrImage(view, "g1");
        assertEquals(activity.getString(R.string.pic_save_success), toast());
        // The file name starts with the group id and an underscore and ends in .jpg. Exactly one
        // such file exists, and it is not empty.
        File[] saved = new File(ImageUtils.PIC_DIR).listFiles((dir, name) -> name.startsWith("g1_") && name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // The file is announced through a media scanner broadcast whose data path is that file. It
        // is the first broadcast the application sent in this test.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved[0].getPath(), scan.getData().getPath());
    }

    @Test
    public void groupTypesAreListedAndATypeDetailFilled() throws Exception {
        List<ArrayList<GroupType>> lists = new ArrayList<>();
        controller.queryGroupTypes((types, success) -> lists.add(types));
        Screens.waitFor(() -> lists.size() == 1);
        // The types arrive in the server's order, and each one prints as its name.
        assertEquals("[Open group, Enterprise group, Department group]", lists.get(0).toString());

        List<Boolean> results = new ArrayList<>();
        GroupType type = new GroupType();
        type.typeId = "t3";
        // queryGroupType fills the given GroupType in place and reports whether the lookup worked.
        // For t3 it sets the type field to "3".
        controller.queryGroupType(type, results::add);
        Screens.waitFor(() -> results.size() == 1);
        assertTrue(results.get(0));
        assertEquals("3", type.type);
        type.typeId = "t9";
        // An unknown type id reports false and shows the server's message in an alert dialog.
        controller.queryGroupType(type, results::add);
        Screens.waitFor(() -> results.size() == 2);
        assertFalse(results.get(1));
        assertEquals("No such group type", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Builds the create screen and waits for both of its lists: three group types and two
     * employees. It then runs a layout so list rows exist as children that can be clicked.
     */
    CreateGroupActivity createScreen() throws Exception {
        CreateGroupActivity screen = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ListView employees = screen.findViewById(R.id.group_employees);
        Screens.waitFor(() -> screen.typesView.getCount() == 3 && employees.getCount() == 2);
        Screens.layout(screen);
        return screen;
    }

    @Test
    public void createScreenMakesTheGroupAndInvitesThePickedEmployees() throws Exception {
        CreateGroupActivity screen = createScreen();
        // The checks run in order: the name is checked first, and the group type only after a name
        // is entered.
        screen.findViewById(R.id.group_create).performClick();
        assertEquals(screen.getString(R.string.please_enter_groupname), toast());
        screen.nameEdit.setText("Trip");
        screen.findViewById(R.id.group_create).performClick();
        assertEquals(screen.getString(R.string.please_choise_group_type), toast());

        screen.typesView.setItemChecked(1, true);
        ListView employees = screen.findViewById(R.id.group_employees);
        // Clicking the second employee row selects that account in the shared SelectionManager.
        employees.getChildAt(1).performClick();
        // The row click is handled through the main looper, which must be drained before the
        // selection is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SelectionManager.getInstance().isSelected("13800000001"));
        screen.findViewById(R.id.group_create).performClick();
        // A successful create finishes the screen. The new group is then read back from the server
        // under g4.
        Screens.waitFor(screen::isFinishing);
        JSONObject created = group("g4");
        assertEquals("Trip", created.getString("name"));
        assertEquals("9999", created.getString("enterCode"));
        // The members are the creator followed by the one picked employee.
        assertEquals("[\"13800000000\",\"13800000001\"]", created.getJSONArray("members").toString());
    }

    @Test
    public void outsidersOfAnEnterpriseGroupAreNamed() throws Exception {
        com.ralreno.oncon.api.SIXmppGroupInfo info = new com.ralreno.oncon.api.SIXmppGroupInfo();
        info.enterCode = "9999";
        GroupItem type = new GroupItem();
        type.type = "2";
        HashMap<String, Object> members = new HashMap<>();
        members.put("13800000001", "");
        members.put("13800000003", "");
        List<Boolean> results = new ArrayList<>();
        // With type "2" and enterCode 9999, each picked member is checked against that code. One
        // of the two is outside it, so the result is false and the toast puts that member's
        // display name before the message.
        controller.checkEnterCodes(info, members, type, results::add);
        Screens.waitFor(() -> results.size() == 1);
        assertFalse(results.get(0));
        assertEquals("Zhang Wei" + activity.getString(R.string.group_create_not_enter_menber), toast());
    }

    @Test
    public void inviteAddsMembersOnlineAndWarnsOffline() throws Exception {
        com.ralreno.oncon.api.SIXmppGroupInfo info = new com.ralreno.oncon.api.SIXmppGroupInfo();
        info.groupId = "g1";
        HashMap<String, Object> members = new HashMap<>();
        members.put("13800000004", "");
        List<Boolean> results = new ArrayList<>();
        // With a network available, the invite goes to the server and the new member appears in
        // g1's member list.
        controller.inviteMembers(info, members, results::add);
        Screens.waitFor(() -> results.size() == 1);
        assertTrue(results.get(0));
        assertTrue(group("g1").getJSONArray("members").contains("13800000004"));

        // With no active network, the invite stops at a warning toast and the listener is never
        // called, so the result count stays at 1.
        shadowOf(activity.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        controller.inviteMembers(info, members, results::add);
        assertEquals(activity.getString(R.string.im_warning_network_check2), toast());
        assertEquals(1, results.size());
    }

    @Test
    public void groupManagerOpensWithTheGroupAndLeadsToItsOwners() throws Exception {
        ChatGroup g2 = chatGroup("g2");
        // The manager screen is started for a result, and the group id is passed as the "onconid"
        // extra.
        controller.openGroupManager(g2);
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("g2", opened.getStringExtra("onconid"));
        IMGroupMngActivity manager = Robolectric.buildActivity(IMGroupMngActivity.class, opened).setup().get();
        // The manager loads its group asynchronously, so the test waits until the group field is
        // set before checking the name and member rows.
        Screens.waitFor(() -> manager.group != null);
        assertEquals("Sales", manager.nameView.getText().toString());
        assertEquals(3, manager.membersView.getCount());

        // The host-set button starts the owners screen, which is built here from the intent the
        // manager started.
        manager.findViewById(R.id.group_host_set).performClick();
        Intent hostSet = shadowOf(manager).getNextStartedActivity();
        IMGroupHostSetActivity owners = Robolectric.buildActivity(IMGroupHostSetActivity.class, hostSet).setup().get();
        Screens.waitFor(() -> owners.group != null);
        // A layout is needed so that getChildAt(2) returns the third row to click.
        Screens.layout(owners);
        owners.membersView.performItemClick(owners.membersView.getChildAt(2), 2, 2);
        // the list is redrawn on the main thread after the owners change
        Screens.waitFor(() -> activity.getString(R.string.group_owner_mark, "13800000002").equals(owners.membersView.getAdapter().getItem(2)));
        // The click promoted the third member, and the screen's group object now holds the new
        // owner.
        assertTrue(owners.group.owners.contains("13800000002"));
    }
}
