package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;

import java.util.Map;

/** Usage statistics. The analytics service is outside the app, so each event goes to the log. */
public class StatTracker {

    public static void trackPage(String page) {
        Log.info("stat page " + page);
    }

    public static void trackEvent(Context context, String eventId, String label, Map<String, String> params) {
        Log.info("stat event " + eventId + " " + label + " " + params);
    }

    public static void trackEventWithValue(Context context, String eventId, String label, Map<String, String> params, long value) {
        Log.info("stat event " + eventId + " " + label + " " + params + " value " + value);
    }

    public static void onEnterCodeChanged(String enterCode) {
        Log.info("stat enter code " + enterCode);
    }
}
