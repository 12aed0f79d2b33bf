/*
 * Shows the criteria of the category picked in starImportantCrit's list, each row carrying its
 * important and active flags. Each resume runs initUI, which reads the shared application object
 * into rav, registers and highlights the nav buttons, titles the screen with the stored category
 * name and rebuilds the list. Rows go to adapStarCritControl as strings joined by "qzVzq". The
 * header button and back key return to the category list tab on resrater.tabHost.
 */
package com.quanevex.resrater_common;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class starImportantCritControls extends ListActivity implements myConst {
	/**
	 * Assigned only in initUI, so navButtonSetup and showList must run after it.
	 */
	Res_appVars rav;
	private final String TAG="** starImportantCritControls **";
	@Override
	
	protected void onCreate(Bundle savedInstanceState) {
        resrater.Log(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.show_hide_controls);
	}	
	
	/* setup the navigation button array in the rav object
	 * it's important that the order of the buttons be consistent everywhere */
	public void navButtonSetup() {
		TextView b_myprog=(TextView) findViewById(R.id.tv_btn_programs);
		TextView b_rpt=(TextView) findViewById(R.id.tv_btn_report);
		TextView b_share=(TextView) findViewById(R.id.tv_btn_share);
	    TextView b_set=(TextView) findViewById(R.id.tv_btn_settings);
	    TextView b_info=(TextView) findViewById(R.id.tv_btn_info);
	    rav.setButtonIds(b_myprog , b_rpt, b_share, b_set, b_info, null, null);		
	}
	protected void onResume() {
		resrater.Log(TAG, "onResume()");
		initUI();
		super.onResume();
	}	
	
	public void initUI() {
		resrater.Log(TAG, "InitUI()");
		rav=(Res_appVars) getApplicationContext();  // get global vars
		navButtonSetup();
		rav.setNavHilited(R.id.tv_btn_settings);
		Button b_showhide=(Button) findViewById(R.id.btn_showhide);
		b_showhide.setText(R.string.title_star_criteria);
		// setButtonTextByScreenSize gets the button after the title string is on it, and its
		// result becomes the shown text.
		b_showhide.setText(rav.setButtonTextByScreenSize(b_showhide));
		TextView tv_title=(TextView) findViewById(R.id.tv_category);
		tv_title.setText(rav.truncateStringForScreen(rav.getClickedSettingCategoryText(), MAX_SCREEN_TITLE_LEN));
		
		b_showhide.setOnClickListener(ocl);
		showList();
	}
	
	View.OnClickListener ocl=new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case (R.id.btn_showhide):
				resrater.Log(TAG, "back to categories");
				// Returns to the category list without finishing this activity.
				resrater.tabHost.setCurrentTab(TAB_STAR_IMPORTANT);
				break;
			}
		}
	};		
			
	public void showList() {
		ArrayList<objCriterion> alCriterion=rav.getCriterionListMaybeCached();
		ArrayList<String> items=new ArrayList<String>();
			
		resrater.Log(TAG, "showList() getClickedSettingCatgeory() is "+rav.getClickedSettingCategoryIndex());
		for (int i=0; i<alCriterion.size(); i++) {
			objCriterion r=alCriterion.get(i);
			
			// The active flag is worked out and logged for every criterion, including those
			// outside the chosen category.
			String s;
			if (r.isActive())
				s="y";
			else
				s="n";
			resrater.Log(TAG, "active "+s);
			
			// Keeps only criteria whose category index equals the index stored when the category
			// was tapped.
			if (r.getCatListIndex()==rav.getClickedSettingCategoryIndex()) {	
				// Eight fields: the same first six as the show/hide list, then important as "true"
				// or "false" from String.valueOf, then active as y or n; e.g. an important,
				// inactive criterion 17 ends in "qzVzq17qzVzqtrueqzVzqn".
				items.add(new String(
						String.valueOf(r.getCatListIndex())+"qzVzq"+
						r.getCritSummary()+"qzVzq"+
						String.valueOf(r.getEntryType())+"qzVzq"+
						String.valueOf(r.getRankingValue())+"qzVzq"+
						String.valueOf(r.getSortId())+"qzVzq"+
						String.valueOf(r.getCritId())+"qzVzq"+
						String.valueOf(r.isImportant())+"qzVzq"+
						s));
						
			}
		}
		String[] listItems=items.toArray(new String[0]);
		resrater.Log(TAG, "got " + listItems.length + " listItems in showList()");
		ListView lv = getListView();
		lv.setFastScrollEnabled(true);
		lv.setTextFilterEnabled(false);
		// Rebuilt on each resume, so starring changes show when the tab returns.
		adapStarCritControl rc=new adapStarCritControl(this, android.R.layout.simple_list_item_single_choice, listItems);
		setListAdapter(rc);
	}


	/**
	 * Consumes back, which returns to the category list on tab 11; other keys go on.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		resrater.Log(TAG, "onKeyDown()");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			resrater.tabHost.setCurrentTab(TAB_STAR_IMPORTANT);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}	

}
