package com.telradex.myworkschedule;

import android.content.DialogInterface;

//listener for the ok button in the are you sure dialog
final class ImportOkListener implements android.content.DialogInterface.OnClickListener {

  final ImportActivity activity;

  ImportOkListener(ImportActivity activity) {
    this.activity = activity;
  }

  /**
   * The import runs on its own thread, so the dialog click returns without waiting for it.
   */
  public final void onClick(DialogInterface dialog, int id) {
    (new Thread(new ImportRunnable(this))).start();
  }
  
}
