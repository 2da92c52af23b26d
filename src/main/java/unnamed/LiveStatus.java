package unnamed;

import org.json.JSONObject;

import java.io.Serializable;

/** A member's live state: the video URL, mute ("1" may speak) and speaker flags, audio types. */
public class LiveStatus implements Serializable {
    public String liveUrl = "";
    public String muteStatus = "1";
    public String speakerStatus = "0";
    public String audioTypeNew = "";
    public String audioTypeOld = "";

    /** Takes a live_list entry. */
    public void applyJson(JSONObject live) {
        liveUrl = live.optString("live_url", liveUrl);
    }
}
