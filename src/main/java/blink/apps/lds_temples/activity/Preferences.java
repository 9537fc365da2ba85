package blink.apps.lds_temples.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import blink.apps.lds_temples.R;

/**
 * The user's settings: attendance reminders and the statistics window. RecAttendance and
 * Statistics read them from the default shared preferences.
 */
public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.preferences);
	}
}
