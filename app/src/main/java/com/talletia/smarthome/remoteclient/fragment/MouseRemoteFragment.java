/*
 * Turns a touch area into relative mouse input for a remote device. Touches on the content layout
 * record the finger position and move a cursor image under it. A press sends a mouse-down and
 * starts a 100 ms repeating timer task that sends the movement since the previous tick. A release
 * without real movement sends a click. The position fields are written by the touch handler on the
 * UI thread and read and rebased by the timer task on the Timer thread. Lifting or cancelling
 * stops the task and puts the cursor back at the centre.
 */
package com.talletia.smarthome.remoteclient.fragment;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.socket.MessageConst;
import com.talletia.smarthome.remoteclient.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class MouseRemoteFragment extends BaseRemoteFragment implements View.OnTouchListener {
    /**
     * One Timer is kept for the fragment's life and reused across gestures; only the task is
     * replaced on each press.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    private ImageView mImgMouse;
    private View mVContent;

    /**
     * Set once a gesture leaves the 20-pixel box around the press point, and kept until the next
     * press; when set, the release is a plain stop, not a click.
     */
    private boolean mBMoved;
    /**
     * Last position already reported; each timer tick rebases it, so it trails the finger by at
     * most one tick.
     */
    private int mILastXPos;
    private int mILastYPos;
    private int mICurXPos;
    private int mICurYPos;
    private int mIDownXPos;
    private int mIDownYPos;

    @Override
    public void onViewContent(FrameLayout layout) {
        mImgMouse = new ImageView(getActivity());
        mImgMouse.setImageResource(R.mipmap.remote_mouse);
        // The cursor is a square of 38 dp converted to pixels, centred until the first touch.
        int iMouseCenterWith = Utils.dip2px(getActivity(), 38.0F);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iMouseCenterWith, iMouseCenterWith);
        lp.gravity = Gravity.CENTER;
        layout.addView(mImgMouse, lp);

        // The touch listener goes on this same layout, so event coordinates share the frame that
        // the cursor margins use.
        mVContent = layout;
    }

    @Override
    public void bindWidget() {
        super.bindWidget();
        // Needs onViewContent to have stored mVContent before this runs.
        mVContent.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mICurXPos = (int) event.getX();
        mICurYPos = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The last, current and press points all start equal, so the down message below always
            // carries "0*0".
            mILastXPos = mICurXPos;
            mILastYPos = mICurYPos;
            mIDownXPos = mICurXPos;
            mIDownYPos = mICurYPos;
            mBMoved = false;
            setMouseLayout(mICurXPos, mICurYPos);

            int ix = mICurXPos - mILastXPos;
            int iy = mICurYPos - mILastYPos;
            mSendPresenter.sendMouseMessage(MessageConst.ACTION_CUSTOM_MOUSE_DOWN, ix + "*" + iy);

            // 启动定时发送
            startTimer();
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            // 移动超过20个像素，则表示已经移动
            // Measured from the press point, since every timer tick resets mILastXPos/YPos.
            if (Math.abs(mICurXPos - mIDownXPos) > 20 || Math.abs(mICurYPos - mIDownYPos) > 20) {
                mBMoved = true;
                // The cursor follows the finger only while it is outside the box; after the finger
                // comes back inside, the cursor stays put but mBMoved stays true.
                setMouseLayout(mICurXPos, mICurYPos);
            }
        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
            // 结束定时发送功能
            stopTimer();
            // The cursor returns to the centre of the content layout through the same margin math
            // used while dragging.
            setMouseLayout(mVContent.getWidth() / 2, mVContent.getHeight() / 2);
            // A cancelled gesture only stops; it is no click.
            if (!mBMoved && MotionEvent.ACTION_UP == event.getAction()) {
                // Only the movement since the last tick goes with the click; for a tap ended
                // before the first tick, a press at (100,100) and release at (103,98) give "3*-2".
                int ix = mICurXPos - mILastXPos;
                int iy = mICurYPos - mILastYPos;
                mSendPresenter.sendMouseMessage(MessageConst.ACTION_CLICK, ix + "*" + iy);
            }
        }
        // Consuming every event keeps MOVE and UP coming to this listener after DOWN.
        return true;
    }

    private void setMouseLayout(int x, int y) {
        if (mImgMouse != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImgMouse.getLayoutParams();
            layoutParams.gravity = Gravity.NO_GRAVITY;
            // Gravity is cleared so that these margins place the image, centred on the touch
            // point; a width of 76 px at x 200 gives leftMargin 162.
            layoutParams.leftMargin = x - mImgMouse.getWidth() / 2;
            layoutParams.topMargin = y - mImgMouse.getHeight() / 2;
            mImgMouse.setLayoutParams(layoutParams);
        }
    }

    /**
     * 启动定时器
     */
    private void startTimer() {
        // Cancelling any earlier task first means each press has only one sending task.
        stopTimer();
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread. It sends only the movement since the previous
                // tick, then rebases. For example, last (50,50) and current (62,47) send "12*-3".
                // The point is read once, so a move that comes in meanwhile is sent next tick.
                int iCurXPos = mICurXPos;
                int iCurYPos = mICurYPos;
                int ix = iCurXPos - mILastXPos;
                int iy = iCurYPos - mILastYPos;
                mSendPresenter.sendMouseMessage(MessageConst.ACTION_CUSTOM_MOUSE_POINTER_UPDATE, ix + "*" + iy);
                mILastXPos = iCurXPos;
                mILastYPos = iCurYPos;
            }
        };
        // The first tick comes after 100 ms, then every 100 ms until the task is cancelled.
        mTimer.schedule(mTimerTask, 100, 100);
    }

    /**
     * 停止定时器
     */
    private void stopTimer() {
        if (mTimer != null) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            // purge drops cancelled tasks from the queue, and the Timer stays alive for the next
            // press.
            mTimer.purge();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the timer's thread and any task still sending moves.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Cleared so a later startTimer would build a new Timer instead of scheduling on a
        // cancelled one, which would throw.
        mTimer = null;
    }
}
