package com.telradex.myworkschedule;

import android.content.DialogInterface;
import android.widget.EditText;

//react to the user clicking the manual time entry button
final class ManualTimeListener implements android.content.DialogInterface.OnClickListener {

  final EditActivity activity;
  private final EditText text;

  ManualTimeListener(EditActivity activity, EditText editText) {
    this.activity = activity;
    text = editText;
  }

  /**
   * Typed text is posted through the same postTime as the preset buttons.
   */
  public final void onClick(DialogInterface dialog, int id) {
    activity.postTime(text.getText().toString());
  }

}
