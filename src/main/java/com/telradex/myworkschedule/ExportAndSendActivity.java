/*
 * Exports schedule rows, either for a date range or for the whole table, and hands them to a
 * messaging, email or file-sharing app. onCreate wires the layout's buttons and checkboxes to
 * listener objects. generateReport queries the database, then either builds plain text with
 * buildReportText or writes an XML file with writeXml, and shareReport sends the result through an
 * intent that matches the checked radio button. The database is opened in onResume and closed in
 * onPause.
 */
package com.telradex.myworkschedule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class ExportAndSendActivity extends Activity {

	Context context;
	ScheduleDb database;
	
	final int firstRequestCode = 512;
	final int secondRequestCode = 513;
	
	int requestCode = 0;
	
	Button beginningDateButton = null;
	Button endingDateButton = null;
	CheckBox entireScheduleCheckBox = null;
	private CheckBox includeNotesCheckBox = null;
	private RadioButton smsRadioButton = null;
	private RadioButton emailRadioButton = null;
	RadioButton xmlRadioButton = null;
	/**
	 * Range bounds passed to queryBetween and shown in the report title.
	 */
	String beginDate;
	String endDate;
	/**
	 * Set by openXmlWriter during writeXml; generateReport closes it after a successful write.
	 */
	Writer xmlWriter = null;
	File xmlFile = null;
	
    @Override
    protected void onResume() {
    	database.open();
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	database.close();
    	super.onPause();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.edit_send_layout);
		context = this;
		database = new ScheduleDb(this);
		this.beginningDateButton = (Button) this.findViewById(R.id.BeginningDateButton);
		beginningDateButton.setOnClickListener(this.clickListener);
		
		this.endingDateButton = (Button) this.findViewById(R.id.EndingDateButton);
		endingDateButton.setOnClickListener(this.clickListener);
		
		Button postButton = (Button) this.findViewById(R.id.PostButton);
		postButton.setOnClickListener(new PostClickListener(this));
		
		this.entireScheduleCheckBox = (CheckBox) this.findViewById(R.id.EntireScheduleCheckbox);
		entireScheduleCheckBox.setOnClickListener(new EntireScheduleListener(this));
		
		this.includeNotesCheckBox = (CheckBox) this.findViewById(R.id.includeNotesCheckBox);
		
		this.smsRadioButton = (RadioButton) this.findViewById(R.id.SMSRadioButton);
		this.emailRadioButton = (RadioButton) this.findViewById(R.id.EmailRadioButton);
		this.xmlRadioButton = (RadioButton) this.findViewById(R.id.XMLRadioButton);
	}

	// queries the selected range and sends it in the chosen format
	final void generateReport() {
		Cursor schedule;
		String title;
		if(entireScheduleCheckBox.isChecked()) {
			schedule = database.queryAll();
			title = getString(R.string.app_name);
		} else {
			// The title names the range, as the app name followed by the from and to strings
			// around beginDate and endDate.
			schedule = database.queryBetween(beginDate, endDate);
			title = getString(R.string.app_name) + " " + getString(R.string.from) + " " + beginDate + " "
					+ getString(R.string.to) + " " + endDate;
		}
		if(schedule != null) {
			// Both builders read the current row before moving on, so the cursor has to start on
			// the first row.
			schedule.moveToFirst();
		}
		if(schedule.getCount() <= 0) {
			Toast.makeText(this, getString(R.string.no_dates_exist), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "Report is generating. One Moment please. . .", Toast.LENGTH_LONG).show();
			if(xmlRadioButton.isChecked()) {
				// writeXml returns false when the writer could not be opened or a write failed;
				// nothing is shared then, and the cursor is closed here as well, which covers the
				// case where writeXml left it open.
				if(!writeXml(schedule)) {
					schedule.close();
					return;
				}
				try {
					// The writer is closed before sharing, so the file holds everything written
					// when another app reads it.
					xmlWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				shareReport(xmlFile.getAbsolutePath(), title);
			} else {
				shareReport(buildReportText(schedule), title);
			}
			schedule.close();
		}
	}
    
	DatePickerDialog.OnDateSetListener dateSetListener = new ExportDateSetListener(this);
	/**
	 * Starts with the generated_by string and a blank line, then adds one line per row:
	 * displaydate, day and time, separated by spaces. When notes are included, a non-empty
	 * shortdesc follows on its own line, indented by five spaces. The cursor ends past its last
	 * row.
	 */
	final String buildReportText(Cursor schedule){
		String returnString = getString(R.string.generated_by) + "\n\n";

		do {
			String displayDate = schedule.getString(schedule.getColumnIndex("displaydate"));
			String day = schedule.getString(schedule.getColumnIndex("day"));
			String time = schedule.getString(schedule.getColumnIndex("time"));
			returnString = returnString + displayDate + " " + day + " " + time + "\n";
			
			String shortdesc = schedule.getString(schedule.getColumnIndex("shortdesc"));
			if(shortdesc != null && shortdesc.length() > 0 && this.includeNotesCheckBox.isChecked()) {
				returnString += "     " + shortdesc + "\n";
			}
		} while (schedule.moveToNext());
		return returnString;
	}
	
	/**
	 * The radio buttons are checked in SMS, email, XML order, and only the first checked one
	 * sends; with none checked, nothing is sent. SMS puts the body in the sms_body extra of a VIEW
	 * intent, email sets the message/rfc822 type and the subject, and XML attaches the file as a
	 * stream.
	 */
	final void shareReport(String reportTextBody, String title){
		if(smsRadioButton.isChecked()) {
			Intent i = new Intent(Intent.ACTION_VIEW); 
			i.putExtra("sms_body", reportTextBody);
			i.setType("vnd.android-dir/mms-sms");
			this.startActivity(i);
		} else if (emailRadioButton.isChecked()) {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.putExtra(Intent.EXTRA_TEXT, reportTextBody);
			i.putExtra(Intent.EXTRA_SUBJECT, title);
			i.setType("message/rfc822");
			this.startActivity(Intent.createChooser(i, "Title:"));
		} else if (xmlRadioButton.isChecked()) {
			Intent i = new Intent(Intent.ACTION_SEND);
  			i.setType("text/xml");
  			i.putExtra(Intent.EXTRA_SUBJECT, title + " (XML FILE)");
  			i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+reportTextBody));
  			i.putExtra(Intent.EXTRA_TEXT, "This email and attached file have been generated by My Work Schedule for Android.  " +
  					"Open the attachment to import the schedule into your database.  Please note that your existing schedule " +
  					"will be overwritten.  If you do not have a copy of My Work Schedule for Android, you can find it at " +
  					"http://market.android.com/details?id=com.telradex.myworkschedule");
  			this.startActivity(Intent.createChooser(i, "Email:"));
		}
	}
	
	/**
	 * Returns a UTF-8 writer on a fixed file in an app cache folder on external storage, with the
	 * XML declaration already written. Returns null when storage is not mounted or the file cannot
	 * be opened. FileOutputStream opens without append, so each export replaces the previous file.
	 * Also sets xmlFile.
	 */
	private Writer openXmlWriter() {
		Writer writer = null;
		String state = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state)) {
			
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			File xmlDir = new File(sdPath + "/Android/data/com.telradex.myworkschedule/cache/");
			// The result is not checked; if the folders cannot be made, opening the file below
			// fails instead.
			xmlDir.mkdirs();
			
			this.xmlFile = new File(sdPath + "/Android/data/com.telradex.myworkschedule/cache/mws_sched_data.xml");
			
	        try {
				Writer fileWriter = new OutputStreamWriter(new FileOutputStream(xmlFile), "UTF-8");
		        fileWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		        writer = fileWriter;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Toast toast = Toast.makeText(context, "Error: Could not access the SD card, try unmounting first", Toast.LENGTH_LONG);
			toast.show();
		}	
		return writer;
	}

	// escapes markup characters in element text; null stays null
	private static String escapeXml(String text) {
		if(text == null) {
			return null;
		}
		// & is replaced first so the entities added afterwards are not escaped again: "<" becomes
		// "&lt;", not "&amp;lt;". Values only go into element text, so quotes are left as they
		// are.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Writes each row, starting at the cursor's current position, as a <record> inside <records>.
	 * The cursor is closed after both success and a write failure, the writer after a write
	 * failure. Returns false if the writer could not be opened, in which case the cursor stays
	 * open. A null day, date, time or id is written as the text "null" by string concatenation.
	 */
	final boolean writeXml(Cursor schedule) {
		
		/*
		 *  Record fields:
		 *  day 		-> day of the week
		 *  date 		-> yyyy-MM-dd format
		 *  time 		-> time text
		 *  shortdesc 	-> notes
		 *  longdesc 	-> notes
		 *  displaydate -> date as displayed
		 */
		
		boolean xmlGenerated = false;
		
		// openXmlWriter also sets xmlFile, which generateReport shares afterwards.
		this.xmlWriter = this.openXmlWriter();
		
		if(this.xmlWriter != null) {
			try {
				this.xmlWriter.write("<records>");
				do {
					this.xmlWriter.write("<record>"); // open master tag
					
					String day = schedule.getString(schedule.getColumnIndex("day"));
					this.xmlWriter.write("<day>"+escapeXml(day)+"</day>");

					String date = schedule.getString(schedule.getColumnIndex("date"));
					this.xmlWriter.write("<date>"+escapeXml(date)+"</date>");

					String time = schedule.getString(schedule.getColumnIndex("time"));
					this.xmlWriter.write("<time>"+escapeXml(time)+"</time>");

					String id = schedule.getString(schedule.getColumnIndex("_id"));
					this.xmlWriter.write("<id>"+escapeXml(id)+"</id>");
					
					// A note is written only when its column is not NULL and the notes box is
					// checked; an empty string still produces an element.
					if(!schedule.isNull(schedule.getColumnIndex("shortdesc")) && this.includeNotesCheckBox.isChecked()) {
						String shortdesc = schedule.getString(schedule.getColumnIndex("shortdesc"));
						this.xmlWriter.write("<shortdesc>"+escapeXml(shortdesc)+"</shortdesc>");
					}
					
					if(!schedule.isNull(schedule.getColumnIndex("longdesc")) && this.includeNotesCheckBox.isChecked()) {
						String longdesc = schedule.getString(schedule.getColumnIndex("longdesc"));
						this.xmlWriter.write("<longdesc>"+escapeXml(longdesc)+"</longdesc>");
					}
					
					String displaydate = schedule.getString(schedule.getColumnIndex("displaydate"));
					this.xmlWriter.write("<displaydate>"+escapeXml(displaydate)+"</displaydate>");
					
					this.xmlWriter.write("</record>"); // close master tag

				} while (schedule.moveToNext());
				schedule.close();
				// On success the writer stays open here; generateReport closes it.
				this.xmlWriter.write("</records>");
				xmlGenerated = true;
			} catch (IOException e) {
				schedule.close();
				e.printStackTrace();
				try {
					this.xmlWriter.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
		return xmlGenerated;
	}
	
	/**
	 * Field initializers run when the activity is constructed, before onCreate, so this listener
	 * already exists when the date buttons register it.
	 */
	private View.OnClickListener clickListener = new ExportClickListener(this);
}
