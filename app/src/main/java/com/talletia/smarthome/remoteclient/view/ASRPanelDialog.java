/*
 * Shows a floating speech-input panel in an AlertDialog that is built once in the constructor and
 * reused on every show. showASRPanleDialog() puts the panel layout into the dialog window and
 * looks up its views, so setTextHint() and volumeChange() work only after the first show.
 * volumeChange() maps a level onto one of five level images. Any cancel, whether from a touch
 * outside or from the back key, reaches the registered INotifyListener through the cancel listener
 * set in initDialog().
 */
package com.talletia.smarthome.remoteclient.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.smarthome.remoteclient.R;

public class ASRPanelDialog {
    private Context mContext = null;
    private AlertDialog mASRPanleDialog =  null;
    private TextView mHintView0 = null;
    private TextView mHintView1 = null;
    private ImageView mimgVew0 = null;
    private ImageView mimgVew1 = null;
    private ImageView mimgVew2 = null;
    private ImageView mimgVew3 = null;
    private ImageView mimgVew4 = null;
    private ImageView mimgVew5 = null;
    private RelativeLayout mrlayoutASRPanel = null;
    private RelativeLayout mrlayoutASRPanelBg = null;
    /**
     * Receives onCancel when the dialog is canceled; while it is null, cancels are not reported.
     */
    private INotifyListener minstanceINotifyListener = null;
    private static final String TAG = "ASRPanelDialog";

    private AnimationSet aniSet = null;
    private AnimationSet aniSet2 = null;
    private AnimationSet aniSet3 = null;
    private static final int ANIMATIONEACHOFFSET = 600;
    public interface INotifyListener {
        void onCancel();
    }
    public void setOnNotifyListener(INotifyListener instance) {
        this.minstanceINotifyListener = instance;
    }
    /**
     * Builds the dialog at once, but the panel layout is not attached until showASRPanleDialog().
     */
    public ASRPanelDialog(Context mContext) {
        this.mContext = mContext;
        initDialog();
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private void initDialog() {
        aniSet = getNewAnimationSet();
        aniSet2 = getNewAnimationSet();
        aniSet3 = getNewAnimationSet();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.ASRPanelDialogStyle);
        mASRPanleDialog = builder.create();
        // A touch outside cancels rather than only dismissing, so it passes through the cancel
        // listener below to the INotifyListener.
        mASRPanleDialog.setCanceledOnTouchOutside(true);
        mASRPanleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if(minstanceINotifyListener != null) {
                    minstanceINotifyListener.onCancel();
                }
            }
        });
    }
    public void showASRPanleDialog() {
        // The listener returns true for every key, so the dialog consumes all keys while it is
        // shown, and only BACK closes it. cancel() after dismiss() still posts the cancel message,
        // so the back key notifies the INotifyListener just as a touch outside does.
        mASRPanleDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    dialog.cancel();
                }
                return true;
            }
        });
        mASRPanleDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // The content view is set after show(), so each show inflates the panel again and the
        // fields below point at the new views.
        mASRPanleDialog.show();
        Window window = mASRPanleDialog.getWindow();
        window.setContentView(R.layout.layout_panel_asr);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Wrap-content width and height make the window take the size of the panel layout.
        attributes.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        attributes.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        attributes.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        mrlayoutASRPanel = (RelativeLayout)window.findViewById(R.id.asr_control_panel_rlayout);
        mrlayoutASRPanelBg = (RelativeLayout)window.findViewById(R.id.rlayout_asr_control_panel_bg);
        mimgVew0 = (ImageView)window.findViewById(R.id.volume_item);
        mimgVew1 = (ImageView)window.findViewById(R.id.volume_bg01);
        mimgVew2 = (ImageView)window.findViewById(R.id.volume_bg02);
        // Images two to five start hidden; bg01 keeps the visibility that the layout gives it.
        mimgVew2.setVisibility(View.INVISIBLE);
        mimgVew3 = (ImageView)window.findViewById(R.id.volume_bg03);
        mimgVew3.setVisibility(View.INVISIBLE);
        mimgVew4 = (ImageView)window.findViewById(R.id.volume_bg04);
        mimgVew4.setVisibility(View.INVISIBLE);
        mimgVew5 = (ImageView)window.findViewById(R.id.volume_bg05);
        mimgVew5.setVisibility(View.INVISIBLE);

        mHintView0 = (TextView)window.findViewById(R.id.voicehinttxtvew01);
        mHintView1 = (TextView)window.findViewById(R.id.voicehinttxtvew02);

    }
    /**
     * The conditional yields the field unchanged, so this returns the dialog built in the
     * constructor.
     */
    public AlertDialog getASRPanleDialog() {
        return mASRPanleDialog != null ? mASRPanleDialog : null;
    }
    /**
     * Requires a prior showASRPanleDialog(), since the text views are null until then.
     */
    public void setTextHint(String strItemTxt, String strSubItemTxt) {
        mHintView0.setText(strItemTxt);
        mHintView1.setText(strSubItemTxt);
    }
    /**
     * Bands: below 5 shows bg01, 5 to 29 shows bg02, 30 to 44 shows bg03, 45 to 64 shows bg04, and
     * 65 to 99 shows bg05. For example, 50 fails the first three tests and lands in 45 to 64, so
     * only bg04 shows. Negative values fall into the first band. A value of 100 or more matches no
     * branch and leaves the previous image showing. Like setTextHint, this needs the views found
     * by showASRPanleDialog().
     */
    public void volumeChange(int iValume) {
        if (iValume < 5) {
            mimgVew1.setVisibility(View.VISIBLE);
            mimgVew2.setVisibility(View.INVISIBLE);
            mimgVew3.setVisibility(View.INVISIBLE);
            mimgVew4.setVisibility(View.INVISIBLE);
            mimgVew5.setVisibility(View.INVISIBLE);
        } else if (5 <= iValume && iValume < 30) {
            mimgVew1.setVisibility(View.INVISIBLE);
            mimgVew2.setVisibility(View.VISIBLE);
            mimgVew3.setVisibility(View.INVISIBLE);
            mimgVew4.setVisibility(View.INVISIBLE);
            mimgVew5.setVisibility(View.INVISIBLE);
        } else if (30 <= iValume && iValume < 45) {
            mimgVew1.setVisibility(View.INVISIBLE);
            mimgVew2.setVisibility(View.INVISIBLE);
            mimgVew3.setVisibility(View.VISIBLE);
            mimgVew4.setVisibility(View.INVISIBLE);
            mimgVew5.setVisibility(View.INVISIBLE);
        } else if (45 <= iValume && iValume < 65) {
            mimgVew1.setVisibility(View.INVISIBLE);
            mimgVew2.setVisibility(View.INVISIBLE);
            mimgVew3.setVisibility(View.INVISIBLE);
            mimgVew4.setVisibility(View.VISIBLE);
            mimgVew5.setVisibility(View.INVISIBLE);
        } else if (65 <= iValume && iValume < 100) {
            mimgVew1.setVisibility(View.INVISIBLE);
            mimgVew2.setVisibility(View.INVISIBLE);
            mimgVew3.setVisibility(View.INVISIBLE);
            mimgVew4.setVisibility(View.INVISIBLE);
            mimgVew5.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Dismissing does not cancel, so the INotifyListener is not called on this path.
     */
    public void dismissASRPanleDialog() {
        if (mASRPanleDialog != null) {
            mASRPanleDialog.dismiss();
        }
    }
    public boolean isASRPanleDialogShowing() {
        return mASRPanleDialog.isShowing();
    }
    /**
     * Builds a pulse that scales from 1x to 2.3x around the view's centre while fading alpha from
     * 1.0 to 0.1. Both run over 900 * 2 = 1800 ms and repeat forever. The set shares one
     * interpolator (constructor argument true), and its duration applies to both children. Each
     * call returns a separate instance.
     */
    private AnimationSet getNewAnimationSet() {
        //图片动画
        AnimationSet as = new AnimationSet(true);//设置动画集合
        ScaleAnimation sa = new ScaleAnimation(
                1f, 2.3f, 1f, 2.3f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);//创建了一个缩放动画
        sa.setDuration(900 * 2);
        sa.setRepeatCount(Animation.INFINITE);
        AlphaAnimation aniAlp = new AlphaAnimation(1.0f, 0.1f);
        aniAlp.setRepeatCount(Animation.INFINITE);
        as.setDuration(900 * 2);
        as.addAnimation(sa);
        as.addAnimation(aniAlp);
        return as;
    }
}
