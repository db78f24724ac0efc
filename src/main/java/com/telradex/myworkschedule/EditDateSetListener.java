package com.telradex.myworkschedule;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Date;

final class EditDateSetListener implements DatePickerDialog.OnDateSetListener {

  final EditActivity activity;

  EditDateSetListener(EditActivity activity) {
    this.activity = activity;
  }


  public final void onDateSet(DatePicker picker, int year, int month, int day) {

    // Starting from now keeps the current time of day. Day 1 exists in every month, so the month
    // and year are set on it before the picked day.
    Date date = new Date();
    date.setDate(1);
    date.setMonth(month); 
    // Date uses a 1900-based year and a zero-based month, the same month base the picker passes.
    date.setYear(year-1900);
    date.setDate(day);
    activity.showDate(date);
  }
}
