/*
 * Drives ConfData through dispatchMessage with flat string maps and checks the state it builds.
 * Type 22 maps carry a Base64 JSON member list, or a compact "ml" string. Type 55 maps carry
 * speaker, mode, main-screen and live-url events. Other tests call ConfData's join, leave,
 * recording, mute and invitation methods directly. Before each test the signed-in account is set
 * to mobile SELF. Many assertions depend on that, because the signed-in member is handled
 * differently from the others.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.ralreno.oncon.data.AccountData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfDataTest {
    /**
     * This is the mobile of the signed-in user. The mute and change-list assertions check for it.
     */
    static final String SELF = "100";
    ConfData conf = new ConfData();

    @Before
    public void signIn() {
        // The account singleton is set again before every test, so ConfData sees "100" as the
        // signed-in member.
        AccountData.getInstance().setAccount("me", SELF);
    }

    /**
     * NO_WRAP keeps the encoding on one line with no newline. getBytes uses the platform default
     * charset.
     */
    static String b64(String json) {
        return Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Takes alternating keys and values. An odd number of arguments runs past the array and
     * throws.
     */
    static HashMap<String, String> msg(String... kv) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * Builds a type 22 list for conference c1. The tests show that dataType "1" replaces the whole
     * member list, while "0" updates the listed members in place.
     */
    static HashMap<String, String> list(String dataType, String members) {
        return msg("type", "22", "confno", "c1", "count", "3", "dataType", dataType, "muteMode", "0", "memberlist", b64(members));
    }

    /**
     * Values are pasted in without escaping, so they must not contain quotes.
     */
    static String member(String mobile, String name, String status) {
        return "{\"mobile\":\"" + mobile + "\",\"name\":\"" + name + "\",\"status\":\"" + status + "\"}";
    }

    List<String> mobiles(List<ConfMember> members) {
        List<String> result = new ArrayList<>();
        for (ConfMember m : members) {
            result.add(m.mobile);
        }
        return result;
    }

    @Test
    public void memberListsSyncMembersHostAndOfflineChanges() {
        // The entry with an empty mobile is dropped, which leaves 4 members. Only the three with
        // status "1" count as online, and the signed-in member ends up as host.
        conf.dispatchMessage(list("1", "[" + member("300", "Wang", "1") + "," + member(SELF, "Me", "1") + ","
                + member("200", "Li", "2") + ",{\"mobile\":\"\"}," + member("400", "Zhao", "1") + "]"), null);
        assertEquals("c1", conf.confId);
        assertEquals(4, conf.getMemberCount());
        assertEquals(3, conf.getOnlineCount());
        assertEquals("Wang", conf.findMember("300").getName());
        assertEquals("1", conf.findMember("300").liveStatus.muteStatus);
        assertEquals(SELF, conf.hostMobile);

        // After this update 300, SELF and the host 200 all have status "2". Only 300 is reported
        // as changed, so the signed-in member's change is left out. The host moves to 400, the one
        // member still at status "1".
        conf.setHostMobile("200");
        List<ConfMember> changed = new ArrayList<>();
        conf.dispatchMessage(list("0", "[" + member("300", "Wang", "2") + "," + member(SELF, "Me", "2") + "]"), changed);
        assertEquals(List.of("300"), mobiles(changed));
        assertEquals("400", conf.hostMobile);

        // A full list holding only 500 replaces every earlier member, and 500 becomes host.
        conf.dispatchMessage(list("1", "[" + member("500", "Sun", "1") + "]"), null);
        assertEquals(List.of("500"), mobiles(conf.getMembers()));
        assertEquals("500", conf.hostMobile);

        // The compact form separates entries with '#' and key|value fields with ','. The entry
        // with no m key is dropped, so the count is 2. Of 500 and 600, only 500 (s|1) is both
        // active and online.
        conf.dispatchMessage(msg("type", "22", "confno", "c1", "count", "2", "dataType", "0",
                "ml", "m|500,id|7,s|1,f|a#m|600,s|0#id|9"), null);
        assertEquals("7", conf.findMember("500").memberId);
        assertTrue(conf.findMember("500").isActive());
        assertEquals(List.of("500"), mobiles(conf.getActiveOnlineMembers()));
        assertEquals(2, conf.getMemberCount());
    }

    @Test
    public void eventsChangeSpeakerModeMainScreenAndLiveUrls() {
        conf.dispatchMessage(list("1", "[" + member("200", "Li", "1") + "," + member("300", "Wang", "1") + "]"), null);
        // A user_role of "1" makes that user the speaker. A second speaker replaces the first, and
        // role "0" for the current speaker leaves no speaker.
        conf.dispatchMessage(msg("type", "55", "opt", "0", "userlist", b64("[{\"user_id\":\"200\",\"user_role\":\"1\"}]")), null);
        assertEquals("200", conf.getSpeaker().mobile);
        conf.dispatchMessage(msg("type", "55", "opt", "0", "userlist", b64("[{\"user_id\":\"300\",\"user_role\":\"1\"}]")), null);
        assertEquals("300", conf.getSpeaker().mobile);
        assertFalse(conf.isMemberSpeaker("200"));
        conf.dispatchMessage(msg("type", "55", "opt", "0", "userlist", b64("[{\"user_id\":\"300\",\"user_role\":\"0\"}]")), null);
        assertFalse(conf.hasSpeaker());

        // opt "2" with conf_mode "2" turns on share mode and makes the sharing mobile the host.
        // The live_list gives 300 a url, so 300 counts as live and 200 does not.
        conf.dispatchMessage(msg("type", "55", "opt", "2", "conf_mode", "2", "shareMobile", "300", "event", "live_list",
                "live_list", b64("[{\"live_user_id\":\"300\",\"live_url\":\"rtmp://h/s300\"}]")), null);
        assertTrue(conf.isShareMode());
        assertEquals("300", conf.shareMobile);
        assertEquals("300", conf.hostMobile);
        assertTrue(conf.isMemberLive(conf.findMember("300")));
        assertFalse(conf.isMemberLive(conf.findMember("200")));

        // opt "1" moves the main screen and the host to 200. 200 gets a live url, yet isMemberLive
        // still reports false for it.
        conf.dispatchMessage(msg("type", "55", "opt", "1", "main_screen", "200", "event", "live_list",
                "live_list", b64("[{\"live_user_id\":\"200\",\"live_url\":\"rtmp://h/s200\"}]")), null);
        assertEquals("200", conf.mainScreen);
        assertEquals("200", conf.hostMobile);
        assertEquals("rtmp://h/s200", conf.findMember("200").getLiveUrl());
        assertFalse(conf.isMemberLive(conf.findMember("200")));

        // conf_mode "1" leaves share mode and empties shareMobile. The empty live_list clears
        // every stored url, including 300's.
        conf.dispatchMessage(msg("type", "55", "opt", "2", "conf_mode", "1", "event", "live_list", "live_list", b64("[]")), null);
        assertFalse(conf.isShareMode());
        assertEquals("", conf.shareMobile);
        assertTrue(conf.liveUrls.isEmpty());
        assertEquals("", conf.findMember("300").getLiveUrl());
    }

    @Test
    public void joinLeaveOfflineAndRecordingEvents() {
        // The join that carries a bizId returns true and raises the joined count. The join for 300
        // has no bizId and returns false, but 300 still becomes a member that can later be found.
        assertTrue(conf.onMemberJoined(b64("{\"userId\":\"200\",\"bizId\":\"b1\"}")));
        assertEquals("b1", conf.findMember("200").bizId);
        assertEquals(1, conf.getJoinedCount());
        assertFalse(conf.onMemberJoined(b64("{\"userId\":\"300\"}")));
        assertEquals("300", conf.onMemberLeft(b64("{\"userId\":\"300\"}")).mobile);
        assertFalse(conf.findMember("300").isOnline());
        // After 300 leaves and 200 goes offline, both the joined and the online counts are 0.
        // Input that is not Base64 JSON gives null rather than throwing.
        assertEquals("200", conf.onMemberOffline(b64("{\"userId\":\"200\"}")).mobile);
        assertEquals(0, conf.getJoinedCount());
        assertEquals(0, conf.getOnlineCount());
        assertNull(conf.onMemberLeft("not base64 json"));

        // Setting a host user id sets recordState to "1". Clearing it, even with an empty object,
        // sets recordState back to "0".
        assertTrue(conf.setHostUserId(b64("{\"userId\":\"200\"}")));
        assertEquals("1", conf.recordState);
        assertEquals("200", conf.hostUserId);
        assertTrue(conf.clearHostUserId(b64("{}")));
        assertEquals("0", conf.recordState);
        assertTrue(conf.updateAudioType(b64("{\"mobile\":\"200\",\"audio_type_new\":\"opus\",\"audio_type_old\":\"g711\"}")));
        assertEquals("opus", conf.findMember("200").liveStatus.audioTypeNew);
        // An audio type update for a mobile that is not in the list returns false.
        assertFalse(conf.updateAudioType(b64("{\"mobile\":\"900\",\"audio_type_new\":\"a\",\"audio_type_old\":\"b\"}")));
    }

    @Test
    public void muteActionsSkipSelfUnlessPlaceholder() {
        conf.dispatchMessage(list("1", "[" + member(SELF, "Me", "1") + "," + member("200", "Li", "1") + "]"), null);
        // A non-forced mute-all sets muteMode to "1" and changes 200's muteStatus to "0", but
        // leaves the signed-in member at "1". With true as the second argument, the signed-in
        // member is changed as well.
        conf.updateMute("confirmMuteAll", false);
        assertEquals("1", conf.muteMode);
        assertEquals("0", conf.findMember("200").liveStatus.muteStatus);
        assertEquals("1", conf.findMember(SELF).liveStatus.muteStatus);
        conf.updateMute("confirmMuteAllForce", true);
        assertTrue(conf.isForceMute());
        assertEquals("0", conf.findMember(SELF).liveStatus.muteStatus);
        conf.updateMute("cancelMute", true);
        assertEquals("0", conf.muteMode);
        assertEquals("1", conf.findMember("200").liveStatus.muteStatus);
        conf.updateMute("closeJoinMember", false);
        assertTrue(conf.isJoinClosed());
        conf.updateMute("openJoinMember", false);
        assertFalse(conf.isJoinClosed());
    }

    @Test
    public void invitationsCountsAndQueries() {
        conf.dispatchMessage(list("1", "[" + member("200", "Li", "1") + "," + member("300", "Wang", "1") + "]"), null);
        // The same invited member added twice counts once, so the count is 2. After the next full
        // list, 900 is no longer a member and is dropped, leaving 1.
        ConfMember invited = new ConfMember();
        invited.mobile = "300";
        ConfMember gone = new ConfMember();
        gone.mobile = "900";
        conf.addInvitedMember(invited);
        conf.addInvitedMember(invited);
        conf.addInvitedMember(gone);
        assertEquals(2, conf.getInvitedCount());
        assertTrue(conf.hasInvitedMembers());
        conf.dispatchMessage(list("1", "[" + member("200", "Li", "1") + "," + member("300", "Wang", "1") + "]"), null);
        assertEquals(1, conf.getInvitedCount());
        assertTrue(conf.isInvited(invited));
        // With 300 invited, the invite-aware serialization gives the same comma-separated string
        // that plain serialization gives later, after the invite is removed.
        assertEquals("300,,1,1,0,,1,", conf.serializeMemberWithInvite(conf.findMember("300")));
        conf.removeInvitedMember(invited);
        assertFalse(conf.isInvited(invited));

        conf.setHostMobile("300");
        assertEquals(List.of("200", "300"), mobiles(conf.getMembers()));
        // Sorting moves the host, 300, ahead of 200.
        conf.sortMembers();
        assertEquals(List.of("300", "200"), mobiles(conf.getMembers()));
        assertEquals("300,,1,1,0,,1,", conf.serializeMember(conf.findMember("300")));
        assertFalse(conf.isOutsideTopThree("200"));
        // A mobile that is not in the list counts as outside the top three. An index past the end
        // of the list gives null from getMemberAt.
        assertTrue(conf.isOutsideTopThree("900"));
        assertEquals("200", conf.getMemberAt(1).mobile);
        assertNull(conf.getMemberAt(5));
        assertFalse(conf.isFull());
        // For "100*20*3", everything from the last '*' onward is dropped.
        conf.setRemoteNum("100*20*3");
        assertEquals("100*20", conf.remoteNum);
        // A timeout of zero seconds falls back to 300000 ms.
        conf.timeoutSeconds = 0;
        assertEquals(300000, conf.getTimeoutMillis());
        // reset clears the host but keeps both members.
        conf.reset();
        assertEquals("", conf.hostMobile);
        assertEquals(2, conf.getMemberCount());
    }
}
