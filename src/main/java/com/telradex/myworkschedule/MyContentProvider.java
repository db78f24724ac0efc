/*
 * onCreate opens one database helper that stays open for every later query. Apart from query, each
 * callback answers with null or 0 and changes nothing.
 */
package com.telradex.myworkschedule;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;

/* Answers queries on the schedule URI with all records and
 * queries on any other URI with the preferences.
 */
public class MyContentProvider extends ContentProvider {

  private ScheduleDb dbHelper;
  private Context context;

  public String getType(Uri uri) {
    return null;
  }

  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  public boolean onCreate() {
    dbHelper = new ScheduleDb(this.getContext());
    dbHelper.open();
    context = this.getContext();
    return true;
  }

  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    Cursor cursor;
    MatrixCursor mat;
    // Uri.compareTo compares the full string form, so a URI with an added path or query falls to
    // the settings branch.
    if (uri.compareTo(MyWorkSchedule.contentUri) == 0) {
      cursor = dbHelper.queryAll();
    } else {
      mat = new MatrixCursor(new String[]{"VALUE"});
      cursor = mat;
      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
      boolean shouldDelete = pref.getBoolean("ShouldDelete", false);
      // Rows of the single VALUE column come in a fixed order. Row 0 is the delete-past flag and
      // row 1 the preset count, 7 if unset. Then comes one row per preset from ShiftPreset1
      // upward, holding the text "null" for a preset never saved.
      mat.newRow().add(shouldDelete);
      int numberOfPresets = pref.getInt("numberOfPresets", 7);
      mat.newRow().add(numberOfPresets);
      MatrixCursor.RowBuilder rb = mat.newRow();
      for (int x = 0; x < numberOfPresets; x++) {
        rb.add(pref.getString("ShiftPreset" + (x + 1), "null"));
        rb = mat.newRow();
      }
    } 
    return cursor;
  }

  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
   return 0;
  }

  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }
}
