/*
 * Shows the whole schedule as a list and routes menu choices to editing, deleting, notes,
 * settings, export and help. onResume trims past entries when the setting asks for it, then calls
 * refreshList. refreshList requeries the database, rebinds the adapter, toggles the empty-state
 * text and sends an update broadcast. The one ScheduleDb helper opened in onCreate serves every
 * query until onDestroy closes it.
 */
package com.telradex.myworkschedule;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyWorkSchedule extends ListActivity {
  /**
   * Content URI that MyContentProvider compares against to choose between returning schedule rows
   * and returning settings.
   */
  public static final Uri contentUri = Uri.parse("content://com.telradex.myworkschedule.contentprovider");
  ScheduleDb dbHelper;
  SharedPreferences pref;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);

    dbHelper = new ScheduleDb(this);
    dbHelper.open();

    this.registerForContextMenu(getListView());
    pref = PreferenceManager.getDefaultSharedPreferences(this);
    
    // Both flags default to true, so on a fresh install the welcome dialog shows and the
    // SeventhTime key is removed.
    boolean firstTimeFlag = pref.getBoolean("FirstTime", true);

    boolean eighthTime = pref.getBoolean("EighthTime", true);

    if (firstTimeFlag) {
      AlertDialog helpDialog = new AlertDialog.Builder(this).create();
      helpDialog.setTitle(getString(R.string.app_name));
      helpDialog.setMessage(getString(R.string.thanks_for_trying));
      helpDialog.setButton(getString(R.string.ok), new FirstTimeListener(MyWorkSchedule.this));
      helpDialog.show();
    }

    
		if (eighthTime) {
		    SharedPreferences.Editor prefEdit = pref.edit();
		    prefEdit.remove("SeventhTime");
		    prefEdit.commit();
	    }
    
    
  }

  @Override
  protected void onDestroy() {
    dbHelper.close();
    super.onDestroy();
  }


  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
    // info.id is the row id of the long-pressed list item, so the menu title names that record's
    // day and display date.
    Cursor c = dbHelper.queryById(info.id);
    String selectTitle = "Selection: ";
    selectTitle += c.getString(c.getColumnIndex("day"));
    selectTitle += ", ";
    selectTitle += c.getString(c.getColumnIndex("displaydate")); 
    c.close();
    menu.setHeaderTitle(selectTitle);
    menu.add(0, 1, 0, getString(R.string.edit_day));
    menu.add(0, 2, 0, getString(R.string.delete_day));
    menu.add(0, 3, 0, "Enter/Delete Note");
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case 1:
      AdapterContextMenuInfo edit_info = (AdapterContextMenuInfo) item.getMenuInfo();
      Intent launchEditIntent = new Intent(this, EditActivity.class);
      // The row id travels as the "_id" extra, unlike the options-menu launch, which sends none.
      launchEditIntent.putExtra("_id", edit_info.id);
      startActivity(launchEditIntent);
      break;
    case 2:
      AdapterContextMenuInfo del_info = (AdapterContextMenuInfo) item.getMenuInfo();
      dbHelper.deleteById(del_info.id);
      // Rebuilding the list at once removes the deleted row without waiting for onResume.
      refreshList();
      break;
    case 3:
      AdapterContextMenuInfo note_info = (AdapterContextMenuInfo) item.getMenuInfo();

      final EditText input = new EditText(this);

      Cursor c = dbHelper.queryById(note_info.id);

      String s = c.getString(c.getColumnIndex("shortdesc"));
      c.close();

      // Only a non-null, non-empty stored note is placed in the box, with its first three
      // characters left out.
      if (s != null) {

        if (s.length() > 0) {
          input.setText(s.substring(3));
        }
      }

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("Enter/Delete note");
      builder.setMessage("Enter a short note for this day");
      // Each dialog button gets its own listener, and the save and clear listeners receive the
      // menu info of the chosen record.
      builder.setPositiveButton("Post", new NoteSaveListener(MyWorkSchedule.this, input, note_info));
      builder.setNeutralButton("Cancel", new CancelListener(MyWorkSchedule.this));
      builder.setNegativeButton("Delete Note", new ClearNoteListener(MyWorkSchedule.this, note_info));
      builder.setView(input);
      builder.show();
      break;
    }
    return super.onContextItemSelected(item);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Past entries are deleted before the list is rebuilt, so the rebuilt list reflects the
    // deletion.
    if (pref.getBoolean("ShouldDelete", false)) {
      dbHelper.deletePastEntries();
    }  
    refreshList();
  }

  // Add a menu with several choices
  public boolean onCreateOptionsMenu(Menu menu) {
    // Items with equal order keep insertion order, so Send is listed before Settings even though
    // its id is higher.
    menu.add(0, 1, 0, "Scroll to Today").setIcon(R.drawable.ic_menu_today);
    menu.add(0, 2, 0, getString(R.string.enter_schedule)).setIcon(R.drawable.ic_menu_day);
    menu.add(0, 4, 0, getString(R.string.send_schedule)).setIcon(R.drawable.ic_menu_send);
    menu.add(0, 3, 0, getString(R.string.settings)).setIcon(R.drawable.ic_menu_preferences);
    menu.add(0, 5, 0, "Help").setIcon(R.drawable.ic_menu_help);
    return super.onCreateOptionsMenu(menu);
  }

  // React to the user's choice of menu item and fire the appropriate function
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case 1:
      // Today is formatted as yyyy-MM-dd for countBefore. A result of -1 means today is not in the
      // schedule, and any other count is the list position to scroll to.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
      String today = sdf.format(new Date()); 
      int counter = dbHelper.countBefore(today);
      if (counter != -1) {
        setSelection(counter);
      } else {
        Toast.makeText(this, "Today's date doesn't exist in the schedule", Toast.LENGTH_LONG).show();
      }
      break;
    case 2:
      // Returning from these screens resumes this activity, and onResume rebuilds the list.
      startActivityForResult(new Intent(this, EditActivity.class), 0);
      break;
    case 3:
      startActivityForResult(new Intent(this, SettingsActivity.class), 0);
      break;
    case 4:
      startActivityForResult(new Intent(this, ExportAndSendActivity.class), 0);
      break;
    case 5:
      startActivity(new Intent(this, HelpActivity.class)); 
      break;
    }
    return super.onOptionsItemSelected(item);
  }


  final void refreshList() {
    // get a new cursor
    boolean hasRecords = false;
    Cursor resultSet;
    resultSet = dbHelper.queryAll();
    // hasRecords stays false on a null cursor or an empty result, and then the empty-schedule text
    // is shown.
    if (resultSet != null) {
      hasRecords = resultSet.moveToFirst();
    }
    // let Android manage the cursor for us
    startManagingCursor(resultSet);
    // Column names and view ids pair up by position: day, display date, time and note.
    String[] fields = new String[] { "day", "displaydate", "time", "shortdesc"};

    // map the cursor columns to TextViews
    SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.schedule_list, resultSet, fields, 
        new int[] { R.id.TextViewDay, R.id.TextViewDate, R.id.TextViewTime, R.id.TextViewNote});

    adapter.setViewBinder( new ScheduleViewBinder(MyWorkSchedule.this));
    setListAdapter(adapter);

    TextView tview = (TextView) this.findViewById(R.id.TextViewTopDisplay);

    if (!hasRecords) {
      // display the top TextView
      tview.setVisibility(View.VISIBLE);
    } else {
      // hide the top TextView
      tview.setVisibility(View.GONE);
    }

    // Every refresh broadcasts the app's ACTION_UPDATE action, including refreshes that change
    // nothing.
    Intent intent = new Intent();
    intent.setAction("com.telradex.myworkschedule.ACTION_UPDATE");
    sendBroadcast(intent); 

  }

}
