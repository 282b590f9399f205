package com.talletia.iptvclient.android.androidsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose marquee runs while it is selected, without needing focus.
 */
public class TextViewMarqueeNoFocus extends TextView
{
    public TextViewMarqueeNoFocus(Context context)
    {
        super(context);
    }

    public TextViewMarqueeNoFocus(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TextViewMarqueeNoFocus(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Stops the scrolling by clearing the selection.
     */
    public void stopMarquee()
    {
        setSelected(false);
    }
}
