/*
 * A frame layout that watches the key events passing through it and tells a registered listener
 * whenever the back key goes by, then lets normal dispatch continue.
 */
package com.talletia.smarthome.remoteclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class RemoteLayout extends FrameLayout
{

    public RemoteLayout(Context context) {
        super(context);
    }

    public RemoteLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface onBackListener
    {
        public void onBack();
    }
    onBackListener mBackListener;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int keyCode = event.getKeyCode();
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // This runs for every back key event, press and release alike, because the event's
                // action is not checked.
                mBackListener.onBack();
                break;
            
            default:
                break;
        }
        // The back key still goes on to normal dispatch, so the listener only observes it.
        return super.dispatchKeyEvent(event);
    }

    public void setOnBackListener(onBackListener listener)
    {
        this.mBackListener = listener;
    }

}
