/*
 * Shows a full-screen dialog that holds one SurfaceView, and ties the Miracast sink connection to
 * that surface. surfaceCreated stores the surface and asks WfdSettingsExt to set up the sink;
 * cancelling the dialog asks it to disconnect. The sink side takes the surface through
 * getSinkSurface, which returns null before creation and after destruction.
 */
package com.android.settings.porting;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Full-screen surface the Miracast sink renders the source's stream into. Once the surface
 * exists the sink connection is set up; leaving the screen (back) disconnects it.
 */
public class WfdSinkSurfaceFragment extends DialogFragment implements SurfaceHolder.Callback {
    private static final String TAG = "WfdSinkSurfaceFragment";
    private final WfdSettingsExt mExt;
    private Surface mSurface;

    /**
     * mExt is the object that surfaceCreated and onCancel report to; it must not be null.
     */
    public WfdSinkSurfaceFragment(WfdSettingsExt ext) {
        mExt = ext;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The black, full-screen, no-title theme lets the surface fill the whole screen.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        SurfaceView view = new SurfaceView(getActivity());
        // The callback is added before the view is attached, so the surfaceCreated that follows
        // the dialog showing is heard.
        view.getHolder().addCallback(this);
        dialog.setContentView(view);
        return dialog;
    }

    public Surface getSinkSurface() {
        return mSurface;
    }

    /**
     * Lays the first-time guide text over the stream.
     */
    public void addWfdSinkGuide() {
        Dialog dialog = getDialog();
        // getIdentifier returns 0 when the package has no such string; that case is handled like a
        // missing dialog, and nothing is added.
        int id = getActivity().getResources().getIdentifier("wfd_sink_guide", "string",
                getActivity().getPackageName());
        if (dialog == null || id == 0) {
            Log.i(TAG, "no guide to show");
            return;
        }
        TextView guide = new TextView(getActivity());
        guide.setText(id);
        // addContentView adds the text on top of the surface rather than replacing the content
        // view.
        dialog.addContentView(guide, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurface = holder.getSurface();
        Log.i(TAG, "surfaceCreated, set up the sink connection");
        // Setup happens only here, so the connection starts only once a surface exists to render
        // into.
        mExt.setupWfdSinkConnection();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so getSinkSurface returns null once the surface has been destroyed.
        mSurface = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back cancels the dialog; the base handling runs first, then the sink link is torn down.
        mExt.disconnectWfdSinkConnection();
    }
}
