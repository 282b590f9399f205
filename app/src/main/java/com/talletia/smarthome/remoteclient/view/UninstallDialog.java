package com.talletia.smarthome.remoteclient.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talletia.smarthome.remoteclient.R;

/**
 * Shows a full-width uninstall prompt as soon as it is constructed, with its own style, layout and
 * window animation. showUninstallDialog sets up the window, and initDialogView wires the cancel
 * and OK buttons. Only the OK button reports back, through IUninstallCallback.
 */
public class UninstallDialog {
	private Context mContext = null;
	private IUninstallCallback mIUninstallCallback = null;
	
	public UninstallDialog(Context context, IUninstallCallback callback) {
		mContext = context;
		mIUninstallCallback = callback;
		
		showUninstallDialog();
	}
	
	private void showUninstallDialog() {
		final Dialog dialog = new Dialog(mContext, R.style.uninstallDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_dialog_uninstall);
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Setting the vertical offset to the full display height pushes the window as far down the
		// screen as it can go.
		wl.y = mWindowManager.getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		window.setWindowAnimations(R.style.uninstallDialogAnimstyle);
		dialog.onWindowAttributesChanged(wl);
		// A touch outside closes the dialog without calling the callback, the same as Cancel.
		dialog.setCanceledOnTouchOutside(true);
		
		initDialogView(dialog);
		
		dialog.show();
	}
	
	private void initDialogView(final Dialog dialog) {
		TextView textViewCancel = (TextView) dialog.findViewById(R.id.power_cancel_btn);
		TextView textViewOk = (TextView) dialog.findViewById(R.id.power_sure_btn);
		
		textViewCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		
		textViewOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The dialog is dismissed only after the callback has run, and with no callback an
				// OK tap leaves it open.
				if (mIUninstallCallback != null) {
					mIUninstallCallback.onUninstallOK();
					dialog.dismiss();
				}
			}
		});
	}
	
	public interface IUninstallCallback {
		public void onUninstallOK();
	}

}
