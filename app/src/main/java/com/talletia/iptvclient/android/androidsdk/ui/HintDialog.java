package com.talletia.iptvclient.android.androidsdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;

/**
 * Untitled dialog showing the caller's layout. The caller wires up the window's views and
 * handles the Back key.
 */
public class HintDialog
{
    private Context mContext = null;

    private Dialog mDialog = null;

    public interface IHintDialog
    {
        /**
         * Called after the layout is set, so window.findViewById finds its views.
         */
        void setDialogWindowLayout(Window window);

        /**
         * Back key pressed; true when handled.
         */
        boolean onKeyBack();
    }

    public HintDialog(Context context)
    {
        mContext = context;
    }

    public void show(int iLayoutResId, final IHintDialog instance)
    {
        dismissDialog();
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(iLayoutResId);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && null != instance)
                {
                    return instance.onKeyBack();
                }
                return false;
            }
        });
        if (null != instance)
        {
            instance.setDialogWindowLayout(mDialog.getWindow());
        }
        mDialog.show();
    }

    public void dismissDialog()
    {
        if ((null != mDialog) && mDialog.isShowing())
        {
            mDialog.dismiss();
        }
    }

    public boolean isShowing()
    {
        return (null != mDialog) && mDialog.isShowing();
    }
}
