/*
 * Turns touches on a full-screen pad into remote key messages: a press that never strays more than
 * 20 px sends "enter", and a swipe sends up, down, left or right by where the finger is lifted.
 * While the finger is down, a pointer image follows it. After release, an arrow shows the
 * direction that was sent. The press position and the moved flag are set on ACTION_DOWN and read
 * by later move and up events, so each gesture must begin with a down event.
 */
package com.talletia.smarthome.remoteclient.fragment;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.socket.MessageConst;

public class TouchRemoteFragment extends BaseRemoteFragment implements android.view.View.OnTouchListener {
    private View mvContent;

    private ImageView mivPointer;
    private ImageView mivHelp;
    private ImageView mivDirection;

    private static final int INT_TOUCH_UP = 0;
    private static final int INT_TOUCH_DOWN = 1;
    private static final int INT_TOUCH_LEFT = 2;
    private static final int INT_TOUCH_RIGHT = 3;

    private int miStartXPos;
    private int miStartYPos;

    /**
     * Becomes true once any move event passes the 20 px threshold on either axis, and stays true
     * until the next press.
     */
    private boolean mbMoved;

    @Override
    public void onViewContent(FrameLayout decorConent) {
        // With attachToRoot true, inflate returns the decorConent container itself, so the lookups
        // and touch listener below work on that container.
        mvContent = LayoutInflater.from(getActivity()).inflate(R.layout.fragmet_remote_touch, decorConent, true);
    }

    @Override
    public void bindWidget() {
        // mvContent must already be set by onViewContent before this runs, as it is used directly
        // below.
        super.bindWidget();

        mivHelp = (ImageView) mvContent.findViewById(R.id.iv_touch_help);
        mivDirection = (ImageView) mvContent.findViewById(R.id.iv_touch_direction);
        mivPointer = (ImageView) mvContent.findViewById(R.id.iv_touch_pointer);

        mvContent.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int iX = (int) event.getX();
        int iY = (int) event.getY();
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            mbMoved = false;
            miStartXPos = iX;
            miStartYPos = iY;
            mivHelp.setVisibility(View.GONE);
            mivDirection.setVisibility(View.GONE);
            setPointPostion(iX, iY);
            mivPointer.setVisibility(View.VISIBLE);
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            // Small jitter below 20 px on both axes leaves the pointer where it was pressed.
            // Moving 15 px right and 25 px down passes the check, because y alone exceeds 20.
            if (Math.abs(iX - miStartXPos) > 20 || Math.abs(iY - miStartYPos) > 20) {
                mbMoved = true;
                setPointPostion(iX, iY);
            }
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            mivPointer.setVisibility(View.GONE);
            // The direction depends only on the release point, not on the path taken, so a swipe
            // that curves still counts by where it ends.
            int iDirect = getDirection(iX, iY);
            if (!mbMoved) {
                int iDeltaX = iX - miStartXPos;
                int iDeltaY = iY - miStartYPos;
                // A tap sends "enter" whatever getDirection returned. The arrow stays hidden
                // because it was hidden on the press.
                mSendPresenter.sendTouchMessage(MessageConst.ACTION_CUSTOM_MODE_KEY, "enter");
            } else {
                switch (iDirect) {
                    case INT_TOUCH_UP:
                        mivDirection.setImageResource(R.mipmap.remote_touch_up);
                        mSendPresenter.sendTouchMessage(MessageConst.ACTION_CUSTOM_MODE_KEY, "up");
                        break;

                    case INT_TOUCH_DOWN:
                        mivDirection.setImageResource(R.mipmap.remote_touch_down);
                        mSendPresenter.sendTouchMessage(MessageConst.ACTION_CUSTOM_MODE_KEY, "down");
                        break;

                    case INT_TOUCH_LEFT:
                        mivDirection.setImageResource(R.mipmap.remote_touch_left);
                        mSendPresenter.sendTouchMessage(MessageConst.ACTION_CUSTOM_MODE_KEY, "left");
                        break;

                    case INT_TOUCH_RIGHT:
                        mivDirection.setImageResource(R.mipmap.remote_touch_right);
                        mSendPresenter.sendTouchMessage(MessageConst.ACTION_CUSTOM_MODE_KEY, "right");
                        break;

                    default:
                        break;
                }
                // Out and back near the press gives no direction: nothing is sent, no arrow shown.
                mivDirection.setVisibility(-1 == iDirect ? View.GONE : View.VISIBLE);
            }
        }

        // Returning true claims the down event, which is what lets the move and up events of the
        // same gesture reach this listener.
        return true;
    }

    private void setPointPostion(int x, int y) {
        // The pointer is null until bindWidget has run.
        if (null != mivPointer) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mivPointer.getLayoutParams();
            // Without gravity, the margins are measured from the top-left corner. They center the
            // pointer on the finger: a 40 px wide pointer at x = 100 gets leftMargin 60.
            params.gravity = Gravity.NO_GRAVITY;
            params.leftMargin = x - mivPointer.getWidth() / 2;
            params.topMargin = y - mivPointer.getHeight() / 2;
            mivPointer.setLayoutParams(params);
        }
    }

    private int getDirection(int x, int y) {
        // -1 means the release stayed within 20 px of the press on both axes, which counts as no
        // direction.
        int iDirect = -1;

        if (Math.abs(y - miStartYPos) > 20 || Math.abs(x - miStartXPos) > 20) {
            // A release outside the view (negative x or y) is compared as it is, so a swipe that
            // leaves by the left or top edge keeps its axis.
            // Ties count as horizontal: a release 30 px right and 30 px down sends "right".
            if (Math.abs(y - miStartYPos) > Math.abs(x - miStartXPos)) // vertical
            {
                // Screen y grows downward, so a smaller y than at the press means up.
                iDirect = y < miStartYPos ? INT_TOUCH_UP : INT_TOUCH_DOWN;
            } else if (Math.abs(y - miStartYPos) <= Math.abs(x - miStartXPos)) {
                iDirect = x < miStartXPos ? INT_TOUCH_LEFT : INT_TOUCH_RIGHT;
            }
        }

        return iDirect;
    }
}
