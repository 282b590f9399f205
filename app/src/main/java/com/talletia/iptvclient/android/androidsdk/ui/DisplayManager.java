/*
 * Four static sizes are the shared state. Each scale is recomputed on every call as real over
 * reference, so sizes set later affect only later calls. scaleView changes the view in place,
 * starting from its current values, so calling it twice on one view scales it twice.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales sizes given for the reference design (AndroidSDKMgr.setReferenceDisplayMaxWidthHeight)
 * to the real screen (AndroidSDKMgr.initSDK). Until both are known sizes stay as given.
 */
public class DisplayManager
{
    private static int miRefWidth = 0;

    private static int miRefHeight = 0;

    private static int miRealWidth = 0;

    private static int miRealHeight = 0;

    public static void setReferenceDisplay(int iWidth, int iHeight)
    {
        miRefWidth = iWidth;
        miRefHeight = iHeight;
    }

    public static void setRealDisplay(int iWidth, int iHeight)
    {
        miRealWidth = iWidth;
        miRealHeight = iHeight;
    }

    public static int getRealWidth(int iDesignPx)
    {
        // With reference width 1280 and real width 1920 the scale is 1.5, so 15 design px gives
        // 22.5, which rounds to 23.
        return Math.round(iDesignPx * getScaleX());
    }

    public static int getRealHeight(int iDesignPx)
    {
        return Math.round(iDesignPx * getScaleY());
    }

    /**
     * Scales this view only (not its children): its fixed width and height, margins, padding and,
     * for a TextView, its text size.
     */
    public static void scaleView(View view)
    {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (null != lp)
        {
            // Only positive sizes scale; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 stay as they
            // are.
            if (lp.width > 0)
            {
                lp.width = getRealWidth(lp.width);
            }
            if (lp.height > 0)
            {
                lp.height = getRealHeight(lp.height);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams)
            {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMargins(getRealWidth(mlp.leftMargin), getRealHeight(mlp.topMargin),
                        getRealWidth(mlp.rightMargin), getRealHeight(mlp.bottomMargin));
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(getRealWidth(view.getPaddingLeft()), getRealHeight(view.getPaddingTop()),
                getRealWidth(view.getPaddingRight()), getRealHeight(view.getPaddingBottom()));
        if (view instanceof TextView)
        {
            TextView textView = (TextView) view;
            // getTextSize already returns pixels, hence the px unit; text takes the smaller axis
            // scale, e.g. scales 1.5 and 1.2 give 1.2.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    textView.getTextSize() * Math.min(getScaleX(), getScaleY()));
        }
    }

    private static float getScaleX()
    {
        // Either width unset or not positive gives 1, which also avoids dividing by zero.
        return (miRefWidth > 0 && miRealWidth > 0) ? (float) miRealWidth / miRefWidth : 1f;
    }

    private static float getScaleY()
    {
        return (miRefHeight > 0 && miRealHeight > 0) ? (float) miRealHeight / miRefHeight : 1f;
    }
}
