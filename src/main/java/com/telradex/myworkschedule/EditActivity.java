/*
 * Lets the user assign one of several preset time strings, or a typed time, to a date, then walks
 * forward day by day. onCreate builds the layout in code; its two text views are later found by
 * the fixed ids 100 and 101, and one button is made per preset in preferences. onResume opens the
 * database and shows the day after the entry that queryLatest returns, or the row whose _id came
 * in the extras. showDate loads that date's stored time and, through updateSelection, sets
 * editing, rowId and the highlighted preset. postTime then updates or inserts the row, depending
 * on editing, and moves to another date.
 */
package com.telradex.myworkschedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditActivity extends Activity {
	ScheduleDb database;
	SharedPreferences preferences;
	/**
	 * The date on screen; set by showDate and read when posting and when the date picker is built.
	 */
	Date currentDate;
	/**
	 * True when the shown date already has a stored row, so postTime updates row rowId instead of
	 * inserting a new one.
	 */
	boolean editing = false;
	long rowId = 0;
	Vibrator vibrator;
	private Button[] presetButtons;
	private int presetCount;
	private String currentTime;
	/**
	 * Index into presetButtons of the highlighted preset, or -1 when none is highlighted.
	 */
	private int selectedIndex = -1;
	
	private View.OnClickListener presetClickListener = new PresetClickListener(this);
	
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Item ids 1 and 2 are the cases handled in onMenuItemSelected, which open dialogs 0 and 1
    	// of onCreateDialog.
    	menu.add(0, 1, 0, this.getString(R.string.change_date));
    	menu.add(0, 2, 0, this.getString(R.string.manual_time_entry));
    	return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	switch(item.getItemId()){
    	case 1:
    		// A fresh picker each time, so it opens on the date shown now.
    		removeDialog(0);
    		showDialog(0);
    		break;
    	case 2:
    		// This dialog is not removed first, so the activity reuses the one built earlier and
    		// its EditText keeps any earlier text.
    		showDialog(1);
    		break;
    	default:
    	}
    	return super.onMenuItemSelected(featureId, item);
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new EditDateSetListener(this);
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch(id) {
			case 0:
				// datepicker dialog
				d = new DatePickerDialog(this, dateSetListener, currentDate.getYear()+1900, currentDate.getMonth(), currentDate.getDate());
				break;
			case 1:
				// alert with an editbox for manual time entry
				final EditText entry = new EditText(this);
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setCancelable(true).setView(entry).setTitle(this.getString(R.string.enter_manual_time)).setMessage(this.getString(R.string.or_hit_back_button));
				b.setPositiveButton(this.getString(R.string.post), new ManualTimeListener(this, entry));
				d = b.create();
				break;
			default:
				d = super.onCreateDialog(id);
		}
		return d;
	}
	
	/**
	 * With getLatest false, returns the day after currentDate. With it true, returns the day after
	 * the date in the first row of queryLatest, or the current date and time when that cursor is
	 * empty. If the stored date fails to parse, the calendar keeps the current time, so the result
	 * is tomorrow.
	 */
	private Date getNextDate(boolean getLatest) {
		
		Calendar c = Calendar.getInstance();
		Date toReturn = null;
		
		if(!getLatest) {
			c.setTime(currentDate);
			c.add(Calendar.DATE, 1);
			toReturn = c.getTime();
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Cursor cursor = database.queryLatest();
			if(cursor.moveToFirst()) {
				int dateColumn = cursor.getColumnIndexOrThrow("date");
				String dateString = cursor.getString(dateColumn);
				try {
					c.setTime(sdf.parse(dateString));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				c.add(Calendar.DATE, 1);
				toReturn = c.getTime();
			} else {
				toReturn = c.getTime();
			}
			cursor.close();
		}
		return toReturn;
	}
	
    /**
     * Looks up the row for d by its yyyy-MM-dd string and refreshes the selection state, then
     * makes d current and writes it, with the weekday name in front, into header view 100. Only
     * the first matching row is used, and the method returns true whenever it completes.
     */
    boolean showDate(Date d) {
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	String date = sdf.format(d);

    	Cursor c = database.queryTimesByDate(date);
    	if(c != null && c.moveToFirst()) {
    		this.currentTime = c.getString(c.getColumnIndex("time"));
    		// The id is read with getInt and widened into the long rowId.
    		rowId = c.getInt(c.getColumnIndex("_id"));
    		updateSelection(true);
    	} else {
    		updateSelection(false); // no data
    	}
    	c.close();
    	
        currentDate = d;
    	
    	// EEEE puts the full weekday name in front of the user's displayDateFormat pattern, which
    	// defaults to yyyy-MM-dd.
    	String format = "EEEE " + preferences.getString("displayDateFormat", "yyyy-MM-dd");
    	sdf = new SimpleDateFormat(format);
    	String displayDate = sdf.format(d);
    	
        TextView tv = (TextView) this.findViewById(100);
        tv.setText(displayDate);
        
        return true;
    }
    
    @Override
    protected void onResume() {
    	database.open();
    	// The default date is shown first and replaced below when the intent carries an _id, so
    	// the screen ends on whichever showDate call runs last.
    	this.showDate(getNextDate(true)); // default to the day after the latest entry
    	Bundle extras = getIntent().getExtras();
    	if(extras != null) {
    		// A missing _id reads as 0, the Bundle default for getLong.
    		rowId = extras.getLong("_id");
    		Cursor mCursor = database.queryById(rowId);
    		this.startManagingCursor(mCursor);
    		int dateColumn = mCursor.getColumnIndexOrThrow("date");
    		String dateString = mCursor.getString(dateColumn);
    		this.showDate(parseDate(dateString));
    		mCursor.close();
    	}
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	// The database is closed on every pause and reopened in onResume, so queries run only
    	// while the activity is resumed.
    	database.close();
    	super.onPause();
    }
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // fill text views and buttons
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv.setText(this.getString(R.string.select_your_time));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        // Id 101 is the prompt that updateSelection recolors; id 100 below is the date header that
        // showDate fills.
        tv.setId(101);
        ll.addView(tv, lp);
        tv = new TextView(this);
        lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv.setText("");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        tv.setId(100);
        ll.addView(tv, lp);
        
        ScrollView sv = new ScrollView(this);
        LinearLayout ll2 = new LinearLayout(this);
    	ll2.setOrientation(LinearLayout.VERTICAL);
    	
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // numberOfPresets defaults to 7; button i takes its label from key ShiftPreset(i + 1), so
        // the first reads ShiftPreset1, or a prompt string when that key is unset.
        presetCount = preferences.getInt("numberOfPresets", 7);
        
        presetButtons = new Button[presetCount];
        
        for(int i = 0; i < presetCount; i ++) {
	        Button b = new Button(this);
	        lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1f);
	        b.setText(preferences.getString("ShiftPreset" + (i + 1), this.getString(R.string.set_your_presets)));
	        b.setMinLines(3);
        	b.setOnClickListener(this.presetClickListener);
        	ll2.addView(b, lp);
        	presetButtons[i] = b;
        }
        lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	sv.addView(ll2, lp);
    	sv.setFillViewport(true);
        ll.addView(sv, lp);
        this.setContentView(ll);

        // The database object is only created here; onResume, which runs after onCreate, opens it.
        database = new ScheduleDb(this);
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
    }
    
    /**
     * Returns null when the string does not match yyyy-MM-dd.
     */
    private static Date parseDate(String dateString){
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
        	date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return date;
    }

    /**
     * Clears the previous highlight, then, when the shown date has data, sets editing and
     * highlights each preset whose label equals currentTime exactly; selectedIndex ends on the
     * last match. A stored time that matches no label highlights nothing but still leaves editing
     * on. Without data, editing is cleared and the prompt goes back to light grey.
     */
    private void updateSelection(boolean hasData) {
    	if(selectedIndex >= 0) {
    		presetButtons[selectedIndex].getBackground().setColorFilter(null);
    		presetButtons[selectedIndex].setTextColor(Color.BLACK);
    		presetButtons[selectedIndex].setTypeface(null, Typeface.NORMAL);
    		selectedIndex = -1; // unselect
    	}
    	TextView tv = (TextView) this.findViewById(101);
    	if(hasData) {
    		this.editing = true;
    		tv.setText(this.getString(R.string.select_time_edit));
    		tv.setTextColor(Color.RED);
    		for(int i = 0; i < presetCount; i++) {
    			Button preset = presetButtons[i];
    			if(preset.getText().equals(currentTime)) {
    	    		preset.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
    	    		preset.setTextColor(Color.WHITE);
    	    		preset.setTypeface(null, Typeface.BOLD);
    				selectedIndex = i; // setting selected
    			}
    		}

    	} else {
    		this.editing = false;
    		tv.setText(this.getString(R.string.select_your_time));
    		tv.setTextColor(Color.LTGRAY);
    	}
    }

    // stores the given time for the shown date, then moves on to the next date
    void postTime(String time) {
    	// The weekday and yyyy-MM-dd strings come from currentDate before showDate replaces it.
    	// After an update the next calendar day is shown; after an insert, the day after the row
    	// queryLatest returns first.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	String day = new SimpleDateFormat("EEEE").format(currentDate);
    	String date = sdf.format(currentDate);
    	// A 100 ms vibration confirms each post.
    	vibrator.vibrate(100L);
    	if(editing) {
    		database.updateEntry(rowId, date, day, time);
    		this.showDate(getNextDate(false));
    	} else {
    		database.insertEntry(date, day, time, null);
    		this.showDate(getNextDate(true));
    	}
    }
}
