package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/** One member of a conference, keyed by mobile. */
public class ConfMember implements Serializable {
    public String mobile;
    public String name = "";
    /** "1" in the conference, "2" left or offline; "" until the list or an event says. */
    public String status = "";
    public String bizId = "";
    public String memberId = "";
    public String speakState = "";
    public String audioFlag = "";
    public String userType = "";
    public long joinTime;
    public LiveStatus liveStatus = new LiveStatus();

    public boolean isOnline() {
        return !"2".equals(status);
    }

    /** Speaking now, as the compact member list reports it. */
    public boolean isActive() {
        return "1".equals(speakState);
    }

    public boolean isSpeaker() {
        return "1".equals(liveStatus.speakerStatus);
    }

    public void setSpeaker(boolean speaker) {
        liveStatus.speakerStatus = speaker ? "1" : "0";
    }

    public boolean isLive() {
        return !TextUtils.isEmpty(liveStatus.liveUrl);
    }

    public String getLiveUrl() {
        return liveStatus.liveUrl;
    }

    public String getName() {
        return TextUtils.isEmpty(name) ? mobile : name;
    }

    /**
     * Takes a member-list entry. The mute status is the inverse of the conference's mute mode
     * unless the entry gives its own.
     */
    public void applyJson(JSONObject json, String muteMode) {
        name = json.optString("name", name);
        userType = json.optString("userType", userType);
        status = json.optString("status", status);
        liveStatus.muteStatus = json.optString("muteStatus", "0".equals(muteMode) ? "1" : "0");
        liveStatus.speakerStatus = json.optString("speakerStatus", liveStatus.speakerStatus);
    }
}
