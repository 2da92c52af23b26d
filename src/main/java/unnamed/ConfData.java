/*
 * Holds the client-side state of one conference and updates it from server pushes: settings
 * strings, a synchronized member list, invited members, a mobile-to-video-URL map and a lazily
 * filled lookup cache. Incoming maps go through dispatchMessage, which sends type "22" to
 * applyMemberUpdate for full or partial member syncs and type "55" to applyEventUpdate for
 * speaker, share mode, main screen and live video changes. Single-event handlers decode a Base64
 * JSON payload carrying a userId, which they use as the member's mobile key. Readers scan copies
 * from getMembers and getInvitedMembers rather than the shared lists. reset restores most fields
 * to defaults but keeps members and liveUrls.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会议数据缓存类 ConfData 成员列表dataType 0:部分成员同步,1:全量成员同步
 */
public class ConfData implements Serializable {

    /**
     * 基础数
     */
    public static final int DEFAULT_CONF_COUNT = 3;
    /**
     * 倍数
     */
    public static final int CONF_COUNT_SCALE = AppConfig.largeConference ? 3 : 1;
    /**
     * 占位开关状态开
     */
    public static String MUTE_MODE_STR_ON = "1";
    /**
     * 占位开关状态关
     */
    public static String MUTE_MODE_STR_OFF = "0";
    /**
     * 最多发言人数
     */
    public static int SPEAKER_COUNT = 4;

    /**
     * 会议画面模式
     */
    public static enum ConfMode {
        /** 发言人模式 */
        speech,
        /** 锁定模式 */
        lock,
        /** 宫格模式 */
        grid;
    }

    /**
     * 当前会议号
     */
    public String confId;
    /**
     * 会议名
     */
    public String confName;
    /**
     * 会议开始时间
     */
    public String startTime;
    /**
     * 会议结束时间
     */
    public String endTime;
    /**
     * 会议状态
     */
    public String confState;
    /**
     * 创建人名字
     */
    public String creatorName;
    public int maxMembers;

    /**
     * 通知
     */
    public String notice = "";

    /**
     * 会议密码
     */
    public String confPass;
    /**
     * 主题
     */
    public String subject;
    /**
     * 发起者名字
     */
    public String organizer;
    /**
     * 参会号码
     */
    public String dialNumber;
    /**
     * 接入码
     */
    public String accessCode;
    /**
     * 地区
     */
    public String region;
    /**
     * 会议总机号码*分机号
     */
    public String remoteNum;
    /** The group's web space. */
    public String mspaceUrl = "";
    /**
     * 分机号
     */
    public String extension;

    /**
     * 会议模式 2为分享模式
     */
    public String confMode = "1";

    /**
     * 占位开关状态 0-取消占位 1-确认开启占位 2-强制开启占位
     */
    public String muteMode = "0";

    /**
     * 共享屏幕手机号
     */
    public String shareMobile = "";

    /**
     * 主屏手机号
     */
    public String mainScreen = "";

    /**
     * 加入开关 1 开放 0 关闭
     */
    public String joinMode = "1";

    /**
     * 成员列表
     */
    public List<ConfMember> members = Collections
            .synchronizedList(new ArrayList<ConfMember>());

    /**
     * 预设的主持人
     */
    public String meetingHostFirst = "";

    /**
     * 共享屏幕权限
     */
    public String shareScreenRight = "1";
    /**
     * 录制状态 0未开始 1进行中
     */
    public String recordState = "0";
    /**
     * 录制状态对应的userId
     */
    public String hostUserId = "";
    public String lastUserId = "";
    /**
     * 会议模式 1：自由模式 2：受限模式
     */
    public String freeMode = "1";
    public List<PendingSpeaker> pendingSpeakers = Collections
            .synchronizedList(new ArrayList<PendingSpeaker>());

    public List<PendingSpeaker> speakerQueue = Collections
            .synchronizedList(new ArrayList<PendingSpeaker>());

    /**
     * 邀请中成员
     */
    public List<ConfMember> invitedMembers = Collections
            .synchronizedList(new ArrayList<ConfMember>());

    /**
     * 成员手机号 -> 视频地址
     */
    public Map<String, String> liveUrls = Collections
            .synchronizedMap(new HashMap<String, String>());

    /**
     * 主持人手机号
     */
    public String hostMobile = "";

    /**
     * 会议手机号
     */
    public String specialMobile = "";

    /**
     * 当前说话人
     */
    public String currentSpeaker = "";

    /**
     * 超时时间（秒）
     */
    public int timeoutSeconds = 300;

    /**
     * 会议锁定
     */
    public boolean locked = false;

    /**
     * Defaults to true, and reset sets it back to true.
     */
    public boolean autoRecord = true;

    /**
     * 会议是否已结束
     */
    public boolean closed = false;

    /**
     * 画面模式
     */
    public ConfMode confModeValue = ConfMode.speech;
    /**
     * Mobile-keyed cache that getMemberCached fills with objects taken from members, so an update
     * through either reference changes the same member. The leave and offline handlers evict
     * entries, and reset clears it; getJoinedCount counts only what is held here.
     */
    public Map<String, ConfMember> memberCache = Collections
            .synchronizedMap(new HashMap<String, ConfMember>());

    public boolean selfLeft = false;

    /**
     * 排序
     */
    public void sortMembers() {
        // MemberComparator receives this ConfData and a null second argument; any error while
        // sorting is logged and swallowed.
        try {
            MemberComparator stringComparator = new MemberComparator(this, null);
            Collections.sort(members, stringComparator);
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * 根据成员手机号查找
     */
    public ConfMember findMember(String mobile) {
        // A null or empty mobile returns null without scanning; otherwise the first member in list
        // order whose mobile matches is returned, found in a snapshot from getMembers.
        if (TextUtils.isEmpty(mobile)) {
            return null;
        }
        List<ConfMember> confMembers = getMembers();
        for (ConfMember confMember : confMembers) {
            if (mobile.equals(confMember.mobile)) {
                return confMember;
            }
        }
        return null;
    }

    /**
     * 查找成员，不存在时创建
     */
    public synchronized ConfMember getOrCreateMember(String mobile) {
        // Calls to this method are serialized on this instance, so two calls for the same new
        // mobile add only one member. An empty mobile yields null, which callers treat as failure.
        if (TextUtils.isEmpty(mobile)) {
            return null;
        }
        ConfMember confMember = findMember(mobile);
        if (confMember == null) {
            confMember = new ConfMember();
            confMember.mobile = mobile;
            members.add(confMember);
        }
        return confMember;
    }

    /**
     * 把map中的会议信息设置到当前会议
     */
    public void applyConfInfo(HashMap<String, String> map) {
        // Missing keys set the field to null rather than keeping the old value, because
        // HashMap.get returns null; a null map throws, and the error is logged.
        try {
            confPass = map.get("confPass");
            confName = map.get("confName");
            confId = map.get("confId");
            startTime = map.get("confStartTime");
            creatorName = map.get("confCreatorName");
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * 是否预设主持人
     */
    public boolean isHostFirst(String mobile) {
        // Only the argument goes through StringUtils.normalizeMobile; meetingHostFirst is compared
        // as applyMemberUpdate stored it.
        return StringUtils.normalizeMobile(mobile).equals(meetingHostFirst);
    }

    /**
     * 成员列表副本
     */
    public List<ConfMember> getMembers() {
        // The new ArrayList can be iterated or changed without touching the shared list, but the
        // ConfMember objects inside are the same ones members holds. On failure, whatever was
        // copied so far is returned.
        List<ConfMember> copy = new ArrayList<>();
        try {
            copy.addAll(members);
        } catch (Throwable e) {
            Log.e(e);
        }
        return copy;
    }

    /**
     * 是否是主持人
     */
    public boolean isHost(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }
        return mobile.equals(hostMobile);
    }

    /**
     * 是否是主屏手机号
     */
    public boolean isMainScreen(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }
        return mobile.equals(mainScreen);
    }

    /**
     * 返回在线成员
     */
    public List<ConfMember> getOnlineMembers() {
        // The local list shadows the members field, which this method leaves untouched.
        List<ConfMember> members = new ArrayList<>();
        for (ConfMember member : getMembers()) {
            if (member.isOnline()) {
                members.add(member);
            }
        }
        return members;
    }

    /**
     * 返回在线且活跃的成员
     */
    public List<ConfMember> getActiveOnlineMembers() {
        List<ConfMember> members = new ArrayList<>();
        for (ConfMember member : getMembers()) {
            if (member.isOnline() && member.isActive()) {
                members.add(member);
            }
        }
        return members;
    }

    /**
     * 成员不在前3位时返回true
     */
    public boolean isOutsideTopThree(String mobile) {
        // Only the first three entries of the current order count, so the answer depends on the
        // last sort or sync. With members [A, B, C, D], D gives true and B gives false. An empty
        // list, a null argument, or an error while comparing (logged) all give true.
        try {
            List<ConfMember> allMember = getMembers();
            int limit = 3;
            for (int i = 0; i < limit && i < allMember.size(); i++) {
                if (allMember.get(i).mobile.equals(mobile)) {
                    return false;
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        return true;
    }

    /**
     * 成员解析 成员下线
     */
    public ConfMember onMemberLeft(String event) {
        // Evicts the userId from memberCache first and then marks the member status "2". An unseen
        // userId still gets a new entry through getOrCreateMember. A payload without userId throws
        // JSONException, which is logged, and null is returned.
        ConfMember member = null;
        try {
            if (TextUtils.isEmpty(event)) {
                return null;
            }
            String json_str = new String(Base64Util.decode(event));
            if (TextUtils.isEmpty(json_str)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(json_str);
            String userId = jsonObject.getString("userId");
            memberCache.remove(userId);
            member = getOrCreateMember(userId);
            if (member == null) {
                return null;
            }
            member.status = "2";
            // 自己下线
            if (userId.equals(AccountData.getInstance().getBindphonenumber())) {
                selfLeft = false;
            }
        } catch (Throwable e) {
            Log.e(e);
            return null;
        }
        return member;
    }

    /**
     * 成员解析 成员下线
     */
    public ConfMember onMemberOffline(String event) {
        // Same steps as onMemberLeft: decode, evict from memberCache, get or create the member,
        // and set status "2". Returns the member, or null on any failure.
        try {
            if (TextUtils.isEmpty(event)) {
                return null;
            }
            String json_str = new String(Base64Util.decode(event));
            if (TextUtils.isEmpty(json_str)) {
                return null;
            }
            String userId = new JSONObject(json_str).getString("userId");
            memberCache.remove(userId);
            ConfMember member = getOrCreateMember(userId);
            if (member == null) {
                return null;
            }
            member.status = "2";
            // 自己下线
            if (userId.equals(AccountData.getInstance().getBindphonenumber())) {
                selfLeft = false;
            }
            return member;
        } catch (Throwable e) {
            Log.e(e);
            return null;
        }
    }

    /**
     * 成员解析 成员上线
     */
    public boolean onMemberJoined(String event) {
        // Sets status "1", the current time as joinTime, and bizId from the payload on the member,
        // creating it if needed. It then writes the same values through getMemberCached, which
        // also puts the member into memberCache so getJoinedCount sees it. Returns true only when
        // that cached lookup succeeds. A payload without bizId throws after status was already
        // set.
        try {
            if (TextUtils.isEmpty(event)) {
                return false;
            }
            String json_str = new String(Base64Util.decode(event));
            if (TextUtils.isEmpty(json_str)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(json_str);
            String userId = jsonObject.getString("userId");
            ConfMember member = getOrCreateMember(userId);
            if (member == null) {
                return false;
            }
            member.joinTime = System.currentTimeMillis();
            member.status = "1";
            member.bizId = jsonObject.getString("bizId");
            ConfMember cached = getMemberCached(userId);
            if (cached == null) {
                return false;
            }
            cached.joinTime = System.currentTimeMillis();
            cached.status = "1";
            cached.bizId = jsonObject.getString("bizId");
            return true;
        } catch (Throwable e) {
            Log.e(e);
            return false;
        }
    }

    /**
     * 成员数目
     */
    public int getMemberCount() {
        try {
            return members != null ? members.size() : 0;
        } catch (Throwable e) {
            Log.e(e);
        }
        return 0;
    }

    /**
     * 在线成员数目
     */
    public int getOnlineCount() {
        return getOnlineMembers().size();
    }

    /**
     * 解析事件，记录userId并将录制状态置为1
     */
    public boolean setHostUserId(String event) {
        // Stores the payload's userId in hostUserId and marks recordState "1". If decoding or
        // parsing fails, both fields stay as they were and false is returned.
        try {
            if (TextUtils.isEmpty(event)) {
                return false;
            }
            String json_str = new String(Base64Util.decode(event));
            if (TextUtils.isEmpty(json_str)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(json_str);
            hostUserId = jsonObject.getString("userId");
            recordState = "1";
            return true;
        } catch (Throwable e) {
            Log.e(e);
        }
        return false;
    }

    /**
     * 解析事件，清除userId并将录制状态置为0
     */
    public boolean clearHostUserId(String event) {
        try {
            if (TextUtils.isEmpty(event)) {
                return false;
            }
            String json_str = new String(Base64Util.decode(event));
            if (TextUtils.isEmpty(json_str)) {
                return false;
            }
            // 校验JSON格式
            new JSONObject(json_str);
            // Reached only if the parse above succeeded, so a malformed event leaves hostUserId
            // and recordState unchanged; the payload's contents are never read.
            hostUserId = "";
            recordState = "0";
            return true;
        } catch (Throwable e) {
            Log.e(e);
            return false;
        }
    }

    /**
     * 是否有人发言
     */
    public boolean hasSpeaker() {
        return getSpeaker() != null;
    }

    /**
     * 当前发言人
     */
    public ConfMember getSpeaker() {
        // Returns the first member in list order whose isSpeaker is true; any later flagged
        // members are ignored.
        for (ConfMember member : getMembers()) {
            if (member.isSpeaker()) {
                return member;
            }
        }
        return null;
    }

    /**
     * 音频格式变更通知
     */
    public boolean updateAudioType(String event) {
        // Unlike the join and leave handlers, this looks up by the mobile key and never creates a
        // member, so an unknown mobile returns false. If audio_type_old is missing, audioTypeNew
        // has already been written when the exception is logged.
        try {
            if (TextUtils.isEmpty(event)) {
                return false;
            }
            String json_str = new String(Base64Util.decode(event));
            if (TextUtils.isEmpty(json_str)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(json_str);
            String mobile = jsonObject.getString("mobile");
            ConfMember member = findMember(mobile);
            if (member == null) {
                return false;
            }
            member.liveStatus.audioTypeNew = jsonObject.getString("audio_type_new");
            member.liveStatus.audioTypeOld = jsonObject.getString("audio_type_old");
            return true;
        } catch (Throwable e) {
            Log.e(e);
        }
        return false;
    }

    /**
     * 删除成员
     */
    public void removeMember(String mobile) {
        // Only the members list changes; memberCache and invitedMembers keep any entry they hold
        // for this mobile.
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        try {
            ConfMember member = findMember(mobile);
            if (member != null) {
                members.remove(member);
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * 设置主持人
     */
    public void setHostMobile(String dialNumber) {
        // No check is made. A null or empty value makes isHost false for every mobile and lets
        // ensureHost pick a new host.
        this.hostMobile = dialNumber;
    }

    /**
     * 设置会议主机
     */
    public void setRemoteNum(String remoteNum) {
        // Keeps only the first two star-separated parts: "100*200*300" becomes "100*200". Input
        // with fewer than two parts, such as "100" or "100*" (split drops trailing empty parts),
        // yields "".
        if (TextUtils.isEmpty(remoteNum)) {
            this.remoteNum = "";
            return;
        }

        String[] arr = remoteNum.split("\\*");
        if (arr == null || arr.length < 2) {
            this.remoteNum = "";
            return;
        }
        this.remoteNum = arr[0] + "*" + arr[1];
        Log.d("ConfData.setRemoteNum:" + remoteNum + ";" + this.remoteNum);
    }

    /**
     * 是否是分享模式
     */
    public boolean isShareMode() {
        return "2".equals(confMode);
    }

    /**
     * 是否是发言模式
     */
    public boolean isSpeechMode() {
        // Counts only while locked, so confModeValue speech with locked false returns false;
        // isLocked and isGridMode follow the same rule for their modes.
        return locked && ConfMode.speech.equals(confModeValue);
    }

    /**
     * 是否是受限模式
     */
    public boolean isJoinRestricted() {
        return "2".equals(freeMode);
    }

    /**
     * 有发言人且joinMode为0
     */
    public boolean isReady() {
        return hasSpeaker() && isJoinClosed();
    }

    /**
     * joinMode是否为0
     */
    public boolean isJoinClosed() {
        return "0".equals(joinMode);
    }

    /**
     * 是否强制占位
     */
    public boolean isForceMute() {
        return "2".equals(muteMode);
    }

    /**
     * 移除已不在成员列表中的邀请成员
     */
    public void pruneRemovedMembers() {
        // Collects the entries first and removes them afterwards, iterating over a copy so the
        // shared list is not changed during iteration. applyMemberUpdate calls this after a
        // non-empty full sync.
        try {
            List<ConfMember> removes = new ArrayList<>();
            for (ConfMember member : getInvitedMembers()) {
                if (null == findMember(member.mobile)) {
                    removes.add(member);
                }
            }
            for (ConfMember member : removes) {
                invitedMembers.remove(member);
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * 恢复默认
     */
    public void reset() {
        // Leaves members, liveUrls, confId, recordState, hostUserId, shareScreenRight and
        // meetingHostFirst untouched. confState becomes "1" rather than empty.
        subject = "";
        organizer = "";
        remoteNum = "";
        confState = "1";
        confPass = "";
        confMode = "1";
        muteMode = "0";
        shareMobile = "";
        mainScreen = "";
        joinMode = "1";
        pendingSpeakers.clear();
        speakerQueue.clear();
        hostMobile = "";
        specialMobile = "";
        currentSpeaker = "";
        confName = "";
        startTime = "";
        endTime = "";
        creatorName = "";
        locked = false;
        autoRecord = true;
        closed = false;

        notice = "";
        confModeValue = ConfMode.speech;
        memberCache.clear();
        selfLeft = false;
        invitedMembers.clear();
        freeMode = "1";
        timeoutSeconds = 300;
    }

    /**
     * 强制校验host
     */
    public void ensureHost() {
        // Fills an empty hostMobile with the local account's bound phone number. If the stored
        // host is not in members and more than one member is online, the first online member other
        // than the local account becomes host; otherwise the local account does. For example, if
        // host A is gone and [self, B, C] are online, host becomes B; if only [self] is online,
        // host becomes self. A host still listed, even offline, is kept.
        if (TextUtils.isEmpty(hostMobile)) {
            hostMobile = AccountData.getInstance().getBindphonenumber();
            return;
        }
        if (findMember(hostMobile) == null) {
            if (getOnlineMembers().size() > 1) {
                for (ConfMember member : getOnlineMembers()) {
                    if (!member.mobile.equals(AccountData.getInstance().getBindphonenumber())) {
                        hostMobile = member.mobile;
                        break;
                    }
                }
            } else {
                hostMobile = AccountData.getInstance().getBindphonenumber();
            }
        }
    }

    /**
     * 处理转发来的消息
     */
    public void handleMessage(HashMap<String, String> map) {
        // Passes a null collector, so partial syncs report no newly offline members.
        dispatchMessage(map, null);
    }

    /**
     * 成员是否有视频地址且处于直播状态
     */
    public boolean isMemberLive(ConfMember member) {
        // Needs both a stored URL for the mobile and member.isLive(). liveUrls is filled only by
        // the opt "2" live_list branch of applyEventUpdate.
        return liveUrls.containsKey(member.mobile) && member.isLive();
    }

    /**
     * 邀请中成员副本
     */
    public List<ConfMember> getInvitedMembers() {
        List<ConfMember> list = new ArrayList<>();
        try {
            list.addAll(invitedMembers);
        } catch (Throwable e) {
            Log.e(e);
        }
        return list;
    }

    /**
     * 成员是否为发言人
     */
    public boolean isMemberSpeaker(String mobile) {
        ConfMember member = findMember(mobile);
        if (member == null) {
            return false;
        }
        return member.isSpeaker();
    }

    /**
     * 把map集合解析成当前类
     */
    public void updateFromMap(HashMap<String, String> map) {
        // Runs a member sync with no collector and without the instance lock that dispatchMessage
        // takes.
        applyMemberUpdate(map, null);
    }

    /**
     * 是否是锁定状态
     */
    public boolean isLocked() {
        return locked && ConfMode.lock.equals(confModeValue);
    }

    /**
     * 获取成员更新
     *
     * @param updated 收集部分同步中变为状态2的其他成员，可为null
     */
    public final void applyMemberUpdate(HashMap<String, String> map, List<ConfMember> updated) {
        // confId is assigned before count is parsed. A missing or non-numeric count then throws
        // NumberFormatException to the caller before any member is touched.
        this.confId = map.get("confno");
        int count = Integer.parseInt(map.get("count"));
        // Each optional setting changes only when its key is present, so a sync that omits
        // muteMode keeps the current value.
        if (map.containsKey("muteMode")) {
            this.muteMode = map.get("muteMode");
        }
        if (map.containsKey("joinMode")) {
            joinMode = map.get("joinMode");
        }
        if (map.containsKey("shareScreenRight")) {
            shareScreenRight = map.get("shareScreenRight");
        }
        if (map.containsKey("meetingHostFirst")) {
            meetingHostFirst = map.get("meetingHostFirst");
        }
        if (map.containsKey("recordState")) {
            recordState = map.get("recordState");
        }
        String dataTypeStr = map.get("dataType");
        //全量同步
        if ("1".equals(dataTypeStr)) {
            // A full sync starts from an empty list, so members absent from the payload disappear.
            // memberCache is not cleared here.
            members.clear();
        }
        String memberlistStr;
        // There are two wire formats: a compact "ml" string when memberlist is empty, otherwise
        // Base64 JSON in memberlist. In "ml", members are separated by "#" and fields by ",", each
        // field tagged m|, id|, s| or f|. For example, "m|100,id|7,s|1#m|200" gives member 100
        // memberId "7" and speakState "1", and gives member 200 empty values. If both keys are
        // missing, split throws to the caller.
        if (TextUtils.isEmpty(map.get("memberlist"))) {
            memberlistStr = map.get("ml");
            String[] arrMemberList = memberlistStr.split("#");
            if (arrMemberList != null && arrMemberList.length > 0) {
                for (String itemStr : arrMemberList) {
                    String[] itemArr = itemStr.split(",");
                    String mobile = "";
                    String memberId = "";
                    String status = "";
                    String flag = "";
                    for (String child : itemArr) {
                        if (child.startsWith("m|")) {
                            mobile = child.substring(2);
                        } else if (child.startsWith("id|")) {
                            memberId = child.substring(3);
                        } else if (child.startsWith("s|")) {
                            status = child.substring(2);
                        } else if (child.startsWith("f|")) {
                            flag = child.substring(2);
                        }
                    }
                    // An item without an m| field leaves mobile empty, so getOrCreateMember
                    // returns null and the item is skipped.
                    ConfMember member = getOrCreateMember(mobile);
                    if (member != null) {
                        member.memberId = memberId;
                        member.speakState = status;
                        member.audioFlag = flag;
                    }
                }
            }
        } else {
            memberlistStr = map.get("memberlist");
            try {
                // The whole JSON path, including the host check below, is in one try. A bad
                // element therefore stops all later elements and skips host selection, and the
                // error is only logged.
                String json_str = new String(Base64Util.decode(memberlistStr));
                if (!TextUtils.isEmpty(json_str)) {
                    JSONArray jsonArray = new JSONArray(json_str);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (jsonArray.isNull(i)) {
                                continue;
                            }
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String mobile = jsonObject.getString("mobile");
                            ConfMember member = getOrCreateMember(mobile);
                            if (member != null) {
                                // Status is read before and after ConfMember.applyJson. In a
                                // partial sync ("0") with a collector, other members whose status
                                // has just changed to "2" are reported; the local account is
                                // excluded.
                                String statusOld = member.status;
                                member.applyJson(jsonObject, muteMode);
                                String statusNew = member.status;
                                if (updated != null && "0".equals(dataTypeStr)) {
                                    if (!statusOld.equals(statusNew) && "2".equals(statusNew)) {
                                        //忽略自己
                                        if (!AccountData.getInstance().getBindphonenumber().equals(mobile)) {
                                            updated.add(member);
                                        }
                                    }
                                }
                            }
                        }
                        // Sorting and pruning run only after a non-empty full sync; partial syncs
                        // keep the list order and leave invitedMembers alone.
                        if ("1".equals(dataTypeStr)) {
                            sortMembers();
                            pruneRemovedMembers();
                        }
                    }
                }
                //判断主持人
                ConfMember hostMember = findMember(hostMobile);
                if (TextUtils.isEmpty(hostMobile)) {
                    ensureHost();
                } else if (hostMember == null || !hostMember.isOnline()) {
                    List<ConfMember> onlineMembers = getOnlineMembers();
                    for (ConfMember confMember : onlineMembers) {
                        if (!confMember.mobile.equals(AccountData.getInstance().getBindphonenumber())) {
                            hostMobile = confMember.mobile;
                            break;
                        }
                    }
                }
            } catch (Throwable e) {
                Log.e(e);
            }
        }
    }

    /**
     * 添加邀请成员
     */
    public void addInvitedMember(ConfMember invitedMember) {
        // Deduplicates by mobile through isInvited, so a different ConfMember object with the same
        // mobile is ignored.
        if (isInvited(invitedMember)) {
            return;
        }
        invitedMembers.add(invitedMember);
    }

    /**
     * 删除邀请成员
     */
    public void removeInvitedMember(ConfMember member) {
        // Matches by mobile rather than object identity, so any ConfMember carrying the same
        // mobile removes the stored entry; only the first match is removed.
        try {
            ConfMember removed = null;
            for (ConfMember old : getInvitedMembers()) {
                if (member.mobile.equals(old.mobile)) {
                    removed = old;
                    break;
                }
            }
            if (removed != null) {
                invitedMembers.remove(removed);
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * 是否是会议手机
     */
    public boolean isSpecialMobile(String mobile) {
        return TextUtils.isEmpty(mobile) ? false : mobile.equals(specialMobile);
    }

    /**
     * 超时时间（毫秒），未设置时为300秒
     */
    public long getTimeoutMillis() {
        // A zero or negative timeoutSeconds falls back to 300: 0 gives 300000 ms, and 60 gives
        // 60000 ms.
        int timeout = timeoutSeconds <= 0 ? 300 : timeoutSeconds;
        return timeout * 1000;
    }

    /**
     * 动作分发事件
     */
    public final void applyEventUpdate(HashMap<String, String> map) {
        // opt picks the branch. "0" sets the speaker flag from the first userlist entry. "2"
        // handles share mode and replaces the whole live URL list. "1" handles the main screen and
        // per-member live status. Any other opt does nothing.
        String eventStr = map.get("opt");
        String event_type = map.get("event");
        String liveListStr = map.get("live_list");
        if ("0".equals(eventStr)) {
            String userInfoStr;
            try {
                if (TextUtils.isEmpty(map.get("userlist"))) {
                    return;
                }
                // userlist is Base64 JSON; only its first element is used, and an empty array or a
                // null first element ends the method.
                userInfoStr = new String(Base64Util.decode(map.get("userlist")));
                if (TextUtils.isEmpty(userInfoStr)) {
                    return;
                }
                JSONArray array = new JSONArray(userInfoStr);
                if (array.length() == 0 || array.isNull(0)) {
                    return;
                }
                JSONObject jsonObject = array.getJSONObject(0);
                String userId = jsonObject.getString("user_id");
                String userType = jsonObject.getString("user_role");
                // user_role "1" makes this user the only speaker by clearing the previous speaker
                // found by getSpeaker first. Any other role clears only this user's flag. An
                // unknown user_id still clears the previous speaker in the "1" case.
                if ("1".equals(userType)) {
                    //增加发言人
                    ConfMember lastSpeaker = getSpeaker();
                    if (lastSpeaker != null) {
                        lastSpeaker.setSpeaker(false);
                    }
                    ConfMember speaker = findMember(userId);
                    if (speaker != null) {
                        speaker.setSpeaker(true);
                    }
                } else {
                    ConfMember speaker = findMember(userId);
                    if (speaker != null) {
                        speaker.setSpeaker(false);
                    }
                }
            } catch (Throwable e) {
                Log.e(e);
            }
        } else if ("2".equals(eventStr)) {
            // A non-empty conf_mode replaces confMode. In share mode ("2"), a non-empty
            // shareMobile also becomes the host. Any other value, including a missing conf_mode,
            // clears shareMobile.
            String conf_mode = map.get("conf_mode");
            if (!TextUtils.isEmpty(conf_mode)) {
                confMode = conf_mode;
            }
            if ("2".equals(conf_mode)) {
                String shareMobileStr = map.get("shareMobile");
                if (!TextUtils.isEmpty(shareMobileStr)) {
                    shareMobile = shareMobileStr;
                    setHostMobile(shareMobileStr);
                }
            } else {
                shareMobile = "";
            }
            // The live list is applied only when event equals live_list, ignoring case, and
            // live_list is non-empty.
            if ("live_list".equalsIgnoreCase(event_type)) {
                if (TextUtils.isEmpty(liveListStr)) {
                    return;
                }
                try {
                    String liveList = new String(Base64Util.decode(liveListStr));
                    if (TextUtils.isEmpty(liveList)) {
                        return;
                    }
                    JSONArray liveArr = new JSONArray(liveList);
                    // An empty array clears every URL through clearLiveUrls. Otherwise each
                    // current member gets the live_url of its first matching entry, or "" when
                    // none matches, so members missing from the list lose their URL. With entries
                    // for A and B and members A, B and C, liveUrls keeps A and B and drops C.
                    if (liveArr.length() == 0) {
                        //全部清空
                        clearLiveUrls();
                        return;
                    }
                    //视频画面地址
                    try {
                        // This is a nested scan of members times entries. liveStatus is created
                        // where it is null so the assignment below has an object to write to.
                        for (ConfMember member : getMembers()) {
                            if (member.liveStatus == null) {
                                member.liveStatus = new LiveStatus();
                            }
                            String live_url = "";
                            for (int i = 0; i < liveArr.length(); i++) {
                                if (liveArr.isNull(i)) {
                                    continue;
                                }
                                JSONObject live = liveArr.getJSONObject(i);
                                String mobile = live.getString("live_user_id");
                                if (member.mobile.equals(mobile)) {
                                    live_url = live.getString("live_url");
                                    break;
                                }
                            }
                            member.liveStatus.liveUrl = live_url;
                            //有视频地址则记录，否则移除
                            if (!TextUtils.isEmpty(member.liveStatus.liveUrl)) {
                                liveUrls.put(member.mobile, member.liveStatus.liveUrl);
                            } else {
                                liveUrls.remove(member.mobile);
                            }
                        }
                    } catch (Throwable e) {
                        Log.e(e);
                    }
                } catch (Throwable e) {
                    Log.e(e);
                }
            }
        } else if ("1".equals(eventStr)) {
            // main_screen is copied even when its value is empty, which clears mainScreen; only a
            // non-empty value also becomes the host.
            if (map.containsKey("main_screen")) {
                mainScreen = map.get("main_screen");
                if (!TextUtils.isEmpty(mainScreen)) {
                    setHostMobile(mainScreen);
                }
            }
            if ("live_list".equalsIgnoreCase(event_type)) {
                if (TextUtils.isEmpty(liveListStr)) {
                    return;
                }
                try {
                    String liveList = new String(Base64Util.decode(liveListStr));
                    if (TextUtils.isEmpty(liveList)) {
                        return;
                    }
                    JSONArray liveArr = new JSONArray(liveList);
                    // Unlike the share branch, this updates only the members named in the list
                    // through LiveStatus.applyJson and leaves liveUrls unchanged.
                    for (int i = 0; i < liveArr.length(); i++) {
                        if (liveArr.isNull(i)) {
                            continue;
                        }
                        JSONObject live = liveArr.getJSONObject(i);
                        String mobile = live.getString("live_user_id");
                        ConfMember member = findMember(mobile);
                        if (member != null) {
                            member.liveStatus.applyJson(live);
                        }
                    }
                } catch (Throwable e) {
                    Log.e(e);
                }
            }
        }
    }

    /**
     * 清除视频地址
     */
    public final void clearLiveUrls() {
        // Empties the map and blanks every member's liveUrl, creating a LiveStatus for members
        // that have none.
        try {
            liveUrls.clear();
            for (ConfMember member : getMembers()) {
                if (member.liveStatus == null) {
                    member.liveStatus = new LiveStatus();
                } else {
                    member.liveStatus.liveUrl = "";
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * 已加入的人数
     */
    public int getJoinedCount() {
        // Counts status "1" only among cached entries. Members are cached by onMemberJoined and
        // evicted by the leave handlers, so this follows joins seen through those events rather
        // than the member list.
        Collection<ConfMember> members = memberCache.values();
        int joined = 0;
        for (ConfMember member : members) {
            if ("1".equals(member.status)) {
                joined++;
            }
        }
        return joined;
    }

    /**
     * 是否自由模式
     */
    public boolean isFreeMode() {
        return "1".equals(freeMode);
    }

    /**
     * 是否宫格模式
     */
    public boolean isGridMode() {
        return locked && ConfMode.grid.equals(confModeValue);
    }

    /**
     * 邀请中的人数
     */
    public int getInvitedCount() {
        return invitedMembers.size();
    }

    /**
     * 获取缓存成员
     */
    public synchronized ConfMember getMemberCached(String mobile) {
        // On a miss, looks the mobile up in members and caches the result. A mobile not in members
        // is not cached, so every later call scans again. Entries stay cached through removeMember
        // and full syncs until the leave handlers or reset drop them.
        if (TextUtils.isEmpty(mobile)) {
            return null;
        }
        ConfMember member = memberCache.get(mobile);
        if (member == null) {
            member = findMember(mobile);
            if (member == null) {
                return null;
            }
            memberCache.put(mobile, member);
        }
        return member;
    }

    /**
     * 是否邀请中
     */
    public boolean isInvited(ConfMember member) {
        // Compares mobiles over a copy of invitedMembers; an error such as a null mobile is logged
        // and treated as not invited.
        try {
            for (ConfMember old : getInvitedMembers()) {
                if (member.mobile.equals(old.mobile)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        return false;
    }

    /**
     * 更新全体禁言
     *
     * @param isSelfPlaceHolder 为false时跳过自己
     */
    public void updateMute(String actionState, boolean isSelfPlaceHolder) {
        // cancelMute sets muteMode "0" and each muteStatus "1"; confirmMuteAll and
        // confirmMuteAllForce set muteMode "1" and "2" and each muteStatus "0". The local account,
        // compared ignoring case, is skipped unless isSelfPlaceHolder is true. openJoinMember and
        // closeJoinMember only set joinMode, and other values do nothing.
        List<ConfMember> members = getMembers();
        if ("cancelMute".equals(actionState)) {
            muteMode = "0";
            for (ConfMember member : members) {
                if (AccountData.getInstance().getBindphonenumber().equalsIgnoreCase(member.mobile) && !isSelfPlaceHolder) {
                    continue;
                }
                member.liveStatus.muteStatus = "1";
            }
        } else if ("confirmMuteAll".equals(actionState)) {
            muteMode = "1";
            for (ConfMember member : members) {
                if (AccountData.getInstance().getBindphonenumber().equalsIgnoreCase(member.mobile) && !isSelfPlaceHolder) {
                    continue;
                }
                member.liveStatus.muteStatus = "0";
            }
        } else if ("confirmMuteAllForce".equals(actionState)) {
            // 强制占位
            muteMode = "2";
            for (ConfMember member : members) {
                if (AccountData.getInstance().getBindphonenumber().equalsIgnoreCase(member.mobile) && !isSelfPlaceHolder) {
                    continue;
                }
                member.liveStatus.muteStatus = "0";
            }
        } else if ("openJoinMember".equals(actionState)) {
            joinMode = "1";
        } else if ("closeJoinMember".equals(actionState)) {
            joinMode = "0";
        }
    }

    /**
     * 可用空间是否满员
     */
    public boolean isFull() {
        try {
            // The limit is DEFAULT_CONF_COUNT * CONF_COUNT_SCALE, so 3 * 3 = 9 when
            // AppConfig.largeConference and 3 * 1 = 3 otherwise. Live mode counts video URLs; other modes
            // count online members. Any failure yields false.
            if (MyApplication.getInstance().config.isLiveMode()) {
                if (liveUrls == null) {
                    return false;
                }
                if (liveUrls.size() >= DEFAULT_CONF_COUNT * CONF_COUNT_SCALE) {
                    return true;
                }
            } else {
                if (getOnlineCount() >= DEFAULT_CONF_COUNT * CONF_COUNT_SCALE) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 处理事件/指令/通知
     */
    public synchronized void dispatchMessage(HashMap<String, String> map, List<ConfMember> updated) {
        // Synchronized on this instance, the same lock as getOrCreateMember and getMemberCached,
        // so a sync or event does not interleave with those calls. Types other than "22" and "55"
        // are ignored.
        String type = map.get("type");
        if ("22".equals(type)) {
            applyMemberUpdate(map, updated);
        } else if ("55".equals(type)) {
            applyEventUpdate(map);
        }
    }

    /**
     * 是否有邀请成员
     */
    public boolean hasInvitedMembers() {
        // False whenever AppConfig.largeConference is off, whatever invitedMembers holds.
        return AppConfig.largeConference && getInvitedCount() > 0;
    }

    /**
     * 序列化成员
     */
    public String serializeMember(ConfMember member) {
        // Builds a comma-joined record of mobile, userType, status, muteStatus, speakerStatus,
        // liveUrl and a host flag from StringUtils.toText, ending with a comma. StringBuffer
        // prints null fields as "null".
        StringBuffer sb = new StringBuffer();
        sb.append(member.mobile).append(",")
                .append(member.userType)//身份
                .append(",")
                .append(member.status)//在线状态
                .append(",")
                .append(member.liveStatus.muteStatus)//是否是禁言
                .append(",")
                .append(member.liveStatus.speakerStatus)//是否是发言人
                .append(",")
                .append(member.liveStatus.liveUrl)//视频地址
                .append(",")
                .append(StringUtils.toText(isHost(member.mobile)))//是主持人
                .append(",");
        return sb.toString();
    }

    /**
     * 序列化成员
     */
    public String serializeMemberWithInvite(ConfMember member) {
        // Same layout as serializeMember, except the seventh field is the invited flag from
        // isInvited, matched by mobile.
        StringBuffer sb = new StringBuffer();
        sb.append(member.mobile).append(",")
                .append(member.userType)//身份
                .append(",")
                .append(member.status)//在线状态
                .append(",")
                .append(member.liveStatus.muteStatus)//是否是禁言
                .append(",")
                .append(member.liveStatus.speakerStatus)//是否是发言人
                .append(",")
                .append(member.liveStatus.liveUrl)//视频地址
                .append(",")
                .append(StringUtils.toText(isInvited(member)))//邀请中
                .append(",");
        return sb.toString();
    }

    /**
     * Reads the live list by index, not a copy; an out-of-range index is logged and gives null.
     */
    public ConfMember getMemberAt(int index) {
        try {
            return members.get(index);
        } catch (Throwable e) {
            Log.e(e);
        }
        return null;
    }

    /**
     * 把json转换成会议信息
     */
    public void applyConfJson(JSONObject json) {
        // Unlike applyConfInfo, absent keys set fields to "" instead of null. The start time key
        // here is startTime and the creator key is confCreatorName.
        try {
            confName = json.has("confName") ? json.getString("confName") : "";
            startTime = json.has("startTime") ? json.getString("startTime") : "";
            endTime = json.has("endTime") ? json.getString("endTime") : "";
            confState = json.has("confState") ? json.getString("confState") : "";
            confId = json.has("confId") ? json.getString("confId") : "";
            creatorName = json.has("confCreatorName") ? json.getString("confCreatorName") : "";
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * 设置锁定
     */
    public void setLocked(boolean b) {
        this.locked = b;
    }
}
