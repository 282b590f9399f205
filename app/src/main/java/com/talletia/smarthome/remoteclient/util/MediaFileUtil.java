/*
 * Removes the MediaStore rows whose DATA column equals a given path from the external images,
 * video or audio table; the three public methods differ only in the table URI.
 */
package com.talletia.smarthome.remoteclient.util;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

/** Removes the MediaStore row of a deleted media file, looked up by its path. */
public class MediaFileUtil
{
    public static void deleteImage(Context context, String path)
    {
        delete(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static void deleteVideo(Context context, String path)
    {
        delete(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static void deleteMusic(Context context, String path)
    {
        delete(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, path);
    }

    private static int delete(Context context, Uri uri, String path)
    {
        // Returns how many rows were removed, 0 when no row has that path; the public methods drop
        // this count.
        return context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] {path});
    }
}
