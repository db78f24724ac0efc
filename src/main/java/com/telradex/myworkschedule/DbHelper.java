package com.telradex.myworkschedule;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * extends SQLiteOpenHelper to create the table structure
 *
 */
final class DbHelper extends SQLiteOpenHelper {

	/**
	 * Construct a DbHelper to create the database table if it DNE
	 * Initialize it with a null cursor factory
	 * @param context
	 */
	DbHelper(Context context) {
		// Database file "data", version 7. Raising the number makes the next open call onUpgrade.
		super(context, "data", null, 7);
	}
	
	/** Creates the database table */
	public static void createTable(SQLiteDatabase db) {
            // Takes its name from ScheduleDb.table at call time. There is no IF NOT EXISTS, so an
            // existing table makes this throw.
            db.execSQL("create table " + ScheduleDb.table + " (_id integer primary key autoincrement, "
                            + "day text not null, " 
                            + "date date not null, " 
                            + "time text not null, "
                            + "shortdesc text, " 
                            + "longdesc text, " 
                            + "displaydate text not null" +
                            ");");
   }

	/** called when DNE, creates the database table */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		createTable(db);
	}

	/** called when DB version is updated, converts the stored dates with SQLite date() */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
            // Upgrade leaves the schema unchanged. It only rewrites each stored date through
            // date() into yyyy-MM-dd.
            Log.w("MyDbAdapter", "Upgrading database from version " + oldVersion
                            + " to " + newVersion);
            
            Cursor c = db.query(ScheduleDb.table, new String[]{ "_id", "date" },null,null,null,null,null);
                
            if (c.moveToFirst()) {
    			do {
    				String thisDate = c.getString(c.getColumnIndex("date"));
    				int thisId 	  = c.getInt(c.getColumnIndex("_id"));
    				
    				String mySql = "UPDATE " + ScheduleDb.table + " SET date = date(?) WHERE _id = ?;";
    				// A date that date() cannot read becomes NULL, which the not-null column
    				// rejects.
    				db.execSQL(mySql, new Object[] {thisDate, thisId});
    				
    			} while (c.moveToNext());
    		}
            c.close();
	}
}
