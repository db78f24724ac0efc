/*
 * Refreshes every widget of MwsWidgetProvider when the time zone or clock is changed, or when the
 * app's own update action is broadcast; intents with other actions are only logged.
 */
package com.telradex.myworkschedule;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MwsBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("MwsBroadcastReceiver", "intent="+intent);
		String intentAction = intent.getAction();
		/*
		 * Update the widget when:
		 * 1.  Time Zone is changed
		 * 2.  Time is manually set
		 * 3.  Request to update the widget
		 */
		if(intentAction.equals(Intent.ACTION_TIMEZONE_CHANGED) ||
				intentAction.equals(Intent.ACTION_TIME_CHANGED) ||
				intentAction.equals("com.telradex.myworkschedule.ACTION_UPDATE"))
		{            
			AppWidgetManager awm = AppWidgetManager.getInstance(context);
			// The ids are looked up on each broadcast, so widgets added or removed since the last
			// one are covered; with no widgets the loop does nothing.
			int[] appWidgetIds = awm.getAppWidgetIds(new ComponentName(context, MwsWidgetProvider.class));
            for (int appWidgetId : appWidgetIds) {
            	MwsWidgetProvider.updateWidget(context, awm, appWidgetId);
            }
		}
	}
}
