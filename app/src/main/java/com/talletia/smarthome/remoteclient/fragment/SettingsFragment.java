/*
 * Settings screen for vibration, keep-screen-on, the floating remote window and the default remote
 * mode. onCreate reads the saved values through SettingProperties, and they are pushed into the
 * switches when the view is built. Each switch change is saved at once and then applied. Two rows
 * open the remote-mode screen and the about screen. onResume reloads the remote-mode label, so a
 * choice made on that screen shows on return. The floating window switch requires the host
 * activity to be a MainHomeActivity.
 */
package com.talletia.smarthome.remoteclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.smarthome.remoteclient.R;
import com.talletia.smarthome.remoteclient.activity.AboutActivity;
import com.talletia.smarthome.remoteclient.activity.DefaultRemoteModeActivity;
import com.talletia.smarthome.remoteclient.activity.MainHomeActivity;
import com.talletia.smarthome.remoteclient.comm.RemoteModeConst;
import com.talletia.smarthome.remoteclient.util.SettingProperties;
import com.talletia.smarthome.remoteclient.util.VersionUpgradeUtil;
import com.talletia.smarthome.remoteclient.view.SwitchButton;

/**
 * 设置页面Fragment
 */
public class SettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private View mvBase;
    private LinearLayout mllayRemoteMode;
    private TextView mtvRemoteMode;
    private SwitchButton mswitchButtonViberate;
    private SwitchButton mswitchButtonRemote;
    private SwitchButton mswitchButtonLight;
    private LinearLayout mllayUpgrade;
    private TextView mtvCurVersion;
    /**
     * Reads and saves the settings; every call passes the current activity.
     */
    private SettingProperties mSettingProperties = new SettingProperties();

    /**
     * Cached switch states, loaded in onCreate and updated on each change.
     */
    private boolean mbViberate;
    private boolean mbLight;
    private boolean mbRemoteShow;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values load before onCreateView runs, so bindWidget can set the switches from them.
        initValues();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mvBase = inflater.inflate(R.layout.fragment_settings, container, false);
        // Widgets are bound as soon as the view is inflated, so they exist before onResume writes
        // the mode label.
        bindWidget();
        return mvBase;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so a mode picked in DefaultRemoteModeActivity appears on
        // return.
        showRemoteMode();
    }

    private void initValues() {
        mbViberate = mSettingProperties.getViberateProperties(getActivity());
        mbLight = mSettingProperties.getLightProperties(getActivity());
        mbRemoteShow = mSettingProperties.getAsisstentProperties(getActivity());
    }

    private void bindWidget() {
        mswitchButtonViberate = (SwitchButton) mvBase.findViewById(R.id.setting_is_viberate_switch);
        mswitchButtonRemote = (SwitchButton) mvBase.findViewById(R.id.setting_is_remote_assitent_switch);
        mswitchButtonLight = (SwitchButton) mvBase.findViewById(R.id.setting_is_screen_always_light_switch);
        mllayRemoteMode = (LinearLayout) mvBase.findViewById(R.id.first_remote_linearlayout);
        mtvRemoteMode = (TextView) mvBase.findViewById(R.id.setting_first_remote_tv);
        mllayUpgrade = (LinearLayout) mvBase.findViewById(R.id.setting_upgradell);
        mtvCurVersion = (TextView) mvBase.findViewById(R.id.setting_current_versiontv);

        // The version text is the resource prefix followed by the app's version name.
        String version = getString(R.string.current_version_code) + VersionUpgradeUtil.getVersionName(getActivity());
        mtvCurVersion.setText(version);

        // States are set before the listeners are attached, so restoring them cannot reach
        // onCheckedChanged and save or apply anything again.
        mswitchButtonViberate.setChecked(mbViberate);
        mswitchButtonLight.setChecked(mbLight);
        mswitchButtonRemote.setChecked(mbRemoteShow);
        mllayRemoteMode.setOnClickListener(this);
        mllayUpgrade.setOnClickListener(this);
        mswitchButtonViberate.setOnCheckedChangeListener(this);
        mswitchButtonLight.setOnCheckedChangeListener(this);
        mswitchButtonRemote.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_remote_linearlayout: {
                Intent intent = new Intent(getActivity(), DefaultRemoteModeActivity.class);
                startActivity(intent);
                // Both screens open with the same right-in, left-out slide.
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            }
            case R.id.setting_upgradell: {
                Intent i = new Intent(getActivity(), AboutActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.setting_is_viberate_switch: {
                mbViberate = isChecked;
                // Vibration is only saved here; nothing on this screen acts on it.
                mSettingProperties.saveViberateProperties(getActivity(), mbViberate);
                break;
            }
            case R.id.setting_is_screen_always_light_switch: {
                mbLight = isChecked;
                mSettingProperties.saveLightProperties(getActivity(), mbLight);
                // The flag goes on the host activity's window, so it keeps the screen on only
                // while that window is showing.
                Window window = getActivity().getWindow();
                if (isChecked) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                break;
            }
            case R.id.setting_is_remote_assitent_switch: {
                mbRemoteShow = isChecked;
                // Saved before the window call; the cast requires the host to be MainHomeActivity.
                mSettingProperties.saveAsisstentProperties(getActivity(), mbRemoteShow);
                if (isChecked) {
                    ((MainHomeActivity) getActivity()).showFloatWindow();
                } else {
                    ((MainHomeActivity) getActivity()).hideFloatWindow();
                }
                break;
            }
        }
    }

    private void showRemoteMode() {
        int remoteMode = mSettingProperties.getRemoteModeProperties(getActivity());
        // A stored value that matches none of the four modes leaves the label as it was.
        switch (remoteMode) {
            case RemoteModeConst.INT_REMOTE_MODE_KEY:
                mtvRemoteMode.setText(R.string.setting_remote_mode_0);
                break;
            case RemoteModeConst.INT_REMOTE_MODE_MOUSE:
                mtvRemoteMode.setText(R.string.setting_remote_mode_1);
                break;
            case RemoteModeConst.INT_REMOTE_MODE_TOUCH:
                mtvRemoteMode.setText(R.string.setting_remote_mode_2);
                break;
            case RemoteModeConst.INT_REMOTE_MODE_SENSOR:
                mtvRemoteMode.setText(R.string.setting_remote_mode_3);
                break;
        }
    }
}
