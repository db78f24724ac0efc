package com.telradex.myworkschedule;

import android.view.View;
import android.widget.Button;

// react to the user clicking on a preset button
final class PresetClickListener implements android.view.View.OnClickListener {

  final EditActivity activity;

  PresetClickListener(EditActivity activity) {
    this.activity = activity;
  }

  /**
   * The button's label is posted as if the user had typed it.
   */
  public final void onClick(View v) {
    Button b = (Button) v;
    // The cast assumes the button text is a plain String.
    String s = (String) b.getText();
    activity.postTime(s);
  }
}
