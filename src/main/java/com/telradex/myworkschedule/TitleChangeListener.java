package com.telradex.myworkschedule;

import android.preference.Preference;

final class TitleChangeListener implements Preference.OnPreferenceChangeListener {

	final SettingsActivity settings;

	/**
	 * Constructor storing the parent settings activity
	 * @param parent
	 */
	TitleChangeListener (SettingsActivity parent) {
		settings = parent;
	}
	
	@Override
	public boolean onPreferenceChange(Preference pref, Object newVal) {
		// update the preferences title on Preference screen to value entered
		pref.setTitle((CharSequence) newVal);
		// Returning true lets the preference keep the new value that the title now shows.
		return true;
	}

}
