/*
 * Every constructor ends in the same set-up, so the marquee settings apply whether the view is
 * built in code or inflated from XML.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line TextView that scrolls its text endlessly once selected (setSelected(true)),
 * without focus.
 */
public class MarqueeTextView extends TextView
{
    public MarqueeTextView(Context context)
    {
        super(context);
        initMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initMarquee();
    }

    private void initMarquee()
    {
        // Marquee ellipsizing only takes effect on single-line text.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 is the framework's repeat-forever value.
        setMarqueeRepeatLimit(-1);
    }
}
