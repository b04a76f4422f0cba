/*
 * Builds the settings screen entirely from an XML preference resource, and the framework writes
 * each value as the user picks it.
 */
package com.garbera.amharic;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The voice setting (voice_sex: male or female) in the default SharedPreferences. */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
