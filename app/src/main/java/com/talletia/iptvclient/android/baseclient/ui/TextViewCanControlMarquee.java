/*
 * Subclasses TextViewMarqueeNoFocus to start scrolling text on demand with a chosen repeat count.
 * It overrides stopMarquee with an empty body.
 */
package com.talletia.iptvclient.android.baseclient.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.talletia.iptvclient.android.androidsdk.ui.TextViewMarqueeNoFocus;

/**
 * 能够动态控制跑马灯的TextViewMarqueeNoFocus类
 *
 */
public class TextViewCanControlMarquee extends TextViewMarqueeNoFocus {

    public TextViewCanControlMarquee(Context context) {
        super(context);
    }

    public TextViewCanControlMarquee(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextViewCanControlMarquee(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 打开正在播放跑马灯
     * number 指定跑马灯的滚动次数,-1为永远,其他参数为有限次数
     */
    public void startMarquee(int number) {
        // MARQUEE ellipsizing scrolls only single-line, selected text, so these three settings
        // together start the scroll without the view having focus.
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.setMarqueeRepeatLimit(number);
        this.setSingleLine(true);
        this.setSelected(true);
    }

    /**
     * 关闭跑马灯，此处不做处理
     */
    @Override
    public void stopMarquee(){
    	
    }
}
