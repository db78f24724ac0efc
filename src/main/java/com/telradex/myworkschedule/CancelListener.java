package com.telradex.myworkschedule;

import android.content.DialogInterface;

/**
 * Dialog dismissal happens on its own after a button click, so this listener needs no work.
 */
final class CancelListener implements DialogInterface.OnClickListener {

	final MyWorkSchedule schedule;

	/**
	 * Constructor storing the parent activity
	 * 
	 * @param parent
	 */
	CancelListener(MyWorkSchedule parent) {
		schedule = parent;
	}

	/**
	 * Do nothing aside from cancel the dialog
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing..
	}

}
