/*
 * A dialog preference that lets the user pick an integer from 0 up to the max attribute on a seek
 * bar, showing the number with an optional suffix above it. The constructor reads message, suffix,
 * default and max from the android XML attributes. onCreateDialogView builds the views and loads
 * the stored value, and touches update the value field. Only the positive button persists it and
 * notifies the change listener.
 */
package com.telradex.myworkschedule;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

// Custom preference with SeekBar for use in the preferences window
public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

  private SeekBar seekBar;
  private TextView valueView;
  private TextView messageView;
  private String dialogMessage, suffix;
  private int defaultValue, maxValue, value = 0;
  private Context context;

  public SeekBarPreference(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.context = context;

    // Get string value for dialogMessage attribute
    int dialogMessageId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "dialogMessage", 0);
    // dialogMessage must be a string resource reference, and the id falls back to 0 when it is
    // absent.
    dialogMessage = context.getString(dialogMessageId);

    // Get string value for suffix (text attribute in the xml file)
    suffix = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"); 

    // Get default value or use 0 if undefined
    defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);

    // Get max value or use 100 if undefined
    maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
  }


  @Override
  public void onClick(DialogInterface dialog, int which) {
    // user clicked OK so save the current progress value
    if (which == DialogInterface.BUTTON_POSITIVE) {
      // Any other button saves nothing, and the next dialog reloads the persisted value in
      // onCreateDialogView.
      if (shouldPersist()) {
        persistInt(value);
      }
      callChangeListener(Integer.valueOf(value));
    }  
  }

  @Override
  protected View onCreateDialogView() {
    LinearLayout.LayoutParams params;
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setPadding(6,6,6,6);

    messageView = new TextView(context);
    if (dialogMessage != null) {
      messageView.setText(dialogMessage);
    }
    layout.addView(messageView);

    valueView = new TextView(context);
    valueView.setGravity(Gravity.CENTER_HORIZONTAL);
    valueView.setTextSize(32);
    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layout.addView(valueView, params);

    seekBar = new SeekBar(context);
    seekBar.setOnSeekBarChangeListener(this);
    layout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    // The persisted value, or defaultValue if none, replaces whatever an unsaved drag left in
    // value.
    if (shouldPersist()) {
      value = getPersistedInt(defaultValue);
    }

    seekBar.setMax(maxValue);
    seekBar.setProgress(value);
    return layout;
  }

  @Override
  protected void onBindDialogView(View v) {
    super.onBindDialogView(v);
    // Max and progress are set again each time the dialog is bound to its views.
    seekBar.setMax(maxValue);
    seekBar.setProgress(value);
  }

  @Override
  protected void onSetInitialValue(boolean restore, Object defaultValue) {
    super.onSetInitialValue(restore, defaultValue);
    if (restore) {
      // Restoring reads the persisted int and falls back to the XML default; without persistence
      // the value starts at 0.
      value = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
    } else {
      // The Object default is cast to Integer, so it must be an Integer.
      value = (Integer)defaultValue;
    }
  }

  @Override
  public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
    String t = String.valueOf(newValue);
    // With newValue 5 and suffix "days", the label reads "5 days"; without a suffix it reads "5".
    valueView.setText(suffix == null ? t : t.concat(" " + suffix));

    // Only user drags change value, and setProgress calls from code just refresh the label.
    if (fromTouch) {
      value = newValue;

      if (seekBar != null) {
        seekBar.setProgress(value);
      }
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar v) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar v) {
  }
}
