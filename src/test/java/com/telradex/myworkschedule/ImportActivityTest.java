/*
 * Round-trips a schedule through the XML export and the import screen. exported() writes the file
 * with the real export screen. open() serves that file to ImportActivity through a content: URI,
 * the way a mail attachment arrives. run() confirms the import and polls the main looper until it
 * ends. The tests compare the main list with its earlier rows, to show that the file replaced the
 * schedule or that a cancelled or broken import left it unchanged.
 */
package com.telradex.myworkschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

public class ImportActivityTest extends Screens {

  /** Opens the import screen on a content: URI that serves the given file, as a mail app would. */
  ImportActivity open(File file) throws Exception {
    Uri uri = Uri.parse("content://mail.attachments/mws_sched_data.xml");
    // Registering maps the URI to this file's stream, so the resolver hands it to ImportActivity
    // when the screen opens the data URI.
    shadowOf(main.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
    Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/xml");
    return Robolectric.buildActivity(ImportActivity.class, view).setup().get();
  }

  /** Enters three days, one with a note, and exports them as an XML file with notes. */
  File exported() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    startMain();
    enter("7a-3p", "3p-11p", "Off");
    main.dbHelper.updateNote(2, "** Keys & <badge>");
    ExportAndSendActivity export = menu(main, 4, ExportAndSendActivity.class);
    post(export, R.id.XMLRadioButton, R.id.EntireScheduleCheckbox, R.id.includeNotesCheckBox);
    // xmlFile is the file that the export screen has just written.
    return export.xmlFile;
  }

  /** Confirms the import of the file and waits until it is done or the screen finishes. */
  ImportActivity run(File file) throws Exception {
    ImportActivity imp = open(file);
    press(AlertDialog.BUTTON_POSITIVE);
    // Polls up to 250 times at 20 ms intervals, about 5 s in all, running queued main-thread work
    // each time. The loop stops when Proceed becomes enabled on success or when the screen is
    // finishing after a failure.
    for (int i = 0; i < 250 && !imp.proceedButton.isEnabled() && !imp.isFinishing(); i++) {
      Thread.sleep(20);
      idle();
    }
    // A final pause and idle let any work still queued when the loop exits run before the caller
    // reads the screen.
    Thread.sleep(50);
    idle();
    return imp;
  }

  @Test
  public void exportedFileReplacesTheScheduleAndProceedOpensTheList() throws Exception {
    File file = exported();
    backToMain();
    List<String> before = rows();
    // Changing the schedule means that getting the earlier rows back can only come from the
    // import.
    main.dbHelper.deleteById(1);
    main.dbHelper.insertEntry(day(9), "Other", "9a-5p", null);
    ImportActivity imp = run(file);
    Button proceed = imp.findViewById(R.id.ProceedMwsButton);
    String status = imp.statusView.getText().toString();
    assertTrue(status, status.startsWith("The import procedure is starting. . .\nAttempting to open input stream. . . Success."));
    assertTrue(status, status.endsWith("Schedule has been imported.\nDropping old database.\nOperation Complete."));
    proceed.performClick();
    assertTrue(imp.isFinishing());
    // Proceed starts the main list; building it from that intent reloads the rows from the
    // database.
    main = next(imp, MyWorkSchedule.class);
    assertEquals(before, rows());
  }

  @Test
  public void cancelClosesAndKeepsTheSchedule() throws Exception {
    File file = exported();
    // Deleting one of three rows leaves two, so a count of two after Cancel shows that nothing was
    // imported.
    main.dbHelper.deleteById(1);
    ImportActivity imp = open(file);
    press(AlertDialog.BUTTON_NEGATIVE);
    assertTrue(imp.isFinishing());
    backToMain();
    assertEquals(2, rows().size());
  }

  @Test
  public void brokenFileKeepsTheScheduleAndALaterImportStillWorks() throws Exception {
    File file = exported();
    backToMain();
    List<String> before = rows();
    File broken = File.createTempFile("broken", ".xml");
    // Keeping only the first 300 bytes cuts the XML off partway through.
    Files.write(broken.toPath(), Arrays.copyOf(Files.readAllBytes(file.toPath()), 300));
    ImportActivity imp = run(broken);
    assertTrue(imp.isFinishing());
    // A failed import finishes the screen without ever printing the imported message.
    assertFalse(imp.statusView.getText().toString().contains("imported"));
    backToMain();
    assertEquals(before, rows());
    // Changing a row gives the later good import something to restore, proving the failed attempt
    // left the import able to run.
    main.dbHelper.deleteById(1);
    assertTrue(run(file).proceedButton.isEnabled());
    backToMain();
    assertEquals(before, rows());
  }
}
