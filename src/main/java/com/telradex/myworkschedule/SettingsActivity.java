/*
 * Builds the settings screen from XML and attaches change listeners to the drop-database,
 * date-format and preset-count entries. It then appends one editable text entry per shift preset,
 * under the same ShiftPreset keys that MyContentProvider reads. The ScheduleDb helper is created
 * in onCreate but opened only in onResume and closed in onPause.
 */
package com.telradex.myworkschedule;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

public class SettingsActivity extends PreferenceActivity {

  ScheduleDb dbHelper;
  SharedPreferences pref;

  int totalPresets;

  /**
   * One listener instance is shared by every preset entry added in onCreate.
   */
  Preference.OnPreferenceChangeListener presetBoxListener = new TitleChangeListener(this);

  @Override
  protected void onPause() {
    super.onPause();
    // Closing here and reopening in onResume keeps the open and close calls paired over each
    // visible period.
    dbHelper.close();
  }

  @Override
  protected void onResume() {
    super.onResume();
    dbHelper.open();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EditTextPreference preferencebox;
    dbHelper = new ScheduleDb(this);
    addPreferencesFromResource(R.xml.preferences);

    PreferenceScreen prefScreen = getPreferenceScreen();
    pref = PreferenceManager.getDefaultSharedPreferences(this);

    // totalPresets holds the preset count at creation, 7 if unset, and the loop below reads the
    // same key again.
    totalPresets = pref.getInt("numberOfPresets", 7);

    EditTextPreference dropPref = (EditTextPreference) findPreference("dropDbPreference");  
    dropPref.setOnPreferenceChangeListener(new DeleteAllListener(this));
    ListPreference dateFormatPref = (ListPreference) findPreference("displayDateFormat");  
    dateFormatPref.setOnPreferenceChangeListener(new ListChangeListener(this));
    SeekBarPreference seekBarPref = (SeekBarPreference) findPreference("numberOfPresets");  
    seekBarPref.setOnPreferenceChangeListener(new PresetCountListener(this, this, prefScreen));

    int number = pref.getInt("numberOfPresets", 7); 
    for (int x=0;x<number;x++) {
      preferencebox = new EditTextPreference(this);
      // Keys run from ShiftPreset1 upward, so 3 presets give ShiftPreset1 to ShiftPreset3. A
      // preset never saved takes the preset string plus its number as its title.
      preferencebox.setTitle(pref.getString("ShiftPreset" + (x + 1), this.getString(R.string.preset) + " " + (x + 1)));
      preferencebox.setKey("ShiftPreset" + (x + 1));

      preferencebox.setDefaultValue(this.getString(R.string.preset) + " " + (x + 1));
      preferencebox.setText(this.getString(R.string.touch_to_modify));
      preferencebox.setPersistent(true);
      preferencebox.setDialogMessage(this.getString(R.string.enter_time_eg));
      preferencebox.setDialogTitle(this.getString(R.string.type_options));
      preferencebox.setSummary(this.getString(R.string.touch_to_modify));
      preferencebox.setOnPreferenceChangeListener(presetBoxListener);
      prefScreen.addPreference(preferencebox);    //add new EditTextPreference
    }

  }
}
