/*
 * Maps a file path to a MIME type through the platform's MimeTypeMap, looking up only the
 * extension of the last path segment.
 */
package com.talletia.smarthome.remoteclient.util;

import android.webkit.MimeTypeMap;

public class FileHelper
{
    /** MIME type from the file name's extension; "application/octet-stream" when unknown. */
    public static String getMimeType(String path)
    {
        // Only the part after the last '/' is searched for a dot, so "/a.b/file" has no extension
        // and gives the default type.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String mime = null;
        if (dot >= 0)
        {
            // The extension is lower-cased first, so "clip.MP4" is looked up as "mp4"; "file."
            // looks up an empty extension.
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        }
        return mime == null ? "application/octet-stream" : mime;
    }
}
