package com.talletia.smarthome.remoteclient.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil
{
    /** Vibrates with the pattern (off/on durations in ms), repeating it from the start if repeat. */
    public static void vibrate(Context context, long[] pattern, boolean repeat)
    {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, repeat ? 0 : -1);
    }
}
