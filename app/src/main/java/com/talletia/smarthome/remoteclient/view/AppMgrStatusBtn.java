/*
 * Compound view that shows an app's install state either as a clickable button or as a text label
 * with a progress bar. setStatus() stores one of the ParamConst codes and redraws through
 * updateUI(). Button clicks are routed to the OnStatusClickListener according to that stored code.
 * setProgress() takes effect only while the code is INT_INSTALLING, so callers set the status
 * before feeding progress.
 */
package com.talletia.smarthome.remoteclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.manager.ParamConst;

public class AppMgrStatusBtn extends RelativeLayout {

    /**
     * Starts at 0 and is not drawn until setStatus() runs, so until then the children keep the
     * visibility from the layout.
     */
    private int miStatus;
    private Button mbtnStatus;
    private TextView mtxtStatus;
    private ProgressBar mprobarStatus;

    public AppMgrStatusBtn(Context context) {
        super(context);
        initView(context);
    }

    public AppMgrStatusBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AppMgrStatusBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children to this view, so view here is
        // this view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_status_btn_mgr_app,
            this);
        mbtnStatus = view.findViewById(R.id.btn_text_status_mgr_app);
        mtxtStatus = view.findViewById(R.id.text_view_status_mgr_app);
        mprobarStatus = view.findViewById(R.id.progress_bar_status_mgr_app);
        mbtnStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only INT_INSTALL and INT_OPEN reach the listener. INT_INSTALL_WAITING shows the
                // button, but its clicks are ignored, and clicks made with no listener set do
                // nothing.
                switch (getStatus()) {
                    // not installed
                    case ParamConst.INT_INSTALL:
                        if (mStatusListener != null) {
                            mStatusListener.onClickInstall();
                        }
                        break;
                    // installed
                    case ParamConst.INT_OPEN:
                        if (mStatusListener != null) {
                            mStatusListener.onClickOpen();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public int getStatus() {
        return miStatus;
    }

    public void setStatus(int iStatus) {
        miStatus = iStatus;
        updateUI();
    }

    public void setProgress(int progress) {
        // only while installing
        if (ParamConst.INT_INSTALLING == getStatus()) {
            mprobarStatus.setProgress(progress);
        }
    }

    private void updateUI() {
        // INT_INSTALLING is the only state that hides the button and shows the label with the
        // progress bar. The other three listed states show the button with a label specific to
        // that state. An unknown code leaves every child as it was.
        switch (miStatus) {
            // not installed
            case ParamConst.INT_INSTALL:
                mbtnStatus.setVisibility(View.VISIBLE);
                mbtnStatus.setText(R.string.app_install);
                mtxtStatus.setVisibility(View.GONE);
                mprobarStatus.setVisibility(View.GONE);
                break;
            // installing
            case ParamConst.INT_INSTALLING:
                mbtnStatus.setVisibility(View.GONE);
                mtxtStatus.setVisibility(View.VISIBLE);
                mprobarStatus.setVisibility(View.VISIBLE);
                mtxtStatus.setText(R.string.app_installing);
                break;
            // waiting to install
            case ParamConst.INT_INSTALL_WAITING:
                mbtnStatus.setVisibility(View.VISIBLE);
                mbtnStatus.setText(R.string.app_install_waiting);
                mtxtStatus.setVisibility(View.GONE);
                mprobarStatus.setVisibility(View.GONE);
                break;
            // installed
            case ParamConst.INT_OPEN:
                mbtnStatus.setVisibility(View.VISIBLE);
                mbtnStatus.setText(R.string.app_open);
                mtxtStatus.setVisibility(View.GONE);
                mprobarStatus.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private AppMgrStatusBtn.OnStatusClickListener mStatusListener;

    public void setOnStatusClickListener(AppMgrStatusBtn.OnStatusClickListener listener) {
        mStatusListener = listener;
    }

    public interface OnStatusClickListener {
        void onClickInstall();

        void onClickOpen();
    }
}
