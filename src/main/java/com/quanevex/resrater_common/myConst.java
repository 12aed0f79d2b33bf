/*
 * Shared constants kept in an interface, so a class that implements it, such as myDB, uses the
 * names without qualification. It holds SQLite file, table and column names, tab and button
 * indices, list modes, sort modes, tag-array positions, slider bounds and marker strings.
 */
package com.quanevex.resrater_common;

public interface myConst {
	int DEBUG_MODE = 0;

	/**
	 * Length caps for category list items, note dialog text, screen titles and back-button labels.
	 */
	int MAX_CAT_ITEM_LENGTH = 15;
	int MAX_NOTE_DLG_LENGTH = 28;
	int MAX_SCREEN_TITLE_LEN = 12;
	int MAX_BACK_BUTTON_TEXT_LENGTH = 8;	
	
	int NUTS_AND_BOLTS_SECTION_ID = 2;
	int NUTS_AND_BOLTS_CAT_ID = 12;
	int SCREEN_WIDTH_BEFORE_TRUNCATE = 500;
	double SCALE_FACTOR_REPORT_SCORE = 10.0;
	
	/**
	 * Index of each field inside a per-item tag array; the positions run 0 through 7, so an array
	 * of eight slots holds all of them.
	 */
	int MYTAG_POS_CATID = 0;
	int MYTAG_POS_CRIT = 1;
	int MYTAG_POS_ENTYPE = 2;
	int MYTAG_POS_NOTE = 3;
	int MYTAG_POS_SORT = 4;
	int MYTAG_POS_CRITID = 5;
	int MYTAG_POS_ITEMTYPE = 6;
	int MYTAG_POS_POSITION = 7;

	/**
	 * Tab ids 0 to 14; the first five have the same values as the BTN_* ids below, so a button
	 * index 0 to 4 names the tab with that index.
	 */
	int TAB_MY_PROGRAMS = 0;
	int TAB_MY_REPORT = 1;
	int TAB_SHARE = 2;
	int TAB_SETTINGS = 3;
	int TAB_INFO = 4;
	int TAB_ADD_MYPROG = 5;
	int TAB_RATE_PROG = 6;
	int TAB_RATE_PROG_CONTROLS = 7;
	int TAB_SHOW_OR_HIDE = 8;
	int TAB_SHOW_OR_HIDE_CONTROLS = 9;
	int TAB_NOTE_EDITOR = 10;
	int TAB_STAR_IMPORTANT = 11;
	int TAB_STAR_IMPORTANT_CONTROLS = 12;
	int TAB_ADD_MY_OWN_CRIT = 13;
	int TAB_ADD_MY_OWN_CRIT_CONTROLS = 14;
	
	int BTN_MY_PROGRAMS = 0;
	int BTN_MY_REPORT = 1;
	int BTN_SHARE = 2;
	int BTN_SETTINGS = 3;
	int BTN_INFO = 4;

	String CSV_MAIL_MSGBODY = "The attached file contains all of your Residency Rater data and can be opened by most spreadsheet programs.";
	int CSV_MAIL_RESULT_CODE = 30384;
	String CSV_MAIL_SUBJECT_SUFFIX = " - Your Data Attached";
	String ENTRY_EMPTY = "(empty)";
	int ENTRY_TYPE_SLIDER = 0;
	int ENTRY_TYPE_TEXT = 1;

	/**
	 * DB_MYPROGS_TABLE and DB_PROG_TABLE both name the "program" table. DB_PROG_NAME and
	 * DB_RW_NAME are two database files; a myDB instance opens whichever name it is given.
	 */
	String DB_CAT_TABLE  = "category";
	String DB_CRIT_TABLE = "criterion";
	String DB_MYPROGS_TABLE = "program";
	String DB_NOTE_TABLE = "note";
	String DB_PROG_NAME = "programs.jet";
	String DB_PROG_TABLE = "program";
	String DB_RANK_TABLE = "ranking";
	String DB_RW_NAME = "myprogs.jet";
	String DB_SEC_TABLE = "section";
	String DB_VER_TABLE = "dbversion";
	String DB_COPY_ERROR = "There was an error while initializing the database (you may be out of storage space on your device).  This application will be unable to continue.";

	/**
	 * Version handed to SQLiteOpenHelper by myDB.DatabaseHelper; the helper compares it with the
	 * file's stored version to choose between onCreate and onUpgrade.
	 */
	int DATABASE_VERSION = 1;
	
	/**
	 * Column names. KEY_CRIT_CAT_ID, KEY_CRIeT_ID and KEY_NOTE_CAT_ID all resolve to the same
	 * "category_id" column name.
	 */
	String KEY_CAT_NAME = "name";
	String KEY_CAT_SECTION = "section_id";
	String KEY_CAT_ICON = "icon";
	String KEY_CAT_SORT = "sort";

	String KEY_CRIT_CAT_ID = "category_id";
	String KEY_CRIT_SORT = "sort";
	String KEY_CRIT_ACTIVE = "active";
	String KEY_CRIT_IMPORTANT = "important";
	String KEY_CRIT_SUMMARY = "summary";
	String KEY_CRIT_ENTRY_TYPE = "entrytype";
	String KEY_CRIT_USER = "user";

	String KEY_CRIeT_ID = "category_id";

	String KEY_DB_VERSION = "version";

	/**
	 * Primary key column; myDB matches criterion and note rows on it.
	 */
	String KEY_ID = "_id";

	String KEY_NOTE_CAT_ID = "category_id";
	String KEY_NOTE_NOTE = "note";
	String KEY_NOTE_CREATED = "created";
	String KEY_NOTE_MODIFIED = "modified";
	String KEY_NOTE_PROG_ID = "program_id"; 
	String KEY_PROG_CITY = "city";
	String KEY_PROG_ID = "prog_id";
	String KEY_PROG_NAME = "name";
	String KEY_PROG_STATE = "state";
	String KEY_PROG_TYPE = "type";
	String KEY_RANK_CRIT_ID = "criterion_id";
	String KEY_RANK_PROG_ID = "program_id";
	String KEY_RANK_VALUE = "value";

	/**
	 * Item kind tags are negative, -1 through -8; ITEM_SCORE and ITEM_STAR_SCORE are positive.
	 */
	int ITEM_TAG_SECTION = -1, 
	ITEM_TAG_PROGRAM = -2,
	ITEM_TAG_CATEGORY = -3,
	ITEM_TAG_USERNOTE = -4,
	ITEM_TAG_ADD_NEW_NOTE = -5,
	ITEM_TAG_RATING = -6,
	ITEM_TAG_INFONOTE = -7,
	ITEM_TAG_ADD_NEW_CRIT = -8,
	
	ITEM_SCORE = 103,
	ITEM_STAR_SCORE	= 104;
	
	int ICON_DELETE_PADDING = 10;
	/**
	 * Rating slider range, 0 to 5 inclusive; myDB.modifyRating stores the chosen value as text.
	 */
	int SLIDER_MAX_VAL = 5;
	int SLIDER_MIN_VAL = 0;
	
	String MY_JUNK_ENTRY = "-1";
	String MY_ZERO_SCORE_TEXT = "Off";
	String MY_LIST_TITLE_PFX = "j5ZQ";
	String MY_ITEM_SEP = "qzVzq";
	String MY_CITY_STATE_SEP = ",";
	String MY_HEADER_PFX = "z1QZ";
	String MY_FOOTER_PFX = "d0QZ";
	String MY_INSTR_PFX = "ZPqZ";
	String MY_TYPE_CAMPUS_UW = "UW";

	/**
	 * List modes. myDB.modifyCriteria inserts on LIST_NORMAL, updates on LIST_UPDATE and does
	 * nothing for any other mode.
	 */
	int LIST_NORMAL = 100;
	int LIST_ACTION = 101;
	int LIST_DELETE = 102;
	int LIST_UPDATE = 103;
	
	int SORT_MODE_PROGRAM = 0;
	int SORT_MODE_CITY = 1;
	int SORT_MODE_STATE =2;
	
}
