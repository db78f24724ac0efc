/*
 * Drives the Send Schedule screen under Robolectric. Each test fills the schedule through the
 * shared Screens helpers, sets options and dates, presses Post and checks the SMS, mail or XML
 * intent that is started. openExport must run first, because it builds the main list and the
 * export screen that pick and post act on. Expected text is rebuilt from today with day() and
 * line(), so the tests do not depend on the calendar date.
 */
package com.telradex.myworkschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.DatePicker;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ExportAndSendActivityTest extends Screens {

  /**
   * Set by openExport; pick and every test read it, so it is null until openExport has run.
   */
  ExportAndSendActivity export;

  /** Enters four days from today, a note on the second, and opens Send Schedule. */
  void openExport() {
    startMain();
    enter("7a-3p", "3p-11p", "11p-7a", "Off");
    // Row id 2 is the second entered day, today plus one. The ampersand and angle brackets check
    // how each export form writes special characters.
    main.dbHelper.updateNote(2, "** Keys & <badge>");
    export = menu(main, 4, ExportAndSendActivity.class);
  }

  /** Picks today plus n days with the given date button, checking the picker opens on today. */
  void pick(int button, int n) {
    export.findViewById(button).performClick();
    DatePicker picker = ((DatePickerDialog) dialog()).getDatePicker();
    // The picker must open on today. getMonth is zero-based, so month 0 is printed as 01 to match
    // the yyyy-MM-dd form of day(0).
    assertEquals(day(0), String.format("%d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DATE, n);
    // Calendar.add rolls over month and year ends, so today plus n is always a valid date to set
    // on the picker.
    picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    press(AlertDialog.BUTTON_POSITIVE);
  }

  /**
   * One expected body line: for example, line(1, "3p-11p") is tomorrow's yyyy-MM-dd date, its
   * weekday name and the time, separated by spaces and ending in a newline.
   */
  String line(int n, String time) {
    return day(n) + " " + day(n, "EEEE") + " " + time + "\n";
  }

  @Test
  public void entireScheduleDisablesBothDateButtons() {
    openExport();
    export.findViewById(R.id.EntireScheduleCheckbox).performClick();
    assertFalse(export.findViewById(R.id.BeginningDateButton).isEnabled());
    assertFalse(export.findViewById(R.id.EndingDateButton).isEnabled());
    // A second click unticks the box, and both date buttons must be enabled again.
    export.findViewById(R.id.EntireScheduleCheckbox).performClick();
    assertTrue(export.findViewById(R.id.BeginningDateButton).isEnabled());
    assertTrue(export.findViewById(R.id.EndingDateButton).isEnabled());
  }

  @Test
  public void smsCarriesThePickedRangeWithNotesOnlyWhenIncluded() {
    openExport();
    pick(R.id.BeginningDateButton, 1);
    pick(R.id.EndingDateButton, 2);
    assertEquals(day(1), text(export.getWindow().getDecorView(), R.id.BeginningDateButton));
    Intent sms = post(export, R.id.SMSRadioButton, R.id.includeNotesCheckBox);
    assertEquals(Intent.ACTION_VIEW, sms.getAction());
    String head = export.getString(R.string.generated_by) + "\n\n";
    // The range 1 to 2 covers the second and third entered days. The note follows its day on its
    // own line, indented five spaces and not escaped.
    assertEquals(head + line(1, "3p-11p") + "     ** Keys & <badge>\n" + line(2, "11p-7a"), sms.getStringExtra("sms_body"));
    // post clicks every id it is given, so this click unticks includeNotesCheckBox while the SMS
    // radio button stays selected.
    sms = post(export, R.id.includeNotesCheckBox);
    assertEquals(head + line(1, "3p-11p") + line(2, "11p-7a"), sms.getStringExtra("sms_body"));
  }

  @Test
  public void emailSendsTheRangeUnderItsTitle() {
    openExport();
    pick(R.id.BeginningDateButton, 3);
    pick(R.id.EndingDateButton, 3);
    Intent mail = post(export, R.id.EmailRadioButton);
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertEquals("My Work Schedule from " + day(3) + " to " + day(3), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    // A range that starts and ends on the same day still yields that one row.
    assertEquals(export.getString(R.string.generated_by) + "\n\n" + line(3, "Off"), mail.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void xmlFileHoldsEveryRecordAndIsAttached() throws Exception {
    // The export can write its file only when storage reports mounted; the last test leaves this
    // unset to get the error.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    openExport();
    Intent mail = post(export, R.id.XMLRadioButton, R.id.EntireScheduleCheckbox, R.id.includeNotesCheckBox);
    File file = new File(Environment.getExternalStorageDirectory(), "Android/data/com.telradex.myworkschedule/cache/mws_sched_data.xml");
    // The file is attached by a file: URI under the app's external cache folder.
    assertEquals(Uri.parse("file://" + file.getAbsolutePath()), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
    // Today's row comes first, with id 1 and a display date in the default yyyy-MM-dd form.
    assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><records><record><day>" + day(0, "EEEE")
        + "</day><date>" + day(0) + "</date><time>7a-3p</time><id>1</id><displaydate>" + day(0) + "</displaydate></record>"));
    // In the XML the note is escaped as entities, unlike in the SMS body.
    assertTrue(xml.contains("<shortdesc>** Keys &amp; &lt;badge&gt;</shortdesc>"));
    // Splitting on the tag gives one more piece than the number of matches, so 4 means all four
    // entered days.
    assertEquals(4, xml.split("<record>").length - 1);
  }

  @Test
  public void nothingIsSentWithoutStorageOrRows() {
    openExport();
    // Storage is not mounted here, so the XML export stops with a toast and starts nothing.
    assertNull(post(export, R.id.XMLRadioButton, R.id.EntireScheduleCheckbox));
    assertEquals("Error: Could not access the SD card, try unmounting first", ShadowToast.getTextOfLatestToast());
    export.findViewById(R.id.EntireScheduleCheckbox).performClick();
    // Only days 0 to 3 were entered, so a range of 7 to 9 has no rows to send.
    pick(R.id.BeginningDateButton, 7);
    pick(R.id.EndingDateButton, 9);
    assertNull(post(export, R.id.SMSRadioButton));
    assertEquals(export.getString(R.string.no_dates_exist), ShadowToast.getTextOfLatestToast());
  }
}
