package presentation.afilechooser.utils;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple Mime Type mapping that makes use of the platform implementation.
 */
public class MimeTypes {

    /**
     * Mappings between file extensions and MIME types.
     */
    private Map<String, String> mMimeTypes = new HashMap<>();

    /**
     * Adds a mapping between a file extension and a MIME type.
     *
     * @param type the MIME type
     * @param extension the file extension
     */
    public void put(String type, String extension) {
        // Keys are stored lower-cased because getMimeType lower-cases the extension before looking
        // it up here, so a mixed-case put still matches.
        String s = extension.toLowerCase();
        mMimeTypes.put(s, type);
    }

    /**
     * Returns the MIME type for a file name, according to its extension. The
     * wildcard MIME type is returned if the extension is unknown.
     * The extension is case insensitive.
     *
     * @param filename file name
     * @return the MIME type for the file name.
     */
    public String getMimeType(String filename) {
        String mimetype;

        String extension = FileUtils.getExtension(filename);

        if (extension.length() > 0) {

            // The platform map is asked with the first character of the extension dropped. Its
            // answer wins over the mappings added with put.
            mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    extension.substring(1));

            if (mimetype != null) {
                return mimetype;
            }
        }

        // The local map is searched with the extension exactly as returned, only lower-cased. Keys
        // given to put must have that same form. An empty extension looks up the empty key.
        extension = extension.toLowerCase();
        mimetype = mMimeTypes.get(extension);

        if (mimetype == null) {
            // Neither map knows the extension, so the wildcard type is returned rather than null.
            mimetype = "*/*";
        }

        return mimetype;
    }

    /**
     * Returns the MIME type for a URI.
     *
     * @see #getMimeType(String)
     */
    public String getMimeType(Uri uri) {
        return getMimeType(FileUtils.getFile(uri).getName());
    }

}
