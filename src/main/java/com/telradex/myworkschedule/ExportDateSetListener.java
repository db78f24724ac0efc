/*
 * Turns a picked date into a zero-padded year-month-day string. It stores that string, and shows
 * it on the matching button, as the export begin or end date, picked by the request code recorded
 * when a date button was clicked.
 */
package com.telradex.myworkschedule;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class ExportDateSetListener implements DatePickerDialog.OnDateSetListener {

  final  ExportAndSendActivity activity;

  ExportDateSetListener(ExportAndSendActivity activity) {
    this.activity = activity;
  }

  public final void onDateSet(DatePicker picker, int year, int month, int day) {
    // The picker's month counts from 0, so January arrives as 0; with day 5 the result ends in
    // "-01-05".
    month = month + 1; // fix the month thing
    String monthText = Integer.toString(month);
    if (month < 10) {
      monthText = "0" + monthText;
    }
    String dayText = Integer.toString(day);
    if (day < 10) {
      dayText = "0" + dayText;
    }
    String date = Integer.toString(year) + "-" + monthText + "-" + dayText;

    //get to know which button called me
    if (activity.requestCode == activity.firstRequestCode) {
      activity.beginDate = date;
      activity.beginningDateButton.setText(date);
    } else {
      activity.endDate = date;
      activity.endingDateButton.setText(date);
    } 


  }
}
