package com.telradex.myworkschedule;

import android.view.View;

//listener for proceed button on completion screen
final class ProceedClickListener implements android.view.View.OnClickListener
{

  final ImportActivity activity;

  ProceedClickListener(ImportActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    // startMainActivity runs before closeAndFinish, while the activity is still open.
    activity.startMainActivity();
    activity.closeAndFinish();

  }
  
}
