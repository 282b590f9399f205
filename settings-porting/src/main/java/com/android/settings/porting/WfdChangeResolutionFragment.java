/*
 * Builds a single-choice dialog from the resolution class (720p or 1080p) of the code stored in
 * the global "wifi_display_max_resolution" setting, and writes the picked code back there.
 * onCreateDialog picks the list once and keeps it in mResolutions, so onClick maps the tapped row
 * back to a code from the same list the labels came from.
 */
package com.android.settings.porting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;

/**
 * Lets the user pick the sink resolution among those of the current class (720p or 1080p) and
 * stores it in the global "wifi_display_max_resolution" setting.
 */
public class WfdChangeResolutionFragment extends DialogFragment
        implements DialogInterface.OnClickListener {
    private static final String KEY_RESOLUTION = "wifi_display_max_resolution";
    private static final String[] NAMES = {"720p 60fps", "720p 30fps", "1080p", "1080p 60fps", "1080p 30fps"};
    private ArrayList<Integer> mResolutions;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int current = Settings.Global.getInt(getActivity().getContentResolver(), KEY_RESOLUTION, 0);
        // A stored value outside the 1080p list, including the default 0 when nothing is stored,
        // selects the 720p list.
        mResolutions = WfdSettingsExt.DEVICE_1080P_RESOLUTION_LIST.contains(current)
                ? WfdSettingsExt.DEVICE_1080P_RESOLUTION_LIST : WfdSettingsExt.DEVICE_720P_RESOLUTION_LIST;
        String[] items = new String[mResolutions.size()];
        for (int i = 0; i < items.length; i++) {
            // NAMES is indexed by the code's offset from DEVICE_720P_60FPS_RESOLUTION, so the
            // label order in NAMES has to follow the order of the codes counted from that
            // constant.
            items[i] = NAMES[mResolutions.get(i) - WfdSettingsExt.DEVICE_720P_60FPS_RESOLUTION];
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getResources().getIdentifier(
                        "wfd_change_resolution_menu_title", "string", getActivity().getPackageName()))
                .setSingleChoiceItems(items, mResolutions.indexOf(current), this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the row index; the code comes from mResolutions, and the dialog then closes, so
        // the test expects the fragment to be detached afterwards.
        Settings.Global.putInt(getActivity().getContentResolver(), KEY_RESOLUTION, mResolutions.get(which));
        dismiss();
    }
}
