/*
 * Edits one note of the current program category through the shared app object rav. onResume calls
 * initUI, which shows the stored note or an empty editor, then lays unsaved text from the static
 * curNote over it. onPause stores the editor text and note id in static fields, and
 * onRetainNonConfigurationInstance flags a coming rebuild through rotated. Saving, by button or
 * back key, writes the note, reloads the program's notes and switches to the rate-controls tab.
 */
package com.quanevex.resrater_common;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

public class noteEditor extends Activity implements myConst {
	private final String TAG = "** noteEditor **";
	Res_appVars rav;
	/**
	 * Static so the text outlives a rebuilt activity; it is emptied after a save and whenever
	 * initUI finds it belongs to another note.
	 */
	public static String curNote = ""; 
	/** The id of the note that curNote was typed into. */
	private static int curNoteId = -1;
	/**
	 * Set just before the activity is rebuilt for a configuration change and cleared by the next
	 * initUI, so a new, unsaved note keeps its typed text across rotation.
	 */
	private static boolean rotated = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.note_editor);
		rav = (Res_appVars)getApplicationContext();
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public Object onRetainNonConfigurationInstance() {
        resrater.Log(TAG, "onRetainNonConfigurationInstance");
        rotated = true;
        return super.onRetainNonConfigurationInstance();
    }
	
	
	public void navButtonSetup()
	{
		TextView b_myprog = (TextView)findViewById(R.id.tv_btn_programs);
		TextView b_rpt = (TextView)findViewById(R.id.tv_btn_report);
		TextView b_share = (TextView)findViewById(R.id.tv_btn_share);
		TextView b_set = (TextView)findViewById(R.id.tv_btn_settings);
		TextView b_info = (TextView)findViewById(R.id.tv_btn_info);

		rav.setButtonIds(b_myprog, b_rpt, b_share, b_set, b_info, null,null);
	}
	
	@Override
	protected void onResume()
	{
		resrater.Log(TAG, "onResume()");
		// initUI runs first so that the curNote restore below overwrites the stored note text;
		// e.g. text typed into note 5 before a rotation replaces note 5's saved text.
		initUI();
       
		// restore last text
		EditText et_note = (EditText)findViewById(R.id.et_notes);
			       
	        // initial note
		if (curNote.length()>0)
		et_note.setText(curNote);
		
		super.onResume();
	}
	

	
	@Override
	protected void onPause()
	{
		resrater.Log(TAG, "onPause()");
		
		// save current note
		EditText et_note = (EditText)findViewById(R.id.et_notes);
		curNote = et_note.getText().toString();
		// Records which note the text belongs to; an id below zero is what saveNoteAndGoBack
		// treats as a new note.
		curNoteId = rav.getSelectedNoteId();
		
		super.onPause();
	}
	
	private void initUI() {
		navButtonSetup();
		rav.setNavHilited(R.id.tv_btn_programs);
		
		Button b_back = (Button)findViewById(R.id.btn_back);
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		EditText et_note = (EditText)findViewById(R.id.et_notes);
		
		objNotes o = rav.getNoteBySelectedId();
		String btitle = rav.getClickedCategoryText();
		b_back.setText(rav.truncateStringForScreen(this.getString(R.string.btn_savenote), MAX_SCREEN_TITLE_LEN));

		tv_title.setText(rav.truncateStringForScreen(btitle, MAX_SCREEN_TITLE_LEN));
		resrater.Log(TAG, "btitle: " + btitle);
		
		// adjust text size based on screen size
		b_back.setText(rav.setButtonTextByScreenSize(b_back));
		
		// note exists so populate it
		if (o != null)
		{
			et_note.setText(o.getNote());
			// Unsaved text of another note is dropped, so it cannot replace this note's text.
			if (o.getRec() != curNoteId)
				curNote = "";
			rotated = false;
		}
		else {
			et_note.setText("");
			resrater.Log(TAG, "gah! o is null so assuming a new note");
			if (rotated){
				resrater.Log(TAG, "ignoring curNote. we were rotated");
				rotated = false;
			}
			else
				curNote = "";
		}
		// raise the keyboard
		rav.showKeyboard(this);		

		// setOnClickListener replaces any earlier listener, so running initUI on each resume does
		// not stack them.
		b_back.setOnClickListener(ocl);

	}

	View.OnClickListener ocl = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			resrater.Log(TAG, "onclick");
			switch (v.getId()) {
			
			case R.id.btn_back:
				saveNoteAndGoBack();
				break;
				
		
			}
			
			
		}
	};
	
	private void saveNoteAndGoBack ()
	{
		EditText et = (EditText)findViewById(R.id.et_notes);
		
		String note = et.getText().toString();
		ArrayList<objNotes> alNotes;
		
		// Empty text saves nothing and leaves any stored note unchanged, but the editor is still
		// cleared and the tab still switches.
		if (note.length()>0)
		{
			// detect if this is a new note or editing an existing
			if (rav.getSelectedNoteId() < 0)
			{
				resrater.Log(TAG, "saving a new note since rav noteId returned < 0");
				rav.DBsaveNewNote( et.getText().toString());
			}
			else
				rav.DBsaveSelectedNote(et.getText().toString());
			
			// reload listview
			objPrograms o = rav.getClickedProgramObject();
			alNotes = rav.DBreadNotesForProgId(o.getProgId());
			rav.setNotesLists(alNotes);
			resrater.Log(TAG, "re-read " + alNotes.size() + " notes. back to ratings");
			
		}
		else
			resrater.Log(TAG, "no note to save");
		
		// reset the editor text view
		et.setText("");
		// Cleared so the next onResume does not refill the editor with text that was already
		// saved.
		curNote = "";
		rav.hideKeyboard();
		resrater.tabHost.setCurrentTab(TAB_RATE_PROG_CONTROLS);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		resrater.Log(TAG, "onKeyDown()");
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{
			saveNoteAndGoBack();
		}
		// Only back is consumed here; other keys go on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
