/*
 * Wraps one SQLite file, opened through an inner SQLiteOpenHelper, and offers raw queries plus
 * insert, update and delete helpers over the program, ranking, note and criterion tables. A caller
 * builds it with a file name and must call openReadableDB or openWritableDB first, since those set
 * mDb, which every other method uses; close ends the session. modifyRating, modifyNote and
 * modifyNutAndBolt act as upserts: they update first and insert only when no row matched.
 * upgradeDb applies schema and data changes for one target version.
 */
package com.quanevex.resrater_common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;



public class myDB implements myConst
{
	private static final String TAG = "*** myDb ***";
	/**
	 * The file this instance opens; each instance keeps its own.
	 */
	private String dbName;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;
	boolean iHasDb = false;
    boolean iHasDir = false;
    int mDbSize = 0;
    public static boolean done = false;
    public static long dbSize = 0;
    public static long appDbSize = 0;
    public static long bytesCopied = 0;
    /**
     * Prefix joined to dbName in checkDataBase; it stays empty, so the path passed there is the
     * bare name.
     */
    private String mDbPath = "";
	/**
	 * Inner, non-static class, so its constructor can read the enclosing dbName; it must be built
	 * after the myDB constructor has set that name.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper 
	{
		static final int DB_VERSION = 3;

		DatabaseHelper(Context context) {
			// Passes DATABASE_VERSION from myConst, not the nested DB_VERSION.
			super(context, dbName, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			resrater.Log(TAG, "DatabaseHelper(): checking database");
			boolean dbStat = checkDataBase();
			if (!dbStat) {
				resrater.Log(TAG, "error while checking database!");
			}
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "onUpgrade(): Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			onCreate(db);
		}
	}
	
	public myDB(String dbname, Context ctx) {
		dbName = new String (dbname);
		mCtx = ctx;
	}
	
	/**
	 * Opens and at once closes the file at mDbPath + dbName. It returns true if that works and
	 * false if openDatabase throws SQLiteException.
	 */
	private boolean checkDataBase() 
	{
	    resrater.Log(TAG, "checkDataBase(): checking database");
		SQLiteDatabase checkDB = null;
	    boolean status = false;
	    String dbPath = mDbPath + dbName;
	    try {
	    	checkDB = SQLiteDatabase.openDatabase(dbPath, null,SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	    	checkDB.close();
	    	status = true;
	    	}
	    catch (SQLiteException e) {
	    	resrater.Log(TAG, "checkDataBase(): db does not exist or is locked!  SQLex :" + e.getMessage());
	        }
	    resrater.Log(TAG, "checkDataBase(): returning " + status);
	    return status;
	}
		
	/**
	 * Builds a new helper on each call and returns this, so a call can chain, as in new myDB(name,
	 * ctx).openReadableDB().fetch(sql).
	 */
	public myDB openReadableDB() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getReadableDatabase();
		return this;
	}
	
	public myDB openWritableDB() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Needs an earlier open call; until then mDb is null.
	 */
	public void close() {
		if (mDb.isOpen())
			mDbHelper.close();
		else
			resrater.Log(TAG, "   close(): .-={ WARNING }=-. close db called on closed db");
	}
	
	/**
	 * Runs the SQL text as given, with no bound arguments, and moves to the first row so the
	 * caller can read at once. For an empty result moveToFirst returns false, the cursor stays
	 * before the first row and the logged count is 0.
	 */
	public Cursor fetch(String query) throws SQLException {
		Cursor mCursor = mDb.rawQuery(query, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			}
		resrater.Log(TAG, "   fetch(): returning " + mCursor.getCount() + " results");
		return mCursor;
	}
	
	/**
	 * Removes the program row and every ranking and note row with the same program id, bound as
	 * text.
	 */
	public void deleteMyProgram(objPrograms program) {
		String[] args = {program.getProgId() + ""};
		int rows = 0;

		rows = mDb.delete(DB_PROG_TABLE, KEY_PROG_ID + "=?", args);
		resrater.Log(TAG, "deleted " + rows + " rows from " + DB_PROG_TABLE);
		rows = mDb.delete(DB_RANK_TABLE, KEY_RANK_PROG_ID + "=?", args);
		resrater.Log(TAG, "deleted " + rows + " rows from " + DB_RANK_TABLE);
		rows = mDb.delete(DB_NOTE_TABLE, KEY_NOTE_PROG_ID + "=?", args);
		resrater.Log(TAG, "deleted " + rows + " rows from " + DB_NOTE_TABLE);
	}
	/**
	 * Trims each text value, so a null argument throws. Returns the new row id from insert, or -1
	 * if the insert fails.
	 */
	public long insertMyProgram (int record, String name, String city, String state, String type) 
		throws SQLException 
	{
		ContentValues values = new ContentValues();

		values.put(KEY_PROG_ID, record);
		values.put(KEY_PROG_NAME, name.trim());
		values.put(KEY_PROG_STATE, state.trim());
		values.put(KEY_PROG_CITY, city.trim());
		values.put(KEY_PROG_TYPE, type.trim());
		long rowId;

		rowId = mDb.insert(DB_PROG_TABLE, null, values);
		resrater.Log(TAG, "inserted to row (from program _id " + record + ") " + rowId
				+ " prog:" + name.trim() + " city:" + city.trim()
				+ " state:" + state.trim() + " type:" + type.trim());
		return rowId;
	}
	
	/**
	 * Upsert keyed on criterion and program. The result is the updated row count, or, after a
	 * miss, the insert's row id. Example: the first rating for program 7, criterion 3 updates 0
	 * rows, so the row is inserted and its new row id is returned.
	 */
	public long modifyRating(int program, int critid, int value)
	throws SQLException 
	{
		ContentValues values = new ContentValues();
		long rows_affected;
		String verb = "updated ";

		values.put(KEY_RANK_VALUE, value + "");
		values.put(KEY_RANK_CRIT_ID, critid);
		values.put(KEY_RANK_PROG_ID, program);
		rows_affected = mDb.update(DB_RANK_TABLE, values, KEY_RANK_CRIT_ID
				+ "=" + critid + " AND " + KEY_RANK_PROG_ID + "=" + program,
				null);
		if (rows_affected == 0) {
			rows_affected = mDb.insert(DB_RANK_TABLE, null, values);
			verb = "inserted ";
		}
		resrater.Log(TAG, verb + "row (from programid " + program
				+ ") critid " + critid + " val:" + value + " rows_aff:"
				+ rows_affected);

		return rows_affected;
	}
	
	/**
	 * Writes 1 or 0, as text, into the column the caller names on the criterion row with this _id.
	 * Returns the updated row count, 0 when the id is not found.
	 */
	public long modifyCriterionBool(int critid, String colname, boolean val) 
	{
		ContentValues values = new ContentValues();
		long rows_affected = 0;
		String verb = "updated ";
		int ival = 0;

		if (val)
			ival = 1;
		values.put(colname, ival + "");
		rows_affected = mDb.update(DB_CRIT_TABLE, values, KEY_ID + "="
				+ critid, null);
		if (rows_affected == 0)
			verb = "failed ";

		resrater.Log(TAG, verb + " critid " + critid + " update to val:"
				+ val + " for " + rows_affected + " rows");

		return rows_affected;
	}
	/**
	 * LIST_NORMAL inserts a user criterion, active and not important, at the given sort.
	 * LIST_UPDATE changes only the summary of the row matching getCritId. Any other mode leaves
	 * rownum at 0. The -1 check can only trip on a failed insert, since update returns a count.
	 */
	public long modifyCriteria(objCriterion criterion, int sort, int modifymode) {
		ContentValues values = new ContentValues();
		long rownum = 0;

		String verb = "inserted ";

		values.put(KEY_CRIT_ACTIVE, "1");
		values.put(KEY_CRIT_IMPORTANT, "0");
		values.put(KEY_CRIT_SORT, sort);
		values.put(KEY_CRIT_SUMMARY, criterion.getCritSummary());
		values.put(KEY_CRIT_USER, "1");
		values.put(KEY_CRIT_CAT_ID, criterion.getCatListIndex());
		values.put(KEY_CRIT_ENTRY_TYPE, criterion.getEntryType());
		switch (modifymode) {
		case LIST_NORMAL:
			rownum = mDb.insert(DB_CRIT_TABLE, null, values);
			break;
		case LIST_UPDATE:
			verb = "-+- update -+- ";
			// Clearing leaves only the summary in the update, so the stored active, important and
			// sort values keep their current values.
			values.clear();
			values.put(KEY_CRIT_SUMMARY, criterion.getCritSummary());
			rownum = mDb.update(DB_CRIT_TABLE, values, KEY_ID + "=" + criterion.getCritId(), null);
			break;
		}
		if (rownum == -1)
			verb = "failed ";
		resrater.Log(TAG, verb + " of " + criterion.getCritSummary() + " returned "
				+ rownum + " rows");
		return rownum;
	}
	/**
	 * Deletes only when both the criterion id and the category match.
	 */
	public int removeCriteria(int critid, int catid) {
		String[] args = {critid + "", catid + ""};
		int nrows = mDb.delete(DB_CRIT_TABLE, "_id=? and category_id=?",
				args);
		resrater.Log(TAG, "removeCriteria(): deleted " + nrows + " rows");
		return nrows;
	}
	/**
	 * Upsert keyed on category, program and note _id. A rec that matches no row makes the update
	 * hit 0 rows, so a new note is inserted and its row id is returned.
	 */
	public long modifyNote(int rec, int progid, int catid, String mtime, String ctime,
			String note) throws SQLException 
	{
		ContentValues values = new ContentValues();
		long rows_affected;
		String verb = "updated ";

		values.put(KEY_NOTE_NOTE, note);
		values.put(KEY_NOTE_CREATED, ctime);
		values.put(KEY_NOTE_MODIFIED, mtime);
		values.put(KEY_NOTE_PROG_ID, progid);
		values.put(KEY_NOTE_CAT_ID, catid);
		rows_affected = mDb.update(DB_NOTE_TABLE, values, KEY_NOTE_CAT_ID
				+ "=" + catid + " AND " + KEY_NOTE_PROG_ID + "=" + progid
				+ " AND " + KEY_ID + "=" + rec, null);
		if (rows_affected == 0) {
			rows_affected = mDb.insert(DB_NOTE_TABLE, null, values);
			verb = "insert affected  " + rows_affected + " rows";
		}
		resrater.Log(TAG, verb
				+ "row (from programid " + progid + ") critid " + catid
				+ " note:" + note + " rows_aff:" + rows_affected);

		return rows_affected;
	}

	/**
	 * Same update-then-insert flow as modifyRating, but stores free text; catid is used only in
	 * the log lines.
	 */
	public long modifyNutAndBolt(int progid, int catid, String critid, String text) throws SQLException{
		ContentValues values = new ContentValues();
		long rows_affected;
		String verb = "updated ";

		values.put(KEY_RANK_VALUE, text + "");
		values.put(KEY_RANK_CRIT_ID, critid + "");
		values.put(KEY_RANK_PROG_ID, progid + "");

		resrater.Log(TAG, "update row:" + critid + " catid:" + catid + " text:" + text);
		
		// critid is a string, so it is bound rather than pasted into the clause
		String[] args = {critid + "", progid + ""};
		rows_affected = mDb.update(DB_RANK_TABLE, values, KEY_RANK_CRIT_ID
				+ "=? AND " + KEY_RANK_PROG_ID + "=?",
				args);
		if (rows_affected == 0) {
			rows_affected = mDb.insert(DB_RANK_TABLE, null, values);
			verb = "inserted ";
		}

		resrater.Log(TAG, verb
				+ "row (from programid " + progid + ") critid " + catid
				+ " note:" + text + " rows_aff:" + rows_affected + " val:"
				+ text);
		return rows_affected;		
	}
	

	/**
	 * Deletes the note with this _id and returns the number of rows deleted, 0 when none matched.
	 */
	public long removeNote(int rowid) {
		ContentValues values = new ContentValues();
		long rows_affected = 0;
		String verb = "removed ";
		int ival = 0;

		values.put(KEY_CRIT_ACTIVE, ival + "");
		rows_affected = mDb.delete(DB_NOTE_TABLE, KEY_ID + "=" + rowid, null);
		if (rows_affected == 0)
			verb = "failed ";

		resrater.Log(TAG, verb + " rowid " + rowid + " affected "
				+ rows_affected + " rows");

		return rows_affected;
	}
	
	/**
	 * Handles only target 1; any other value changes nothing and returns false. For 1, status
	 * turns true if the version row reads back or if at least one matching criterion row is
	 * deleted.
	 */
	public boolean upgradeDb(int tover) throws SQLException
	{
		boolean status = false;
		resrater.Log(TAG, "upgrading db to version " + tover);
		switch (tover) {
			case 1:
				mDb.execSQL("create table if not exists " + DB_VER_TABLE + " (" + KEY_DB_VERSION + " INTEGER)");
				// Runs on every call, so calling this again adds another version row; the read
				// below takes only the first row.
				mDb.execSQL("insert into " + DB_VER_TABLE + " values ('1')");
	        	// The cursor stays open until after the delete below and is closed only then.
	        	Cursor cursor = mDb.rawQuery("select version from dbversion limit 1",null);
	        	if (cursor.moveToFirst()) {
	        		int val = cursor.getInt(cursor.getColumnIndex(KEY_DB_VERSION));
	        		resrater.Log(TAG, "read db version " + val);
					status = true;
	        		}
					
				int numrows = mDb.delete(DB_CRIT_TABLE, "summary=\"Volume of deliveries\"", null);
				if (numrows > 0) {
	        		resrater.Log(TAG, "deleted volume of deliveries ");
					status = true;
					}
				cursor.close();
				break;
		}
		return status;
	}
}
