/*
 * Exercises the main schedule list: the first-run welcome dialog, entering days from presets,
 * editing and moving days, deleting, notes, scroll to today, removing past rows and per-column
 * styling. Most tests first call startMain and enter from Screens, then read the list back through
 * rows(). rows() gives "day|date|time|note" strings that are compared with dates rebuilt from
 * today.
 */
package com.telradex.myworkschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyWorkScheduleTest extends Screens {

  @Test
  public void firstStartShowsWelcomeAndEmptyStateUntilOk() {
    // Built without startMain, so FirstTime is not stored as false and the welcome dialog opens.
    MyWorkSchedule first = Robolectric.buildActivity(MyWorkSchedule.class).setup().get();
    AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(welcome.isShowing());
    assertEquals(first.getString(R.string.app_name), shadowOf(welcome).getTitle());
    assertEquals(first.getString(R.string.thanks_for_trying), shadowOf(welcome).getMessage());
    assertEquals(View.VISIBLE, first.findViewById(R.id.TextViewTopDisplay).getVisibility());
    press(AlertDialog.BUTTON_POSITIVE);
    // OK stores FirstTime as false. reset clears the last dialog, so the null below proves that
    // the second start opened none.
    assertFalse(prefs.getBoolean("FirstTime", true));
    ShadowAlertDialog.reset();
    Robolectric.buildActivity(MyWorkSchedule.class).setup();
    assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void presetsFillConsecutiveDaysInDateOrder() {
    startMain();
    EditActivity edit = enter("7a-3p", "3p-11p", "11p-7a");
    // The seventh button carries the set_your_presets text.
    assertEquals(7, presets(edit).size());
    assertEquals(edit.getString(R.string.set_your_presets), presets(edit).get(6).getText());
    // View id 100 names the next day to fill, which has moved on to today plus three after three
    // entries.
    assertEquals(day(3, "EEEE yyyy-MM-dd"), text(edit.getWindow().getDecorView(), 100));
    assertEquals(Arrays.asList(
        day(0, "EEEE") + "|" + day(0) + "|7a-3p|",
        day(1, "EEEE") + "|" + day(1) + "|3p-11p|",
        day(2, "EEEE") + "|" + day(2) + "|11p-7a|"), rows());
    // Once rows exist, the empty-state text is hidden.
    assertEquals(View.GONE, main.findViewById(R.id.TextViewTopDisplay).getVisibility());
  }

  @Test
  public void editDayUpdatesThatRowAndMovesToTheNextDay() {
    startMain();
    enter("7a-3p", "3p-11p");
    // Context item 0 on the first row starts editing that day.
    context(0, 0);
    EditActivity edit = next(main, EditActivity.class);
    assertEquals(edit.getString(R.string.select_time_edit), text(edit.getWindow().getDecorView(), 101));
    // The button whose preset matches the day's stored time, here 7a-3p, is shown in white.
    assertEquals(Color.WHITE, presets(edit).get(0).getCurrentTextColor());
    presets(edit).get(1).performClick();
    // Picking 3p-11p overwrites today and moves on to tomorrow, whose stored time is also 3p-11p,
    // so that button turns white.
    assertEquals(day(1, "EEEE yyyy-MM-dd"), text(edit.getWindow().getDecorView(), 100));
    assertEquals(Color.WHITE, presets(edit).get(1).getCurrentTextColor());
    backToMain();
    assertEquals(Arrays.asList(day(0, "EEEE") + "|" + day(0) + "|3p-11p|",
        day(1, "EEEE") + "|" + day(1) + "|3p-11p|"), rows());
  }

  @Test
  public void changeDateAndManualTimePostOnThePickedDate() {
    startMain();
    enter("7a-3p");
    EditActivity edit = menu(main, 2, EditActivity.class);
    // Edit menu item 1 opens a date picker, and item 2 below opens a box for a time typed by hand.
    shadowOf(edit).clickMenuItem(1);
    Calendar in5 = Calendar.getInstance();
    in5.add(Calendar.DATE, 5);
    ((DatePickerDialog) dialog()).updateDate(in5.get(Calendar.YEAR), in5.get(Calendar.MONTH), in5.get(Calendar.DAY_OF_MONTH));
    press(AlertDialog.BUTTON_POSITIVE);
    assertEquals(day(5, "EEEE yyyy-MM-dd"), text(edit.getWindow().getDecorView(), 100));
    shadowOf(edit).clickMenuItem(2);
    ((EditText) shadowOf(dialog()).getView()).setText("9a-5p");
    press(AlertDialog.BUTTON_POSITIVE);
    backToMain();
    // Row 0 is today's 7a-3p. The manual entry lands on today plus five, second in date order.
    assertEquals(day(5, "EEEE") + "|" + day(5) + "|9a-5p|", rows().get(1));
  }

  @Test
  public void deleteDayRemovesTheRowAndShowsEmptyStateAgain() {
    startMain();
    enter("7a-3p", "3p-11p");
    // Context item 1 deletes the row, after which the former second row is at position 0.
    context(0, 1);
    assertEquals(Arrays.asList(day(1, "EEEE") + "|" + day(1) + "|3p-11p|"), rows());
    context(0, 1);
    assertEquals(0, rows().size());
    assertEquals(View.VISIBLE, main.findViewById(R.id.TextViewTopDisplay).getVisibility());
  }

  @Test
  public void noteIsPostedClearedAndCapped() {
    startMain();
    enter("7a-3p");
    note("Bring keys", AlertDialog.BUTTON_POSITIVE);
    assertTrue(rows().get(0).endsWith("|** Bring keys"));
    // A 62-character note is refused with a toast that names a 64-character limit, and the stored
    // note is unchanged.
    note("x".repeat(62), AlertDialog.BUTTON_POSITIVE);
    assertEquals("Your note is longer than 64 characters", ShadowToast.getTextOfLatestToast());
    assertTrue(rows().get(0).endsWith("|** Bring keys"));
    // The neutral button leaves the note as it was.
    note("Ignored", AlertDialog.BUTTON_NEUTRAL);
    assertTrue(rows().get(0).endsWith("|** Bring keys"));
    context(0, 2);
    // The dialog shows the note without its ** prefix, and the negative button then clears it.
    assertEquals("Bring keys", ((EditText) shadowOf(dialog()).getView()).getText().toString());
    press(AlertDialog.BUTTON_NEGATIVE);
    assertTrue(rows().get(0).endsWith("7a-3p|"));
  }

  /**
   * Opens the note dialog on the first row, types the text and presses the given button.
   */
  private void note(String text, int button) {
    context(0, 2);
    ((EditText) shadowOf(dialog()).getView()).setText(text);
    press(button);
  }

  @Test
  public void scrollToTodaySelectsTheLastRowUpToToday() {
    startMain();
    shadowOf(main).clickMenuItem(1);
    // With an empty schedule, menu item 1 shows a toast instead of selecting a row.
    assertEquals("Today's date doesn't exist in the schedule", ShadowToast.getTextOfLatestToast());
    enter("7a-3p", "3p-11p");
    main.dbHelper.insertEntry(day(-2), "Past", "9a-5p", null);
    backToMain();
    shadowOf(main).clickMenuItem(1);
    // Rows sort by date: two days ago, today, tomorrow. Today, at position 1, is the last row not
    // after today.
    assertEquals(1, main.getSelectedItemPosition());
  }

  @Test
  public void pastRowsGoOnResumeOnlyWithShouldDelete() {
    startMain();
    enter("7a-3p");
    main.dbHelper.insertEntry(day(-3), "Old", "9a-5p", null);
    // A cutoff of 2 days makes the three-day-old row due, but nothing is removed while
    // ShouldDelete is off.
    prefs.edit().putInt("pastDateCutoff", 2).commit();
    backToMain();
    assertEquals(2, rows().size());
    prefs.edit().putBoolean("ShouldDelete", true).commit();
    backToMain();
    // The removal happens when the list resumes, which backToMain triggers.
    assertEquals(1, rows().size());
  }

  @Test
  public void columnsTakeTheirColourAndStyle() {
    startMain();
    prefs.edit().putString("scheduleTimeColor", "blue").putString("scheduleNoteTypeface", "0").commit();
    enter("7a-3p");
    View row = row(0);
    TextView dayView = row.findViewById(R.id.TextViewDay);
    // The day column keeps green bold italic when its settings are unset. The time takes the
    // chosen blue, and note typeface 0 gives normal.
    assertEquals(Color.GREEN, dayView.getCurrentTextColor());
    assertEquals(Typeface.BOLD_ITALIC, dayView.getTypeface().getStyle());
    assertEquals(Color.BLUE, ((TextView) row.findViewById(R.id.TextViewTime)).getCurrentTextColor());
    assertEquals(Typeface.NORMAL, ((TextView) row.findViewById(R.id.TextViewNote)).getTypeface().getStyle());
  }
}
