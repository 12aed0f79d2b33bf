/*
 * Holds app-wide state for the rating screens: the clicked program, category, note and list modes,
 * cached lists of categories, programs, criteria, ratings and notes read from the myprogs.jet
 * database, and the bottom navigation buttons wired to the static tab host. Screens record a
 * selection through the setters and then call the DB* methods, each of which opens a myDB handle,
 * runs one query or change and closes it before returning. Writes such as setRankingValue and
 * setCriterionActive also patch the cached lists, so views see the change without a new query.
 * Scores come from slider ratings: getScoreForCategory averages one program's ratings in one
 * category with important criteria counted twice, and getScoreForProgram averages the nonzero
 * category scores. Many methods walk cached lists without null checks, so the matching DBread or
 * set call has to run first.
 */
package com.quanevex.resrater_common;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Res_appVars extends Application implements myConst{
	final String TAG = "** Res_appVars **";
	
	/**
	 * List view of the programs screen, stored so other screens can reach it; null until
	 * setProgramsListView is called.
	 */
	private ListView lvCurPrograms = null;
	
	/**
	 * Saved scroll position per tab, indexed by tab number; setScroll and getScroll pad it with
	 * zeros so any tab index can be read or written.
	 */
	private ArrayList<Integer> alScroll = new ArrayList<Integer>();
	
	// program sort specs
	private static int curSortMode = SORT_MODE_PROGRAM;
	
	// current query text
	private String currentQuery;
	
	// navigation buttons
	private TextView b_prog=null;
	private TextView b_report=null;
	private TextView b_share=null;
	private TextView b_settings=null;
	private TextView b_info=null;
	private Button b_edit_myprog=null;
	private Button b_add_myprog=null;
	/**
	 * Last tab chosen through the navigation touch listener; stays -1 until a navigation button is
	 * touched, and getNav returns it.
	 */
	private int curTab=-1;
	/**
	 * While this equals LIST_DELETE, navigation touches are ignored and setNavHilited keeps only
	 * the edit button pressed.
	 */
	private int myProgramsListMode=0;
	/**
	 * Set by saveScreenSize; screenWidth is compared against SCREEN_WIDTH_BEFORE_TRUNCATE to
	 * decide whether labels are shortened.
	 */
	private int screenWidth=0, screenHeight=0;
	
	// clicked category index and text. the index is adjusted for the title row of the list
	private int clickedCategoryIndex = -1;
	private String clickedCategoryText = "";
	private int clickedSettingCategoryIndex = -1;
	private String clickedSettingCategoryText = "";
	
	// selected note and note list state
	private int selectedNoteId = -1;
	private int noteListMode = LIST_NORMAL;
	private int noteDeleteId = -1;
	
	// user clicked program. contains id and object
	private int selectedProgramId = -1;
	private objPrograms selectedProgramObj = null;
	
	// lists read from the database
	private ArrayList<objCategory> alCategories;
	/**
	 * Full program list; DBsaveToMyPrograms and isUwCampus read its record ids and campus, so it
	 * must be set before either runs.
	 */
	private ArrayList<objPrograms> alPrograms;
	private ArrayList<objPrograms> alMyPrograms;
	/**
	 * Ratings of all programs, one entry per criterion and program; getScoreForCategory and
	 * getCritRating search it, and getScoreForProgram reloads it from the database.
	 */
	private ArrayList<objCriterion> alRatings;
	private ArrayList<objNotes> alNotes;
	/**
	 * Every criterion row, with the ranking value taken from the active column; filled by
	 * DBreadAllCriterion or setCriterionList.
	 */
	private ArrayList<objCriterion> alCriterion;
	private int addMyCritListMode = LIST_NORMAL;
	private int focusedListItem = -1;
	
	// criteria of the currently shown category
	private ArrayList<objCriterion> alCurCrit;
	private LinearLayout layBotControlBar;
	private RelativeLayout layTopControlBar;
	
	// progscoreorders list contains the score values based on a sort value
	private ArrayList<Integer> alProgScoreOrder;
	
	@Override

	public void onCreate() {
		super.onCreate();
	}

	public void setMyProgramsListMode(int listmode) {
		this.myProgramsListMode = listmode;
	}
	
	public int getMyProgramsListMode() {
		return this.myProgramsListMode;
	}
	
	public void setMyPrograms(ArrayList<objPrograms> al) {
		this.alMyPrograms = al;
	}
	
	public void setPrograms(ArrayList<objPrograms> al) {
		this.alPrograms = al;
	}
	
	public void setRankingsList(ArrayList<objCriterion> al) {
		this.alRatings = al;
	}
	
	public void setCriterionList(ArrayList<objCriterion> al) {
		this.alCriterion = al;
	}
	
	/**
	 * Marks every cached criterion with this id as important, then writes the flag to the
	 * "important" column. alCriterion must be loaded first, or the loop throws.
	 */
	public void setCriterionStarred(int critid, boolean value) {
		for(objCriterion o : alCriterion) {
			if(o.getCritId() == critid) {
				
				resrater.Log(TAG,"setCriterionStarred(): found critid " + critid + " changing value to " + value + "current list value is " + o.getRankingValue());
				o.setImportant(value);
			}
		}
		// now store on the db
		myDB mdb = new myDB("myprogs.jet",this);
		mdb.openWritableDB();
		mdb.modifyCriterionBool(critid, "important", value);
		mdb.close();
		resrater.Log(TAG,"modified critid " + critid + " v:" + value);

	}
	
	/**
	 * Mirrors the active flag into the cached ranking value as 1 or 0, matching how
	 * DBreadAllCriterion reads the ranking value from the active column, and then stores the flag
	 * in the "active" column.
	 */
	public void setCriterionActive(int critid, boolean value) {
		for(objCriterion o : alCriterion) {
			if(o.getCritId() == critid) {
				
				resrater.Log(TAG,"found critid " + critid + " changing value to " + value + "current list value is " + o.getRankingValue());
				o.setRankingValue(value ? 1 : 0);
			}
		}
		// now store on the db
		myDB mdb = new myDB("myprogs.jet",this);
		mdb.openWritableDB();
		mdb.modifyCriterionBool(critid, "active", value);
		mdb.close();
		resrater.Log(TAG,"modified critid " + critid + " v:" + value);
	}
	
	// both the ratings list and the current criteria list are updated
	public void setRankingValue(int critid, int value) {
		// The rating is saved against the currently clicked program, so setClickedProgramObject
		// must have run; catid is used only in the log line.
		int progid = getClickedProgramId();
		int catid = getClickedCategoryIndex();
		
		// on the db
		myDB mdb = new myDB("myprogs.jet",this);
		mdb.openWritableDB();
        mdb.modifyRating(progid,critid,value);
        mdb.close();
	
        // ... and the array
		for(int i=0;i<alRatings.size();i++) {
			objCriterion r = alRatings.get(i);
			if(r.getProgramId() == progid && r.getCritId() == critid) {
				r.setRankingValue(value);
			}
		}
		for(int i=0;i<alCurCrit.size();i++) {
			objCriterion crit = alCurCrit.get(i);
			if(crit.getCritId() == critid) {
				crit.setRankingValue(value);
				// Removing and re-adding at the same index puts the updated object back in place
				// and keeps the list order.
				alCurCrit.remove(i);
				alCurCrit.add(i,crit);
			}
		}
		resrater.Log(TAG,"modified rating p:" + progid + " cat:" + catid + " crit_id:" + critid + " v:" + value);
    }
	
	/**
	 * Loads all ratings only on first use; later calls return the cached list even if the database
	 * has changed since, until getScoreForProgram reloads it.
	 */
	public ArrayList<objCriterion> getStaleRatingsListAll() {
		
		if(alRatings == null) {
			alRatings = DBreadRatingsAll();
		}
		return alRatings;

	}
	
	public ArrayList<objCriterion> getCriterionListMaybeCached() {
		// If the criterion table has no rows, DBreadAllCriterion never calls setCriterionList, so
		// this can still return null.
		if(this.alCriterion == null) {
			DBreadAllCriterion();
		}
		return alCriterion;
	}
	
	/**
	 * Returns an empty string when no program in my programs has this id; alMyPrograms must be
	 * set.
	 */
	public String getMyProgramName(int progid) {
		for(objPrograms p : alMyPrograms) {
			if(p.getProgId() == progid)
				return p.getName();
		}
		return "";
	}
	
	// special note: this refers to the critid of the object so the rating doesn't have to correspond with the index
	public String getCritRating(int progid, int critrowid) {
	
		// Returns "0" when the program has no rating for this criterion.
		for(objCriterion rat : alRatings) {
			if(rat.getProgramId() == progid && rat.getCritId() == critrowid) {
				return rat.getRankingValue();
			}
		}
		return "0";
	}
	
	/**
	 * Averages only slider entries of the given program whose category list index matches. An
	 * important criterion counts twice: ratings 4 (important) and 2 give sum 4*2+2 = 10 over 3
	 * weights, an average of 3.33, rounded to 3.3.
	 */
	public double getScoreForCategory(int progid, int category) {
		double sum = 0;
		double numratings=0;
		double avg=0;
		
		for(int i=0;i<alRatings.size();i++) {
			objCriterion o = alRatings.get(i);
			if(o.getCatListIndex() == category && o.getEntryType() == ENTRY_TYPE_SLIDER && o.getProgramId() == progid) {
				String val = o.getRankingValue();
				// An empty ranking value (unrated, or a stored 0 blanked by the DBread methods) is
				// skipped.
				if(val.length() >= 1) {
					if(Double.parseDouble(o.getRankingValue()) == 0) {
						break;
					}
					if(o.isImportant()) {
						numratings += 2;
						sum += Double.parseDouble(val)*2;
					} else {
						numratings++;
						sum += Double.parseDouble(val);
					}
				}
			}
		}
		if(numratings > 0)
			avg = sum / numratings;

		// Any positive average below 1 is raised to 1, so a program with ratings never shows a
		// score that rounds toward zero.
		if(avg > 0 && avg < 1)
			avg = 1;
		
		return convertPrecision(avg);
	}
	
	// run through category rankings and calculate the average score
	public double getScoreForProgram(objPrograms p) {
		double sum=0;
		double numcats=0;
		
		alRatings = DBreadRatingsAll();
		
		resrater.Log(TAG,"getScoreForProgram()");
		// Categories are visited by list position, which is the category index getScoreForCategory
		// compares against; alCategories must be loaded by DBreadCategories.
		for(int cat=0;cat<alCategories.size();cat++) {
			double catscore = getScoreForCategory(p.getProgId(),cat);
			if(catscore > 0) {
				sum += catscore;
				numcats++;
			}
		}
		final double ret;
		if(numcats < 1) {
			ret = 0;
		} else {
			ret = sum / numcats;
		}
		resrater.Log(TAG,"getScoreForProgram():  total:" + sum + " found numcats " + numcats + " ret of " + ret);
		return ret;
	}
	
	/**
	 * Rounds a positive value to one decimal, half up: 3.333 becomes 3.3 and 2.25 becomes 2.3.
	 * Zero and negative input return 0.
	 */
	public double convertPrecision(double value) {
		double rval = 0;
		if(value > 0) {
			BigDecimal rounded = new BigDecimal(value).setScale(1,BigDecimal.ROUND_HALF_UP);
			rval = rounded.doubleValue();
		}
		return rval;
	}
	
	/**
	 * curSortMode is static, so the chosen sort applies to every caller and lasts as long as the
	 * class is loaded.
	 */
	public void setProgramSort(int what) {
		curSortMode = what;
	}
	
	public ListView getProgramsListView() {
		return lvCurPrograms;
	}
	
	public void setProgramsListView(ListView lv) {
		lvCurPrograms = lv;
	}
	
	public void saveScreenSize(int w, int h) {
		this.screenWidth = w;
    	this.screenHeight = h;
	}
	
	public int[] getScreenSize() {
		return new int[] {screenWidth,screenHeight};
	}
	
	// this takes care of shortening the string on smaller screens
	// it returns offending string truncated to smaller size
	public String truncateStringForScreen(String text, int maxlen) {
		String ret = new String(text);
		if(screenWidth <= SCREEN_WIDTH_BEFORE_TRUNCATE) {
			if(text.length() > maxlen) {
				ret = text.substring(0,maxlen-3) + "...";
			}
		}
		return ret;
	}
	
	public int getClickedCategoryIndex() {
		return clickedCategoryIndex;
	}
	public int getClickedSettingCategoryIndex() {
		return clickedSettingCategoryIndex;
	}
	
	public String getClickedSettingCategoryText() {
		return clickedSettingCategoryText;
	}
	//
	//  these routines set the category index and text that was clicked on categoryview
	//
	public void setClickedCategoryIndex(int category) {
		// decrementing because of the title entry in the list. it's always off by one.
		resrater.Log(TAG,"decrementing passed category as it's always off by 1 because of title item in listview:" + (category-1));
		// List position 3 becomes category index 2; a touch on the title row (position 0) stores
		// -1.
		this.clickedCategoryIndex = category-1;
	}
	
	public void setClickedSettingCategoryText(String txt) {
		clickedSettingCategoryText = txt;
	}
	
	public void setClickedSettingCategoryIndex(int index) {
		// decrementing because of the title entry in the list. it's always off by one.
		resrater.Log(TAG,"decrementing passed category as it's always off by 1 because of title item in listview:" + (index-1));
		// Same one-row shift as setClickedCategoryIndex, for the settings category list.
		this.clickedSettingCategoryIndex = index -1;
	}
	public void setClickedCategoryText(String txt) {
		this.clickedCategoryText = txt;
	}
	
	public String getClickedCategoryText() {
		resrater.Log(TAG,"returning clicked category:" + clickedCategoryText);
		return clickedCategoryText;
	}
	public int getProgramSort() {
		return curSortMode;
	}
	
	public ArrayList<objPrograms> getPrograms() {
		return alPrograms;
	}
	
	public ArrayList<objPrograms> getMyPrograms() {
		return alMyPrograms;
	}
	
	public void removeMyProgram(objPrograms o) {
		// Deletes only the database row; alMyPrograms keeps the program until the caller reloads
		// or replaces the list.
		resrater.Log(TAG,"removing program " + o.getName());
		
		myDB mdb = new myDB("myprogs.jet",this);
		mdb.openWritableDB();
		mdb.deleteMyProgram(o);
		mdb.close();
	}
	
	public void setQuery(String q) {
		// q must be non-null, since copying a null string throws.
		currentQuery = new String(q);
	}
	
	public String getQuery() {
		return currentQuery;
	}
	
	// when clicking
	public void setClickedProgramObject(objPrograms o) {
		// Stores the id and the object together so getClickedProgramId and getClickedProgramObject
		// stay consistent; o must not be null.
		selectedProgramId = o.getProgId();
		selectedProgramObj = o;
	}
	
	public objPrograms getClickedProgramObject() {
		return selectedProgramObj;
	}
	
	public int getClickedProgramId() {
		return this.selectedProgramId;
	}
	
	public ArrayList<objCategory> getCategories() {
		return this.alCategories;
	}
	
	// keep the id of the buttons here 
	public void setButtonIds(TextView prog, TextView rpt, 
			TextView share, TextView set, TextView btninfo,
			Button btneditprog, Button btnaddprog) {
		// prog, rpt and share must be non-null because the listener is attached to them without a
		// check; settings and info are optional, and the edit and add buttons are kept only for
		// highlighting and get no touch listener.
		this.b_prog = prog;
		this.b_report = rpt;
		this.b_share = share;
		this.b_settings = set;
		this.b_info = btninfo;
		this.b_edit_myprog = btneditprog;
		this.b_add_myprog = btnaddprog;
		b_prog.setOnTouchListener(botl);
		b_report.setOnTouchListener(botl);
		b_share.setOnTouchListener(botl);
		if(b_settings != null)
			b_settings.setOnTouchListener(botl);
		if(b_info != null)
			b_info.setOnTouchListener(botl);
	}
	
	/**
	 * Shared navigation touch listener. Only ACTION_DOWN switches tabs, through the static
	 * resrater.tabHost, and records curTab for getNav. It returns true for every event, so the
	 * buttons never see the rest of the gesture.
	 */
	View.OnTouchListener botl = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			resrater.Log(TAG,"touch current listmode is " + getMyProgramsListMode());
			// tab switching is blocked while in item delete mode
			if(getMyProgramsListMode() != LIST_DELETE) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					switch(v.getId()) {
						case R.id.tv_btn_programs:
							resrater.Log(TAG,"buttonTask(): programs");
							curTab = TAB_MY_PROGRAMS;
							resrater.tabHost.setCurrentTab(TAB_MY_PROGRAMS);
							break;
						case R.id.tv_btn_report:
							resrater.Log(TAG,"buttonTask(): report");
							curTab = TAB_MY_REPORT;
							resrater.tabHost.setCurrentTab(TAB_MY_REPORT);
							break;
						case R.id.tv_btn_share:
							resrater.Log(TAG,"buttonTask(): share");
							curTab = TAB_SHARE;
							resrater.tabHost.setCurrentTab(TAB_SHARE);
							break;
						case R.id.tv_btn_settings:
							resrater.Log(TAG,"buttonTask(): settings");
							curTab = TAB_SETTINGS;
							resrater.tabHost.setCurrentTab(TAB_SETTINGS);
							break;
						case R.id.tv_btn_info:
							resrater.Log(TAG,"buttonTask(): btnidx");
							curTab = TAB_INFO;
							resrater.tabHost.setCurrentTab(TAB_INFO);
							break;
						default:
							break;
					}
				}
			}
			return true;
		}

	};
	
	// set the background of the nav buttons
	public void setNavHilited(int r_id_button) {
		// In delete mode the edit button is kept pressed and every other highlight change is
		// skipped.
		if(getMyProgramsListMode() == LIST_DELETE) {
			resrater.Log(TAG,"in ITEM_DELETE mode -- ignoring");
			b_edit_myprog.setPressed(true);
			return;
		}
		
		// Every button is unpressed first so only the one chosen below ends up highlighted; the
		// three required buttons must have been set through setButtonIds.
		b_prog.setPressed(false);
		b_report.setPressed(false);
		b_share.setPressed(false);
		if(b_settings != null)
			b_settings.setPressed(false);
		if(b_info != null)
			b_info.setPressed(false);
		if(b_edit_myprog != null) {
			resrater.Log(TAG,"b_edit_myprog != null setting setpressed to false");
			b_edit_myprog.setPressed(false);
		}
		if(b_add_myprog != null) {
			resrater.Log(TAG,"b_add_myprog != null setting setpressed to false");
			b_add_myprog.setPressed(false);
		}
		
		// now hilite
		switch(r_id_button) {
			case R.id.tv_btn_programs:
				resrater.Log(TAG,"hiliting programs");
				b_prog.setPressed(true);
				b_prog.setTextColor(Color.WHITE);
				break;
			case R.id.tv_btn_report:
				resrater.Log(TAG,"hiliting report");
				b_report.setPressed(true);
				b_report.setTextColor(Color.WHITE);
				break;
			case R.id.tv_btn_share:
				resrater.Log(TAG,"hiliting share");
				b_share.setPressed(true);
				b_share.setTextColor(Color.WHITE);
				break;
				
			// The settings and info cases dereference their buttons directly, so those ids may
			// only be passed on screens that supplied those buttons.
			case R.id.tv_btn_settings:
				resrater.Log(TAG,"hiliting settings");
				b_settings.setPressed(true);
				b_settings.setTextColor(Color.WHITE);
				break;
			case R.id.tv_btn_info:
				resrater.Log(TAG,"hiliting btninfo");
				b_info.setPressed(true);
				b_info.setTextColor(Color.WHITE);
				break;
			case R.id.btn_edit_myprog:
				resrater.Log(TAG,"hiliting edit prog");
				if(b_edit_myprog != null)
					b_edit_myprog.setPressed(true);
				break;
			case R.id.btn_add_myprog:
				resrater.Log(TAG,"hiliting add prog");
				if(b_add_myprog != null)
					b_add_myprog.setPressed(true);
				break;
		}	
	}
	
	/**
	 * Checks my programs first and then the full list, returning true on the first entry with this
	 * id whose campus equals "UW" ignoring case. Both lists must be set, and getCampus must not
	 * return null.
	 */
	public boolean isUwCampus(int progid) {
		for(objPrograms prog : alMyPrograms) {
			if(prog.getProgId() == progid) {
				if(prog.getCampus().compareToIgnoreCase("UW") == 0) {
					return true;
				}
			}
		}
		for(objPrograms prog : alPrograms) {
			if(prog.getProgId() == progid) {
				if(prog.getCampus().compareToIgnoreCase("UW") == 0) {
					return true;
				}
			}
		}
		return false;
		
	}
	
	public int getColorFromXML(int color_resid) {
		return getBaseContext().getResources().getColor(color_resid);
		
	}
	
	public int getNav() {
		return curTab;
	}
	
	/**
	 * Parses a separator-joined my-program string: record id, program id, name, "city,state", and
	 * an optional type. Fewer than four fields returns null. String.split drops trailing empty
	 * fields, so a record that ends with the separator has no type and keeps the empty default.
	 */
	public objPrograms splitMyProgram(String sepstring) {
		String[] substring = sepstring.split("qzVzq");
		objPrograms p;
		
		if(substring.length < 4) {
			p = null;
		} else {
			int rec = Integer.parseInt(substring[0]);
			int program_id = Integer.parseInt(substring[1]);
			String program = substring[2];
			
			// The location field must hold a comma, otherwise reading citystate[1] throws
			// ArrayIndexOutOfBoundsException.
			String[] citystate = substring[3].split(",");
			String type = new String("");
			if(substring.length > 4) {
				type = substring[4];
				resrater.Log(TAG,"substring[3] is " + type);
			}
			String city = citystate[0];
			String state = citystate[1];
			city.trim();
			state.trim();
			p = new objPrograms(rec,program_id,state,program,city,type);
		}
		return p;
	}
	
	/**
	 * Same layout as splitMyProgram without the program id: "12", "Biology", "Town,ST", "MS" give
	 * rec 12, name Biology, city Town, state ST and type MS. Fewer than three fields returns null,
	 * and the first field must parse as an int.
	 */
	public objPrograms splitProgram(String sepstring) {
		String[] substring = sepstring.split("qzVzq");
		objPrograms p;
		
		if(substring.length < 3) {
			p = null;
		} else {
			int rec = Integer.parseInt(substring[0]);
			String program = substring[1];
			String[] citystate = substring[2].split(",");
			String type = new String("");
			if(substring.length > 3) {
				type = substring[3];
			}
			String city = citystate[0];
			String state = citystate[1];
			city.trim();
			state.trim();
			p = new objPrograms(rec,state,program,city,type);
		}
	    return p;
	}
	
	/**
	 * Parses record id, name, sort, section id and icon, in that order; a record with fewer than
	 * five fields returns null.
	 */
	public objCategory splitCat(String sepstring) {
		String[] substring = sepstring.split("qzVzq");
		objCategory c;
		
		// five fields are read below, up to the icon at index 4
		if(substring.length < 5) {
			c = null;
		} else {
		    int rec = Integer.parseInt(substring[0]);
		    String name = substring[1];
		    String sort = substring[2];
		    String secid = substring[3];
		    String icon = substring[4];
			name.trim();
			sort.trim();
			secid.trim();
		    c = new objCategory(rec,name,sort,secid,icon);
		}
	    return c;
	}
	
	/**
	 * Turns a NULL column into an empty string, so callers can call length() and equals on the
	 * result; the column name must exist in the cursor's query.
	 */
	public String getDbString(Cursor pc, String colname) {
		String ret = new String("");
		ret = pc.getString(pc.getColumnIndex(colname));
		if(ret == null) {
			ret = "";
		}
		return ret;
	}

	// inserts a program into myprograms. a program string without separators is stored with only its name
	// and an id above every bundled program's id and every id on my programs
	public void DBsaveToMyPrograms(String program) {
		resrater.Log(TAG,"save to my program");
		File destDb = this.getBaseContext().getDatabasePath("myprogs.jet"); 
	    myDB mdb = new myDB(destDb.getAbsolutePath(),this); 
		mdb.openWritableDB();
		
		// A string holding the separator is parsed with splitProgram and must have at least three
		// fields, since a null result from splitProgram is not checked here.
		if(program.contains("qzVzq")) {
			objPrograms p = splitProgram(program);
			resrater.Log(TAG,"insertMyProgram(): id:" + p.getRecId() + " p:" + p.getName() + " c:" + p.getCity() + " s:" + p.getState() + " cam:" + p.getCampus());
			mdb.insertMyProgram(p.getRecId(), p.getName(), p.getCity(), p.getState(), p.getCampus());
		} else {
			resrater.Log(TAG,"insertMyProgram(): other program. fudging particulars");
			// A free-text program gets an id one above every bundled record id and every
			// my-program id: if the largest bundled id is 40 and the largest my-program id is 45,
			// it gets 46. Both lists must be loaded.
			int rec = 1;
			for(objPrograms p : alPrograms) rec = Math.max(rec, p.getRecId()+1);
			for(objPrograms p : alMyPrograms) rec = Math.max(rec, p.getProgId()+1);
			mdb.insertMyProgram(rec, program, "", "", "");
		}
		mdb.close();
	}

	/**
	 * Returns 0 when no category uses this icon name, and also when getIdentifier finds no
	 * drawable of that name.
	 */
	public int getIconId(String icon) {
		int resid = 0;
		for(int i=0;i<alCategories.size();i++) {
			objCategory o = alCategories.get(i);
			if(icon.compareTo(o.getIcon()) == 0) {
				resid = getResources().getIdentifier(o.getIcon(),"drawable",getPackageName());
			}
		}
		return resid;
	}
	
	/**
	 * Rebuilds alCategories from scratch on each call, so a failed read leaves an empty list
	 * rather than the old one.
	 */
	public int DBreadCategories() {
		int	totalread=0;
		String name, section, sort, icon_name;
		int rec;
		alCategories = new ArrayList<objCategory>();

		myDB mdb = new myDB("myprogs.jet",this);
		mdb.openWritableDB();
		// The join with section multiplies rows, and grouping by c.name brings the result back to
		// one row per category name, ordered by the sort column.
		Cursor pCursor =
			mdb.fetch("select c._id, c.name, c.section_id, c.sort, c.icon from category c, section s group by c.name order by c.sort");
		
		resrater.Log(TAG,"got " + pCursor.getCount() + " rows");
		if(pCursor.moveToFirst()) {
			for(int i=0;i<pCursor.getCount();i++) {
				
				rec = pCursor.getInt(pCursor.getColumnIndex("_id"));
				name = getDbString(pCursor,"name");
				section = getDbString(pCursor,"section_id");
				sort = getDbString(pCursor,"sort");
				icon_name = getDbString(pCursor,"icon");
				
				objCategory c = new objCategory(rec,name,section,sort,icon_name);
				
				alCategories.add(c);
				pCursor.moveToNext();
				totalread = i;
            } 
        }
		pCursor.close();
		mdb.close();
		resrater.Log(TAG,"done with DBreadMyprograms");
		return totalread;
	}	
	
	public void setNotesLists(ArrayList<objNotes> al) {
		this.alNotes = al;
	}
	
	public ArrayList<objNotes> getNotesList() {
		return this.alNotes;
	}
	
	public void setSelectedNoteId(int noteid) {
		this.selectedNoteId = noteid;
	}
	
	public int getSelectedNoteId() {
		return this.selectedNoteId;
	}
	
	/**
	 * Returns null when no note is selected (negative id) or no loaded note has the selected id.
	 */
	public objNotes getNoteBySelectedId() {
		objNotes o = null;
		// alNotes must be loaded whenever a note id is selected, since the loop dereferences it.
		if(selectedNoteId >= 0) {
			for(int i=0;i<alNotes.size();i++) {
				o = alNotes.get(i);
				if(o.getRec() == this.selectedNoteId)
					return o;
			}
			return null;
		} else {
			return o;
		}
	}
	
	// save new notes
	public int DBsaveNewNote(String note) {
		int rows = 0;
		
		resrater.Log(TAG,"savign new note");
		File destDb = this.getBaseContext().getDatabasePath("myprogs.jet"); 
	    myDB mdb = new myDB(destDb.getAbsolutePath(),this); 
		mdb.openWritableDB();
		
		// Needs a clicked program and category; the note is filed under the clicked category
		// index, which is already adjusted for the title row.
		objPrograms prj = getClickedProgramObject();
		int pid = prj.getProgId();
		int catid = this.getClickedCategoryIndex();
		resrater.Log(TAG,"DBSaveNewNote(): id:" + pid + " c:" + catid + " n:" + note);
		
		String curtime = getCurTimestamp();
		// Record id -1 is passed for a note that has no row yet, and the current time is used for
		// both the created and modified stamps.
		mdb.modifyNote(-1,pid, catid, curtime, curtime, note);
		mdb.close();

		return rows;
	}

	// save critieria text
	public int DBsaveTextCriteria(String critid, String text) {
		int rows = 0;
		
		resrater.Log(TAG,"savign new text criteria");
		File destDb = this.getBaseContext().getDatabasePath("myprogs.jet"); 
	    myDB mdb = new myDB(destDb.getAbsolutePath(),this); 
		mdb.openWritableDB();
		
		// The text is keyed by clicked program, clicked category index and criterion id;
		// getClickedProgramObject must not return null.
		objPrograms prj = getClickedProgramObject();
		int pid = prj.getProgId();
		int catid = this.getClickedCategoryIndex();
		
		resrater.Log(TAG,"DBSaveTextCriteria(): text:" + text + " critid:" + critid + " pid:" + pid + " catid:" + catid);
		
		// Empty text writes nothing, although the database is still opened and closed.
		if(text.length() > 0) {
			mdb.modifyNutAndBolt(pid, catid, critid, text);
		}
		mdb.close();

		return rows;
	}
	
	
	public long DBmodifyUserCriteria(String crit, int etype, int catid, int critid, int dbmode) {
		resrater.Log(TAG,"modifying user criteria");
		File destDb = this.getBaseContext().getDatabasePath("myprogs.jet"); 
	    myDB mdb = new myDB(destDb.getAbsolutePath(),this); 
		mdb.openWritableDB();
		
		// Builds a criterion with no program (-1), important "0", active "1", user "1" and ranking
		// value "-1"; dbmode is passed through to modifyCriteria and its result is returned
		// unchanged.
		objCriterion rat = new objCriterion(-1,critid,-1,catid,"0","1","1",crit,etype,"-1");
		resrater.Log(TAG,"DBmodifyUserCrit(): \"" + crit + "\" under category " + catid + " with critid " + critid);
		long set = mdb.modifyCriteria(rat,0,dbmode);
		mdb.close();

		return set;
	}
	
	
	// remove a criterion under the given category
	public long DBremoveCriteria(int critid, int catid) {
		int rows = 0;
		
		resrater.Log(TAG,"removing criteria");
		File destDb = this.getBaseContext().getDatabasePath("myprogs.jet"); 
	    myDB mdb = new myDB(destDb.getAbsolutePath(),this); 
		mdb.openWritableDB();
		
		resrater.Log(TAG,"DBremoveCriteria(): " + critid + " under category " + catid);
		// Returns whatever row count removeCriteria reports; cached lists such as alCriterion and
		// alCurCrit are not updated here.
		rows = mdb.removeCriteria(critid,catid);
		mdb.close();

		return rows;
	}
	
	// current time formatted for note timestamps
	public String getCurTimestamp() {
		// Uses the default locale and time zone; the pattern gives an abbreviated month, the day,
		// the year and a 12-hour time with an AM/PM marker.
		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy h:mm a");
		String curtime = sdf.format(date);
		return curtime;
	}
	
	// update selected note with details
	public void DBsaveSelectedNote(String note) {
		File destDb = this.getBaseContext().getDatabasePath("myprogs.jet"); 
	    myDB mdb = new myDB(destDb.getAbsolutePath(),this); 
		mdb.openWritableDB();
		
		// When no note is selected or the selected id is not loaded, a new note object with record
		// id -1 is built for the clicked program and category, the same id DBsaveNewNote passes
		// for a new note.
		objNotes o = getNoteBySelectedId();
		String curtime = getCurTimestamp();
		if(o == null) {
			o = new objNotes(-1,curtime, curtime, note, this.getClickedCategoryIndex(), this.getClickedProgramId());
		}
		resrater.Log(TAG,"DBsaveSelectedNote(): id:" + o.getProgramId() + " c:" + o.getCatId() + " n:" + o.getNote());
		o.setNote(note);
		o.setModified(curtime);
		// The created stamp of an existing note is kept; only modified and the text change.
		mdb.modifyNote(o.getRec(),o.getProgramId(),o.getCatId(),curtime,o.getCreated(),note);
		mdb.close();
	}
	
	/**
	 * Reads every criterion, active or not, ordered by category and then sort. The progid of each
	 * entry is -1 because criteria here are not tied to a program.
	 */
	public int DBreadAllCriterion() {
		int totalread=0;
		objCriterion r;
		int crit_id, category_id, sort, entrytype;
		String important, active, user, summary, rvalue;
		
		ArrayList<objCriterion> alCriterion = new ArrayList<objCriterion>();
		resrater.Log(TAG,"DBreadAllCriterion()");
		
		myDB mdb = new myDB("myprogs.jet",this);
		mdb.openWritableDB();
		Cursor pCursor =
        mdb.fetch(" select *  from criterion c  order by c.category_id, c.sort ");
		if(pCursor.moveToFirst()) {
			
			for(int i=0;i<pCursor.getCount();i++) {
				int progid=-1;
				
				crit_id = Integer.parseInt(getDbString(pCursor,"_id"));
				category_id = Integer.parseInt(getDbString(pCursor,"category_id"));
				sort = Integer.parseInt(getDbString(pCursor,"sort"));
				important = getDbString(pCursor,"important");
				active = getDbString(pCursor,"active");
				user = getDbString(pCursor,"user");
				summary = getDbString(pCursor,"summary");
				entrytype = Integer.parseInt(getDbString(pCursor,"entrytype"));
				// The ranking value is taken from the active column, which is why
				// setCriterionActive writes 1 or 0 into the cached ranking value.
				rvalue = getDbString(pCursor,"active");
				r = new objCriterion(sort,crit_id,progid,category_id,important,active,user,summary,entrytype,rvalue);
				alCriterion.add(r);
				pCursor.moveToNext();
				// Publishing the list on each row assigns the same list object; after the loop the
				// field holds every row read.
				setCriterionList(alCriterion);
				totalread=i;
            } 
			resrater.Log(TAG,"done with DBreadprograms");
        }
		pCursor.close();
		mdb.close();
		return totalread;
	}
	
	public void DBremoveNote(int rowid) {
		File destDb = this.getBaseContext().getDatabasePath("myprogs.jet"); 
	    myDB mdb = new myDB(destDb.getAbsolutePath(),this); 
		mdb.openWritableDB();
		
		resrater.Log(TAG,"DBremoveNote(): id:" + rowid);
		mdb.removeNote(rowid);
		mdb.close();
	}
	
	/**
	 * Collects the text of every loaded note whose category and program both match; alNotes must
	 * have been set.
	 */
	public ArrayList<String> getNotesForProgAndCategory(int progid, int catid) {
		ArrayList<String> notes = new ArrayList<String>();
		
		for (objNotes note : alNotes) {
			if(note.getCatId() == catid && note.getProgramId() == progid)
				notes.add(note.getNote());
		}
		return notes;
	}
	
	/**
	 * Returns a new list of the program's notes ordered by the created column; unlike
	 * DBreadNotesAll it filters by program id in the query.
	 */
	public ArrayList<objNotes> DBreadNotesForProgId(int progid) {
		int		totalread=0;
		String created, modified, note;
		int rec, catid, pid;
		ArrayList<objNotes> notes = new ArrayList<objNotes>();

		resrater.Log(TAG,"DBreadNotes(): getting notes for program " + progid);
		myDB mdb = new myDB("myprogs.jet",this); 
		mdb.openWritableDB();
		Cursor pCursor = 
			mdb.fetch(" select  n._id, n.created, n.modified, n.note, n.category_id, n.program_id  from note n "
					+ " where  n.program_id = " + progid + " order by n.created ");
		resrater.Log(TAG,"got " + pCursor.getCount() + " rows  cols " + pCursor.getColumnCount());
	    
		if(pCursor.moveToFirst()) {
			for(int i=0;i<pCursor.getCount();i++) {
				rec = pCursor.getInt(pCursor.getColumnIndexOrThrow("_id"));
				// Each text column is copied with new String, so created, modified and note must
				// be non-null in the table.
				created = new String(pCursor.getString(pCursor.getColumnIndex("created")));
				modified = new String(pCursor.getString(pCursor.getColumnIndex("modified")));
				note = new String(pCursor.getString(pCursor.getColumnIndex("note")));
				catid = pCursor.getInt(pCursor.getColumnIndex("category_id"));
				pid = pCursor.getInt(pCursor.getColumnIndex("program_id"));

				resrater.Log(TAG,"note id is " + rec);
				objNotes onote = new objNotes(rec, created, modified, note, catid, pid);
				notes.add(onote);
				pCursor.moveToNext();
				totalread = i;
            } 
			resrater.Log(TAG,"done with DBreadNotes read " + totalread + " notes");
        }
		pCursor.close();
		mdb.close();
		return notes;
	}
	
	// read full list of notes
	public ArrayList<objNotes> DBreadNotesAll() {
		int		totalread=0;
		String created, modified, note;
		int rec, catid, pid;
		ArrayList<objNotes> notes = new ArrayList<objNotes>();

		resrater.Log(TAG,"DBreadNotes(): getting all notes from table");
		myDB mdb = new myDB("myprogs.jet",this); 
		mdb.openWritableDB();
		Cursor pCursor = 
			mdb.fetch(" select  n._id, n.created, n.modified, n.note, n.category_id, n.program_id  from note n "
					+ " order by n.created ");
		resrater.Log(TAG,"got " + pCursor.getCount() + " rows  cols " + pCursor.getColumnCount());
	    
		if(pCursor.moveToFirst()) {
			for(int i=0;i<pCursor.getCount();i++) {
				rec = pCursor.getInt(pCursor.getColumnIndexOrThrow("_id"));
				created = new String(pCursor.getString(pCursor.getColumnIndex("created")));
				modified = new String(pCursor.getString(pCursor.getColumnIndex("modified")));
				note = new String(pCursor.getString(pCursor.getColumnIndex("note")));
				catid = pCursor.getInt(pCursor.getColumnIndex("category_id"));
				pid = pCursor.getInt(pCursor.getColumnIndex("program_id"));
	    	
				resrater.Log(TAG,"note id is " + rec);
				objNotes onote = new objNotes(rec, created, modified, note, catid, pid);
	    	
				notes.add(onote);
				pCursor.moveToNext();
				totalread = i;
            } 
			resrater.Log(TAG,"done with DBreadNotesAll read " + totalread + " notes");
        }
		pCursor.close();
		mdb.close();
		return notes;
	}
	
	// re-read all rankings for all categories / sections.
	public ArrayList<objCriterion> DBreadRatingsAllForProgId(int progid) {
		ArrayList<objCriterion> ratings = new ArrayList<objCriterion>();
		int crit_id, category_id, sort, entrytype;
		String important, active, user, summary, rvalue;
		objCriterion r;
		
		resrater.Log(TAG,"DBreadRatingsAllForProgId(): getting ratings for program " + progid);
		myDB mdb = new myDB("myprogs.jet",this); 
		mdb.openWritableDB();
		Cursor pCursor = 
			mdb.fetch(" select c._id, c.category_id, c.sort, c.important, c.active, c.user, c.summary, c.entrytype, r.value "
					+ " from criterion c  left outer join ranking r on c._id  = r.criterion_id  and r.program_id = " + progid
					+ " where c.active = 1 "
					+ " order by c.category_id, c.sort ");
	    
		if(pCursor.moveToFirst()) {
			for(int i=0;i<pCursor.getCount();i++) {
				crit_id = Integer.parseInt(getDbString(pCursor,"_id"));
				category_id = Integer.parseInt(getDbString(pCursor,"category_id"));
				sort = Integer.parseInt(getDbString(pCursor,"sort"));
				important = getDbString(pCursor,"important");
				active = getDbString(pCursor,"active");
				user = getDbString(pCursor,"user");
				summary = getDbString(pCursor,"summary");
				entrytype = Integer.parseInt(getDbString(pCursor,"entrytype"));
				rvalue = getDbString(pCursor,"value");
				
				// A stored "0" is turned into an empty string, so a zero rating and no rating look
				// the same to callers and are both skipped by getScoreForCategory.
				if(rvalue != null && rvalue.equalsIgnoreCase("0")) {
					rvalue = "";	
				}
				
				r = new objCriterion(sort,crit_id,progid,category_id,important,active,user,summary,entrytype,rvalue);
				ratings.add(r);
				pCursor.moveToNext();
            } 
			resrater.Log(TAG,"done with DBreadRatingsAllForProgId()");
		}
		pCursor.close();
		mdb.close();
		return ratings;
	}
	
	/**
	 * Same as DBreadRatingsAllForProgId, restricted to one category id in the query.
	 */
	public ArrayList<objCriterion> DBreadRatingsAllForProgIdAndCatIndex(int progid, int catid) {
		ArrayList<objCriterion> ratings = new ArrayList<objCriterion>();
		int crit_id, category_id, sort, entrytype;
		String important, active, user, summary, rvalue;
		objCriterion r;
		
		resrater.Log(TAG,"DBreadRatingsAllForProgIdAndCatIndex(): getting ratings for program " + progid);
		myDB mdb = new myDB("myprogs.jet",this); 
		mdb.openWritableDB();
		Cursor pCursor = 
			mdb.fetch(" select c._id, c.category_id, c.sort, c.important, c.active, c.user, c.summary, c.entrytype, r.value "
					+ " from criterion c  left outer join ranking r on c._id  = r.criterion_id  and r.program_id = " + progid
					+ " where c.active = 1 "
					+ " and c.category_id = " + catid
					+ " order by c.category_id, c.sort ");
	    
		if(pCursor.moveToFirst()) {
			for(int i=0;i<pCursor.getCount();i++) {
				crit_id = Integer.parseInt(getDbString(pCursor,"_id"));
				category_id = Integer.parseInt(getDbString(pCursor,"category_id"));
				sort = Integer.parseInt(getDbString(pCursor,"sort"));
				important = getDbString(pCursor,"important");
				active = getDbString(pCursor,"active");
				user = getDbString(pCursor,"user");
				summary = getDbString(pCursor,"summary");
				entrytype = Integer.parseInt(getDbString(pCursor,"entrytype"));
				rvalue = getDbString(pCursor,"value");
				if(rvalue != null && rvalue.equalsIgnoreCase("0")) {
					rvalue = "";	
				}
				r = new objCriterion(sort,crit_id,progid,category_id,important,active,user,summary,entrytype,rvalue);
				ratings.add(r);
				pCursor.moveToNext();
            } 
		}
		pCursor.close();
		mdb.close();
		return ratings;
	}
	
	/**
	 * Reads active criteria with their rankings for the program id held in progid, each entry
	 * tagged ITEM_TAG_RATING.
	 */
	public ArrayList<objCriterion> old_DBreadForCSV() {
		
		final String DB_RANKING_SELECT_BYPROG = 
			" select crit._id, crit.summary, crit.important," +
			" crit.category_id, crit.sort, crit.important," +
			" crit.user, crit.entrytype, r.value, r.program_id" +
			" from criterion crit " +
			" left outer join ranking r" +
			" on crit._id  = r.criterion_id " +
			" and r.program_id = ";
		
		ArrayList<objCriterion> csvratings = new ArrayList<objCriterion>();
		int crit_id, category_id, sort, entrytype;
		String important, active, user, summary, rvalue;
		objCriterion r;
		
		resrater.Log(TAG,"createCSVreport() ");
		myDB mdb = new myDB("myprogs.jet",this); 
		mdb.openWritableDB();
		int progid=14;
		Cursor pCursor =
			mdb.fetch(DB_RANKING_SELECT_BYPROG + progid + " and crit.active = 1 "
					+ " order by crit.sort ");
	    
		if(pCursor.moveToFirst()) {
			for(int i=0;i<pCursor.getCount();i++) {
				crit_id = Integer.parseInt(getDbString(pCursor,"_id"));
				category_id = Integer.parseInt(getDbString(pCursor,"category_id"));
				sort = Integer.parseInt(getDbString(pCursor,"sort"));
				important = getDbString(pCursor,"important");
				// The query keeps only active criteria, so the active field is set to "1" without
				// reading it.
				active = "1";
				user = getDbString(pCursor,"user");
				summary = getDbString(pCursor,"summary");
				entrytype = Integer.parseInt(getDbString(pCursor,"entrytype"));
				rvalue = getDbString(pCursor,"value");
				
				r = new objCriterion(ITEM_TAG_RATING,sort,crit_id,progid,category_id,important,active,user,summary,entrytype,rvalue);
				csvratings.add(r);
				pCursor.moveToNext();
            } 
		}
		pCursor.close();
		mdb.close();
		return csvratings;
	}
	
	// re-read all rankings for all categories / sections.
	public ArrayList<objCriterion> DBreadRatingsAll() {
		ArrayList<objCriterion> ratings = new ArrayList<objCriterion>();
		int crit_id, progid, category_id, sort, entrytype;
		String important, active, user, summary, rvalue;
		objCriterion r;
		
		resrater.Log(TAG,"DBreadRatingsAll(): getting current ratings from DB for all programs ");
		myDB mdb = new myDB("myprogs.jet",this); 
		mdb.openWritableDB();
		Cursor pCursor = 
			mdb.fetch(" select c._id, c.category_id, c.sort, c.important, c.active, c.user, c.summary, c.entrytype, r.value, r.program_id "
					+ " from criterion c  left outer join ranking r on c._id  = r.criterion_id "
					+ " where c.active = 1 and (r.value != \"\")"
					+ " order by c.category_id, c.sort ");
	    
		if(pCursor.moveToFirst()) {
			for(int i=0;i<pCursor.getCount();i++) {
				crit_id = Integer.parseInt(getDbString(pCursor,"_id"));
				// program_id can be parsed without a check because rows without a ranking were
				// filtered out by the query.
				progid = Integer.parseInt(getDbString(pCursor,"program_id"));
				category_id = Integer.parseInt(getDbString(pCursor,"category_id"));
				sort = Integer.parseInt(getDbString(pCursor,"sort"));
				important = getDbString(pCursor,"important");
				active = getDbString(pCursor,"active");
				user = getDbString(pCursor,"user");
				summary = getDbString(pCursor,"summary");
				entrytype = Integer.parseInt(getDbString(pCursor,"entrytype"));
				rvalue = getDbString(pCursor,"value");
				if(rvalue != null && rvalue.equalsIgnoreCase("0")) {
					rvalue = "";	
				}
				
				resrater.Log(TAG,"got new ranking:  pi:" + progid + " crit_id:" + crit_id
						+ " c:" + category_id + " s:" + sort + " i:" + important + " a:" + active + " u:" + user + " e:" + entrytype + " rat:" + rvalue + " len=" + rvalue.length() + " sum:" + summary);
				r = new objCriterion(sort,crit_id,progid,category_id,important,active,user,summary,entrytype,rvalue);
				ratings.add(r);
				pCursor.moveToNext();
        } 
		}
		pCursor.close();
		mdb.close();
		return ratings;
	}
	
	public void setNoteListMode(int mode) {
		noteListMode = mode;
	}
	
	public int getAddMyCritListMode() {
		return this.addMyCritListMode;
	}
	
	public void setAddMyCritListMode(int mode) {
		addMyCritListMode = mode;
	}
	
	public int getNoteListMode() {
		return noteListMode;
	}
	
	public void setNoteRowToDelete(int rowid) {
		noteDeleteId = rowid;
	}
	
	public int getNoteRowToDelete() {
		return this.noteDeleteId;
	}
	
	/**
	 * Pads the list with zeros up to the tab index before storing: with two entries and tabview 4,
	 * three zeros are added and index 4 is then set.
	 */
	public void setScroll(int tabview, int index) {
		resrater.Log(TAG,"asked to save index for tab " + tabview + " curtab is " + resrater.tabHost.getCurrentTab());
		
		if(alScroll.size() < tabview + 1) {
			while(alScroll.size() < tabview + 1) {
				alScroll.add(0);
			}
		}
		alScroll.set(tabview, index);
	}
	
	/**
	 * Pads the same way, so a tab never saved returns 0, the top of the list.
	 */
	public int getScroll(int tabview) {
		if(alScroll.size() < tabview + 1) {
			while(alScroll.size() < tabview + 1) {
				alScroll.add(0);
			}
		}
		resrater.Log(TAG,"returning position " + tabview);
		return alScroll.get(tabview);
	}
	
	/**
	 * Hides the soft keyboard for the tab host window and asks once more if the input method still
	 * reports an active view.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(resrater.tabHost.getApplicationWindowToken(), 0);

    	if(imm.isActive())
    	{
    		imm.hideSoftInputFromWindow(resrater.tabHost.getApplicationWindowToken(),0);
    		resrater.Log(TAG,"keyboard still active");
    	}
    	else
    	{
    		resrater.Log(TAG,"keyboard not active");
    	}
	}
	
	/**
	 * Hides the keyboard for the given field's window first, then falls back to the tab host
	 * window while the input method still reports an active view.
	 */
	public void hideKeyboard(EditText et) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

    	if(imm.isActive())
    	{
    		imm.hideSoftInputFromWindow(resrater.tabHost.getApplicationWindowToken(),0);
    		resrater.Log(TAG,"keyboard still active");
    	}
    	else
    	{
    		resrater.Log(TAG,"keyboard not active");
    	}
	}
	
	public void showKeyboard(Context ctx) {
		// use forced to override soft_option hides
    	InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

    	if(inputMgr.isActive())
    	{
    		resrater.Log(TAG,"keyboard still active");
    	}
    	else
    	{
    		resrater.Log(TAG,"keyboard not active");
    	}
    	
    	if(inputMgr.isAcceptingText())
    	{
    		resrater.Log(TAG,"keyboard accepting text");
    	}
    	else
    	{
    		resrater.Log(TAG,"keyboard not accepting text");
    	}
    	// now toggle on
    	if(inputMgr.isActive()) {
    		resrater.Log(TAG,"keyboard ALREADY active");
    	} else {
    		resrater.Log(TAG,"keyboard not active");
    	}
    	// SHOW_FORCED is passed both as the show flag and as the hide flag of the toggle; the
    	// surrounding isActive checks only log the state.
    	inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.SHOW_FORCED);
    	
    	if(inputMgr.isActive())
    	{
    		resrater.Log(TAG,"keyboard is active");
    	}
    	else
    	{
    		resrater.Log(TAG,"keyboard not active");
    	}
	}
	
	public void setControlBarLayoutView(RelativeLayout top, LinearLayout bot) {
		this.layTopControlBar = top;
		this.layBotControlBar = bot;
	}
	
	public RelativeLayout getControlBarLayoutViewTop() {
		return layTopControlBar;
	}
	
	public LinearLayout getControlBarLayoutViewBot() {
		return layBotControlBar;
	}
	
	public void setCurCritList(ArrayList<objCriterion> nb) {
		alCurCrit = nb;
	}
	
	public ArrayList<objCriterion> getCurCritList() {
		return alCurCrit;
	}
	
	// this receive the index of the selected category. use it and return in readable format
	public String getCategoryName(int index) {
		objCategory cat = alCategories.get(index);
		return cat.getName();
	}
	
	public objCriterion getCurCrit(int index) {
		return alCurCrit.get(index);
	}
	
	public void setFocusedListIndex(int index) {
		this.focusedListItem = index;
	}
	
	public int getFocusedListItem() {
		return this.focusedListItem;
	}
	
	// update button text to account for screen size
	public String setButtonTextByScreenSize(Button b) {
		String btext = b.getText().toString();
		
		resrater.Log(TAG,"button text is currently :" + btext);
		if(btext.length() > 5) {
			if(getScreenSize()[0] < SCREEN_WIDTH_BEFORE_TRUNCATE) {
				btext = btext.substring(0, 5);
				btext = btext + "...";
			}
			resrater.Log(TAG,"setButtonTextByScreenSize(): button text returning as:" + btext);
		}
		
		return btext;
	}
	
	/**
	 * Sets the average on every my-program entry with this id; the log line shows the value before
	 * it is replaced.
	 */
	public void setProgramAverage(int progid,double avg) {
		for(objPrograms p : alMyPrograms) {
			if(p.getProgId() == progid) {
				resrater.Log(TAG," average for " + p.getProgId() + " " + p.getCurAverage());
				p.setCurAverage(avg);
			}
		}
	}

	/**
	 * @param order the alProgScoreOrder to set
	 */
	public void setProgScoreOrder(ArrayList<Integer> order) {
		this.alProgScoreOrder = order;
	}

	/**
	 * @return the alProgScoreOrder
	 */
	public ArrayList<Integer> getProgScoreOrder() {
		return alProgScoreOrder;
	}
}
