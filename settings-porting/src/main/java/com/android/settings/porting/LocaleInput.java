package com.android.settings.porting;

import android.app.ActivityManagerNative;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

/**
 * System language. A language is named in Locale form, "zh_CN" or "en"; the change goes through
 * the persistent configuration, as DisplaySettings does for the font scale.
 */
class LocaleInput implements PrivateSettingCommon.LocaleInputInterface {
    private static final String TAG = "LocaleInput";

    private LocaleInput() {
    }

    public static PrivateSettingCommon.LocaleInputInterface getLocaleInfoInstance() {
        return new LocaleInput();
    }

    private static Locale toLocale(String language) {
        String[] parts = language.replace('-', '_').split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    @Override
    public String getCurrentLanguage() {
        try {
            return ActivityManagerNative.getDefault().getConfiguration().locale.toString();
        } catch (RemoteException e) {
            Log.w(TAG, "Unable to read the locale");
            return Locale.getDefault().toString();
        }
    }

    /**
     * The language's name in that language itself, as a language list shows it.
     */
    @Override
    public String getDisplayLanguage(String language) {
        Locale locale = toLocale(language);
        return locale.getDisplayName(locale);
    }

    /**
     * The locales the system's assets offer, without duplicates.
     */
    @Override
    public String[] getLocales() {
        ArrayList<String> locales = new ArrayList<String>();
        for (String s : Resources.getSystem().getAssets().getLocales()) {
            String name = toLocale(s).toString();
            if (name.length() > 0 && !locales.contains(name)) {
                locales.add(name);
            }
        }
        return locales.toArray(new String[locales.size()]);
    }

    @Override
    public void updateLocale(String language) {
        try {
            Configuration config = ActivityManagerNative.getDefault().getConfiguration();
            config.locale = toLocale(language);
            ActivityManagerNative.getDefault().updatePersistentConfiguration(config);
        } catch (RemoteException e) {
            Log.w(TAG, "Unable to save the locale");
        }
    }
}
