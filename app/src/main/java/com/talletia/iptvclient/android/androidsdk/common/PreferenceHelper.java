package com.talletia.iptvclient.android.androidsdk.common;

/**
 * Preferences helper of the SDK. The app holds it only as a field type.
 */
public class PreferenceHelper
{
}
