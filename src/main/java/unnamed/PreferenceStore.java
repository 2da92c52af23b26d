/*
 * Stores app settings and per-account state in one SharedPreferences file opened through the
 * nested helper, mostly as getter and setter pairs that each give their own default for an absent
 * key. Many keys start with getAccountKey(), which is rebuilt from the bound phone number on every
 * call, so the same method reads a different entry once the bound account changes; the other keys
 * are shared by all accounts. Most setters write with commit(), and a few use apply(). A location
 * rule is kept as JSON, and when it is read back the current day's exception entry or else its
 * weekday entry is applied to it before it is returned.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.onloc.receiver.LocationRule;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class PreferenceStore {
    /**
     * Public and non-final; every accessor goes through this one reference, so replacing it sends
     * all later reads and writes to whatever file the new object is backed by.
     */
    public SharedPreferences prefs = null;

    public PrefsOpenHelper helper;

    /**
     * This key has no account prefix, so the face-registration flag is shared by every account on
     * the device; it is stored under this string exactly as written, leading space included.
     */
    public String registerFaceKey = " IsRegisterFace";

    /**
     * prefs is taken from the helper, so the helper has to be built first; the file name and
     * version come from PrefsOpenHelper's one-argument constructor.
     */
    public PreferenceStore(Context context) {
        helper = new PrefsOpenHelper(context);
        prefs = helper.getPreferences();
    }

    /**
     * A constant 1, the same number PrefsOpenHelper's short constructor passes as the file
     * version.
     */
    public int getPrefsVersion() {
        return 1;
    }

    /**
     * Builds the prefix for account-scoped keys from the bound phone number after normalizeMobile;
     * it is computed again on every call rather than cached, so it always follows the account
     * currently held by AccountData.
     */
    public static String getAccountKey() {
        String account = StringUtils.normalizeMobile(AccountData.getInstance().getBindphonenumber());
        // With encodeAccountKey on, the normalized number's bytes (platform default charset) are
        // passed through ByteEncoder.encode and that text becomes the prefix; with it off, the
        // normalized number is used as is.
        if (AppConfig.encodeAccountKey) {
            return ByteEncoder.encode(account.getBytes());
        } else {
            return account;
        }
    }

    public void setIsShowHomepageTab(String isShowHomepageTab) {
        Editor editor = prefs.edit();
        // The stored key is the prefix, a colon, then the name; with an account key K this writes
        // "K:isShowHomepageTab". commit() writes synchronously, and its boolean result is ignored
        // here as in the other setters.
        editor.putString(getAccountKey() + ":" + "isShowHomepageTab", isShowHomepageTab);
        editor.commit();
    }

    public String getIsShowHomepageTab() {
        // Returns "0" until this account has stored a value.
        return prefs.getString(getAccountKey() + ":" + "isShowHomepageTab", "0");
    }

    public void setShowHomepageTabTime(String time) {
        Editor editor = prefs.edit();
        editor.putString(getAccountKey() + ":" + "showHomepageTabTime", time);
        editor.commit();
    }

    public String getShowHomepageTabTime() {
        return prefs.getString(getAccountKey() + ":" + "showHomepageTabTime", "");
    }

    public void setFreshEpAdTime(String time) {
        Editor editor = prefs.edit();
        editor.putString(getAccountKey() + ":" + "freshEpAdTime", time);
        editor.commit();
    }

    public String getFreshEpAdTime() {
        return prefs.getString(getAccountKey() + ":" + "freshEpAdTime", "");
    }

    public void setFreshEpTopicTime(String time) {
        Editor editor = prefs.edit();
        editor.putString(getAccountKey() + ":" + "freshEpTopicTime", time);
        editor.commit();
    }

    public String getFreshEpTopicTime() {
        return prefs.getString(getAccountKey() + ":" + "freshEpTopicTime", "");
    }

    public void setFreshAppTime(String appId, String time) {
        Editor editor = prefs.edit();
        // Per-app entries put the app id between the account key and the name, so K with appId 42
        // gives "K_42:freshAppTime"; each app keeps its own timestamp.
        editor.putString(getAccountKey() + "_" + appId + ":" + "freshAppTime", time);
        editor.commit();
    }

    public String getFreshAppTime(String appId) {
        return prefs.getString(getAccountKey() + "_" + appId + ":" + "freshAppTime", "");
    }

    public void setFreshWebAppTime(String h_id, String time) {
        Editor editor = prefs.edit();
        // Same layout as setFreshAppTime, with h_id in the middle: K and h_id 7 give
        // "K_7:freshWebAppTime".
        editor.putString(getAccountKey() + "_" + h_id + ":" + "freshWebAppTime", time);
        editor.commit();
    }

    public String getFreshWebAppTime(String h_id) {
        return prefs.getString(getAccountKey() + "_" + h_id + ":" + "freshWebAppTime", "");
    }

    public long getMsgMoreFuncUpdTime() {
        // Returns 0 when this account has never stored an update time.
        return prefs.getLong(getAccountKey() + ":" + "MsgMoreFuncUpdTime", 0);
    }

    public void setMsgMoreFuncUpdTime(long time) {
        Editor editor = prefs.edit();
        editor.putLong(getAccountKey() + ":" + "MsgMoreFuncUpdTime", time);
        editor.commit();
    }

    public void setMsgRecordSwitch(String value) {
        Editor editor = prefs.edit();
        editor.putString(getAccountKey() + ":" + "msg_record_switch", value);
        editor.commit();
    }

    public String getMsgRecordSwitch() {
        return prefs.getString(getAccountKey() + ":" + "msg_record_switch", "0");
    }

    public long getFreshUserFriendTime() {
        // Returns the epoch milliseconds saved by setFreshUserFriendTime, or 0 if none was saved.
        return prefs.getLong(getAccountKey() + ":" + "FreshUserFriendTime", 0);
    }

    public void setFreshUserFriendTime(Date time) {
        Editor editor = prefs.edit();
        // Only the Date's millisecond value is kept, so a null Date throws here before anything is
        // written.
        editor.putLong(getAccountKey() + ":" + "FreshUserFriendTime", time.getTime());
        editor.commit();
    }

    public void setFreshLoginLiveTime(Date time) {
        Editor editor = prefs.edit();
        // Stored as epoch milliseconds, like the friend refresh time.
        editor.putLong(getAccountKey() + ":" + "FreshLoginLiveTime", time.getTime());
        editor.commit();
    }

    public long getFreshLoginLiveTime() {
        return prefs.getLong(getAccountKey() + ":" + "FreshLoginLiveTime", 0);
    }

    public long getFreshBusiCardTime() {
        return prefs.getLong(getAccountKey() + ":" + "FreshBusiCardTime", 0);
    }

    public void setFreshMainRecommendServiceTime(String time) {
        Editor editor = prefs.edit();
        editor.putString(getAccountKey() + ":" + "freshMainRecommendServiceTime", time);
        editor.commit();
    }

    public String getFreshMainRecommendServiceTime() {
        return prefs.getString(getAccountKey() + ":" + "freshMainRecommendServiceTime", "");
    }

    public void setFreshPublicAccountTime(String time) {
        Editor editor = prefs.edit();
        editor.putString(getAccountKey() + ":" + "freshPublicAccountTime", time);
        editor.commit();
    }

    public String getFreshPublicAccountTime() {
        return prefs.getString(getAccountKey() + ":" + "freshPublicAccountTime", "");
    }

    public void setFreshServiceTime(String time) {
        Editor editor = prefs.edit();
        editor.putString(getAccountKey() + ":" + "freshServiceTime", time);
        editor.commit();
    }

    public String getFreshServiceTime() {
        return prefs.getString(getAccountKey() + ":" + "freshServiceTime", "");
    }

    public void setFreshAllServiceTime(String time) {
        Editor editor = prefs.edit();
        editor.putString(getAccountKey() + ":" + "freshAllServiceTime", time);
        editor.commit();
    }

    public String getFreshAllServiceTime() {
        return prefs.getString(getAccountKey() + ":" + "freshAllServiceTime", "");
    }

    public void setSmsInviteTemplate(String body) {
        Editor editor = prefs.edit();
        editor.putString(getAccountKey() + ":" + "smsInviteTemplate", body);
        editor.commit();
    }

    public String getSmsInviteTemplate() {
        return prefs.getString(getAccountKey() + ":" + "smsInviteTemplate", "");
    }

    public void setSmsInviteTemplateTime(Long time) {
        Editor editor = prefs.edit();
        // The Long is unboxed for putLong, so passing null throws a NullPointerException and
        // nothing is written.
        editor.putLong(getAccountKey() + ":" + "smsInviteTemplateTime", time);
        editor.commit();
    }

    public Long getSmsInviteTemplateTime() {
        // The primitive from getLong is boxed on return, and it is 0 when nothing is stored.
        return prefs.getLong(getAccountKey() + ":" + "smsInviteTemplateTime", 0L);
    }

    public void setMailInviteTemplate(String body) {
        Editor editor = prefs.edit();
        editor.putString(getAccountKey() + ":" + "mailInviteTemplate", body);
        editor.commit();
    }

    public String getMailInviteTemplate() {
        return prefs.getString(getAccountKey() + ":" + "mailInviteTemplate", "");
    }

    public void setMailInviteTemplateTime(Long time) {
        Editor editor = prefs.edit();
        // Same unboxing as setSmsInviteTemplateTime: a null argument throws.
        editor.putLong(getAccountKey() + ":" + "mailInviteTemplateTime", time);
        editor.commit();
    }

    public Long getMailInviteTemplateTime() {
        return prefs.getLong(getAccountKey() + ":" + "mailInviteTemplateTime", 0L);
    }

    public void setLoginLiveTime(long time) {
        Editor editor = prefs.edit();
        editor.putLong(getAccountKey() + ":" + "LoginLiveTime", time);
        editor.commit();
    }

    public long getLoginLiveTime() {
        // Gives 43200 when this account has no stored value.
        return prefs.getLong(getAccountKey() + ":" + "LoginLiveTime", 43200);
    }

    public void setBeTopTime(long time) {
        Editor editor = prefs.edit();
        editor.putLong(getAccountKey() + ":" + "BeTopTime", time);
        editor.commit();
    }

    public long getBeTopTime() {
        return prefs.getLong(getAccountKey() + ":" + "BeTopTime", 0);
    }

    public void setDisturbStartTime(String time) {
        Editor editor = prefs.edit();
        // The do-not-disturb start and end times and the mode flag have no account prefix, so they
        // apply to every account.
        editor.putString("disturbStartTime", time);
        editor.commit();
    }

    public void setDisturbEndTime(String time) {
        Editor editor = prefs.edit();
        editor.putString("disturbEndTime", time);
        editor.commit();
    }

    public String getDisturbStartTime() {
        // Both ends default to an empty string, which callers must handle as "not configured".
        return prefs.getString("disturbStartTime", "");
    }

    public String getDisturbEndTime() {
        return prefs.getString("disturbEndTime", "");
    }

    public void setOpenDisturbModel(boolean flag) {
        Editor editor = prefs.edit();
        editor.putBoolean("isOpenDisturbModel", flag);
        editor.commit();
    }

    public boolean isOpenDisturbModel() {
        return prefs.getBoolean("isOpenDisturbModel", false);
    }

    public void setJumpUrl(String jumpUrl) {
        Editor editor = prefs.edit();
        editor.putString("jumpUrl", jumpUrl);
        editor.commit();
    }

    public String getJumpUrl() {
        return prefs.getString("jumpUrl", "");
    }

    public void setJxWorkName(String workName) {
        Editor editor = prefs.edit();
        editor.putString("jxWorkName", workName);
        editor.commit();
    }

    public String getJxWorkName() {
        return prefs.getString("jxWorkName", "");
    }

    public void setBgLastTime(long time) {
        Editor editor = prefs.edit();
        // Shared by all accounts, unlike most timestamps in this class.
        editor.putLong("bgLastTime", time);
        editor.commit();
    }

    public long getBgLastTime() {
        return prefs.getLong("bgLastTime", 0);
    }

    public boolean isImmersive() {
        return prefs.getBoolean(getAccountKey() + ":" + "Immersive", false);
    }

    public void setImmersive(boolean value) {
        Editor editor = prefs.edit();
        editor.putBoolean(getAccountKey() + ":" + "Immersive", value);
        editor.commit();
    }

    public boolean isAutoPlayVideo() {
        // Autoplay is on by default; only an explicit false turns it off.
        return prefs.getBoolean(getAccountKey() + ":" + "autoPlayVideo", true);
    }

    public void setAutoPlayVideo(boolean value) {
        Editor editor = prefs.edit();
        editor.putBoolean(getAccountKey() + ":" + "autoPlayVideo", value);
        editor.commit();
    }

    public String getAttentionTime(String mainName) {
        // Keyed by the caller's name with no account prefix; Java string concatenation turns a
        // null mainName into the key "AttentionTime_null".
        return prefs.getString("AttentionTime_" + mainName, "");
    }

    public void setAttentionTime(String mainName, String time) {
        Editor editor = prefs.edit();
        editor.putString("AttentionTime_" + mainName, time);
        editor.commit();
    }

    public boolean isHasShowRightNoti() {
        return prefs.getBoolean("HasShowRightNoti", false);
    }

    public void setHasShowRightNoti(boolean value) {
        Editor editor = prefs.edit();
        editor.putBoolean("HasShowRightNoti", value);
        editor.commit();
    }

    public void setNotiPermissionChecked(boolean value) {
        Editor editor = prefs.edit();
        // The key has three parts, account key, AppConfig.notiPermissionTag and the name, so
        // changing the tag starts a fresh false flag for every account.
        editor.putBoolean(getAccountKey() + ":" + AppConfig.notiPermissionTag + ":" + "hasCheckNotiPermission", value);
        editor.commit();
    }

    public boolean isNotiPermissionChecked() {
        return prefs.getBoolean(getAccountKey() + ":" + AppConfig.notiPermissionTag + ":" + "hasCheckNotiPermission", false);
    }

    public void setNoRtpTransmit(boolean flag) {
        Editor editor = prefs.edit();
        editor.putBoolean(getAccountKey() + ":" + "NoRtpTransmit", flag);
        editor.commit();
    }

    public boolean isNoRtpTransmit() {
        return prefs.getBoolean(getAccountKey() + ":" + "NoRtpTransmit", false);
    }

    public void setRegisterFace(boolean flag) {
        Editor editor = prefs.edit();
        // Goes through the public registerFaceKey field, so the key is read from the field on each
        // call.
        editor.putBoolean(registerFaceKey, flag);
        editor.commit();
    }

    public boolean isRegisterFace() {
        return prefs.getBoolean(registerFaceKey, false);
    }

    public boolean isReadPrivacy() {
        return prefs.getBoolean("ReadPrivacy", false);
    }

    public void setReadPrivacy(boolean flag) {
        Editor editor = prefs.edit();
        editor.putBoolean("ReadPrivacy", flag);
        editor.commit();
    }

    public boolean isReadPrivacyFor(String key) {
        // The caller supplies the whole prefix; nothing account-scoped is added here, so the
        // caller decides whether the flag is per account.
        return prefs.getBoolean(key + ":HasReadPrivacy", false);
    }

    public void setReadPrivacyFor(String key, boolean flag) {
        Editor editor = prefs.edit();
        editor.putBoolean(key + ":HasReadPrivacy", flag);
        editor.commit();
    }

    public void setRotateAble(boolean flag) {
        Editor editor = prefs.edit();
        editor.putBoolean(getAccountKey() + ":" + "RotateAble", flag);
        editor.commit();
    }

    public boolean isHideVoiceMember() {
        return prefs.getBoolean(getAccountKey() + ":" + "HideVoiceMember", false);
    }

    public void setHideVoiceMember(boolean flag) {
        Editor editor = prefs.edit();
        editor.putBoolean(getAccountKey() + ":" + "HideVoiceMember", flag);
        editor.commit();
    }

    public boolean isConfMicOpen() {
        return prefs.getBoolean(getAccountKey() + ":" + "ConfMicOpen", false);
    }

    public void setEnterpriseMember(boolean value) {
        Editor editor = prefs.edit();
        editor.putBoolean(getAccountKey() + ":" + "EnterpriseMember", value);
        editor.commit();
    }

    public boolean isEnterpriseMember() {
        return prefs.getBoolean(getAccountKey() + ":" + "EnterpriseMember", false);
    }

    public void setShowAllShares(boolean value) {
        Editor editor = prefs.edit();
        editor.putBoolean(getAccountKey() + ":" + "ShowAllShares", value);
        editor.commit();
    }

    public boolean isShowAllShares() {
        return prefs.getBoolean(getAccountKey() + ":" + "ShowAllShares", false);
    }

    public void setShowSelf(boolean value) {
        Editor editor = prefs.edit();
        editor.putBoolean(getAccountKey() + ":" + "ShowSelf", value);
        editor.commit();
    }

    public boolean isShowSelf() {
        return prefs.getBoolean(getAccountKey() + ":" + "ShowSelf", false);
    }

    public void setLiveMode(boolean value) {
        Editor editor = prefs.edit();
        editor.putBoolean(getAccountKey() + ":" + "LiveMode", value);
        editor.commit();
    }

    public boolean isLiveMode() {
        return prefs.getBoolean(getAccountKey() + ":" + "LiveMode", false);
    }

    public void setConfMicOpen(boolean flag) {
        Editor editor = prefs.edit();
        editor.putBoolean(getAccountKey() + ":" + "ConfMicOpen", flag);
        editor.commit();
    }

    public boolean isConfCameraOpen() {
        return prefs.getBoolean(getAccountKey() + ":" + "ConfCameraOpen", false);
    }

    public void setConfCameraOpen(boolean flag) {
        Editor editor = prefs.edit();
        editor.putBoolean(getAccountKey() + ":" + "ConfCameraOpen", flag);
        editor.commit();
    }

    public boolean isConfSipOpen() {
        // SIP is on by default, unlike the mic and camera flags, which default to off.
        return prefs.getBoolean(getAccountKey() + ":" + "ConfSipOpen", true);
    }

    public void setConfSipOpen(boolean flag) {
        Editor editor = prefs.edit();
        editor.putBoolean(getAccountKey() + ":" + "ConfSipOpen", flag);
        editor.commit();
    }

    public int getConfSipCodec() {
        // When this account has stored nothing, the codec default comes from AppConfig.
        return prefs.getInt(getAccountKey() + ":" + "ConfSipCodec", AppConfig.confSipCodecDefault);
    }

    public void setConfSipCodec(int type) {
        Editor editor = prefs.edit();
        editor.putInt(getAccountKey() + ":" + "ConfSipCodec", type);
        editor.commit();
    }

    public boolean isTraceQryGuide() {
        return prefs.getBoolean(getAccountKey() + ":" + "traceQryGuide", false);
    }

    public void setTraceQryGuide(boolean flag) {
        Editor editor = prefs.edit();
        editor.putBoolean(getAccountKey() + ":" + "traceQryGuide", flag);
        editor.commit();
    }

    public boolean isLocQryGuide() {
        return prefs.getBoolean(getAccountKey() + ":" + "locQryGuide", false);
    }

    public void setLocQryGuide(boolean flag) {
        Editor editor = prefs.edit();
        editor.putBoolean(getAccountKey() + ":" + "locQryGuide", flag);
        editor.commit();
    }

    public void setLoginActionType(int type) {
        Editor editor = prefs.edit();
        editor.putInt(getAccountKey() + ":" + "LoginActionType", type);
        editor.commit();
    }

    public int getLoginActionType() {
        // Returns 1 until a login action type is stored for this account.
        return prefs.getInt(getAccountKey() + ":" + "LoginActionType", 1);
    }

    public boolean isMemberInOutToast() {
        return prefs.getBoolean(getAccountKey() + ":" + "MemberInOutToast", false);
    }

    public void setMemberInOutToast(boolean show) {
        Editor editor = prefs.edit();
        editor.putBoolean(getAccountKey() + ":" + "MemberInOutToast", show);
        editor.commit();
    }

    public boolean isManageTeam() {
        // Global key whose default is taken from AppConfig.manageTeamDefault.
        return prefs.getBoolean("isManageTeam", AppConfig.manageTeamDefault);
    }

    public boolean isEnterCallOpen() {
        // Scoped by both the account and the current enterprise code, so after setEnterCode
        // switches codes this reads a separate flag, false by default.
        return prefs.getBoolean(getAccountKey() + ":" + getEnterCode() + ":" + "isEnterCallOpen", false);
    }

    public void setEnterCallOpen(boolean show) {
        Editor editor = prefs.edit();
        editor.putBoolean(getAccountKey() + ":" + getEnterCode() + ":" + "isEnterCallOpen", show);
        editor.commit();
    }

    public void setSinaAted(String ated) {
        Editor editor = prefs.edit();
        editor.putString(getAccountKey() + ":" + "sina_ated", ated);
        editor.commit();
    }

    public void setTencentRealAted(String ated) {
        Editor editor = prefs.edit();
        editor.putString(getAccountKey() + ":" + "tencent_real_ated", ated);
        editor.commit();
    }

    public void setTencentAted(String ated) {
        Editor editor = prefs.edit();
        editor.putString(getAccountKey() + ":" + "tencent_ated", ated);
        editor.commit();
    }

    public void recordAppStartupTime() {
        Editor editor = prefs.edit();
        // Stores the current time as text formatted by DateUtil with the given date and time
        // separators.
        editor.putString("appStartupTime", DateUtil.formatNow("-", ":"));
        editor.commit();
    }

    public String getAppStartupTime() {
        // With no stored value, the fallback is the current time formatted the same way, so an
        // unset startup time reads as "now" and changes on each call.
        return prefs.getString("appStartupTime", DateUtil.formatNow("-", ":"));
    }

    public String getLocationDelayTime() {
        return prefs.getString("locationDelayTime", "");
    }

    public String updateLocationDelayTime() {
        // The same string is written and returned, so the caller gets exactly the value that was
        // saved.
        String updataTime = DateUtil.formatNow("-", ":");
        Editor editor = prefs.edit();
        editor.putString("locationDelayTime", updataTime);
        editor.commit();
        return updataTime;
    }

    public void setStorage(String storage) {
        Editor editor = prefs.edit();
        editor.putString(getAccountKey() + ":" + "storage", storage);
        editor.commit();
    }

    public String getStorage() {
        return prefs.getString(getAccountKey() + ":" + "storage", "");
    }

    public void setEmpId(String empId) {
        Editor editor = prefs.edit();
        editor.putString(getAccountKey() + ":" + "emp_id", empId);
        editor.commit();
    }

    public String getEmpId() {
        return prefs.getString(getAccountKey() + ":" + "emp_id", "");
    }

    /**
     * Acts only when the code differs from getEnterCode(), which gives "9999" when nothing is
     * stored; so calling this with "9999" on a fresh account writes nothing and sends no
     * broadcast, while a null code never equals the current one and is always written.
     */
    public void setEnterCode(String enterCode) {
        if (!getEnterCode().equals(enterCode)) {
            // When switching to "9999", the hasShowEnterReg flag is reset first, and this happens
            // before the new code is saved.
            if ("9999".equals(enterCode)) {
                setHasShowEnterReg(false);
            }
            Editor editor = prefs.edit();
            editor.putString(getAccountKey() + ":" + "enter_code", enterCode);
            editor.commit();
            // The statistics hook and the broadcast run only after commit(), so a receiver that
            // reads the code through this class already sees the new value.
            StatTracker.onEnterCodeChanged(enterCode);
            Intent intent = new Intent("ONCON_MYENTER_CHANGEED");
            DaemonManager.sendBroadcast(intent);
        }
    }

    public String getEnterCode() {
        // Gives "9999" when no code is stored; getEnterCodeValue reads the same key but gives "",
        // which lets callers tell "never set" apart from the default.
        return prefs.getString(getAccountKey() + ":" + "enter_code", "9999");
    }

    public String getEnterCodeValue() {
        return prefs.getString(getAccountKey() + ":" + "enter_code", "");
    }

    public void setHasShowEnterReg(boolean flag) {
        Editor editor = prefs.edit();
        editor.putBoolean(getAccountKey() + ":" + "hasShowEnterReg", flag);
        editor.commit();
    }

    public void setEnterName(String enterName) {
        Editor editor = prefs.edit();
        editor.putString(getAccountKey() + ":" + "enter_name", enterName);
        editor.commit();
    }

    public String getEnterName() {
        return prefs.getString(getAccountKey() + ":" + "enter_name", "");
    }

    public String getSystemLanguage() {
        return prefs.getString("systemLanguage", "");
    }

    public void setSystemLanguage(String language) {
        Editor editor = prefs.edit();
        editor.putString("systemLanguage", language);
        editor.commit();
    }

    public String getDefaultLanguage() {
        // The fallback depends on LanguageConfig.mode: "en_US" in the ENGLISH_ONLY mode, "Default"
        // otherwise; a stored value wins in both cases.
        if (LanguageConfig.mode.equals(LanguageConfig.Mode.ENGLISH_ONLY)) {
            return prefs.getString("defaultLanguage", "en_US");
        } else {
            return prefs.getString("defaultLanguage", "Default");
        }
    }

    public void setDefaultLanguage(String currentAppLanguage) {
        Editor editor = prefs.edit();
        editor.putString("defaultLanguage", currentAppLanguage);
        editor.commit();
    }

    public void setSkinTime(String time) {
        Editor editor = prefs.edit();
        editor.putString(getAccountKey() + ":" + "skinTime", time);
        editor.commit();
    }

    public String getSkin() {
        return prefs.getString(getAccountKey() + ":" + "skin", "");
    }

    public void setSkin(String skin) {
        Editor editor = prefs.edit();
        editor.putString(getAccountKey() + ":" + "skin", skin);
        editor.commit();
    }

    public void setBgFileName(String name) {
        Editor editor = prefs.edit();
        editor.putString("bgFileName", name);
        editor.commit();
    }

    public String getBgFileName() {
        return prefs.getString("bgFileName", "");
    }

    public Boolean isLogined() {
        // Defaults to true, so a login counts as valid until setLogined(false) is stored.
        return prefs.getBoolean("logined", true); // 登入是否有效
    }

    public boolean isFirstReg() {
        return prefs.getBoolean(getAccountKey() + ":" + "isFirstReg", false);
    }

    public void setFirstReg(boolean isFirst) {
        Editor editor = prefs.edit();
        editor.putBoolean(getAccountKey() + ":" + "isFirstReg", isFirst);
        editor.commit();
    }

    public void setLogined(Boolean logined) {
        Editor editor = prefs.edit();
        // The Boolean is unboxed for putBoolean, so null throws a NullPointerException.
        editor.putBoolean("logined", logined);
        editor.commit();
    }

    public void setTakeTime(String time) {
        Editor editor = prefs.edit();
        editor.putString("takeTime", time);
        editor.commit();
    }

    public String getTakeTime() {
        // Returns "1" when nothing is stored, not an empty string like most string getters here.
        return prefs.getString("takeTime", "1");
    }

    public void setTime(String time) {
        Editor editor = prefs.edit();
        editor.putString("time", time);
        editor.commit();
    }

    public String getTime() {
        return prefs.getString("time", "");
    }

    public Boolean getCreateGroup() {
        return prefs.getBoolean("create_group", true);
    }

    public void setCreateGroup(Boolean create_group) {
        Editor editor = prefs.edit();
        editor.putBoolean("create_group", create_group);
        // apply() writes asynchronously and returns at once, unlike the commit() used by most
        // setters.
        editor.apply();
    }

    public Boolean getUnreadTip() {
        return prefs.getBoolean("unread_tip", true);
    }

    /**
     * Once cleared, the tip reads false; no method in this class stores true for this key again.
     */
    public void clearUnreadTip() {
        Editor editor = prefs.edit();
        // As in setCreateGroup, the write goes through apply(), so it is not yet on disk when this
        // returns.
        editor.putBoolean("unread_tip", false);
        editor.apply();
    }

    public Boolean getUrgeTip() {
        return prefs.getBoolean("urge_tip", true);
    }

    public void clearUrgeTip() {
        Editor editor = prefs.edit();
        editor.putBoolean("urge_tip", false);
        editor.apply();
    }

    public void setAutoUpdate(boolean flag) {
        Editor editor = prefs.edit();
        editor.putBoolean("autoUpdate", flag);
        editor.commit();
    }

    public boolean isAutoUpdate() {
        return prefs.getBoolean("autoUpdate", true);
    }

    public boolean isAutoLogin() {
        return prefs.getBoolean("autoLogin", false);
    }

    public void setAutoLogin(boolean flag) {
        Editor editor = prefs.edit();
        editor.putBoolean("autoLogin", flag);
        editor.commit();
    }

    public void setNeedLock(boolean flag) {
        Editor editor = prefs.edit();
        editor.putBoolean("isNeedLock", flag);
        editor.commit();
    }

    public String getLockPattern() {
        // The pattern is kept per account in encoded form; PatternCodec.decode is applied to the
        // stored text, or to "" when nothing is saved.
        return PatternCodec.decode(prefs.getString(getAccountKey() + ":" + "LockPattern", ""));
    }

    public void setLockPattern(String pattern) {
        Editor editor = prefs.edit();
        // Encoded before storage, so the raw key must only be written through this method for
        // getLockPattern to decode it.
        editor.putString(getAccountKey() + ":" + "LockPattern", PatternCodec.encode(pattern));
        editor.commit();
    }

    public void setLockShow(boolean isLockShow) {
        Editor editor = prefs.edit();
        editor.putBoolean("isLockShow", isLockShow);
        editor.commit();
    }

    public int getHandLockType() {
        return prefs.getInt("handLockType", 0);
    }

    public void setHandLockType(int handLockType) {
        Editor editor = prefs.edit();
        editor.putInt("handLockType", handLockType);
        editor.commit();
    }

    public void setOpenHandLockModel(boolean isOpen) {
        Editor editor = prefs.edit();
        editor.putBoolean("isOpenHandLockModel", isOpen);
        editor.commit();
    }

    public boolean isOpenHandLockModel() {
        return prefs.getBoolean("isOpenHandLockModel", false);
    }

    public boolean isShowReg() {
        return prefs.getBoolean("showReg", AppConfig.showRegDefault);
    }

    public boolean isShowFindPwd() {
        return prefs.getBoolean("showFindPwd", AppConfig.showFindPwdDefault);
    }

    public int getKeyboardHeight() {
        return prefs.getInt("keyboardHeight", 0);
    }

    public void setKeyboardHeight(int keyboardHeight) {
        // Zero and negative heights are ignored, so a saved positive height can only be replaced
        // by another positive one.
        if (keyboardHeight <= 0)
            return;
        Editor editor = prefs.edit();
        editor.putInt("keyboardHeight", keyboardHeight);
        editor.commit();
    }

    public long getSyncOnconMeAppTime() {
        return prefs.getLong("SyncOnconMeAppTime", 0);
    }

    public void setSyncOnconMeAppTime(long time) {
        Editor editor = prefs.edit();
        editor.putLong("SyncOnconMeAppTime", time);
        editor.commit();
    }

    public long getSynContactsLastTime() {
        // Unlike most account keys there is no colon here: account key K gives
        // "KsynContactsLastTime", and it returns 0 when unset.
        return prefs.getLong(getAccountKey() + "synContactsLastTime", 0);
    }

    public void setSynContactsLastTime(long time) {
        Editor editor = prefs.edit();
        editor.putLong(getAccountKey() + "synContactsLastTime", time);
        editor.commit();
    }

    public long getSynCompanyLastTime() {
        // Same joined layout without a separator, "KsynCompanyLastTime".
        return prefs.getLong(getAccountKey() + "synCompanyLastTime", 0);
    }

    public void setSynCompanyLastTime(long time) {
        Editor editor = prefs.edit();
        editor.putLong(getAccountKey() + "synCompanyLastTime", time);
        editor.commit();
    }

    public boolean isField360ShowAppStore() {
        return prefs.getBoolean(getAccountKey() + ":" + "field360ShowAPPstore", false);
    }

    public void setField360ShowAppStore(boolean isShow) {
        Editor editor = prefs.edit();
        editor.putBoolean(getAccountKey() + ":" + "field360ShowAPPstore", isShow);
        editor.commit();
    }

    public void setSyncPersonalContactLastTime(String time) {
        Editor editor = prefs.edit();
        editor.putString("sync_personalcontact_lasttime", time);
        editor.commit();
    }

    public long getInstallApkFileSize(String key) {
        // Keyed by the caller's string with no account prefix; returns 0 when no size was recorded
        // for that key.
        return prefs.getLong("installApkFileSize_" + key, 0);
    }

    public void setInstallApkFileSize(String key, long size) {
        Editor editor = prefs.edit();
        editor.putLong("installApkFileSize_" + key, size);
        editor.commit();
    }

    /**
     * Reads the stored JSON, parses it into a LocationRule, and when today lies inside the rule's
     * date range, applies today's overrides to the rule object before returning it.
     */
    public LocationRule getLocationRule() {

        String ruleStr = prefs.getString("locationRule", "");
        LocationRule rule = null;
        // An empty string means no rule, whether the key is absent or saveLocationRule(null)
        // stored "", and the method then returns null.
        if (!"".equals(ruleStr)) {
            rule = new LocationRule();
            rule.parseFromJsonStr(ruleStr);
        }
        if (rule == null) {
            return rule;
        }


        // Inside the rule's date range, an exception entry for today takes priority; the weekday
        // entry is tried only when applyExceptionRule finds no entry for today.
        if (isWithinRuleTime(rule)) {
            //处理临时加班/低频事件
            if (!applyExceptionRule(rule)) {
                //处理周末采点
                applyWeekPurchaseRule(rule);
            }
            return rule;
        }
        return rule;
    }

    /**
     * Today's date from DateUtil is compared as a string with the rule's start and end days; the
     * comparison is lexicographic, which matches calendar order only when both sides are written
     * in the same fixed-width, year-first form.
     */
    public final boolean isWithinRuleTime(LocationRule rule) {   //判断当前时间是否在规则取点时间内
        String currentDay = DateUtil.formatToday("-");
        // Both bounds are inclusive: when today's string equals the start or the end, compareTo
        // gives 0 and the method returns true.
        if (currentDay.compareTo(rule.getRuleStartTime()) < 0
                || currentDay.compareTo(rule.getRuleEndTime()) > 0) {
            return false;
        }
        return true;
    }

    /**
     * Looks for the first weekday entry matching DateUtil.currentWeekday() and copies its day
     * start, day end and interval into the rule; returns true only when an entry matched.
     */
    public final boolean applyWeekPurchaseRule(LocationRule rule) {     //应用周末采点策略
        String weekNo = DateUtil.currentWeekday();

        boolean flag = false;
        List<Map<String, Object>> list = rule.getWeekPurchase();
        if (list == null) {
            return flag;
        }
        // Entries are checked in list order and the loop breaks at the first match, so if two
        // entries name the same weekday, the later one is never used.
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> weekPurchase = list.get(i);
            if (weekPurchase == null) {
                continue;
            }
            // Expects every non-null entry to carry a weekday value; it is trimmed, so " 3 "
            // matches a current weekday of "3".
            String weekday = weekPurchase.get("weekday").toString().trim();
            if (weekNo.compareTo(weekday) == 0) {
                // The three values are cast to String, so they must be Strings or null in the
                // parsed map; null values are passed to the setters unchanged.
                rule.setDayStartTime((String) weekPurchase.get("dayStartTime"));
                rule.setDayEndTime((String) weekPurchase.get("dayEndTime"));
                rule.setInteval((String) weekPurchase.get("interval"));
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Finds the first entry whose trimmed exceptionTime equals today's date string and returns
     * true on any such match, whatever its type.
     */
    public final boolean applyExceptionRule(LocationRule rule) {     //处理临时加班/低频事件
        String date = DateUtil.formatToday("-");
        boolean flag = false;
        List<Map<String, Object>> list = rule.getExceptionRule();
        if (list == null) {
            return flag;
        }
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> exceptionRule = list.get(i);
            if (exceptionRule == null) {
                continue;
            }
            String exceptionTime = exceptionRule.get("exceptionTime").toString().trim();
            // Equality is checked with compareTo == 0, so the date strings must match exactly
            // after trimming; a different format never matches.
            if (date.compareTo(exceptionTime) == 0) {
                String exceptionType = exceptionRule.get("exceptionType").toString().trim();
                // Only type "1" replaces the day window and interval; any other type leaves the
                // rule as is but still returns true, which stops getLocationRule from applying the
                // weekday entry that day.
                if ("1".equals(exceptionType)) {
                    //加班
                    rule.setDayStartTime((String) exceptionRule.get("dayStartTime"));
                    rule.setDayEndTime((String) exceptionRule.get("dayEndTime"));
                    rule.setInteval((String) exceptionRule.get("interval"));
                }
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Saving null stores "", which getLocationRule reads as no rule; otherwise the rule's JSON is
     * logged at error level under AppConfig.LOG_TAG and then stored.
     */
    public void saveLocationRule(LocationRule rule) {
        Editor editor = prefs.edit();
        if (rule == null) {
            editor.putString("locationRule", "").commit();
        } else {
            String json = rule.toJsonString();
            Log.e(AppConfig.LOG_TAG, "LocationRule:" + json);
            editor.putString("locationRule", json).commit();
        }
    }

    public void clearLocationRule() {
        Editor editor = prefs.edit();
        // Removes the key, where saveLocationRule(null) stores an empty string; getLocationRule
        // returns null in both cases.
        editor.remove("locationRule");
        editor.commit();
    }

    public void setLocationRuleStr(String locationRuleStr) {
        Editor editor = prefs.edit();
        // Stored under "locationRuleStr", a separate key from "locationRule"; getLocationRule
        // never reads or parses this one.
        editor.putString("locationRuleStr", locationRuleStr);
        editor.commit();
    }

    public String getLocationRuleStr() {
        return prefs.getString("locationRuleStr", "");
    }

    public void setWeiboSinaId(String email) {
        Editor editor = prefs.edit();
        editor.putString("weibo_sina_id", email);
        editor.commit();
    }

    public String getWeiboSinaId() {
        // Unlike most string getters here, this gives null when unset, so callers must check for
        // null rather than for an empty string.
        return prefs.getString("weibo_sina_id", null);
    }

    public void setWeiboTencentId(String weibo_tecent_id) {
        Editor editor = prefs.edit();
        editor.putString("weibo_tecent_id", weibo_tecent_id);
        editor.commit();
    }

    public String getWeiboTencentId() {
        return prefs.getString("weibo_tecent_id", null);
    }

    public void setQqId(String qq) {
        Editor editor = prefs.edit();
        editor.putString("qq_id", qq);
        editor.commit();
    }

    public String getQqId() {
        return prefs.getString("qq_id", null);
    }

    public void setWechatId(String wechat_id) {
        Editor editor = prefs.edit();
        editor.putString("wechat_id", wechat_id);
        editor.commit();
    }

    /**
     * 提取码相关设置
     */

    public void setValidateEName(String value, String code) {
        // The code is appended directly with no separator: code "A1" gives "key_ValidateENameA1";
        // these entries carry no account prefix.
        Editor editor = prefs.edit();
        editor.putString("key_ValidateEName" + code, value);
        editor.commit();
    }

    public String getValidateEName(String code) {
        return prefs.getString("key_ValidateEName" + code, "");
    }

    public void setValidateEPwd(String value, String code) {
        Editor editor = prefs.edit();
        editor.putString("key_ValidateEPwd" + code, value);
        editor.commit();
    }

    public String getValidateEPwd(String code) {
        return prefs.getString("key_ValidateEPwd" + code, "");
    }

    public void setValidateEArea(String value, String code) {
        Editor editor = prefs.edit();
        editor.putString("key_ValidateEArea" + code, value);
        editor.commit();
    }

    public String getValidateEArea(String code) {
        // Area and type default to "0"; name, password and licence default to "".
        return prefs.getString("key_ValidateEArea" + code, "0");
    }

    public void setValidateEType(String value, String code) {
        Editor editor = prefs.edit();
        editor.putString("key_ValidateEType" + code, value);
        editor.commit();
    }

    public String getValidateEType(String code) {
        return prefs.getString("key_ValidateEType" + code, "0");
    }

    public void setValidateELicence(String value, String code) {
        Editor editor = prefs.edit();
        editor.putString("key_ValidateELicence" + code, value);
        editor.commit();
    }

    public String getValidateELicence(String code) {
        return prefs.getString("key_ValidateELicence" + code, "");
    }

    public void setEnterOpen(boolean open) {
        Editor editor = prefs.edit();
        // Scoped by account and the current enterprise code, like the call flag, so each
        // enterprise code has its own open state.
        editor.putBoolean(getAccountKey() + ":" + getEnterCode() + ":" + "isEnterOpen", open);
        editor.commit();
    }

    public boolean isEnterOpen() {
        return prefs.getBoolean(getAccountKey() + ":" + getEnterCode() + ":" + "isEnterOpen", false);
    }

    public String getCwtData() {
        return prefs.getString("CwtData", "");
    }

    public void setFlag(String key, boolean value) {
        Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getFlag(String key) {
        // Unknown keys read as true, so callers of this method get an enabled flag until false is
        // stored explicitly.
        return prefs.getBoolean(key, true);
    }

    public void setLiveRight(String id, String value) {
        Editor editor = prefs.edit();
        editor.putString(getAccountKey() + ":" + id + ":liveRight", value);
        editor.commit();
    }

    public String getLiveRight(String id) {
        // Scoped by account and the caller's id; returns "1" when nothing is stored.
        return prefs.getString(getAccountKey() + ":" + id + ":liveRight", "1");
    }

    /**
     * The key and value must be derived the same way in getAlipayUserId: the key is built from the
     * account-scoped string passed through ByteEncoder.digest and then ByteEncoder.encode, so any
     * change here makes previously stored values unreadable.
     */
    public void setAlipayUserId(String userId) {
        // the preference key is derived from the account, the value is stored encrypted
        String key = ByteEncoder.encode(ByteEncoder.digest((getAccountKey() + ":alipayUserId").getBytes()));
        // Only non-empty ids are passed through StringCipher.encrypt; "" is stored as is, and null
        // is handed to putString, which the Android Editor treats as removing the key.
        String value = !TextUtils.isEmpty(userId) ? StringCipher.encrypt(userId, AppConfig.alipayCipherKey) : userId;
        Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getAlipayUserId() {
        String key = ByteEncoder.encode(ByteEncoder.digest((getAccountKey() + ":alipayUserId").getBytes()));
        String value = prefs.getString(key, "");
        // Decryption is skipped for an empty value, so an account with no stored id gets "" back
        // without StringCipher being called.
        return !TextUtils.isEmpty(value) ? StringCipher.decrypt(value, AppConfig.alipayCipherKey) : value;
    }

    public void setFcType(int type) {
        Editor editor = prefs.edit();
        editor.putInt("fcType", type);
        editor.commit();
    }

    public boolean canChangeMobile() {
        // Global key whose default comes from AppConfig.canChangeMobileDefault.
        return prefs.getBoolean("canChangeMobile", AppConfig.canChangeMobileDefault);
    }

    /**
     * Inner class (not static), so each instance is tied to the PreferenceStore that creates it;
     * it provides the create and upgrade hooks for the versioned file.
     */
    public class PrefsOpenHelper extends VersionedPrefsHelper {
        public PrefsOpenHelper(Context context, String name, int version) {
            super(context, name, version);
        }

        @Override
        public void onCreate(SharedPreferences prefs) {
            // The hook's own parameter named prefs hides the outer field, so this write goes to
            // the SharedPreferences passed in.
            prefs.edit().putBoolean("installation", true).commit();
        }

        public PrefsOpenHelper(Context context) {
            // Opens the file "onloc.pref" at version 1.
            this(context, "onloc.pref", 1);
        }

        @Override
        public void onUpgrade(SharedPreferences prefs, int version, int currentVersion) {
            // An upgrade only runs onCreate again and writes "installation" as true; it does not
            // migrate or remove any other keys.
            onCreate(prefs);
        }
    }
}
