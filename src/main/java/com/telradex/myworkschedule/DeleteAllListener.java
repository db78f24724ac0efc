package com.telradex.myworkschedule;

import android.preference.Preference;

final class DeleteAllListener implements Preference.OnPreferenceChangeListener {

	final SettingsActivity settings;

	/**
	 * Constructor storing the parent settings activity
	 * @param parent
	 */
	DeleteAllListener (SettingsActivity parent) {
		settings = parent;
	}
	
	@Override
	public boolean onPreferenceChange(Preference pref, Object newVal) {
    	// Auto change back to normal.
		
		// s will contain the EditText value
    	String s = (String) newVal;
    	
    	// Only the R.string.delete word, in any case, empties the table.
    	if(s.compareToIgnoreCase(settings.getString(R.string.delete)) == 0) {
    		settings.dbHelper.deleteAll();
    	}
    	
		// Always false, so the typed text is never kept as the preference's value.
		return false;
	}
}
