/*
 * Styles each TextView of a schedule row from user preferences as a SimpleCursorAdapter binds it,
 * with the view's id choosing which color and typeface keys are read. Preferences are read again
 * on every bind, so a changed setting shows the next time rows are drawn.
 */
package com.telradex.myworkschedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Helps set specific colors for the main schedule table
 *
 */
public final class ScheduleViewBinder implements SimpleCursorAdapter.ViewBinder {
	
	private SharedPreferences preferences;
	
	/**
	 * Just needs to grab the preferences
	 * 
	 * @param context
	 */
	public ScheduleViewBinder(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	  /**
	   * Catches the current view and depending on ID, set its text color and typeface
	   */
	    @Override
	    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
	            // Each bound view must be a TextView for this cast to succeed.
	            TextView textView = (TextView) view;
	            
	            // Views with any other id are left unstyled.
	            switch(view.getId())
	            {
	            case R.id.TextViewDay:
	            	textView.setTextColor(Color.parseColor(preferences.getString("scheduleDayColor","green")));
	                // The typeface setting stores the style int as a string, and the default "3"
	                // is Typeface.BOLD_ITALIC. Color.parseColor takes names such as "green" or
	                // "#RRGGBB" and throws IllegalArgumentException on an unknown one.
	                textView.setTypeface(Typeface.DEFAULT, Integer.parseInt(preferences.getString("scheduleDayTypeface","3"))); 
	                break;
	            case R.id.TextViewTime:
	            	textView.setTextColor(Color.parseColor(preferences.getString("scheduleTimeColor","lightgray")));
	                textView.setTypeface(Typeface.DEFAULT, Integer.parseInt(preferences.getString("scheduleTimeTypeface","3"))); 
	                break;
	            case R.id.TextViewDate:
	            	textView.setTextColor(Color.parseColor(preferences.getString("scheduleDateColor","yellow")));
	                textView.setTypeface(Typeface.DEFAULT, Integer.parseInt(preferences.getString("scheduleDateTypeface","3"))); 
	                break;
	            case R.id.TextViewNote:
	            	textView.setTextColor(Color.parseColor(preferences.getString("scheduleNoteColor","red")));
	                textView.setTypeface(Typeface.DEFAULT, Integer.parseInt(preferences.getString("scheduleNoteTypeface","3"))); 
	                break;
	            }
	            // Returning false makes SimpleCursorAdapter still bind the column's text itself
	            // after this styling.
	            return false;
	    }

}
