package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The pictures chosen in the picture picker, and the folder it shows. */
public class ImageSelectCache {
    public static List<String> selectedImages;
    public static String currentFolder = "";

    public static void init() {
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        }
    }
}
