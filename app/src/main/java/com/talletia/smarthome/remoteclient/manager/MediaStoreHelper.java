package com.talletia.smarthome.remoteclient.manager;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.talletia.smarthome.remoteclient.R;

import java.io.InputStream;

/**
 * The folder chosen per media page ("imageFolder", "videoFolder", "musicFolder"), kept in the
 * SharedPreferences file "media_store" as the path of a file in that folder (none = all files),
 * and the album artwork of songs from the MediaStore.
 */
public class MediaStoreHelper
{
    private static final String PREFS_NAME = "media_store";

    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    private static final MediaStoreHelper mHelper = new MediaStoreHelper();

    private Context mContext;

    private MediaStoreHelper()
    {}

    public static MediaStoreHelper getHelper()
    {
        return mHelper;
    }

    public void init(Context context)
    {
        mContext = context.getApplicationContext();
    }

    public String getCurrentSelectedPath(String key)
    {
        return getPreferences().getString(key, "");
    }

    /** A null path clears the choice, so the page shows all files again. */
    public void saveCurrentSelectedPath(String key, String path)
    {
        if (path == null)
        {
            getPreferences().edit().remove(key).apply();
        }
        else
        {
            getPreferences().edit().putString(key, path).apply();
        }
    }

    /**
     * The artwork of a song: the album art of albumId, else the art of the song songId (ids below
     * 0 mean unknown). When there is none, the default music picture if allowDefault, else null.
     */
    public Bitmap getArtwork(Context context, long songId, long albumId, boolean allowDefault)
    {
        Bitmap bm = null;
        if (albumId >= 0)
        {
            bm = decode(context, ContentUris.withAppendedId(ALBUM_ART_URI, albumId));
        }
        if (bm == null && songId >= 0)
        {
            bm = decode(context, Uri.parse("content://media/external/audio/media/" + songId + "/albumart"));
        }
        if (bm == null && allowDefault)
        {
            bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.media_push_music_img_default);
        }
        return bm;
    }

    private Bitmap decode(Context context, Uri uri)
    {
        InputStream in = null;
        try
        {
            in = context.getContentResolver().openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in);
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    private SharedPreferences getPreferences()
    {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
