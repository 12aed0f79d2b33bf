package com.quanevex.resrater_common;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Program picker shown as a tab. Lists all programs grouped by first letter, lets the user add one
 * to their list or type an "Other" program, then returns to tab 0.
 */
public class addMyProgram extends ListActivity implements myConst {

	private EditText mEditText;
	/**
	 * Static so typed dialog text survives the activity being destroyed and recreated, for example
	 * on rotation. Cleared whenever the user cancels or saves.
	 */
	private static String mOtherProgram = "";
	private AlertDialog mInputDlg;
	/**
	 * Static so the next instance can see whether the dialog was showing when the old one paused.
	 */
	public static boolean mDlgWasShowing = false;
	
	String TAG = "** addMyProgram **";
	Res_appVars rav;
	/**
	 * Stays false until the user touches the spinner, so the programmatic setSelection in initUI
	 * does not overwrite the stored sort or rebuild the list a second time.
	 */
	boolean sortTouched = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		resrater.Log(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add_my_program);
	}//onCreate

	@Override
	protected void onPause() {
		// Keeps the typed text and closes the dialog before the window goes away, so the dialog is
		// not left attached to a dead activity.
		resrater.Log(TAG, "onpuase(): saving text");
		if(mEditText != null) {
			resrater.Log(TAG, "mOtherDlgView is tru");
			rav.hideKeyboard(mEditText);
			mOtherProgram = mEditText.getText().toString();
			resrater.Log(TAG, "text:" + mOtherProgram);
		}
		// cancel() dismisses the dialog, so isShowing() is false afterwards; the flag keeps it.
		mDlgWasShowing = mInputDlg != null && mInputDlg.isShowing();
		if(mDlgWasShowing) {
			mInputDlg.cancel();
		}
		
		
		super.onPause();
	}//onpause

	
	@Override
	protected void onResume() {
		resrater.Log(TAG, "onResume()");
		// The UI is rebuilt on every resume so the list reflects programs added elsewhere and the
		// saved sort and scroll position.
		initUI();
		
		super.onResume();
	}//onResume
	
	/**
	 * Init UI
	 */
	public void initUI() {
		resrater.Log(TAG, "InitUI()");
		rav = (Res_appVars) getApplicationContext();
		
		//nav
		TextView b_myprog = (TextView) findViewById(R.id.tv_btn_programs);
		TextView b_rpt = (TextView) findViewById(R.id.tv_btn_report);
		TextView b_share = (TextView) findViewById(R.id.tv_btn_share);
		TextView b_set = (TextView) findViewById(R.id.tv_btn_settings);
		TextView b_info = (TextView) findViewById(R.id.tv_btn_info);
		
		//this page
		Button b_can = (Button)findViewById(R.id.btn_cancel);
		Button b_other = (Button)findViewById(R.id.btn_other);
		
		//sort spinner
		Spinner localSpinner = (Spinner) findViewById(R.id.spn_sortby);
		ArrayAdapter<CharSequence> adp = ArrayAdapter.createFromResource(this, R.array.spn_sortby, R.layout.obj_spinner);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		localSpinner.setAdapter(adp);
		localSpinner.setOnItemSelectedListener(spinnerSelectedListener);
		localSpinner.setOnTouchListener(touchListener);
		// Reset before setSelection below so that restoring the preset is treated as not user
		// driven.
		sortTouched=false;

		//set button ids
		rav.setButtonIds(b_myprog, b_rpt, b_share, b_set, b_info, null, null);

		//set listeners
		b_can.setOnClickListener(clickListener);
		b_other.setOnClickListener(clickListener);
		
		//generate & load list
		showList();//also sets program listview

		//restore sort order
		int preset = rav.getProgramSort();
		resrater.Log(TAG, "sort preset is " + preset);
		// This must come after showList, because showList reads the same sort value and the list
		// has to be built first.
		localSpinner.setSelection(preset, true);
		
		//if dialog is active, (re)show it with the text typed so far
		if(mDlgWasShowing) {
			resrater.Log(TAG, "dialog was showing when rotated. text:" + mOtherProgram);
			dlgUserPrompt();
			mEditText.setText(mOtherProgram);
		}
		
		//show the active button
		rav.setNavHilited(R.id.tv_btn_programs);
		
	}//initUI
	
	//-----
	//generate & load list
	//---
	public void showList() {
		
		//query program db
		ArrayList<objPrograms> alPrograms = rav.getPrograms();
		
		//grab and sort list
		int sortmode = rav.getProgramSort();
		String firstletter = new String("");
		String lastletter = new String("");
		ArrayList<String> buildbuf = new ArrayList<String>();
				
		switch(sortmode) {
			case SORT_MODE_PROGRAM: Collections.sort(alPrograms, new sortByProgram());
					break;
			case SORT_MODE_CITY: Collections.sort(alPrograms, new sortByCity());
					break;
			case SORT_MODE_STATE: Collections.sort(alPrograms, new sortByState());
					break;
		}

		for(int i=0; i < alPrograms.size(); i++)
		{
				objPrograms p = alPrograms.get(i);
				//get first letter of this item based on current sort mode
				switch(sortmode) {
				// substring(0,1) throws on an empty name or city. The state value is used whole,
				// not cut to its first letter.
				case SORT_MODE_PROGRAM: firstletter=(p.getName()).substring(0,1);
						break;
				case SORT_MODE_CITY: firstletter=(p.getCity()).substring(0,1);
						break;
				case SORT_MODE_STATE: firstletter=(p.getState());
						break;
				}
				
				//did first letter change?
				//if so, add a separator so we can use fastscroll effectively
				if(firstletter.compareTo(lastletter) != 0) {
					// "z1QZ" marks a separator row. splitProgram returns null for these rows, and
					// the click handler relies on that.
					buildbuf.add("z1QZ" + firstletter);
					lastletter = firstletter;
				}
				//record id, name, "city, state" and campus joined by the field divider
				buildbuf.add(new String(p.getRecId() + "qzVzq" + p.getName() + "qzVzq" + p.getCity() + ", " + p.getState() + "qzVzq" + p.getCampus()));
		}
		
		//now we just buffer the already generated strings
		String[] listItems = new String[buildbuf.size()];
		for(int i=0; i < buildbuf.size(); i++) { listItems[i] = buildbuf.get(i); }
		
		
		ListView lv = getListView();
		lv.setFastScrollEnabled(true);
		lv.setTextFilterEnabled(false);

		//assign list to adapter, and assign adapter to ListView
		adapAddProgram da = new adapAddProgram(this, android.R.layout.simple_list_item_single_choice, listItems, LIST_NORMAL);
		setListAdapter(da);
		
		//reference the list
		rav.setProgramsListView(lv);
		
		//listeners
		lv.setOnItemClickListener(itemClickListener);
		lv.setOnScrollListener(scrollListener);
		
		// Slot 5 of the shared scroll store belongs to this list. It is reset to 0 whenever the
		// sort spinner is touched.
		int lastitem = rav.getScroll(TAB_ADD_MYPROG);
		lv.setSelection(lastitem);

	}//showList
	
    
	//-----
	//buttons
	//---
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.btn_cancel: resrater.Log(TAG, "ocl(): Cancel");
									  // Cleared so that a later rotation or return to the page
									  // does not bring back stale dialog text.
									  mOtherProgram = "";//clear this so it wont persist
									  resrater.tabHost.setCurrentTab(TAB_MY_PROGRAMS);
									  break;
									  
				case R.id.btn_other:  resrater.Log(TAG, "ocl(): Other");
									  dlgUserPrompt();
									  break;
			}//switch button
		}//onclick
	};//ocl
	
	/**
	 * dlgUserPrompt() summons a modal dialog and asks user for the name they want to use for our Other program.
	 * There are three ways to handle the input: Key listener for the ENTER key, and a pos & neg button
	 * for phones without a hardware enter.
	 */
	private void dlgUserPrompt(){
		AlertDialog.Builder builder;
		String title = "Other Program";
		String prompt = "Enter the program's name:";
		String posbtn = "Use Program";
		String negbtn = "Cancel";
		// A new EditText is made on each show; only initUI puts kept text back, when it shows the
		// dialog again.
		mEditText = new EditText(this);
		mEditText.setLines(1);//single line input
		
		//Alert
		builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_menu_edit);
		builder.setView(mEditText);
		builder.setTitle(title);
		builder.setMessage(prompt);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
				// Only ACTION_UP counts, so one press saves once instead of on both down and up.
				// Enter is taken on both, so it never puts a newline in the field; other keys go on.
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					if(event.getAction()==KeyEvent.ACTION_UP){
						resrater.Log(TAG, "KEYCODE_ENTER");
						rav.hideKeyboard(mEditText);
						mInputDlg.dismiss();
						String sItem = new String(mEditText.getText().toString());
						// Empty input is rejected, and the dialog has already been dismissed at
						// that point.
						if(sItem.length() > 0){
							resrater.Log(TAG,"add item :"+sItem);
							// Typed names are saved as a plain string, while list clicks save the
							// encoded row string. DBsaveToMyPrograms has to accept both forms.
							rav.DBsaveToMyPrograms(sItem);
							mOtherProgram = "";
							resrater.tabHost.setCurrentTab(TAB_MY_PROGRAMS);
						}
						else {
							Toast.makeText(addMyProgram.this, "Unable to add empty program", Toast.LENGTH_SHORT).show();
						}
					}
				}
				return keyCode == KeyEvent.KEYCODE_ENTER;
			}
		});
	
		//Positive Button
		builder.setPositiveButton(posbtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				resrater.Log(TAG, "setPositiveButton");
				rav.hideKeyboard(mEditText);
				// Closed before the tab switch, so onPause does not take it as still open.
				mInputDlg.dismiss();
				String sItem = new String(mEditText.getText().toString());
				if(sItem.length() > 0){
					resrater.Log(TAG,"add item :"+sItem);
					rav.DBsaveToMyPrograms(sItem);
					mOtherProgram = "";//clears global
					resrater.tabHost.setCurrentTab(TAB_MY_PROGRAMS);
				}
				else {
					Toast.makeText(addMyProgram.this, "Unable to add empty program", Toast.LENGTH_SHORT).show();
				}
			}
		});
	
		//Negative Button
		builder.setNegativeButton(negbtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				resrater.Log(TAG, "Cancel clicked");
				rav.hideKeyboard(mEditText);
				mOtherProgram = "";//flush text
				mInputDlg.cancel();
				rav.setNavHilited(R.id.tv_btn_programs);//return control to visible layout behind dialog
			}//onCancel
		});
	
		//Display Prompt
		rav.showKeyboard(this);//forces keyboard
		mInputDlg = builder.show();
	}//dlg

	/**
	 * List Handlers
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only clicks on rows whose view id is lay_listitem are handled. Other row views are
			// ignored.
			switch(view.getId()) {
				case R.id.lay_listitem:
					
					ArrayList<objPrograms> myprogs = rav.getMyPrograms();
					
                    String prog_string = (String)parent.getItemAtPosition(position);
                    resrater.Log(TAG, "listitem click: " + prog_string);
                    objPrograms p = rav.splitProgram(prog_string);
                    
                    if(p != null) {
                    	int hit = 0; 
                    	resrater.Log(TAG, "program rec id selected: "+ p.getRecId());
                    	
                    	// Compares this row's record id against the program id of each saved
                    	// program. Any match blocks a duplicate add.
                    	for(int i=0; i < myprogs.size(); i++) { 
                    		if(p.getRecId() == myprogs.get(i).getProgId()) {
                    			hit=3;
                    		}
                    	}
                    	
                    	resrater.Log(TAG, "hit is "+hit);
                    	
                    	if(hit==3) {
                            Toast toast = Toast.makeText(addMyProgram.this, "You have already added this program to your list. Please select a different program or use the Cancel button to exit.", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                    	}
                    	else {
                            rav.DBsaveToMyPrograms(prog_string);
                            resrater.tabHost.setCurrentTab(TAB_MY_PROGRAMS);
                    	}
                    } else {
                    	resrater.Log(TAG, "must have clicked a separator");
                    }
			}//switch view
		}//onitemclick
	};//item
    
	View.OnTouchListener touchListener = new View.OnTouchListener() {
	    public boolean onTouch(View v, MotionEvent event) {
	    	// A touch means the user is about to change the sort, so the saved scroll position is
	    	// reset to the top of the list.
	    	rav.setScroll(TAB_ADD_MYPROG, 0);
	        resrater.Log(TAG, "touched");
	        sortTouched = true;
	        return false;
	    }
	};

	AdapterView.OnItemSelectedListener spinnerSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
			switch(parent.getId()) {
				case R.id.spn_sortby:
					if(sortTouched) {
						String[] sortOptions = getResources().getStringArray(R.array.spn_sortby);
						resrater.Log(TAG, "onItemSelected(): pcked "+ sortOptions[position]);
						// The picked label is compared with each of the first three entries, so
						// the array must keep its order: name, city, state.
						if(sortOptions[position].compareTo(sortOptions[0])==0) {
							//sort by name
							rav.setProgramSort(SORT_MODE_PROGRAM);
						}
						if(sortOptions[position].compareTo(sortOptions[1])==0) {
							//sort by city
							rav.setProgramSort(SORT_MODE_CITY);
						}
						if(sortOptions[position].compareTo(sortOptions[2])==0) {
							//sort by state
							rav.setProgramSort(SORT_MODE_STATE);
						}
						
						showList();
					}
			}
		}//onitemselectied

		public void onNothingSelected(AdapterView<?> arg0) {
		}//onnothinsel
	};//itemselected listener
    
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		// Holds the last first visible row. It is written to storage only when the scroll state
		// changes, not on every scroll frame.
		int lastitem=0;
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			rav.setScroll(TAB_ADD_MYPROG, lastitem);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastitem=firstVisibleItem;
		}		
	};//scrolllistener


	// =========================
	// sort classes
	// =========================
	public class sortByProgram implements Comparator<objPrograms> {
        public int compare(objPrograms o1, objPrograms o2){
        	// Ties on name are broken by city and then state. Each string is rebuilt on every
        	// comparison.
        	String o1str = o1.getName() + " " + o1.getCity() + " " + o1.getState();
            String o2str = o2.getName() + " " + o2.getCity() + " " + o2.getState();
            return o1str.compareTo(o2str);
        }
	}
	public class sortByCity implements Comparator<objPrograms> {
        public int compare(objPrograms o1, objPrograms o2){
        	// City first, then name. This matches the first-letter grouping used for sort mode 1.
        	String o1str = o1.getCity() + " " + o1.getName();
            String o2str = o2.getCity() + " " + o2.getName();
            return o1str.compareTo(o2str);
        }
	}
	public class sortByState implements Comparator<objPrograms> {
        public int compare(objPrograms o1, objPrograms o2){
        	// State first, then name. This matches sort mode 2, which groups by the whole state
        	// value.
        	String o1str = o1.getState() + " " + o1.getName();
            String o2str = o2.getState() + " " + o2.getName();
            return o1str.compareTo(o2str);
        }
	}
	
	//--------
	//key listeners
//	--------
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		resrater.Log(TAG, "onKeyDown()");
		// Back switches to tab 0 instead of closing. Other keys go on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			resrater.tabHost.setCurrentTab(TAB_MY_PROGRAMS);
		}//keyback
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}//bkd

	
	//----------
	//adapters
	//--------
	/**
	 * spinnerAdap extends ArrayAdapter [string]
	 */
	public class spinAdap extends ArrayAdapter<String> {
		String[] itemBuf;

		public spinAdap(Context context, int textViewResID, String[] items) {
			super(context, textViewResID, items);
			itemBuf=items;
			resrater.Log(TAG, "spinAdap(): spinAdap()");
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			resrater.Log(TAG, "getView():");
			return super.getView(position, convertView, parent);
		}
		
		@Override
		public int getCount() {
			resrater.Log(TAG, "getCount()");
			return super.getCount();
		}
		
		public View getCustomView(int position, View convertView, ViewGroup parent) {
			resrater.Log(TAG, "spinAdap(): getCustomView()");
			LayoutInflater inflater = getLayoutInflater();
			// A new row is inflated on every call, and convertView is not reused.
			View row = inflater.inflate(R.layout.obj_spinner_item, parent, false);
			TextView label = (TextView)row.findViewById(R.id.spinnerText);
			label.setText(itemBuf[position]);
			resrater.Log(TAG, "getDropDownView: " + position); 
			return row;
		}

		@Override
		public Filter getFilter() {
			resrater.Log(TAG, "getFilter():");
			return super.getFilter();
		}
	}//spin Adapter

}//program chooser
