/*
 * Forwards any click on the view it is attached to straight to the export screen's generateReport,
 * ignoring the view itself.
 */
package com.telradex.myworkschedule;

import android.view.View;

//listener for the post button
final class PostClickListener implements android.view.View.OnClickListener
{
  final ExportAndSendActivity activity;

  PostClickListener(ExportAndSendActivity activity) {
    this.activity = activity;
  }


  public final void onClick(View v) {
    activity.generateReport();

  }

}
