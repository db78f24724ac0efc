package com.telradex.myworkschedule;

import android.preference.ListPreference;
import android.preference.Preference;

final class ListChangeListener implements Preference.OnPreferenceChangeListener {

	final SettingsActivity settings;

	/**
	 * Constructor storing the parent settings activity
	 * 
	 * @param parent
	 */
	ListChangeListener(SettingsActivity parent) {
		settings = parent;
	}
	
	@Override
	public boolean onPreferenceChange(Preference pref, Object newVal) {

		// s will contain the ListPreference value
		String s = (String) newVal;
		ListPreference thisList = (ListPreference) pref;
		// Stores the chosen format at once. reinsertAll then rebuilds every displaydate.
		thisList.setValue(s);

		settings.dbHelper.reinsertAll();

		return true;
	}

}
