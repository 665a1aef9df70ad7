package com.symedor.gesturemusicplayer.datalayers.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's boolean flags (REMOVE_ADS_KEY, EEA_USER, ADS_CONSENT_SET_KEY, isStatusChanged,
 * isAudioPaused, isRepeatOn, isShuffleOn), kept in one preferences file across launches.
 * Android caches that file per process, so every instance reads and writes the same values.
 */
public class AppPref {

    private final SharedPreferences preferences;

    private AppPref(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("app_pref", Context.MODE_PRIVATE);
    }

    public static AppPref getInstance(Context context) {
        return new AppPref(context);
    }

    public boolean getValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
