package presentation.afilechooser.utils;

import android.net.Uri;

import java.io.File;

public class FileUtils {

    /**
     * Returns the extension with its leading dot, or "" when the name has none.
     */
    public static String getExtension(String filename) {
        if (filename == null) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        return dot >= 0 ? filename.substring(dot) : "";
    }

    public static File getFile(Uri uri) {
        return uri != null && uri.getPath() != null ? new File(uri.getPath()) : null;
    }
}
