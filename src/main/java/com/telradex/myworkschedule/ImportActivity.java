/*
 * Replaces the schedule with records read from an XML document opened through a content URI.
 * onCreate asks for confirmation first. importSchedule parses the stream with a pull parser and
 * inserts one row per record into a schedule_backup table; on success the schedule table is
 * dropped and renameTable moves the backup into place. Progress is reported by sending numbered
 * empty messages to an ImportHandler. ScheduleDb's table name is a static setting, switched to the
 * backup while parsing and back to schedule afterwards.
 */
package com.telradex.myworkschedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ImportActivity extends Activity {
	Handler handler = new ImportHandler(this);
	TextView statusView;
	ScheduleDb database;
	
	@Override
	protected void onPause() {
		super.onPause();
    	database.close();	
	}

	@Override
	protected void onResume() {
		super.onResume();
    	database.open();
	}

	Button proceedButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.import_activity_layout);
		statusView = (TextView) this.findViewById(R.id.StatusTv);
		proceedButton = (Button) this.findViewById(R.id.ProceedMwsButton);
		proceedButton.setOnClickListener(new ProceedClickListener(this));
		database = new ScheduleDb(this);
		
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Import schedule from XML");
		alert.setMessage("Schedule data will overwritten.  Would you like to proceed?");			
		alert.setButton("OK", new ImportOkListener(this));
		alert.setButton2("Cancel", new ImportCancelListener(this));
		alert.show();

	}

	// reads the XML records into the backup table, which then replaces the schedule
	void importSchedule() {
		handler.sendEmptyMessage(1);
		// Only content URIs are imported; any other scheme closes the database and finishes the
		// activity.
		if(getIntent().getScheme().equals("content")) {
			handler.sendEmptyMessage(2);
			// try-with-resources closes the stream on every path out of the block.
			try (InputStream is = getContentResolver().openInputStream(getIntent().getData())) {
				handler.sendEmptyMessage(3);
				// Switching the static table name first makes createTable, deleteAll and
				// insertEntry act on the backup table, which leaves the existing schedule
				// untouched until parsing succeeds.
				ScheduleDb.setTableName("schedule_backup");
				database.createTable();
				database.deleteAll();
				handler.sendEmptyMessage(4);
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(is, "UTF-8");
				int eventType = parser.getEventType();
				String date = null;
				String day = null;
				String shortdesc = null;
				String time = null;
				// Fields are collected from the child tags and inserted at each closing record
				// tag, then reset, so a record that lacks a field stores null rather than the
				// previous record's value. longdesc and displaydate are read past but not kept,
				// and tag names match without regard to case.
				for(; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
					if(eventType == XmlPullParser.START_TAG) {
						if(parser.getName().equalsIgnoreCase("shortdesc")) {
							shortdesc = parser.nextText();
							handler.sendEmptyMessage(0);
						} else if(parser.getName().equalsIgnoreCase("longdesc")) {
							parser.nextText();
							handler.sendEmptyMessage(0);
						} else if(parser.getName().equalsIgnoreCase("day")) {
							day = parser.nextText();
							handler.sendEmptyMessage(0);
						} else if(parser.getName().equalsIgnoreCase("date")) {
							date = parser.nextText();
							handler.sendEmptyMessage(0);
						} else if(parser.getName().equalsIgnoreCase("time")) {
							time = parser.nextText();
							handler.sendEmptyMessage(0);
						} else if(parser.getName().equalsIgnoreCase("displaydate")) {
							parser.nextText();
							handler.sendEmptyMessage(0);
						}
					} else if(eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("record")) {
						database.insertEntry(date, day, time, shortdesc);
						time = null;
						date = null;
						day = null;
						shortdesc = null;
					}
				}
			} catch (FileNotFoundException e) {
				handler.sendEmptyMessage(5);
				e.printStackTrace();
				closeAndFinish();
				return;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				// The partial backup is dropped and the schedule table named again.
				database.dropTable();
				ScheduleDb.setTableName("schedule");
				closeAndFinish();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				database.dropTable();
				ScheduleDb.setTableName("schedule");
				closeAndFinish();
				return;
			}
			handler.sendEmptyMessage(6);
			// The name is set back first, so dropTable removes the existing schedule table before
			// renameTable is called with both names.
			ScheduleDb.setTableName("schedule");
			database.dropTable();
			database.renameTable("schedule", "schedule_backup");
			handler.sendEmptyMessage(7);
			handler.sendEmptyMessage(8);
		} else {
			closeAndFinish();
		}
	}
	
	final void closeAndFinish() {
		database.close();
		this.finish();
	}

	void startMainActivity() {
		this.startActivity(new Intent(this, MyWorkSchedule.class));
	}
}
