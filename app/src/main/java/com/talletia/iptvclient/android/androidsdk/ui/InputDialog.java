package com.talletia.iptvclient.android.androidsdk.ui;

import android.graphics.Typeface;

/**
 * Input dialog of the SDK; the app only sets the typeface of its buttons.
 */
public class InputDialog
{
    private static Typeface mButtonTypeface = null;

    public static void setButtonTypeface(Typeface typeface)
    {
        mButtonTypeface = typeface;
    }
}
