/*
 * Wraps a HintDialog that shows a caller-supplied layout with one OK button. show() hands
 * HintDialog a callback that finds the button in the dialog window, applies a shared typeface and
 * wires the click. A click first notifies the registered listener and then dismisses the dialog.
 * The back key dismisses the dialog without calling the listener.
 */
package com.talletia.iptvclient.android.baseclient.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.talletia.iptvclient.android.androidsdk.ui.HintDialog;

/**
 * 鉴权失败对话框
 */
public class LoginFailedHintDialog 
{
    private Context     mContext    = null;
    private HintDialog  mDialog     = null;
    /**
     * The typeface is static, so every instance shares it. It must be set through setBtnOkTypeface
     * before a dialog's window is laid out to take effect.
     */
    private static Typeface mTypeface = null;
    private IAuthFailedHintDialog mInterface = null;
    private Button mButton = null;
    public interface IAuthFailedHintDialog
    {
        void onClickOk(LoginFailedHintDialog dialog);
    }
    
    public LoginFailedHintDialog(Context context)
    {
        mContext = context;
        mDialog = new HintDialog(mContext);
    }

    /**
     * 显示鉴权失败对话框
     */
    public void show(final int iLayoutResId, final int iOkResId)
    {
        HintDialog.IHintDialog instance = new HintDialog.IHintDialog()
        {
            @Override
            public void setDialogWindowLayout(Window window)
            {
                // The button is looked up by the caller's id inside the dialog window and kept, so
                // getOkButton returns null until this callback has run.
                Button btnOk = (Button) window.findViewById(iOkResId);
                if (null != mTypeface)
                {
                    btnOk.setTypeface(mTypeface);
                }
                mButton = btnOk;
                View.OnClickListener listener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (null != mInterface)
                        {
                            // mInterface is read at click time, so setmInterface may be called
                            // after show. The listener runs before the dialog is dismissed.
                            mInterface.onClickOk(LoginFailedHintDialog.this);
                        }
                        // 关闭鉴权失败对话框
                        mDialog.dismissDialog();
                    }
                };
                btnOk.setOnClickListener(listener);
            }

            @Override
            public boolean onKeyBack()
            {
                // 关闭鉴权失败对话框
                mDialog.dismissDialog();
                return true;
            }
        };
        mDialog.show(iLayoutResId, instance);
    }

    public boolean isShowing()
    {
        if (null != mDialog)
        {
            return mDialog.isShowing();
        }
        return false;
    }

    public void dismissDialog()
    {
        if (null != mDialog)
        {
            mDialog.dismissDialog();
        }
    }
    
    public Button getOkButton()
    {
        return mButton;
    }
    
    
    public static void setBtnOkTypeface(Typeface type)
    {
        mTypeface = type;
    }
    
    public void setmInterface(IAuthFailedHintDialog mInterface)
    {
        this.mInterface = mInterface;
    }
    
}
