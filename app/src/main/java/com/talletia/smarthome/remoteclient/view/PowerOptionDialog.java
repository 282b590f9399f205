/*
 * Dialog fragment offering power off, standby and restart as three buttons, each routed to
 * IPowerOptionListener by its view id. onCreateDialog() inflates the button layout, points every
 * button at this fragment and wraps the layout in a styled support AlertDialog. The listener lives
 * only in a field set by the caller, so it has to be set again whenever the framework recreates
 * the fragment.
 */
package com.talletia.smarthome.remoteclient.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.talletia.smarthome.remoteclient.R;

/**
 * 电源选择对话框
 */

public class PowerOptionDialog extends DialogFragment implements View.OnClickListener {

    private IPowerOptionListener mListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.PowerOptionDialogStyle);
        // Inflated with a null parent because the builder supplies the container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_option_power, null);
        view.findViewById(R.id.btn__power_off).setOnClickListener(this);
        view.findViewById(R.id.btn__power_standby).setOnClickListener(this);
        view.findViewById(R.id.btn__power_restart).setOnClickListener(this);

        builder.setView(view);
        return builder.create();
    }

    public void setIPowerOptionListener(IPowerOptionListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn__power_standby:
                if (mListener != null) {
                    mListener.onPowerStandby();
                }
                break;
            case R.id.btn__power_off:
                if (mListener != null) {
                    mListener.onPowerOff();
                }
                break;
            case R.id.btn__power_restart:
                if (mListener != null) {
                    mListener.onPowerRestart();
                }
                break;
            default:
                break;
        }
    }

    public interface IPowerOptionListener {
        void onPowerOff();

        void onPowerRestart();

        void onPowerStandby();
    }
}
