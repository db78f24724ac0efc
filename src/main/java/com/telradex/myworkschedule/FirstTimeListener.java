package com.telradex.myworkschedule;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class FirstTimeListener implements DialogInterface.OnClickListener {

	final MyWorkSchedule schedule;

	/**
	 * Constructor storing the parent activity
	 * 
	 * @param parent
	 */
	FirstTimeListener(MyWorkSchedule parent) {
		schedule = parent;
	}

	/**
	 * OK just means set the first time boolean to false and get outta here
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Once false is stored under this key, it is not set back anywhere here.
		SharedPreferences.Editor edit = schedule.pref.edit();
        edit.putBoolean("FirstTime", false);
        // commit writes synchronously, so the flag is stored before onClick returns.
        edit.commit();
	}
}
