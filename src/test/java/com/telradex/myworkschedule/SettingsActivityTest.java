/*
 * Drives the settings screen opened from main menu item 3. Preferences are touched through
 * Screens.open, which clicks the list row that has the key. type and slide then fill the dialog
 * that opens and press OK, so each must be used with the matching kind of preference. The tests
 * check the stored values and their effect on the edit screen's buttons and on the main list.
 */
package com.telradex.myworkschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.preference.EditTextPreference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SettingsActivityTest extends Screens {

  SettingsActivity settings() {
    return menu(main, 3, SettingsActivity.class);
  }

  /**
   * Top-level keys in screen order.
   */
  static List<String> keys(SettingsActivity settings) {
    PreferenceScreen screen = settings.getPreferenceScreen();
    List<String> keys = new ArrayList<>();
    for (int i = 0; i < screen.getPreferenceCount(); i++) {
      keys.add(screen.getPreference(i).getKey());
    }
    return keys;
  }

  static void type(SettingsActivity settings, String key, String text) {
    open(settings, key);
    ((EditTextPreference) settings.findPreference(key)).getEditText().setText(text);
    press(AlertDialog.BUTTON_POSITIVE);
  }

  static void slide(SettingsActivity settings, String key, int value) {
    open(settings, key);
    // Child 2 of the dialog view is taken as the seek bar. Calling onProgressChanged with fromUser
    // true sets the value before OK stores it.
    SeekBar bar = (SeekBar) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(2);
    ((SeekBarPreference) settings.findPreference(key)).onProgressChanged(bar, value, true);
    press(AlertDialog.BUTTON_POSITIVE);
  }

  @Test
  public void everyPreferenceThenPresetBoxesWhoseTextLabelsTheButtons() {
    startMain();
    SettingsActivity settings = settings();
    // Preset boxes come after the fixed preferences, one for each preset, seven by default.
    assertEquals(Arrays.asList("dropDbPreference", "displayDateFormat", "numberOfPresets", "ShouldDelete",
        "pastDateCutoff", "scheduleDayColor", "scheduleTimeColor", "scheduleDateColor", "scheduleNoteColor",
        "scheduleDayTypeface", "scheduleTimeTypeface", "scheduleDateTypeface", "scheduleNoteTypeface",
        "ShiftPreset1", "ShiftPreset2", "ShiftPreset3", "ShiftPreset4", "ShiftPreset5", "ShiftPreset6",
        "ShiftPreset7"), keys(settings));
    type(settings, "ShiftPreset2", "8a-4p");
    // A preset's text becomes both its title and the label of the matching button on the edit
    // screen.
    assertEquals("8a-4p", settings.findPreference("ShiftPreset2").getTitle());
    assertEquals("8a-4p", presets(menu(main, 2, EditActivity.class)).get(1).getText());
  }

  @Test
  public void presetCountAddsAndRemovesBoxes() {
    startMain();
    SettingsActivity settings = settings();
    // Raising the count to 9 adds boxes titled by their number.
    slide(settings, "numberOfPresets", 9);
    assertEquals("Preset 9", settings.findPreference("ShiftPreset9").getTitle());
    type(settings, "ShiftPreset9", "Late");
    slide(settings, "numberOfPresets", 5);
    List<String> keys = keys(settings);
    assertEquals("ShiftPreset5", keys.get(keys.size() - 1));
    // Lowering the count to 5 removes the later boxes and deletes their stored text, and the edit
    // screen then shows five buttons.
    assertFalse(prefs.contains("ShiftPreset9"));
    assertEquals(5, presets(menu(main, 2, EditActivity.class)).size());
  }

  @Test
  public void dateFormatRebuildsEveryStoredRowAtOnce() {
    startMain();
    enter("7a-3p", "3p-11p");
    open(settings(), "displayDateFormat");
    // Choice 1 rewrites stored dates as MM/dd/yyyy and leaves the weekday column unchanged.
    choose(1);
    backToMain();
    assertEquals(day(1, "EEEE") + "|" + day(1, "MM/dd/yyyy") + "|3p-11p|", rows().get(1));
  }

  @Test
  public void deleteAllTakesOnlyTheWordAndKeepsNoText() {
    startMain();
    enter("7a-3p");
    SettingsActivity settings = settings();
    // Any word other than delete keeps the rows. The match ignores case, as DeLeTe shows.
    type(settings, "dropDbPreference", "remove");
    backToMain();
    assertEquals(1, rows().size());
    type(settings, "dropDbPreference", "DeLeTe");
    backToMain();
    assertEquals(0, rows().size());
    // After a delete, the typed word is cleared from the preference and from storage.
    assertNull(((EditTextPreference) settings.findPreference("dropDbPreference")).getText());
    assertFalse(prefs.contains("dropDbPreference"));
  }

  @Test
  public void otherSettingsAreStoredWhereTheListReadsThem() {
    startMain();
    enter("7a-3p");
    SettingsActivity settings = settings();
    // Touching the checkbox preference turns it on.
    open(settings, "ShouldDelete");
    assertTrue(prefs.getBoolean("ShouldDelete", false));
    slide(settings, "pastDateCutoff", 3);
    assertEquals(3, prefs.getInt("pastDateCutoff", 0));
    open(settings, "scheduleDayColor");
    // Colour choice 3 gives red, and typeface choice 2 gives style 2, italic, on the day column.
    choose(3);
    open(settings, "scheduleDayTypeface");
    choose(2);
    backToMain();
    View row = row(0);
    TextView dayView = row.findViewById(R.id.TextViewDay);
    assertEquals(Color.RED, dayView.getCurrentTextColor());
    assertEquals(2, dayView.getTypeface().getStyle());
  }
}
