/*
 * Reads app settings from the default SharedPreferences of the given Context, with each getter
 * wrapping one key. Boolean settings default to false when unset, and the search extension
 * defaults to ".com". isFirstTimeStart also writes, so only its first call returns true.
 */
package com.valbetor.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CustomPreference {
    
    /**
     * These keys must match the ones used where the settings are stored, or the getters silently
     * return defaults.
     */
    private static final String beep_preference_key = "BeepKey";
    private static final String vibrate_preference_key = "VibrateKey";
    private static final String copy_to_clipboard_preference_key = "CopyToClipboardKey";
    private static final String automatically_open_preference_key = "AutomaticallyOpenPreferenceKey";
    private static final String product_search_preference_key = "ProductSearchPreferenceKey";
    private static final String first_time_start = "FirstTimeStart";

    /**
     * Used on every lookup, because the preferences are fetched again on each call instead of
     * being cached.
     */
    private final Context context;

    public CustomPreference(Context context) {
        this.context = context;
    }

    public Boolean shouldBeep() {
        return  getBooleanPreference(beep_preference_key);
    }

    public Boolean shouldVibrate() {
        return getBooleanPreference(vibrate_preference_key);
    }

    public Boolean shouldCopyToClipboard() {
        return  getBooleanPreference(copy_to_clipboard_preference_key);
    }

    public Boolean shouldOpenWebLinkAutomatically() {
        return getBooleanPreference(automatically_open_preference_key);
    }

    public String getSearchEngineExt() {
        return getStringPreference(product_search_preference_key);
    }

    public Boolean isFirstTimeStart(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean isFirstStart = sp.getBoolean(first_time_start, true);
        if (isFirstStart){
            // apply writes to disk in the background, but the in-memory value changes at once, so
            // a second call right after this sees false.
            sp.edit().putBoolean(first_time_start,false).apply();
        }
        return isFirstStart;
    }

    private Boolean getBooleanPreference(String prefenceKey) {
        return PreferenceManager.getDefaultSharedPreferences(this.context)
                .getBoolean(prefenceKey, false);
    }

    private String getStringPreference(String prefenceKey) {
        return PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString(prefenceKey, ".com");
    }
}
