/*
 * Ties the export screen's two date buttons to the clicked checkbox: checking it disables both,
 * and unchecking it enables both again.
 */
package com.telradex.myworkschedule;

import android.view.View;
import android.widget.CheckBox;

//listener for entire schedule checkbox button
final class EntireScheduleListener implements android.view.View.OnClickListener
{

  final ExportAndSendActivity activity;

  EntireScheduleListener(ExportAndSendActivity activity) {
    this.activity = activity;
  }


  public final void onClick(View v) {
    // The cast expects a CheckBox, and by the time onClick runs isChecked already reports the new
    // state.
    CheckBox checkBox = (CheckBox)v;
    if (checkBox.isChecked()) {
      activity.beginningDateButton.setEnabled(false);
      activity.endingDateButton.setEnabled(false);
    } else {
      activity.beginningDateButton.setEnabled(true);
      activity.endingDateButton.setEnabled(true);
    }
  }

}
