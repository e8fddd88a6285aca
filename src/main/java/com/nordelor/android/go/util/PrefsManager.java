/*
 * Reads and writes boolean flags in the app's default SharedPreferences. A flag that was never
 * saved reads as false, so a fresh install counts neither as due for rating nor as rated.
 */
package com.nordelor.android.go.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * PrefsManager
 * The app's flags in its SharedPreferences.
 */
public class PrefsManager {

    public static void saveFlag(String key, boolean value, Context context) {
        // apply writes in the background and returns at once, but reads in this process already
        // see the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * RATE: the app has been closed since the rating was last asked for.
     */
    public static boolean isRateDue(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("RATE", false);
    }

    /**
     * RATE_TWO: the rate dialog has been answered.
     */
    public static boolean hasRated(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("RATE_TWO", false);
    }
}
