/*
 * Keeps one regular typeface in a static field, loaded from the assets by init and handed out by
 * the getter.
 */
package com.talletia.smarthome.remoteclient.util;

import android.content.Context;
import android.graphics.Typeface;

/** The app's text fonts, loaded once from the assets. */
public class FontTypefaceUtil
{
    private static final String FONT_REGULAR = "fonts/Regular.ttf";

    /**
     * Null until init has run; the getter returns it as it is.
     */
    private static Typeface mTypeFaceRegular;

    public static void init(Context context)
    {
        mTypeFaceRegular = Typeface.createFromAsset(context.getAssets(), FONT_REGULAR);
    }

    public static Typeface getTypeFaceRegular()
    {
        return mTypeFaceRegular;
    }
}
