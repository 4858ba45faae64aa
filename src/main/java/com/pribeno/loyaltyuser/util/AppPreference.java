/*
 * Wraps the private SharedPreferences file "loyaltyuser" in one shared instance. Every write uses
 * apply: it returns before the value reaches disk, while later reads in the process already see
 * the new value.
 */
package com.pribeno.loyaltyuser.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored keys (KEY_CUSID, KEY_ACCOUNT_TYPE, KEY_REMEMBERED, ...) in one shared file.
 * getString returns "" for a key never stored.
 */
public class AppPreference {

    private static AppPreference instance;
    private final Context context;
    private final SharedPreferences preferences;

    private AppPreference(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("loyaltyuser", Context.MODE_PRIVATE);
    }

    public static synchronized AppPreference getInstance(Context context) {
        // The instance is rebuilt whenever the application context differs from the held one. An
        // Activity can be passed because only its application context is kept, so no Activity
        // stays referenced.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppPreference(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
