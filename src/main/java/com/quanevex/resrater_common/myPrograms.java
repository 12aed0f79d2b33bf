/*
 * Shows the user's saved programs as a list, lets them open one for rating on another tab, and
 * lets them remove entries after a confirmation. On creation it copies the bundled databases from
 * the assets into the app's database directory, once per process, then loads the program catalogue
 * and categories into the shared application object Res_appVars (rav). Each showList call rereads
 * the user's programs from myprogs.jet, encodes them as delimited strings and hands them to
 * adapMyPrograms with the current list mode. The edit button switches between LIST_ACTION and
 * LIST_DELETE, and the item click handler reads that mode to choose between opening and removing a
 * program.
 */
package com.quanevex.resrater_common;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The unqualified constants used below, such as LIST_DELETE and TAB_RATE_PROG, come from the
 * implemented myConst.
 */
public class myPrograms extends ListActivity implements myConst {
	
	/**
	 * Per-activity state carried across configuration changes; the static flags on myVars are
	 * reached through the class name instead.
	 */
	myVars v;
	/**
	 * Set in onCreate and used by every handler and by onStart, which runs after onCreate, so it
	 * is assigned before any use.
	 */
	Res_appVars rav;

	String TAG = "** myPrograms **";
	
	/**
	 * The returned object comes back from getLastNonConfigurationInstance in restoreFromObject
	 * when the activity is recreated, for example after rotation.
	 */
	public Object onRetainNonConfigurationInstance() {
		resrater.Log(TAG, "onRetainNonConfigurationInstance(): saving  myVars objects");
		return v;
			}
	
	/**
	 * A first launch has no retained instance, so a fresh myVars is made; after a configuration
	 * change the earlier object is reused.
	 */
	private void restoreFromObject() {
		resrater.Log(TAG, "restoreFromObject(): retrieving myVars object");
		v = (myVars)getLastNonConfigurationInstance();
		if (v == null) {
			   resrater.Log(TAG, "v null");
				v = new myVars();
				}
		else {
			resrater.Log(TAG, "myVars already initialized");
  		 }
		}
	/**
	 * Shared by the edit and add buttons and dispatched on the touched view's id; it always
	 * returns true, so the buttons' own touch handling does not run.
	 */
	View.OnTouchListener otlTop = new View.OnTouchListener() {
		
		public boolean onTouch(View v, MotionEvent event) {
			resrater.Log(TAG,"otlTop() touch event: " + event.getAction());
				      
				      // Pressing only moves the highlight as feedback; the action runs on release.
				      if (event.getAction() == MotionEvent.ACTION_DOWN) {
				    	  rav.setNavHilited(v.getId());
				        }
				      
				      if (event.getAction() == MotionEvent.ACTION_UP) {
				    	  resrater.Log(TAG,"down");
				    	  rav.setNavHilited(v.getId());
				            switch (v.getId()) {

				            case R.id.btn_edit_myprog:
				            	resrater.Log(TAG, "otlTop(): edit my programs in mode "  + rav.getMyProgramsListMode() );
				            	
				            	// With no saved programs there is nothing to delete, so the
				            	// highlight returns to the programs tab and the mode is left
				            	// unchanged.
				            	if (rav.getMyPrograms().size() == 0) {
				            		rav.setNavHilited(R.id.tv_btn_programs);				            		
				            		break;
								}
				            	else {
				            		// Pressing edit in delete mode returns to action mode;
				            		// otherwise delete mode is entered. showList must follow
				            		// because the mode is passed to the adapter only when it is
				            		// built.
				            		if (rav.getMyProgramsListMode() == LIST_DELETE) {
										rav.setMyProgramsListMode(LIST_ACTION);
										rav.setNavHilited(R.id.tv_btn_programs);										
										}
				            		else {
				            			rav.setMyProgramsListMode(LIST_DELETE);
				            			}                                        
				            		}
				            	showList();
				            	break;
				            case R.id.btn_add_myprog:
				            	resrater.Log(TAG, "otlTop(): add to my programs");
				            	
				            	// Adding a program is blocked while the list is in delete mode.
				            	if (rav.getMyProgramsListMode() != LIST_DELETE) 
				            		resrater.tabHost.setCurrentTab(TAB_ADD_MYPROG);
				            	
				            	break; 		
				            	}
				    	 
				      }
				      
				      return true;
	}
};
	
	protected void onStart() {
		// Saved on every start, so after a rotation the stored width and height match the new
		// orientation.
		Display display = getWindowManager().getDefaultDisplay();
		rav.saveScreenSize(display.getWidth(), display.getHeight());
		resrater.Log(TAG, "screensize: (w) " + display.getWidth() + " (h)" + display.getHeight());
		super.onStart();
		}

  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.main);
	  // Must run here so v exists before any handler uses it; rav is the application context cast
	  // to Res_appVars.
	  restoreFromObject(); 
	  
    rav = (Res_appVars)getApplicationContext();

	// The flags are static, so each copy is tried once per process, and a failed copy leaves its
	// flag false to retry on the next onCreate. The user database passes true for exitIfExist, so
	// an existing copy on the device is never overwritten.
	if (!myVars.progsDbCopied) {
		if (copyDb("programs.jet",false) == 1)
				Toast.makeText(this, "Error initializing Programs database.  No space on device?", Toast.LENGTH_LONG).show();
		else 
			myVars.progsDbCopied = true;	  
		}
	
	if (!myVars.userDbCopied) {
		if (copyDb("myprogs.jet",true) == 1)
				Toast.makeText(this, "Error initializing User database.  No space on device?", Toast.LENGTH_LONG).show();
		else 	myVars.userDbCopied = true;
	}
		  
	// Loaded only when the application object has none yet, so the catalogue and categories
	// survive activity recreation.
	if (rav.getPrograms() == null) {
		int num = DBreadPrograms();
		if (num == 0)
			Toast.makeText(this, "Error reading programs database. No programs found.", Toast.LENGTH_LONG).show();
		}
	
	if (rav.getCategories() == null) {
		rav.DBreadCategories();
		}
	}
 
  @Override
  protected void onResume() {
	  resrater.Log(TAG, "onResume(): tab shown is " + rav.getNav());
	  
	  // Each return to this tab resets to action mode, so delete mode is not kept after leaving
	  // the tab.
	  rav.setMyProgramsListMode(LIST_ACTION);
	  initUI();
	    super.onResume();
  	}
  
  
  /**
   * Returns {status, version}: {1, stored version} when dbversion has a row, read from the first
   * row only, otherwise {-1, -1}.
   */
  private int[] DBreadVersion(myDB mdb) {

	  int dbver = -1;
	  int[] dbinfo = {-1,-1};
	  Cursor pCursor = mdb.fetch("select * from dbversion");
	     if (pCursor.moveToFirst()) {		// if ver table is found
	         dbver = pCursor.getInt(pCursor.getColumnIndex("version"));
	         dbinfo[0] = 1;
	         dbinfo[1] = dbver;
	         resrater.Log(TAG, "ver is " + dbver);
	        }
	     else {
            resrater.Log(TAG, "--- no table found");
	     	}
	  resrater.Log(TAG, " --- using DB version " + dbver);
	  
	  pCursor.close();  
	  return dbinfo;	  
	  }

  /**
   * Passes the target version to myDB.upgradeDb and shows a toast if it fails; its caller ignores
   * the returned value.
   */
  private int DBupgrade(myDB mdb, int tover) {
	  
	  int ver = 0;
	  
	  boolean status = mdb.upgradeDb(tover);

	  if (status == true) {
		  resrater.Log(TAG, "using DB version " + ver);		  
	  	}
	  else {
	        Toast.makeText(this, "Upgrade of user database failed. You may need to re-install this application.", Toast.LENGTH_LONG).show();		  		  
	  		}
	   
	  return ver;
	  }
/**
 * Replaces rav's list of saved programs with a fresh read on each call. The database is opened
 * writable because DBupgrade may alter it.
 */
private int DBreadMyPrograms() {
    
    int totalread = 0;
    int dbstatus =-1;
    int[] defaultDbinfo = {-1,-1};
    
    ArrayList <objPrograms> alPrograms = new ArrayList <objPrograms>();
    myDB mdb = new myDB("myprogs.jet", this);
    mdb.openWritableDB();

    int dbver = -1;
    // A query on a missing dbversion table can throw SQLException; the catch leaves dbstatus at
    // -1, so the upgrade to version 1 below still runs.
    try {
    int[] dbinfo = DBreadVersion(mdb);
    dbstatus = dbinfo[0];
    dbver = dbinfo[1];
    }
    	catch (SQLException se) { resrater.Log(TAG, "exception: " + se.getMessage()); 	}
    
   	resrater.Log(TAG, "using DB version " + dbver);

    // if the "dbversion" table doesn't exist, create it
        if (dbstatus == -1) {
   		resrater.Log(TAG, "table not found, create.");
    	DBupgrade(mdb,1);    		
    	}
    
    Cursor pCursor = mdb.fetch("select * from program");
     if (pCursor.moveToFirst()) {
            // Iterates by getCount and moveToNext without checking moveToNext's result; this
            // relies on moveToFirst having succeeded.
            for (int i=0; i<pCursor.getCount(); i++) {
            	// User rows carry their own _id and a separate prog_id, so the six-argument
            	// objPrograms constructor is used, unlike in DBreadPrograms.
            	int rec = pCursor.getInt(pCursor.getColumnIndex("_id"));
            	int prog_id = pCursor.getInt(pCursor.getColumnIndex("prog_id"));
            	String stateName = rav.getDbString(pCursor, "state");
            	String progName = rav.getDbString(pCursor, "name");
            	String cityName = rav.getDbString(pCursor,"city");
            	String uwCampus = rav.getDbString(pCursor, "type");

            objPrograms p = new objPrograms(rec, prog_id, stateName, progName, cityName, uwCampus);        	
            alPrograms.add(p);
            pCursor.moveToNext();            
            totalread = i;
            }
        }
         
    pCursor.close();
    mdb.close();
    rav.setMyPrograms(alPrograms);
    resrater.Log(TAG,"done with DBreadMyprograms");
    return totalread;
    }    

/**
 * Loads the catalogue from programs.jet, opened read-only, into rav; it is called only from
 * onCreate, when rav holds no programs.
 */
private int DBreadPrograms() {

    int totalread = 0;      
    
    ArrayList <objPrograms> alPrograms = new ArrayList <objPrograms>();
    myDB mdb = new myDB("programs.jet", this);

    mdb.openReadableDB();
    Cursor pCursor = mdb.fetch("select * from program");

    if (pCursor.moveToFirst()) {   
        for (int i=0; i<pCursor.getCount(); i++) {
        	// _id is read as a string and parsed, so a non-numeric value throws
        	// NumberFormatException.
        	int rec = Integer.parseInt(rav.getDbString(pCursor, "_id"));        	
        	String stateName = rav.getDbString(pCursor, "state");
        	String progName = rav.getDbString(pCursor, "name");
        	String cityName = rav.getDbString(pCursor,"city");
        	String uwCampus = rav.getDbString(pCursor, "type");
        	
        	objPrograms p = new objPrograms(rec, stateName, progName, cityName, uwCampus);
        	alPrograms.add(p);
        	pCursor.moveToNext();
        	// The returned value is the number of programs read, so onCreate's "no programs
        	// found" toast appears only when none were read.
        	totalread = i + 1;
        	
             }
    	resrater.Log(TAG,"done with DBreadprograms");
         }
    
    pCursor.close();
    mdb.close();
    rav.setPrograms(alPrograms);
    return totalread;
    }



	/**
	 * Hands the navigation views and both buttons to rav, which then manages their highlighting,
	 * attaches otlTop, highlights the programs tab and rebuilds the list.
	 */
	public void initUI() {
		resrater.Log(TAG,"showResults(): setting dynAdap");

        TextView b_myprog = (TextView) findViewById(R.id.tv_btn_programs);    	
        TextView b_rpt = (TextView) findViewById(R.id.tv_btn_report);        
        TextView b_share = (TextView) findViewById(R.id.tv_btn_share);
        TextView b_set = (TextView) findViewById(R.id.tv_btn_settings);        
        TextView b_info = (TextView) findViewById(R.id.tv_btn_info);
         
    	Button b_edit_myprog = (Button) findViewById(R.id.btn_edit_myprog);
    	Button b_add_myprog = (Button) findViewById(R.id.btn_add_myprog);
   
       	b_edit_myprog.setOnTouchListener(otlTop);
   		   		
   		b_add_myprog.setOnTouchListener(otlTop);
   		   		    	    	
    	rav.setButtonIds(b_myprog, b_rpt, b_share, b_set, b_info, b_edit_myprog, b_add_myprog);
    	    	
    	
        rav.setNavHilited(R.id.tv_btn_programs);
    	
    	showList();
		}
		

	/**
	 * Only clicks whose row view has the id lay_listitem are handled; clicks on any other view
	 * fall to default and are ignored.
	 */
	AdapterView.OnItemClickListener oiclList = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		    	resrater.Log(TAG, "onItemCLickLIstener(): " + arg0 + " arg1_id:" + arg1.getId() + " arg1:" + arg1 + " arg2:" + arg2 + " arg3:" + arg3 ); 
		    	
		    	switch (arg1.getId()) {
		    	case R.id.lay_listitem:
		    	 	resrater.Log(TAG, "oiclList() click : " + arg0.getItemAtPosition(arg2));
		    	 	
		    	 	// Rows are the strings built in showList; the row beginning with "ZPqZ" is the
		    	 	// empty-list placeholder and does nothing when clicked.
		    	 	String prog_string = (String)arg0.getItemAtPosition(arg2);
		    	 	
		    	 	if (prog_string.startsWith("ZPqZ")) {
		    	 		}
		    	 	
		                else { 
						     // In delete mode the object is parked in static myVars.removeProgObj
						     // because the dialog listener runs later and receives no row; one
						     // listener serves both buttons.
						     objPrograms o = rav.splitMyProgram(prog_string);
	    				     if (rav.getMyProgramsListMode() == LIST_DELETE) {
							 	AlertDialog.Builder builder = new AlertDialog.Builder(myPrograms.this);
					  			myVars.removeProgObj = o;
					  			builder.setMessage("Remove " + o.getName() + "?")
					  				.setPositiveButton("Yes", dlgRemProg)
					  				.setNegativeButton("No", dlgRemProg)
					  				.show();
		    	 		
		    	 		}

				// The delete branch does not change the mode, so at most one of the two branches
				// runs per click.
				if (rav.getMyProgramsListMode() == LIST_ACTION) {    
					
					rav.setClickedProgramObject(o);
					
					// The rating tab's scroll is reset to the top, so the chosen program opens at
					// its start.
					rav.setScroll(TAB_RATE_PROG, 0);
					resrater.tabHost.setCurrentTab(TAB_RATE_PROG);
				
				 
		    	 }
		    	}
	 	    break;

	 	default: 	
	 	break; 
		    	}
	  }
	};
	
	DialogInterface.OnClickListener dlgRemProg = new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface arg0, int arg1) {

			// Yes removes the program, returns to action mode and redraws the list; No keeps
			// delete mode and highlights the edit button so another row can be picked.
			switch (arg1) {
			case DialogInterface.BUTTON_POSITIVE: 
				
				rav.removeMyProgram(myVars.removeProgObj);
				rav.setMyProgramsListMode(LIST_ACTION);
				rav.setNavHilited(R.id.tv_btn_programs);
				
				showList();				
				break;
				
			case DialogInterface.BUTTON_NEGATIVE:
				rav.setNavHilited(R.id.btn_edit_myprog);
				break;
			}
		}
	};
	
	/**
	 * lastitem tracks the first visible row while scrolling and is stored in rav only when the
	 * scroll state changes; showList restores it with setSelection. The index counts the header
	 * row.
	 */
	AbsListView.OnScrollListener osl = new AbsListView.OnScrollListener() {
	int lastitem = 0;
		public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			lastitem = firstVisibleItem;
			}
		public void onScrollStateChanged(AbsListView arg0, int scrollState) {
			rav.setScroll(TAB_MY_PROGRAMS, lastitem);
			}
		};
	
	/**
	 * Rereads the database each time, so a removal shows at once. The array holds the header at
	 * index 0, programs at 1..n and a trailer at n+1; for example, three programs give five
	 * entries with the trailer at index 4.
	 */
	public void showList() {
    	
    	DBreadMyPrograms();
	
    	ArrayList <objPrograms> alPrograms = rav.getMyPrograms();
    	String[] listItems = new String[alPrograms.size()+2];

    	listItems[0] = "j5ZQ" + getString(R.string.title_programs_desc);
    	
    	int index = 0;
    	int listIndex = 1;
    	
    	while (index < alPrograms.size()) {    		
    		
    		objPrograms p = alPrograms.get(index);

        	// Fields are joined by "qzVzq" in this order: record id, program id, name, "city,
        	// state", campus; this is the string that splitMyProgram receives on a click.
        	listItems[listIndex] = new StringBuilder().append(p.getRecId()).append("qzVzq").append(p.getProgId()).append("qzVzq").append(p.getName()).append("qzVzq"). append(p.getCity()).append(", ").
        	append(p.getState()).append("qzVzq").append(p.getCampus()).toString();

        	index++;        	
        	listIndex++;        	
        	}  
    	listItems[alPrograms.size()+1] = "d0QZa_nonsense_str";
    	
    	ListView lv = getListView();
    	
    			resrater.Log(TAG, "alPrograms contains " + alPrograms.size() + " items");
    			// With no programs the array is replaced by the header, the "ZPqZ" placeholder and
    			// the trailer, so the list still has three rows.
    			if (alPrograms.size() == 0)  //special case
    				listItems = new String[]{"j5ZQ" + getString(R.string.title_programs_desc), "ZPqZa_nonsense_str", "d0QZa_nonsense_str"};
    			
    			lv.setFastScrollEnabled(true);
    			lv.setTextFilterEnabled(false);
    			lv.setOnItemClickListener(oiclList);
    			
    			// A new adapter is built with the current mode, so a mode change shows only after
    			// showList runs.
    			adapMyPrograms da = new adapMyPrograms(this,
    		            android.R.layout.simple_list_item_single_choice, listItems, rav.getMyProgramsListMode());
    		      
    			setListAdapter(da);
    			// Restores the first visible row last saved for this tab by osl.
    			lv.setSelection(rav.getScroll(TAB_MY_PROGRAMS));
    			
    			lv.setOnScrollListener(osl);
    		}
    
    public void showCategories(int recid) {

    }
	
	/**
	 * Counts the asset's bytes by reading it to the end; an IOException yields 0, which copyDb
	 * treats as failure.
	 */
	private int getAssetDbSize(String dbName) {
		
		int inputsize = 0;
		
		resrater.Log(TAG, "   getAssetDbSize():getting assets size");
		try {
		 InputStream fin = this.getBaseContext().getAssets().open(dbName);         
		    byte[] buffer = new byte[1024];
		    int length;
		    while ((length = fin.read(buffer)) > 0){
		    	inputsize += length;
		    	}
		        fin.close();
			}  // end try
			catch (IOException ioe) {
	     resrater.Log(TAG, "    getAssetDbSize():gaaaah db size failed: ioex :" + ioe);
	     inputsize = 0;
			}
	
		resrater.Log(TAG, "   getAssetDbSize(): asset db size is " + inputsize);
		return inputsize;	
		}
	
     /**
      * Returns 0 after a copy or a skip, and 1 when the asset size is 0 or an IOException occurs.
      * The file is skipped if its length equals the asset's, or if it exists and exitIfExist is
      * true; otherwise it is overwritten. For example, a 40960-byte programs.jet on the device
      * with a 45056-byte asset is replaced.
      */
     private int copyDb(String dbName, boolean exitIfExist) {
	 int status=0;

	     int inputsize = getAssetDbSize(dbName);
	     
	         if (inputsize == 0)
			     status = 1;
         else {	    	 
	         //If the device doesn't already have the database, then copy the one in assets across
          
            int length;
             // Both streams are closed on every path, also when the copy is skipped or fails.
             try (InputStream fin = this.getBaseContext().getAssets().open(dbName)) {
  	        	  // Open a stream from the asset folder
  	           File destDb = this.getBaseContext().getDatabasePath(dbName);
  	 	    	resrater.Log(TAG,"   copyDb():dbFile: " + destDb.toString());
  	            String parent = destDb.getParent();
  	  
  	            // The parent directory is created only when the database file is absent; a false
  	            // result from mkdir is only logged.
  	            if (!destDb.exists()) {
  	            File dir = new File(parent);
  	                boolean result = dir.mkdir();
  	                resrater.Log(TAG, "   copyDb():mkdir() result is " + result);
  	            	} else {
  	            		resrater.Log(TAG, "   copyDb():dbfile present no need to mkdir");
  	            	}

  	            // Length is the only comparison made; content of equal length is not checked.
  	            if (destDb.length() == inputsize) {
  	    	    	resrater.Log(TAG, "   copyDb(): " + dbName + " present on device, no need to copy");            		
  	            	}
                 else {
	  	    	    if (destDb.exists() && exitIfExist == true ) {
	  	    	    	resrater.Log(TAG, "   copyDb(): " + dbName + " present on device. configured to exit if exists. exiting." );
	  	    	    	}
	  	            else {
  
	  	        	try (OutputStream fout = new FileOutputStream(destDb)) {
	  	                    byte[] buffer = new byte[4096];
	  	                    while ((length = fin.read(buffer)) > 0){
	  	                            fout.write(buffer, 0, length);
	  	                        }
	  	                    
	  	                resrater.Log(TAG, "   copyDb(): closing streams");
	  	                     fout.flush();
	  	                     fin.close();
	  	                     fout.close();
	  	        	}
	  	          }
	  	            }

          } // end try
         
         catch (IOException e) {
         	resrater.Log(TAG, "   copyDb(): DB copy blew. IOE: " +e.getMessage());
         	status = 1;
         	e.printStackTrace();
 	     }
       }     
    return status;
}
                 
	/**
	 * Only logs, then leaves key handling to the default behaviour.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    resrater.Log(TAG, "maybe ask about exiting here");
	    return super.onKeyDown(keyCode, event);
    }
    
	}
