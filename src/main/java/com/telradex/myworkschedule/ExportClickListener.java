package com.telradex.myworkschedule;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;

//react to the user clicking on a date button
final class ExportClickListener implements android.view.View.OnClickListener
{

  final ExportAndSendActivity activity;

  ExportClickListener(ExportAndSendActivity activity) {
    this.activity = activity;
  }

  /**
   * Opens a date picker on today's date and records which button asked for it.
   */
  public final void onClick(View v) {
    Button b = (Button) v;
    Calendar c = Calendar.getInstance();
    DatePickerDialog dpd = new DatePickerDialog(activity.context, activity.dateSetListener, 
        c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    dpd.show();
    //save my id
    if (b.getId() == R.id.BeginningDateButton) {
      // This is set before any date is picked, since onDateSet runs later.
      activity.requestCode = activity.firstRequestCode;
    } else { 
      activity.requestCode = activity.secondRequestCode;
    }
  }
}
