package com.talletia.smarthome.remoteclient.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.smarthome.remoteclient.R;

/**
 * Builds and shows an uninstall confirmation in its constructor, using a CommonDialog shown
 * through showAtBottom. Each of its two buttons first closes the dialog and then reports to the
 * confirm callback's OK or cancel method.
 */
public class UninstallConfirmDialog {
	
	public final static String LOG_TAG = "UninstallConfirmDialog";

	/**
	 * init UninstallConfirmDialog
	 */
	public UninstallConfirmDialog() {

	}

	/**
	 * @param context
	 *            context of a activity
	 * @param title
	 *            name of the app which will be uninstalled
	 * @param listener
	 *            confirm dialog click callback
	 */
	public UninstallConfirmDialog(Context context, String title, DeleteDialog.IConfirmDialog listener) {

		// With no context, nothing is created or shown, and the caller gets an instance that did
		// nothing.
		if (null == context) {
			LogEx.d(LOG_TAG, "create ConfirmDialog failed, context is null");
			return;
		}

		final CommonDialog mDeleteDialog = new CommonDialog(context);
		mDeleteDialog.setTitle(context.getResources().getString(R.string.app_uninstall_confirm));

		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		// Leaves 40 pixels of space above and below the content, which fills the dialog's width
		// and height.
		par.setMargins(0, 40, 0, 40);
		
		mDeleteDialog.getContentView().setLayoutParams(par);
		
		mDeleteDialog.setPositiveButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing first closes the dialog even when no listener is given, and the
				// callback then runs after the dialog is gone.
				mDeleteDialog.dismiss();

				if (null != listener) {
					listener.onConfirmOK();
				}
			}
		});

		mDeleteDialog.setNegativeButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDeleteDialog.dismiss();

				if (null != listener) {
					listener.onConfirmCancel();
				}
			}
		});
		
		mDeleteDialog.showAtBottom();
	}
}
