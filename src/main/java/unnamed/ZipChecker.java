/*
 * Reports whether the file at the given path opens as a zip archive with at least one entry; a
 * missing, unreadable or empty archive yields false.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/** Whether a downloaded package is a readable zip. */
public class ZipChecker {
    public final File file;

    public ZipChecker(String path) {
        file = new File(path);
    }

    public boolean check() {
        try (ZipFile zip = new ZipFile(file)) {
            return zip.size() > 0;
        } catch (IOException e) {
            return false;
        }
    }

    public File getFile() {
        return file;
    }
}
