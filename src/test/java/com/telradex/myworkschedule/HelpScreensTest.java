/*
 * Checks the help and changelog screens and the schedule content provider. Help text is read back
 * as the HTML last loaded into the WebView that each screen puts first in its content frame. The
 * provider test queries both the plain schedule URI and the settings path appended to it.
 */
package com.telradex.myworkschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpScreensTest extends Screens {

  static String page(Activity screen) {
    // The shadow WebView keeps the data string last passed to loadData, which is what the page
    // text is compared against.
    WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    return shadowOf(web).getLastLoadData().data;
  }

  static ChangelogActivitiy changelog(int screenType) {
    // As the asserts below show, screenType 1 gives the changelog and 2 gives the help page.
    Intent intent = new Intent().putExtra("screenType", screenType);
    return Robolectric.buildActivity(ChangelogActivitiy.class, intent).setup().get();
  }

  @Test
  public void helpMenuShowsTheHelpPage() {
    startMain();
    assertTrue(page(menu(main, 5, HelpActivity.class)).contains("<h2>My Work Schedule Help</h2>"));
  }

  @Test
  public void changelogShowsWhatsNewOrHelp() {
    ChangelogActivitiy screen = changelog(1);
    assertEquals("MWS ChangeLog", screen.getTitle());
    assertTrue(page(screen).contains("<h2>What's new</h2>"));
    screen = changelog(2);
    assertEquals("MWS Help", screen.getTitle());
    assertTrue(page(screen).contains("<h2>My Work Schedule Help</h2>"));
  }

  @Test
  public void providerGivesTheScheduleOrTheSettings() {
    startMain();
    enter("7a-3p", "3p-11p");
    Cursor rows = main.getContentResolver().query(MyWorkSchedule.contentUri, null, null, null, null);
    assertEquals(2, rows.getCount());
    Cursor settings = main.getContentResolver().query(Uri.withAppendedPath(MyWorkSchedule.contentUri, "settings"), null, null, null, null);
    settings.moveToFirst();
    // The settings cursor yields one value per row, in a fixed order: a false flag stored as text,
    // the preset count (7 by default), then each preset. A preset that was never set reads back as
    // the text "null", so the third one gives "null" after only two entries.
    assertEquals("false", settings.getString(0));
    settings.moveToNext();
    assertEquals(7, settings.getInt(0));
    settings.moveToNext();
    assertEquals("7a-3p", settings.getString(0));
    settings.moveToNext();
    assertEquals("3p-11p", settings.getString(0));
    settings.moveToNext();
    assertEquals("null", settings.getString(0));
  }
}
