package com.valbetor.scanner.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.valbetor.scanner.R;

/**
 * Stores the settings that CustomPreference reads, in the default SharedPreferences.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
