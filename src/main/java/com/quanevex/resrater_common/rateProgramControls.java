/*
 * Shows one program's ratings and notes for the clicked category as a single list. From it the
 * user can switch a delete mode on and off, remove notes after a confirmation dialog, or open the
 * note editor. Every onResume runs initUI, which fetches the shared Res_appVars, wires the bars
 * and buttons, reloads the notes and calls showList. showList builds the rows, stores them with
 * setCurCritList and installs a new adapRatingControl; the row click handler finds rows again
 * through getCurCrit, so that stored list must match what is shown. The note list mode in
 * Res_appVars (LIST_NORMAL or LIST_DELETE) sets the Edit/Cancel label, the scrolling and what a
 * row click does.
 */
package com.quanevex.resrater_common;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class rateProgramControls extends ListActivity implements myConst {

	private final String TAG  = "** rateprogramcontrols **";
	/**
	 * Shared application object, assigned in initUI, so it is set from the first onResume onward,
	 * before onPause or any click handler uses it.
	 */
	Res_appVars rav;
	/**
	 * Notes of the clicked program, reloaded from rav on every initUI; showList and the Edit
	 * button filter it by category index.
	 */
	ArrayList<objNotes> alNotes;
	adapRatingControl mRc;

   TextView m_tv_title;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) 
   {
      resrater.Log(TAG, "onCreate()");
      super.onCreate(savedInstanceState);
      setContentView(R.layout.rate_program_controls);
   }
   
   /**
    * Hands the five bottom-bar entries and both control bars to rav, passing null for the two
    * remaining button slots.
    */
   public void navButtonSetup()
   { 
      TextView b_myprog = (TextView) findViewById(R.id.tv_btn_programs);
      TextView b_rpt = (TextView) findViewById(R.id.tv_btn_report); 
      TextView b_share = (TextView) findViewById(R.id.tv_btn_share);
      TextView b_set = (TextView) findViewById(R.id.tv_btn_settings);
      TextView b_info = (TextView) findViewById(R.id.tv_btn_info);
      
      LinearLayout botbar_lay = (LinearLayout) findViewById(R.id.bottom_control_bar);
      RelativeLayout topbar_lay = (RelativeLayout) findViewById(R.id.top_control_bar);
      
      rav.setButtonIds(b_myprog, b_rpt, b_share, b_set, b_info, null, null);

      rav.setControlBarLayoutView(topbar_lay, botbar_lay);
   }

   @Override
	protected void onPause() 
   {
		resrater.Log(TAG, "onPausing()");
		// The keyboard's edit text and the input dialog are static members of adapRatingControl;
		// they are closed here so neither stays up once this tab is left or the app goes to the
		// background.
		if(adapRatingControl.mEditText != null)
		{
			resrater.Log(TAG, "hiding keyboard");
			
			rav.hideKeyboard(adapRatingControl.mEditText);
		}
		if(adapRatingControl.dlgIsShowing)
		{
			adapRatingControl.inputDlg.dismiss();
		}
		super.onPause();
   }
	

   @Override
   protected void onResume() 
   {
      resrater.Log(TAG, "onResume()");
      // initUI runs on every resume rather than once in onCreate, so coming back from the note
      // editor or another tab shows the current notes and mode.
      initUI();
		super.onResume();
   }
	
	public void initUI()
	{
		resrater.Log(TAG, "InitUI()");
		
		rav = (Res_appVars)getApplicationContext();
		navButtonSetup();

		 rav.setNavHilited(R.id.tv_btn_programs);

		 Button b_edit   = (Button) findViewById(R.id.btn_edit);
		 Button b_cat = (Button) findViewById(R.id.btn_categories);
	 
		 m_tv_title = (TextView) findViewById(R.id.tv_category);
		 
		 b_cat.setText(rav.setButtonTextByScreenSize(b_cat));
		 
		 
		 String title = rav.getClickedCategoryText();
		 // Long titles are cut only on narrow screens: below SCREEN_WIDTH_BEFORE_TRUNCATE, a title
		 // longer than MAX_SCREEN_TITLE_LEN keeps that many characters plus "...", e.g. with a
		 // limit of 10, "Temperature control" becomes "Temperatur...".
		 if(rav.getScreenSize()[0] < SCREEN_WIDTH_BEFORE_TRUNCATE)
		 {
			 if(title.length() > MAX_SCREEN_TITLE_LEN)
			 {
				title = title.substring(0,MAX_SCREEN_TITLE_LEN) + "...";
			 }
		 }
		
		 m_tv_title.setText(title);
		 
		 
		 b_cat.setOnClickListener(ocl);
		 b_edit.setOnClickListener(ocl);
		 
		 alNotes = rav.getNotesList();
		// In delete mode the list is scrolled to the bottom, where the note rows sit, so they are
		// in view.
		int scrollmode  = 0;
		 if(rav.getNoteListMode() == LIST_DELETE)
		 {
			 scrollmode = 1;
			 
		 }
		 showList(scrollmode);
		 
	}
	
	@Override
	protected void onPostResume()
	{
		resrater.Log(TAG, "onPostResumed()");
		super.onPostResume();
	}
	
	

			
	/**
	 * Rebuilds the whole list in a fixed order: one program header row, the ratings of the clicked
	 * category, its notes, then the add-note row. listPosition numbers the rows from 0 in that
	 * order; e.g. 3 ratings and 2 notes give header 0, ratings 1-3, notes 4-5 and add-note 6. With
	 * scrollmode 1 the list jumps to its end once the adapter is set.
	 */
	public void showList(int scrollmode)
	{
		ArrayList<objCriterion> al_ratings = rav.DBreadRatingsAllForProgIdAndCatIndex(rav.getClickedProgramId(), rav.getClickedCategoryIndex());
		ArrayList<objCriterion> alCrit = new ArrayList<objCriterion>();
		
		objPrograms p = rav.getClickedProgramObject();

		int clickedcatidx = rav.getClickedCategoryIndex();
	
		int listPosition = 0;
		
		resrater.Log(TAG, "showList() getClickedCatgeoryIndex() is " + rav.getClickedCategoryIndex());
		
		objCriterion crit = new objCriterion(ITEM_TAG_PROGRAM,p.getName());
		crit.setListPosition(listPosition++);
		alCrit.add(crit);

		for(int i = 0; i < al_ratings.size(); i++)
		{
			objCriterion r = al_ratings.get(i);
			// A rating is kept only when its category list index equals the clicked one, and it is
			// copied into a new rating row with its numeric fields passed as strings.
			if(r.getCatListIndex() == clickedcatidx)
			{
				
				int critid = r.getCritId();
				
				objCriterion c = new objCriterion(ITEM_TAG_RATING, r.getSortId(), critid, r.getProgramId(), r.getCatListIndex(), r.getImportant()+"", r.getActive()+"", r.getUserDefined()+"", r.getCritSummary(),r.getEntryType(),r.getRankingValue()+"");
				c.setListPosition(listPosition++);
				alCrit.add(c);
			}
		}
		
		for(int i = 0; i < alNotes.size(); i++)
		{
			objNotes n = alNotes.get(i);
			// Notes match on catId against the same clicked category index used for the ratings.
			if(n.getCatId() == clickedcatidx)
			{
				objCriterion c = new objCriterion(ITEM_TAG_USERNOTE, n.getCatId(), n.getNote(), n.getRec(), n.getCreated(), n.getModified());
				c.setListPosition(listPosition++);
				alCrit.add(c);
			}
		}
		
		crit = new objCriterion(ITEM_TAG_ADD_NEW_NOTE,(getResources().getString(R.string.title_add_note)));
		crit.setListPosition(listPosition++);
		alCrit.add(crit);
		
		// Stored before the adapter is created, because the click handler finds rows through
		// getCurCrit by this list's positions.
		rav.setCurCritList(alCrit);
		
		Button b_edit      = (Button) findViewById(R.id.btn_edit);
		 // The Edit button serves as Cancel while delete mode is on.
		 if(rav.getNoteListMode() == LIST_DELETE)
		 {
			 resrater.Log(TAG, "button is cancel now");
			 b_edit.setText(getString(R.string.btn_cancel));
			 
		 }
		 else
		 {
			 resrater.Log(TAG, "button is edit now");
			 b_edit.setText(getString(R.string.btn_edit));
		 }
		ListView lv = getListView();
		lv.setFastScrollEnabled(false);
		lv.setTextFilterEnabled(false);
		// A new adapter on every call replaces the previous one, so each showList redraws from the
		// list just stored.
		mRc = new adapRatingControl(this,android.R.layout.simple_list_item_single_choice,m_tv_title);
		setListAdapter(mRc);
		
		if(scrollmode == 1)
		{
			// scroll to the bottom of the list
			lv.setSelection(mRc.getCount());
		}
		lv.setOnItemClickListener(oicl);
		resrater.Log(TAG, " done with rc");
		
	}

	@Override 
   public void onBackPressed() 
   {
	   resrater.Log(TAG, "onBack()");
	   super.onBackPressed();
   }
   
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		
		resrater.Log(TAG, "onKeyDown()");
		// Only Back is consumed: it switches to tab 6. Other keys go on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// go back to the rate program tab
			resrater.tabHost.setCurrentTab(TAB_RATE_PROG);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Handles the Edit/Cancel and Categories buttons.
	 */
	View.OnClickListener ocl = new View.OnClickListener(){

		public void onClick(View v) 
		{
			resrater.Log(TAG, "onClick()");
			switch(v.getId())
			{

			case R.id.btn_edit:
			{
				// Delete mode is entered only when the clicked category has at least one note; the
				// loop stops at the first match, so hit ends as 0 or 1.
				int hit = 0;
				for(objNotes n : alNotes)
				{
					if(n.getCatId() == rav.getClickedCategoryIndex())
					{
						hit++;
						break;
					}
				}
				if(hit == 0)
				{
					resrater.Log(TAG, "No notes to edit here");  
					Toast.makeText(rateProgramControls.this, "No notes to edit", Toast.LENGTH_SHORT).show();
					break;
				}
				int scrollmode = 0;
				// Switches between LIST_NORMAL and LIST_DELETE, then redraws scrolled to the
				// bottom so the note rows show in either mode.
				if(rav.getNoteListMode() == LIST_NORMAL)
				{
					rav.setNoteListMode(LIST_DELETE); //rem-cancel
				}
				else if(rav.getNoteListMode() == LIST_DELETE)
				{
					rav.setNoteListMode(LIST_NORMAL); //edit
				}
				
				scrollmode = 1;
				showList(scrollmode);
				resrater.Log(TAG, "showd list");
				break;
			}

			case R.id.btn_categories:
			{
				// Clears the focused list index and hides the keyboard before leaving for the
				// category screen.
				rav.setFocusedListIndex(-1);
				rav.hideKeyboard();
				resrater.Log(TAG, "back to categories");
				resrater.tabHost.setCurrentTab(TAB_RATE_PROG);

				break;
			}
			
			}
		}
	};
	
	/**
	 * Row clicks; each row is found by the position stored in its view's tag (R.string.tag_pos),
	 * not by the click position argument.
	 */
	protected AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener()
	{

		public void onItemClick(AdapterView<?> arg0, View v, int listpos,long listpos_long) 
		{
			
			
			int pos = Integer.parseInt(v.getTag(R.string.tag_pos).toString());
			objCriterion crit = rav.getCurCrit(pos);
			resrater.Log(TAG, "OnItemClickListener(): click on position " + listpos + " " + crit.getCritSummary());
			int noteid = crit.getNoteId();
			String note = crit.getNoteText();
			
			
			// In delete mode the add-note row ends delete mode and opens the editor for a new note
			// instead of asking to delete.
			if(rav.getNoteListMode() == LIST_DELETE && crit.getObjType() == ITEM_TAG_ADD_NEW_NOTE)
			{
				rav.setNoteListMode(LIST_NORMAL);
				rav.setSelectedNoteId(ITEM_TAG_ADD_NEW_NOTE);
				resrater.tabHost.setCurrentTab(TAB_NOTE_EDITOR);
			}
			else
			{
				// clicked a note (with trash can!) or the notes title/listitem
				if(crit.getObjType() == ITEM_TAG_USERNOTE || crit.getObjType() == ITEM_TAG_ADD_NEW_NOTE)
				{

					if(rav.getNoteListMode() == LIST_DELETE) // this says trash can visible
					{
						resrater.Log(TAG, "delete note with rowid " + noteid);
						String truncnote = note;
						// The row id is kept in rav so dlgDeleteNote knows which note to remove
						// when the dialog is answered.
						rav.setNoteRowToDelete(noteid);
						// Long notes are cut for the dialog to MAX_NOTE_DLG_LENGTH characters plus
						// "...", e.g. with a limit of 5, "Check filters" shows as "Check...".
						if(truncnote.length() > MAX_NOTE_DLG_LENGTH)
						{
							truncnote = note.substring(0, MAX_NOTE_DLG_LENGTH) + "...";
						}
						// Both buttons use dlgDeleteNote, which tells them apart by its which
						// argument.
						AlertDialog.Builder builder = new AlertDialog.Builder(rateProgramControls.this);
						builder.setMessage("Remove note " + truncnote + "?")
						.setPositiveButton("Yes", dlgDeleteNote)
						.setNegativeButton("No", dlgDeleteNote)
						.show();
					}
					else
					{
						resrater.Log(TAG, "handing off noteitem " + noteid + " to note editor");
					
						if(crit.getObjType() == ITEM_TAG_ADD_NEW_NOTE)
						{
							// clicking on Notes title / header = create new note
						  rav.setSelectedNoteId(ITEM_TAG_ADD_NEW_NOTE);
						
						}
						else
						{
						  // An existing note is opened in the editor tab by its row id.
						  rav.setSelectedNoteId(noteid);
						}
						resrater.tabHost.setCurrentTab(TAB_NOTE_EDITOR);
						
					}
				}
				// Program header and rating rows reach only this log; clicking them opens nothing.
				resrater.Log(TAG, "le click note row id " + pos);
			}

		}
	};
	
	/**
	 * Handles the answer to the remove-note dialog; both answers end in initUI, which reloads the
	 * notes from rav and rebuilds the list.
	 */
	DialogInterface.OnClickListener dlgDeleteNote = new DialogInterface.OnClickListener()
	{
		   public void onClick(DialogInterface dialog, int which) {
		       switch (which){
		       case DialogInterface.BUTTON_POSITIVE:  //yes

		           // Deletes the row saved when the dialog opened, then rereads all of the
		           // program's notes into rav so that initUI sees the new list.
		           rav.DBremoveNote(rav.getNoteRowToDelete());
		          
		           rav.setNavHilited(R.id.tv_btn_programs);
		           objPrograms o = rav.getClickedProgramObject();
		           rav.setNotesLists(rav.DBreadNotesForProgId(o.getProgId()));
		           ArrayList<String>notes = rav.getNotesForProgAndCategory(o.getProgId(), rav.getClickedCategoryIndex());
		           resrater.Log(TAG,  notes.size() + " notes left for this category");
		           // With no notes left in this category, delete mode ends, since the Edit button
		           // would not enter it again with none.
		           if(notes.size() == 0)
		           {
		        	   rav.setNoteListMode(LIST_NORMAL);
		        	   resrater.Log(TAG, "Canceling edit mode now");
		        	
		           }
		           
		           resrater.Log(TAG, "clicked POS button in remnotedlg");
		           initUI();
		           
		           break;

		       case DialogInterface.BUTTON_NEGATIVE:  //no
		    	   
		    	   resrater.Log(TAG, "you clicked dlg NEG button but nothing to do");
		    	   initUI();
		           break;
		       }
		   }
	};
	
	/**
	 * Keeps the first visible row from each scroll callback and saves it under
	 * TAB_RATE_PROG_CONTROLS whenever the scroll state changes.
	 */
	AbsListView.OnScrollListener osl = new AbsListView.OnScrollListener() { 

		 int lastitem = 0;
		    
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
			{
				resrater.Log(TAG, "onscroll() 1st:" + firstVisibleItem + " vis:" + visibleItemCount);
				lastitem = firstVisibleItem;
			}
			
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				resrater.Log(TAG, "scrollstatechanged()");
				rav.setScroll(TAB_RATE_PROG_CONTROLS, lastitem);
			}
			 
		}; 
}
