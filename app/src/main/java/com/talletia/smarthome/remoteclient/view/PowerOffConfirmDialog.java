/*
 * Builds a power-off confirmation on CommonDialog, shows it at the bottom straight away, and
 * reports through DeleteDialog.IConfirmDialog. Each button dismisses first and then calls the
 * listener. No cancel listener is set here, so a cancel does not reach the listener. With a null
 * context nothing is built or shown.
 */
package com.talletia.smarthome.remoteclient.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.R;

//关机确认
public class PowerOffConfirmDialog {
    private static final String STR_TAG = "PowerOffConfirmDialog";
    private CommonDialog mDialog;

    public PowerOffConfirmDialog(final Context context, final DeleteDialog.IConfirmDialog listener) {
        if (context == null) {
            LogEx.d(STR_TAG, "create ConfirmDialog failed, context is null");
            return;
        }
        mDialog = new CommonDialog(context);
        // 电源
        mDialog.setTitle(R.string.power_warming);
        mDialog.setPositiveButtonText(context.getResources().getString(R.string.confirm));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Pixel margins of 40 above and below the content area, as in DeleteDialog.
        lp.setMargins(0, 40, 0, 40);
        mDialog.getContentView().setLayoutParams(lp);
        mDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                if (listener != null)
                    listener.onConfirmOK();
            }
        });
        mDialog.setNegativeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                if (listener != null)
                    listener.onConfirmCancel();
            }
        });
        // This class offers no method to close the dialog from outside once it is shown.
        mDialog.showAtBottom();
    }
}
