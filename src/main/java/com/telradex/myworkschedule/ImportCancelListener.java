package com.telradex.myworkschedule;

import android.content.DialogInterface;

//listener for the cancel button in the are you sure dialog
final class ImportCancelListener implements android.content.DialogInterface.OnClickListener {

  final ImportActivity activity;

  ImportCancelListener(ImportActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int id) {
    // The database is closed before finishing, since no import will use it.
    activity.database.close();
    activity.finish();
  }

}
