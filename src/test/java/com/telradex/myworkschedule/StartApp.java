/*
 * Launches the main list with an explicit launcher intent and prints what a user would first see:
 * the title and message of a showing dialog, the empty-schedule text when it is visible, then each
 * list row with its text views joined by two spaces. It asserts nothing and only reports.
 */
package com.telradex.myworkschedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as the launcher would, under Robolectric, and prints the main screen. Not part of
 * the test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

  @Test
  public void start() {
    // setClassName names the app's package and activity, as an explicit launcher intent does.
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName("com.telradex.myworkschedule", MyWorkSchedule.class.getName());
    MyWorkSchedule main = Robolectric.buildActivity(MyWorkSchedule.class, launch).setup().get();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The dialog is printed only if one was created and is still showing.
    if (dialog != null && dialog.isShowing()) {
      System.out.println("[" + shadowOf(dialog).getTitle() + "] " + shadowOf(dialog).getMessage());
    }
    TextView empty = main.findViewById(R.id.TextViewTopDisplay);
    if (empty.getVisibility() == View.VISIBLE) {
      System.out.println(empty.getText());
    }
    ListView list = main.getListView();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
      StringBuilder line = new StringBuilder();
      // Each row child is cast to TextView, so the row layout must hold only text views.
      for (int c = 0; c < row.getChildCount(); c++) {
        line.append(((TextView) row.getChildAt(c)).getText()).append("  ");
      }
      // trim drops the two spaces added after the last column.
      System.out.println(line.toString().trim());
    }
  }
}
