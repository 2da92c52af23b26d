/*
 * Appends timestamped player log lines to a file in the app's files folder, only through the
 * single recorder that is enabled. The static active field is what record checks, so init must set
 * the file before setEnabled(true).
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Writes the player's log lines to rtplayer.log in the app's files while enabled. */
public class DebugFileRecorder {
    public static volatile DebugFileRecorder active;

    public File file;

    public void init(Context context) {
        file = new File(context.getFilesDir(), "rtplayer.log");
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            active = this;
        } else if (active == this) {
            active = null;
        }
    }

    public static void record(String level, String msg) {
        // The volatile field is read once, so a concurrent disable cannot null it between the
        // check and its use.
        DebugFileRecorder recorder = active;
        if (recorder == null) {
            return;
        }
        // The class lock keeps lines from different threads from interleaving. Each call opens the
        // file for appending and closes it again.
        synchronized (DebugFileRecorder.class) {
            try (FileWriter out = new FileWriter(recorder.file, true)) {
                out.write(System.currentTimeMillis() + " " + level + " " + msg + "\n");
            } catch (IOException e) {
                // A failed write is logged and dropped, and the caller never sees it.
                android.util.Log.w(RtPlayerLog.TAG, "debug file " + recorder.file + ": " + e);
            }
        }
    }
}
