package com.talletia.smarthome.remoteclient.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.baidu.mobstat.StatService;
import com.talletia.smarthome.remoteclient.util.SettingProperties;

/**
 * Base of the AppCompat screens: holds the user settings, keeps the screen on when that setting
 * is set, and reports each resume and pause to the statistics service.
 */
public class BaseActivity extends AppCompatActivity
{
    protected SettingProperties mSettingProperties = new SettingProperties();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (mSettingProperties.getLightProperties(this))
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        StatService.onPause(this);
    }
}
