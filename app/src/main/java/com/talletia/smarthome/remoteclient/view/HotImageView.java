/*
 * Frame layout that sends a press to its listener only where its background image has a non-zero
 * pixel, which gives an irregular hit area. On the first ACTION_DOWN it scales the background
 * bitmap to the view's current size and caches the copy. Later presses look up the pixel under the
 * finger in that copy. Every event other than a press goes to the listener unconditionally.
 */
package com.talletia.smarthome.remoteclient.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 不规则点击区域的控件
 *
 */

public class HotImageView extends FrameLayout {
    private static final String LOG_TAG = "HotImageView";
    private int width = -1;
    private int height = -1;
    private Bitmap bitmap;

    public HotImageView(Context context) {
        super(context);
    }

    public HotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean handled = true;

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();
                //如果width..未初始化，则读取相关值并初始化bitmap，优化效率
                if (width == -1 || height == -1) {
                    Drawable drawable = HotImageView.this.getBackground();
                    Bitmap bit = ((BitmapDrawable) drawable).getBitmap();
                    width = this.getWidth();
                    height = this.getHeight();
                    bitmap = Bitmap.createScaledBitmap(bit,
                            width,
                            height, false);

                }
                // Touch coordinates map one-to-one onto the scaled copy: in a 200x100 view, a
                // press at (150, 40) reads pixel (150, 40).
                if (bitmap != null && x >= 0 && y >= 0 && x < width && y < height) {
                    int pixel = bitmap.getPixel(x, y);
                    //颜色值不为0，证明该位置需要响应点击事件，交给监听器处理
                    if (pixel != 0 && mMyListener != null)
                        mMyListener.onTouch(HotImageView.this, event);
                    else
                        //颜色值为0，证明该位置不需要响应点击事件，交给默认处理
                        handled = super.onTouchEvent(event);
                } else {

                    // Returning false for a down refuses the gesture, so the rest of its events
                    // are not delivered here.
                    handled = false;
                }
                break;
            default:
                // Moves and ups are forwarded whether or not the down was a hit, and they are
                // reported as handled.
                if (mMyListener != null)
                    mMyListener.onTouch(HotImageView.this, event);
                break;
        }

        return handled;
    }

    public interface myOnTouchListener {
        void onTouch(View v, MotionEvent event);
    }

    myOnTouchListener mMyListener;

    public void setOnMyTouchListener(myOnTouchListener lisntenr) {
        mMyListener = lisntenr;
    }
}
