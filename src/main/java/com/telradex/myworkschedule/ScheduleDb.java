package com.telradex.myworkschedule;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Wraps the schedule table. open() must run before any query, insert or delete, because database
 * stays null until then.
 */
public final class ScheduleDb {

        /**
         * Static, so each new ScheduleDb replaces it for every instance. deletePastEntries reads
         * it at call time.
         */
        private static SharedPreferences preferences;
        private final Context context;
        /** Name of the table. */
        static String table = "schedule";

        private DbHelper dbHelper;
        private SQLiteDatabase database;
        private int cutoffDays = 0;
        private String displayDateFormat = "";
        
        /**
         * Constructor. initialize database table name as 'schedule'
         * @param context
         */
        public ScheduleDb(Context context) {
                this.context = context;
                setTableName("schedule");
                preferences = PreferenceManager.getDefaultSharedPreferences(this.context);                
                // Read here, and again by reinsertAll, so a later change is seen there too.
                displayDateFormat = preferences.getString("displayDateFormat", "yyyy-MM-dd");
        }
        
        /**
         * A small private method to convert a date String from yyyy-MM-dd into the display format
         * @param olddate
         * @return the reformatted date, or null if it cannot be parsed
         */
        private String formatDate(String olddate) {
        	
        	// Input is always parsed as yyyy-MM-dd, the form that SQLite date() stores.
        	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        	Date javaDate = null;
            try {
                    javaDate = df.parse(olddate);
            } catch (ParseException e) {
                    e.printStackTrace();
                    return null;
            }
            // The pattern is switched only after parsing, so one formatter both reads the stored
            // form and writes the display form.
            df.applyPattern(displayDateFormat);
            String newdate = df.format(javaDate);
            return newdate;
            
        }
        
        /**
     * Open the database. If it cannot be opened, try to create a new instance of the database. If it
     * cannot be created, throw an exception to signal the failure
     * 
     * @return this (self reference, allowing this to be chained in an initialization call)
     */
    public ScheduleDb open() {
            // getWritableDatabase runs DbHelper.onCreate or onUpgrade when the file is missing or
            // its version is older.
            dbHelper = new DbHelper(context);
            database = dbHelper.getWritableDatabase();
            return this;
    }
        
        /**
         * close the database
         */
        public void close() {
                dbHelper.close();
        }
        
        /**
         * return cursor of entire table
         */
        public Cursor queryAll() {
                // Dates are stored as yyyy-MM-dd text, so ordering by text is also ordering by
                // date.
                return database.query(table, new String[] {"_id", "day", "date", "time", "displaydate", "shortdesc"}, 
                		null, null, null, null, "date");
        }
        
        /**
         * return cursor of row with matching ID number
         * @param id
         */
        public Cursor queryById(long id) {
                Cursor cursor = database.query(true, table, new String[] {"_id", "day", "date", "time", "displaydate", "shortdesc"},
                                "_id=" + id, null, null, null, null, null);
                // Leaves the cursor on its first row so callers can read it at once. If no row
                // matches, the cursor is empty.
                if(cursor != null)
                        cursor.moveToFirst();
                return cursor;
        }
        
        /**
         * returns cursor of rows with matching date
         * @param date
         */
        public Cursor queryTimesByDate(String date) {
        	return database.query(false, table, new String[] {"_id", "time"}, 
        			"date = ?", new String[] {String.valueOf(date)}, null, null, null, null);
        }
        
        /**
         * returns next 2 shifts
         */
        public Cursor queryUpcoming() {
        	// Returns rows dated today (local time) or later, earliest first, limited to two.
        	return database.query(table, new String[] {"date", "displaydate", "time", "shortdesc", "day"}, 
        			"date >= date('now', 'localtime')", null, null, null, "date asc", "2");
        }
        
        /**
         * returns most recently added row
         */
        public Cursor queryLatest() {
        	// _id is autoincrement and never reused, so the highest _id is the newest row.
        	Cursor cursor = database.query(true, table, new String[] {"_id"}, 
                                null, null, null, null, "_id DESC", null);
	        // On an empty table the empty cursor itself is returned. Otherwise it is replaced by
	        // queryById's cursor, which is already on its row.
	        if (cursor != null && cursor.moveToFirst()) {
	        	long lid = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
	        	cursor.close();
	        	cursor = queryById(lid);	        	
	        }	        
	        return cursor;
        }
        
        /**
         * insert a single entry into the table
         * @param rawDate
         * @param day
         * @param time
         * @param shortdesc
         */
    	public void insertEntry(String rawDate, String day, String time, String shortdesc) {
        	
        	String displaydate = formatDate(rawDate);

        // date(?) stores rawDate as yyyy-MM-dd. Input that date() cannot read becomes NULL, which
        // the not-null column rejects, and execSQL then throws.
        String sqlInsert = "INSERT INTO " + table + " (date, day, time, shortdesc, displaydate)"
        	+ " VALUES(date(?), ?, ?, ?, ?);";

        // a missing day, time or display date is stored as the text "null", a missing shortdesc as NULL
        database.execSQL(sqlInsert, new Object[] {rawDate, String.valueOf(day), String.valueOf(time),
        		shortdesc, String.valueOf(displaydate)});
        	
	    }
	    
	    /**
	     * delete entire table 
	     */
	    public void deleteAll() {	        
	        database.delete(table, null, null);
	    }
	    
	    /**
         * delete rows where date value is older than the configured cutoff
         */
        public void deletePastEntries() {
                
                // Cutoff in days. With 0, rows dated before today are deleted; with 7, rows dated
                // before today minus 7 days.
                cutoffDays = preferences.getInt("pastDateCutoff", 0);
                
                SimpleDateFormat xdf = new SimpleDateFormat("yyyy-MM-dd");
                
                Calendar curCal = Calendar.getInstance();      
                curCal.add(Calendar.DATE, -1 * cutoffDays);                   
                String xNowDate = xdf.format(curCal.getTime());
                
                // Strict less-than, so rows on the cutoff day itself are kept.
                database.delete(table, "date < date(?)", new String[] {xNowDate});
        }
	    
        /**
         * delete row with matching id value
         * @param id
         */
	    public void deleteById(long id) {	        
	        database.delete(table, "_id = " + id, null);
	    }
	    
	    
	    /**
	     * update a single row in the database
	     * @param id
	     * @param date
	     * @param day
	     * @param time
	     * @return true if a row was updated
	     */
	    public boolean updateEntry(long id, String date, String day, String time) {
	        
	        ContentValues contentValues = new ContentValues();
	        contentValues.put("day", day);
	        contentValues.put("date", date);
	        contentValues.put("time", time);
	        
	        String displayDate = formatDate(date);
	        contentValues.put("displaydate", displayDate);
	        
	        // True only if a row with this id exists.
	        return database.update(table, contentValues, "_id=" + id, null) > 0;
	        
	    }
	    
	    /**
         * returns cursor for a given date range
         * @param startDate
         * @param endDate
         */
        public Cursor queryBetween(String startDate, String endDate) {
           	// Both bounds are inclusive and are normalised with date(). endDate binds to the first
           	// placeholder.
           	String sql = "SELECT * FROM " + table + " WHERE date <= date(?) AND date >= date(?);";
        	return database.rawQuery(sql, new String[] {String.valueOf(endDate), String.valueOf(startDate)});
        	
        }
	    
        /**
         * update all rows in database, so display dates follow any date format changes
         */
        public void reinsertAll() {

        	// Every row goes through updateEntry so that displaydate is rebuilt with the
        	// displayDateFormat stored now.
        	displayDateFormat = preferences.getString("displayDateFormat", "yyyy-MM-dd");
        	Cursor c = queryAll();
        	
        	if (c != null && c.moveToFirst()) {
    			do {
    				long thisId = c.getLong(c.getColumnIndex("_id"));
    				String thisDate = c.getString(c.getColumnIndex("date"));      				
    				String thisDay  = c.getString(c.getColumnIndex("day"));
    				String thisTime = c.getString(c.getColumnIndex("time"));

    				updateEntry(thisId, thisDate, thisDay, thisTime);    				
    			} while (c.moveToNext());
    		}      	
        	c.close();
        }
        
        /**
         * Replaces the shortdesc of one row. Returns true only if that id exists.
         */
        public boolean updateNote(long id, String note) {
            
            ContentValues contentValues = new ContentValues();
            contentValues.put("shortdesc", note);
            
            return database.update(table, contentValues, "_id=" + id, null) > 0;
            
        }

        /**
         * Returns the position of the last row dated on or before the given date, or -1 if there is none
         * @param xnowDate
         */
        public int countBefore (String xnowDate) {
        		// The position of the last row is the match count minus one: 3 matches give 2, and
        		// none give -1.
        		String mySql = "SELECT * FROM " + table + " WHERE date <= date(?);";
                Cursor dc = database.rawQuery(mySql, new String[] {String.valueOf(xnowDate)});
                int output = -1;
                
                if (dc.moveToLast())
                        output = dc.getPosition();
                dc.close();
                
                return output;
        }
        
	    /**
	     * Create the table
	     */
	    public void createTable() {
            // Uses the current table name. It fails if that table already exists.
            DbHelper.createTable(database);
    }
	    
	    /**
	     * set the table name
	     * @param tablename
	     */
        public static void setTableName(String tablename)
        {
                table = tablename;
        }
        
        public void dropTable() {
        	database.execSQL("DROP TABLE IF EXISTS " + table + ";");
        }

        public void renameTable(String newName, String oldName) {
        	// The existing name goes second.
        	database.execSQL("ALTER TABLE " + oldName + " RENAME TO " + newName + ";");
        }
}
