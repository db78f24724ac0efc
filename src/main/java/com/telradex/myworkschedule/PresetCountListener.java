package com.telradex.myworkschedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

/**
 * Listener to alter the shift preset preferenceScreen follow a change in the preset count
 *
 */
final class PresetCountListener implements Preference.OnPreferenceChangeListener {

	final SettingsActivity settings;
	private final Context c;
	private final PreferenceScreen ps;

	/**
	 * Constructor to distinguish parent, context, and preference screen 
	 * 
	 * @param parent
	 * @param context
	 * @param presetScreen
	 */
	PresetCountListener(SettingsActivity parent, Context context, PreferenceScreen presetScreen) {
		settings = parent;
		c = context;
		ps = presetScreen;
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newVal) {

		// numNow will contain the new Integer preset count
		int numNow = (Integer) newVal;
		int numBefore = 0;
		SharedPreferences sp = pref.getSharedPreferences();
		SharedPreferences.Editor ed = null;
		// totalPresets holds the count before this change and is brought up to date at the end.
		numBefore = settings.totalPresets;

		if (numBefore < numNow) {
			// adding more presets
			// numDiff is a placeholder for number of new presets being added.
			int numDiff = numNow - numBefore;

			// Numbering continues from the old count: going from 3 to 5 adds ShiftPreset4 and
			// ShiftPreset5.
			for (int temp = 0; temp < numDiff; temp++) {
				EditTextPreference editP = new EditTextPreference(c);
				editP.setTitle(settings.getString(R.string.preset) + " "
						+ (numBefore + 1 + temp));
				editP.setKey("ShiftPreset" + (numBefore + 1 + temp));
				editP.setDefaultValue(settings.getString(R.string.preset) + " "
						+ (numBefore + 1 + temp));
				editP.setText(settings.getString(R.string.touch_to_modify));
				editP.setDialogMessage(settings.getString(R.string.enter_time_eg));
				editP.setDialogTitle(settings.getString(R.string.type_options));
				editP.setSummary(settings.getString(R.string.touch_to_modify));
				editP.setOnPreferenceChangeListener(settings.presetBoxListener);
				
				ps.addPreference(editP);
			}
		}
		if (numBefore > numNow) {
			// removing presets
			// numDiff is a placeholder for number of presets being removed.
			int numDiff = numBefore - numNow;

			// Removes from the highest number down: going from 5 to 3 removes ShiftPreset5, then
			// ShiftPreset4.
			for (int temp = 0; temp < numDiff; temp++) {
				// get the name of this preference
				EditTextPreference delPref = (EditTextPreference) settings
						.findPreference("ShiftPreset" + (numBefore - temp));

				// Returning here leaves earlier removals in place but keeps presetCount and the
				// count preference unchanged.
				if (delPref == null)
					// this one isn't there...
					return false;

				// remove the indicated preference screen
				ps.removePreference(delPref);

				// delete the preference as well
				ed = sp.edit();
				// The stored text goes too, so a preset added again later starts from its default.
				ed.remove("ShiftPreset" + (numBefore - temp));
				ed.commit();
			}
		}

		// Reached only after every add or remove has succeeded.
		settings.totalPresets = numNow;
		
		return true;
	}

}
