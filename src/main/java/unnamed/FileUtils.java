/*
 * Small file helpers: an existence check that treats a null or empty path as absent, recursive
 * deletion, and reading a whole file into memory.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils {

    public static boolean exists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static void deleteFile(String path) {
        if (exists(path)) {
            deleteDir(new File(path));
        }
    }

    /** Deletes the file, or the folder with everything in it. */
    public static void deleteDir(File file) {
        // listFiles gives null for a plain file, which is then just deleted. A folder's children
        // are deleted first because File.delete fails on a folder that is not empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    public static byte[] readBytes(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }
}
