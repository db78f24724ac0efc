/*
 * Saves the text typed into a dialog's EditText as the note of the context-menu row, prefixed with
 * "** ", through the schedule's dbHelper, then refreshes the list.
 */
package com.telradex.myworkschedule;

import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

final class NoteSaveListener implements DialogInterface.OnClickListener {

	final MyWorkSchedule schedule;
	private final EditText noteInput;
	private final AdapterView.AdapterContextMenuInfo info;
	
	/**
	 * Constructor ensures correct input text field and info are saved
	 * 
	 * @param parent
	 * @param input
	 * @param context
	 */
	NoteSaveListener(MyWorkSchedule parent, EditText input, AdapterView.AdapterContextMenuInfo context) {
		schedule = parent;
		noteInput = input;
		info = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String note = noteInput.getText().toString();

		// 61 plus the three-character prefix caps a stored note at 64 characters; longer input
		// only shows a toast and saves nothing.
		if (note.length() > 61) {
			Toast.makeText(schedule.getApplicationContext(), "Your note is longer than 64 characters", Toast.LENGTH_LONG).show();
		} else {
			
			note = "** " + note;			
			schedule.dbHelper.updateNote(info.id, note);
	        schedule.refreshList();
		}
		
	}

}
