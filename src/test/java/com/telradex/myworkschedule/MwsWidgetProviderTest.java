/*
 * Checks the home-screen widget built by MwsWidgetProvider: which two schedule rows it shows, how
 * it shortens long notes, that a tap opens the main list, that clock and time-zone broadcasts
 * redraw each instance, and that enabling and disabling the widget switches MwsBroadcastReceiver
 * on and off. Widgets are created and read through Robolectric's shadow AppWidgetManager, which
 * inflates each one into a View for the text lookups.
 */
package com.telradex.myworkschedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class MwsWidgetProviderTest extends Screens {

  final Context context = RuntimeEnvironment.getApplication();
  final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

  static String shown(View widget, int n) {
    // Joins the day, date, shift and note views of slot 1 or slot 2 with bars. Any n other than 1
    // reads slot 2.
    return text(widget, n == 1 ? R.id.textViewDay1 : R.id.textViewDay2) + "|"
        + text(widget, n == 1 ? R.id.textViewDate1 : R.id.textViewDate2) + "|"
        + text(widget, n == 1 ? R.id.textViewShift1 : R.id.textViewShift2) + "|"
        + text(widget, n == 1 ? R.id.textViewNote1 : R.id.textViewNote2);
  }

  @Test
  public void widgetShowsTheNextTwoRowsAndOpensTheList() {
    startMain();
    View widget = widgets.getViewFor(widgets.createWidget(MwsWidgetProvider.class, R.layout.widget));
    // With no rows, slot 1 shows the empty message and every other field stays blank.
    assertEquals("No Records|||", shown(widget, 1));
    assertEquals("|||", shown(widget, 2));
    enter("7a-3p", "3p-11p", "Off");
    // Yesterday's row must be skipped, so slot 1 still shows today.
    main.dbHelper.insertEntry(day(-1), "Past", "9a-5p", null);
    main.dbHelper.updateNote(2, "** A note of thirty characters");
    backToMain();
    assertEquals(day(0, "EEEE") + "|" + day(0) + "|7a-3p|", shown(widget, 1));
    // The 30-character note is cut to its first 23 characters and followed by " (more)".
    assertEquals(day(1, "EEEE") + "|" + day(1) + "|3p-11p|** A note of thirty cha (more)", shown(widget, 2));
    widget.findViewById(R.id.layout_widget).performClick();
    Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(MyWorkSchedule.class.getName(), opened.getComponent().getClassName());
  }

  @Test
  public void clockAndZoneChangesRedrawEveryWidget() {
    startMain();
    int[] ids = widgets.createWidgets(MwsWidgetProvider.class, R.layout.widget, 2);
    for (String action : new String[] {Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED}) {
      // Each pass starts from one row whose time is the action string, so a widget left unredrawn
      // would still show the previous pass's text.
      main.dbHelper.deleteAll();
      main.dbHelper.insertEntry(day(0), "Today", action, null);
      // Both widget ids must pick up the new row after this single broadcast.
      context.sendBroadcast(new Intent(action));
      idle();
      for (int id : ids) {
        assertEquals("Today|" + day(0) + "|" + action + "|", shown(widgets.getViewFor(id), 1));
      }
    }
  }

  @Test
  public void firstWidgetSwitchesTheReceiverOnAndLastOff() {
    PackageManager pm = context.getPackageManager();
    ComponentName receiver = new ComponentName(context, MwsBroadcastReceiver.class);
    // onReceive is called directly with no widgets, so the test checks only the receiver's enabled
    // state.
    new MwsWidgetProvider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));
    new MwsWidgetProvider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
  }
}
