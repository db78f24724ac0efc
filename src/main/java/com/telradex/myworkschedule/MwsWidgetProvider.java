/*
 * Fills each home-screen widget with the next two schedule entries, and keeps a broadcast receiver
 * component enabled only while a widget exists. updateWidget opens the schedule database and reads
 * up to two rows from queryUpcoming. It closes the cursor and the database, then pushes day, date,
 * shift and shortened note text into a RemoteViews layout whose tap opens the main list. It is
 * static and takes everything it needs as arguments.
 */
package com.telradex.myworkschedule;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Log;
import android.widget.RemoteViews;

public class MwsWidgetProvider extends AppWidgetProvider {

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    Log.d("MwsWidgetProvider", "onUpdate");
    // Update every widget instance
    int counter = appWidgetIds.length;
    // Each id gets its own RemoteViews, built from a fresh database query.
    for (int x = 0; x < counter; x++ ) {
      updateWidget(context, appWidgetManager, appWidgetIds[x]);
    }
  }

  @Override
  public void onEnabled(Context context) {
    Log.d("MwsWidgetProvider", "onEnabled");
    // Register/Enable for the Broadcast receiver after first widget instance is created
    PackageManager pm = context.getPackageManager();
    ComponentName cn = new ComponentName(context, MwsBroadcastReceiver.class);
    // DONT_KILL_APP keeps the running process alive while the component state changes.
    pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        PackageManager.DONT_KILL_APP);
  }

  @Override
  public void onDisabled( Context context ) {
    Log.d("MwsWidgetProvider", "onDisabled");
    //No more instances of this Widget. Disable/un-register broadcast receiver once last instance is deleted.
    PackageManager pm = context.getPackageManager();
    ComponentName cn = new ComponentName(context, MwsBroadcastReceiver.class);
    pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        PackageManager.DONT_KILL_APP);
  }
  
  /**
   * update the widget
   */
  static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
    String upcoming_day1 = "";
    String upcoming_time1 = "";
    String upcoming_date1 = "";
    String upcoming_note1 = "";
    String upcoming_day2 = "";
    String upcoming_time2 = "";
    String upcoming_date2 = "";
    String upcoming_note2 = "";
    // Notes of 30 or more characters are cut to 23 and given " (more)", so a 40-character note
    // shows as exactly 30 characters.
    int noteLength = 30;
    ScheduleDb mDbHelper;
    mDbHelper = new ScheduleDb(context);
    mDbHelper.open();
    Cursor mCursor = mDbHelper.queryUpcoming();

    // Both row slots start as empty strings, so a missing first or second row leaves blank text.
    if (mCursor.moveToFirst()) {
      upcoming_day1 = mCursor.getString(mCursor.getColumnIndex("day"));
      upcoming_time1 = mCursor.getString(mCursor.getColumnIndex("time"));
      upcoming_date1 = mCursor.getString(mCursor.getColumnIndex("displaydate"));
      // A null shortdesc keeps the note empty instead of reaching the length check.
      if (!mCursor.isNull(mCursor.getColumnIndex("shortdesc"))) {
        upcoming_note1 = mCursor.getString(mCursor.getColumnIndex("shortdesc"));
        if (upcoming_note1.length() >= noteLength) {
          upcoming_note1 = upcoming_note1.substring(0,noteLength - 7) + " (more)";
        }
      }
    }
    
    // On an empty cursor, moveToFirst fails and moveToNext also returns false, so the second slot
    // stays blank too.
    if (mCursor.moveToNext()) {
      upcoming_day2 = mCursor.getString(mCursor.getColumnIndex("day"));
      upcoming_time2 = mCursor.getString(mCursor.getColumnIndex("time"));
      upcoming_date2 = mCursor.getString(mCursor.getColumnIndex("displaydate"));
      if (!mCursor.isNull(mCursor.getColumnIndex("shortdesc"))) {
        upcoming_note2 = mCursor.getString(mCursor.getColumnIndex("shortdesc"));
        if (upcoming_note2.length() >= noteLength) {
          upcoming_note2 = upcoming_note2.substring(0,noteLength - 7) + " (more)";
        }
      }
    }
    // The strings are taken out before closing, since a closed cursor can no longer be read.
    mCursor.close();   
    mDbHelper.close();

    // Only an empty first day brings in the placeholder, and the other seven fields stay empty.
    if (upcoming_day1.equals("")) {
      upcoming_day1 = "No Records";
    }

    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
    views.setTextViewText(R.id.textViewDay1, upcoming_day1);    
    views.setTextViewText(R.id.textViewDate1, upcoming_date1);    
    views.setTextViewText(R.id.textViewShift1, upcoming_time1);   
    views.setTextViewText(R.id.textViewNote1, upcoming_note1);    
    views.setTextViewText(R.id.textViewDay2, upcoming_day2);    
    views.setTextViewText(R.id.textViewDate2, upcoming_date2);    
    views.setTextViewText(R.id.textViewShift2, upcoming_time2);   
    views.setTextViewText(R.id.textViewNote2, upcoming_note2);    
    Intent i = new Intent(context, MyWorkSchedule.class);
    // Request code 0 and no flags, so every widget gets the same PendingIntent, which opens the
    // main schedule list.
    PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
    views.setOnClickPendingIntent(R.id.layout_widget, pi);

    // Instruct the widget manager to update the widget
    appWidgetManager.updateAppWidget(appWidgetId, views);
  }
}
