/*
 * Typed get and save calls over one private SharedPreferences file; each getInstance call builds a
 * new wrapper over that same file.
 */
package com.talletia.smarthome.remoteclient.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings kept in the app's SharedPreferences file "local_properties". Values are
 * written with apply(): memory at once, disk later.
 */
public class LocalProperties
{
    private static final String PREFS_NAME = "local_properties";

    private SharedPreferences mPreferences;

    /**
     * With this constructor mPreferences stays null, so any getter or saver on such an instance
     * throws NullPointerException.
     */
    protected LocalProperties()
    {}

    private LocalProperties(Context context)
    {
        // The application context is used, so the wrapper keeps no reference to an activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static LocalProperties getInstance(Context context)
    {
        return new LocalProperties(context);
    }

    public boolean getProperties(String key, boolean defValue)
    {
        // Reading a key stored with another type throws ClassCastException, e.g. getProperties(k,
        // 0) after saveProperties(k, true).
        return mPreferences.getBoolean(key, defValue);
    }

    public int getProperties(String key, int defValue)
    {
        return mPreferences.getInt(key, defValue);
    }

    public String getProperties(String key, String defValue)
    {
        return mPreferences.getString(key, defValue);
    }

    public void saveProperties(String key, boolean value)
    {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void saveProperties(String key, int value)
    {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void saveProperties(String key, String value)
    {
        mPreferences.edit().putString(key, value).apply();
    }
}
