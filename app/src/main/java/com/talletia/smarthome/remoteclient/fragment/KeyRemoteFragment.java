/*
 * Adds a directional pad to the shared remote screen: five hot areas sit over one background
 * image, and a press swaps the image to show the pressed key while release or cancel restores it.
 * Up, down, left and right repeat: a press posts one shared runnable at once, which sends the key
 * and re-posts itself every 500 ms until it is removed. The centre area instead sends enter once
 * per press.
 */
package com.talletia.smarthome.remoteclient.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.socket.MessageConst;
import com.talletia.smarthome.remoteclient.util.VibratorUtil;
import com.talletia.smarthome.remoteclient.view.HotImageView;

public class KeyRemoteFragment extends BaseRemoteFragment
{
    private ImageView mImgKeyBg;

    private View mVContent;

    /**
     * Bound to the looper of the thread that builds the fragment; it schedules every repeat of the
     * arrow keys.
     */
    private Handler mHandler = new Handler();

    /**
     * One runnable serves all four arrows, so it repeats whichever arrow was pressed last, and a
     * single removeCallbacks on release clears every pending run of it.
     */
    private CheckLongPressRunnable mLongPressRunnable  = new CheckLongPressRunnable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewContent(FrameLayout viewGroup)
    {
        // With attachToRoot true the content is added straight into the base layout's content
        // frame, and inflate returns that frame rather than the content's own root; bindWidget
        // searches within that frame.
        mVContent = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_remote_key, viewGroup, true);
    }

    public void bindWidget()
    {
        // super must run first because it sets up the shared buttons; mVContent is already set,
        // since the base onCreateView calls onViewContent before bindWidget.
        super.bindWidget();
        mImgKeyBg = (ImageView) mVContent.findViewById(R.id.remote_key_normal);
        HotImageView hotKeyUp = (HotImageView) mVContent.findViewById(R.id.remote_iv_hotUp);
        HotImageView hotKeyOk = (HotImageView) mVContent.findViewById(R.id.remote_iv_hotCenter);
        HotImageView hotKeyDown = (HotImageView) mVContent.findViewById(R.id.remote_iv_hotDown);
        HotImageView hotKeyLeft = (HotImageView) mVContent.findViewById(R.id.remote_iv_hotLeft);
        HotImageView hotKeyRight = (HotImageView) mVContent.findViewById(R.id.remote_iv_hotRight);

        hotKeyUp.setOnMyTouchListener(mMyOnTouchListener);
        hotKeyOk.setOnMyTouchListener(mMyOnTouchListener);
        hotKeyDown.setOnMyTouchListener(mMyOnTouchListener);
        hotKeyLeft.setOnMyTouchListener(mMyOnTouchListener);
        hotKeyRight.setOnMyTouchListener(mMyOnTouchListener);
    }

    HotImageView.myOnTouchListener mMyOnTouchListener = new HotImageView.myOnTouchListener()
    {
        @Override
        public void onTouch(View v, MotionEvent event)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                int id = v.getId();
                if (R.id.remote_iv_hotUp == id)
                {
                    mImgKeyBg.setBackgroundResource(R.mipmap.remote_key_up_img);

                    mLongPressRunnable.setStrCurKeyCode("up");
                    // A 0 ms delay still queues the first send, so it runs after this touch
                    // callback returns; each run then re-posts itself.
                    mHandler.postDelayed(mLongPressRunnable, 0);
                }
                //下
                else if (R.id.remote_iv_hotDown == id)
                {
                    mImgKeyBg.setBackgroundResource(R.mipmap.remote_key_down_img);
                    mLongPressRunnable.setStrCurKeyCode("down");
                    mHandler.postDelayed(mLongPressRunnable, 0);
                }
                //左
                else if (R.id.remote_iv_hotLeft == id)
                {
                    mImgKeyBg.setBackgroundResource(R.mipmap.remote_key_left_img);
                    mLongPressRunnable.setStrCurKeyCode("left");
                    mHandler.postDelayed(mLongPressRunnable, 0);
                }
                //右
                else if (R.id.remote_iv_hotRight == id)
                {
                    mImgKeyBg.setBackgroundResource(R.mipmap.remote_key_right_img);
                    mLongPressRunnable.setStrCurKeyCode("right");
                    mHandler.postDelayed(mLongPressRunnable, 0);
                }
                //点击
                else if (R.id.remote_iv_hotCenter == id)
                {
                    mImgKeyBg.setBackgroundResource(R.mipmap.remote_key_ok_img);

                    // The centre key vibrates here directly because it never goes through the
                    // runnable, which does the vibrating for the arrows.
                    if (mSettingProperties.getViberateProperties(getActivity()))
                    {
                        VibratorUtil.vibrate(getActivity(), new long[]{0, 50}, false);
                    }

                    mSendPresenter.sendKeyMessage(MessageConst.ACTION_CUSTOM_MODE_KEY, "enter");
                }
            }
            else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())
            {
                // Release, or a cancelled gesture, cancels every pending run of the runnable, which
                // stops the repeat, and restores the plain pad image.
                mHandler.removeCallbacks(mLongPressRunnable);
                mImgKeyBg.setBackgroundResource(R.mipmap.remote_key_normal);
            }
        }
    };

    /**
     * Holding up for 1.2 s gives runs at 0, 500 and 1000 ms, so three up keys are sent, each with
     * its own vibration when enabled.
     */
    class CheckLongPressRunnable implements Runnable
    {
        private String mStrCurKeyCode = "";

        public void setStrCurKeyCode(String strCurKeyCode)
        {
            this.mStrCurKeyCode = strCurKeyCode;
        }

        @Override
        public void run()
        {
            if (mSettingProperties.getViberateProperties(getActivity()))
            {
                VibratorUtil.vibrate(getActivity(), new long[]{0, 50}, false);
            }

            // Enter is sent once from the touch listener and is never repeated here.
            if (!"enter".equals(mStrCurKeyCode))
            {
                mSendPresenter.sendKeyMessage(MessageConst.ACTION_CUSTOM_MODE_KEY, mStrCurKeyCode);
            }

            // Re-posting at the end keeps the repeat going until removeCallbacks cancels it; no
            // count or timeout stops it otherwise.
            mHandler.postDelayed(this, 500);
        }
    }

}
