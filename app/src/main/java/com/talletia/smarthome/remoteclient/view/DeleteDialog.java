/*
 * Builds a delete confirmation on CommonDialog, shows it at the bottom straight away, and reports
 * the user's choice through IConfirmDialog. The positive button dismisses and then calls
 * onConfirmOK(); the negative button and any cancel both call onConfirmCancel(). With a null
 * context, or with the no-argument constructor, no dialog exists; isShowing() then returns false
 * and dismissDialog() does nothing.
 */
package com.talletia.smarthome.remoteclient.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.R;

public class DeleteDialog {
    public static final String LOG_TAG = "DeleteDialog";
    private CommonDialog mdlgDialog = null;

    public DeleteDialog() {

    }

    public DeleteDialog(Context context, IConfirmDialog listener) {
        if (context == null) {
            LogEx.d(LOG_TAG, "create ConfirmDialog failed, context is null");
            return;
        }
        mdlgDialog = new CommonDialog(context);
        mdlgDialog.setTitle(context.getResources().getString(R.string.delete_warming));
        mdlgDialog.setPositiveButtonText(context.getResources().getString(R.string.share_func_delete));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are in pixels: 40 above and below the content area, none at the sides.
        lp.setMargins(0, 40, 0, 40);
        mdlgDialog.getContentView().setLayoutParams(lp);
        mdlgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null)
                    listener.onConfirmCancel();
            }
        });
        // Dialog.dismiss() does not run the cancel listener, so only onConfirmOK() is reported
        // here.
        mdlgDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mdlgDialog.dismiss();
                if (listener != null)
                    listener.onConfirmOK();
            }
        });
        mdlgDialog.setNegativeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mdlgDialog.dismiss();
                if (listener != null)
                    listener.onConfirmCancel();
            }
        });
        mdlgDialog.showAtBottom();
    }

    /**
     * Shared callback for two-choice confirmations; PowerOffConfirmDialog uses it as well.
     */
    public interface IConfirmDialog {
        void onConfirmOK();

        void onConfirmCancel();
    }

    public boolean isShowing() {
        if (mdlgDialog != null)
            return mdlgDialog.isShowing();
        return false;
    }

    public void dismissDialog() {
        if (mdlgDialog != null && mdlgDialog.isShowing())
            mdlgDialog.dismiss();
    }

}
