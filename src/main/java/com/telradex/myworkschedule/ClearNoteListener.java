package com.telradex.myworkschedule;

import android.content.DialogInterface;
import android.widget.AdapterView;

final class ClearNoteListener implements DialogInterface.OnClickListener {

	final MyWorkSchedule schedule;
	private final AdapterView.AdapterContextMenuInfo info;

	/**
	 * Parent and info are stored for database access to remove note
	 * 
	 * @param parent
	 * @param context
	 */
	ClearNoteListener(MyWorkSchedule parent, AdapterView.AdapterContextMenuInfo context) {
		schedule = parent;
		info = context;
	}

	/**
	 * Set database note field to empty
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clearing stores an empty string, not NULL, and without the "** " prefix.
		String note = "";
		// pass the new string into the database and set/refresh adapter
		schedule.dbHelper.updateNote(info.id, note);
		// Reloads the list so the cleared note disappears at once.
		schedule.refreshList();
	}

}
