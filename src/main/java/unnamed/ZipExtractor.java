/*
 * Extracts every entry of a zip archive into a target folder, creating folders as the entries need
 * them. It returns true only when every entry was written; the first I/O failure is logged and
 * ends the run with false, leaving files already written in place.
 */
package unnamed;

import com.ralreno.core.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {

    /** Unpacks the zip into the folder. */
    public static boolean unzip(String zipPath, String dir) {
        File target = new File(dir);
        try (ZipFile zip = new ZipFile(zipPath)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File out = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file entry may come before its folder's entry, or with no folder entry at all,
                // so its parent folder is created here first.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry)) {
                    // REPLACE_EXISTING lets a second extraction into the same folder overwrite
                    // earlier files instead of failing.
                    Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return true;
        } catch (IOException e) {
            Log.error(e);
            return false;
        }
    }
}
