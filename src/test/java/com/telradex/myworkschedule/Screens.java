package com.telradex.myworkschedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Shared setup of the screen tests: starts screens as the app does and drives them. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

  final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  ActivityController<MyWorkSchedule> mainController;
  MyWorkSchedule main;

  /** Today plus n days, as yyyy-MM-dd or in the given pattern. */
  static String day(int n, String pattern) {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DATE, n);
    return new SimpleDateFormat(pattern).format(c.getTime());
  }

  static String day(int n) {
    return day(n, "yyyy-MM-dd");
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Starts the main list as the launcher does, the welcome dialog already seen. */
  MyWorkSchedule startMain() {
    prefs.edit().putBoolean("FirstTime", false).commit();
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    mainController = Robolectric.buildActivity(MyWorkSchedule.class, launch).setup();
    return main = mainController.get();
  }

  /** Builds and shows the activity that the given one started last. */
  static <T extends Activity> T next(Activity from, Class<T> type) {
    Intent started = shadowOf(from).getNextStartedActivity();
    return Robolectric.buildActivity(type, started).setup().get();
  }

  /** Picks an options menu item, then opens the screen it starts. */
  static <T extends Activity> T menu(Activity from, int id, Class<T> type) {
    shadowOf(from).clickMenuItem(id);
    return next(from, type);
  }

  /** Back on the main list: it resumes and reloads. */
  void backToMain() {
    mainController.pause().resume();
    idle();
  }

  static AlertDialog dialog() {
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  static void press(int which) {
    dialog().getButton(which).performClick();
    idle();
  }

  /** Long-presses the list row at position and picks the context menu item at index. */
  void context(int position, int index) {
    idle();
    ListView list = main.getListView();
    list.getChildAt(position).performLongClick();
    choose(index);
  }

  /** Picks the item at index of the dialog's list. */
  static void choose(int index) {
    shadowOf(dialog()).clickOnItem(index);
    idle();
  }

  /** Touches the preference with this key on the settings screen. */
  static void open(SettingsActivity settings, String key) {
    idle();
    ListView list = settings.getListView();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
        list.performItemClick(null, i, i);
      }
    }
    idle();
  }

  /** On Send Schedule, ticks the given views, presses Post and returns what was started, unwrapping a chooser. */
  static Intent post(ExportAndSendActivity export, int... ids) {
    for (int id : ids) {
      export.findViewById(id).performClick();
    }
    export.findViewById(R.id.PostButton).performClick();
    Intent sent = shadowOf(export).getNextStartedActivity();
    return sent != null && Intent.ACTION_CHOOSER.equals(sent.getAction())
        ? (Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
  }

  /** Every button under the view, in order. */
  static List<Button> buttons(View v) {
    List<Button> found = new ArrayList<>();
    if (v instanceof Button) {
      found.add((Button) v);
    } else if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        found.addAll(buttons(((ViewGroup) v).getChildAt(i)));
      }
    }
    return found;
  }

  static List<Button> presets(EditActivity edit) {
    return buttons(edit.getWindow().getDecorView());
  }

  /** The main list's row at position i, as the adapter builds it. */
  View row(int i) {
    return main.getListView().getAdapter().getView(i, null, main.getListView());
  }

  /** The text of each list row, "day|date|time|note". */
  List<String> rows() {
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < main.getListView().getAdapter().getCount(); i++) {
      View row = row(i);
      rows.add(text(row, R.id.TextViewDay) + "|" + text(row, R.id.TextViewDate) + "|"
          + text(row, R.id.TextViewTime) + "|" + text(row, R.id.TextViewNote));
    }
    return rows;
  }

  static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }

  /** Enters the given times as presets, then on consecutive days from today through Enter Schedule. */
  EditActivity enter(String... times) {
    for (int i = 0; i < times.length; i++) {
      prefs.edit().putString("ShiftPreset" + (i + 1), times[i]).commit();
    }
    EditActivity edit = menu(main, 2, EditActivity.class);
    for (int i = 0; i < times.length; i++) {
      presets(edit).get(i).performClick();
    }
    backToMain();
    return edit;
  }
}
