/*
 * Shows the criteria of the one category picked on an earlier screen, with each row marked by
 * whether the criterion is important. Each time the screen resumes, initUI reads the shared
 * application object into rav, registers and highlights the nav buttons, titles the screen with
 * the stored category text and rebuilds the list. Rows go to the adapter as strings whose fields
 * are joined by "qzVzq". The header button and the back key switch tabs on resrater.tabHost
 * instead of finishing.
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

public class showHideCritControls extends ListActivity implements myConst {
	/**
	 * Assigned only in initUI, so it stays null until the first onResume, and navButtonSetup and
	 * showList must not run before then.
	 */
	Res_appVars rav;
	private final String TAG="** showHideCritControls **";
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
	    // The last two slots are passed as null because this screen has only five nav buttons.
	    rav.setButtonIds(b_myprog , b_rpt, b_share, b_set, b_info, null, null);		
	}
	protected void onResume() {
		resrater.Log(TAG, "onResume()");
		initUI();
		super.onResume();
	}	
	
	public void initUI() {
		resrater.Log(TAG, "InitUI()");
		// Read again on every resume, before navButtonSetup and showList, which both use it.
		rav=(Res_appVars) getApplicationContext();  // get global vars
		navButtonSetup();
		rav.setNavHilited(R.id.tv_btn_settings);
		Button b_showhide=(Button) findViewById(R.id.btn_showhide);
		b_showhide.setText(rav.setButtonTextByScreenSize(b_showhide));
		TextView tv_title=(TextView) findViewById(R.id.tv_category);
		// The category name stored by the category screen is cut to MAX_SCREEN_TITLE_LEN by rav
		// before it is shown.
		tv_title.setText(rav.truncateStringForScreen(rav.getClickedSettingCategoryText(), MAX_SCREEN_TITLE_LEN));
		
		b_showhide.setOnClickListener(ocl);
		showList();
	}
	
	View.OnClickListener ocl=new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case (R.id.btn_showhide):
				resrater.Log(TAG, "back to categories");
				// Returns to the category list tab rather than finishing this activity.
				resrater.tabHost.setCurrentTab(TAB_SHOW_OR_HIDE);
				break;
			}
		}
	};		
			
	public void showList() {
		// The list may be reused from a cache held by rav rather than read fresh.
		ArrayList<objCriterion> alCriterion=rav.getCriterionListMaybeCached();
		ArrayList<String> items=new ArrayList<String>();
			
		resrater.Log(TAG, "showList() getClickedSettingCatgeory() is "+rav.getClickedSettingCategoryIndex());
		for (int i=0; i<alCriterion.size(); i++) {
			objCriterion r=alCriterion.get(i);
			// Only criteria whose category index equals the stored clicked index are listed, so an
			// index that no criterion has gives an empty list.
			if (r.getCatListIndex()==rav.getClickedSettingCategoryIndex()) {	
				String s;
				if (r.isImportant())
					s="y";
				else
					s="n";
				resrater.Log(TAG, "isimp "+s+" prog "+r.getProgramId());
				// Seven fields in a fixed order that the adapter gets: category index, summary,
				// entry type, ranking value, sort id, criterion id, and y or n for important; e.g.
				// criterion 17 in category 4 that is important ends in "qzVzq17qzVzqy".
				items.add(new String(
						String.valueOf(r.getCatListIndex())+"qzVzq"+
						r.getCritSummary()+"qzVzq"+
						String.valueOf(r.getEntryType())+"qzVzq"+
						String.valueOf(r.getRankingValue())+"qzVzq"+
						String.valueOf(r.getSortId())+"qzVzq"+
						String.valueOf(r.getCritId())+"qzVzq"+
						s));
			}
		}
		String[] listItems=items.toArray(new String[0]);
		resrater.Log(TAG, "got " + listItems.length + " listItems in showList()");
		ListView lv = getListView();
		lv.setFastScrollEnabled(true);
		lv.setTextFilterEnabled(false);
		// A new adapter is built on each resume, so flag changes made elsewhere show when the tab
		// returns.
		adapShowHideCritControl rc=new adapShowHideCritControl(this, android.R.layout.simple_list_item_single_choice, listItems);
		setListAdapter(rc);
	}
	
	@Override 
	public void onBackPressed() {
		resrater.Log(TAG, "onBack()");
		resrater.tabHost.setCurrentTab(TAB_SHOW_OR_HIDE_CONTROLS);
		super.onBackPressed();
	}  

	/**
	 * Back is consumed, so the default finish never runs from here; other keys go on to the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		resrater.Log(TAG, "onKeyDown()");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			resrater.tabHost.setCurrentTab(TAB_SHOW_OR_HIDE);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}	

}
