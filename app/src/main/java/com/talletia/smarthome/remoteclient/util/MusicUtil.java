package com.talletia.smarthome.remoteclient.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.talletia.smarthome.remoteclient.manager.MediaStoreHelper;
import com.talletia.smarthome.remoteclient.manager.bean.MediaMusicInfo;

public class MusicUtil
{
    /**
     * Loads the song's artwork (or the default music picture) off the main thread and puts it
     * into the view through the handler's thread. Only post() is used on the handler.
     */
    public static void showImageView(final Context context, final ImageView imageView, final MediaMusicInfo song,
            final Handler handler)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final Bitmap bitmap = MediaStoreHelper.getHelper().getArtwork(context, song.getImageId(), -1, true);
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }
}
