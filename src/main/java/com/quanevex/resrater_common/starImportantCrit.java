/*
 * Lists the criterion categories grouped by section, with a separator row before each new section,
 * and opens the tab that lists the criteria of a tapped category. rav is set once in onCreate; on
 * every resume initUI registers and highlights the nav buttons, sets the header, calls
 * rav.DBreadAllCriterion and then rebuilds the list in showCategories. A tap stores the category
 * index and name in rav for the criteria screen to read, then switches tabs. The list's scroll
 * position is saved through rav.setScroll and restored with setSelection each time the list is
 * rebuilt.
 */
package com.quanevex.resrater_common;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class starImportantCrit extends ListActivity implements myConst {
	Res_appVars rav;
	String TAG="** starImportantCrit **";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.show_or_hide);
		// Set here rather than in initUI, so it is in place before the first onResume.
		rav=(Res_appVars) getApplicationContext();  // get global vars
		super.onCreate(savedInstanceState);
	}
	
	protected void onResume() {
		resrater.Log(TAG, "onResume()");
		initUI();
		super.onResume();
	}	
	public void navButtonSetup() {
		TextView b_myprog=(TextView) findViewById(R.id.tv_btn_programs);
		TextView b_rpt=(TextView) findViewById(R.id.tv_btn_report);
		TextView b_share=(TextView) findViewById(R.id.tv_btn_share);
	    TextView b_set=(TextView) findViewById(R.id.tv_btn_settings);
	    TextView b_info=(TextView) findViewById(R.id.tv_btn_info);
	    rav.setButtonIds(b_myprog , b_rpt, b_share, b_set, b_info, null, null);		
	}
	private void initUI() {
		navButtonSetup();
		rav.setNavHilited(R.id.tv_btn_settings);
		Button btn_settings=(Button) findViewById(R.id.btn_settings);
		btn_settings.setText(rav.setButtonTextByScreenSize(btn_settings));
	    btn_settings.setOnClickListener(ocl);
		
	    TextView tv_title=(TextView) findViewById(R.id.tv_title);
	    tv_title.setText(R.string.title_star_criteria);
	    
	    // Runs before showCategories on each resume.
	    rav.DBreadAllCriterion();
		showCategories();
	}
	View.OnClickListener ocl=new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case (R.id.btn_settings):
				resrater.Log(TAG, "back to settings");
				resrater.tabHost.setCurrentTab(TAB_SETTINGS);
				break;
			}
		}
	};
	
	public void showCategories() {
		ArrayList<objCategory> alCategories=rav.getCategories();
		ArrayList<String> items=new ArrayList<String>();
		// Starts at -1 so the first category always gets a separator, unless its section parses to
		// -1.
		int lastsection=-1;
		String[] category=getResources().getStringArray(R.array.Category);
		resrater.Log(TAG, "got "+alCategories.size()+" categories");
		// Indexes the section titles in R.array.Category, one title used per change of section;
		// sections 1,1,2,3 in list order use category[0], [1] and [2], so the array needs one
		// entry per run of equal sections.
		int sec=0;
		for (int i=0; i<alCategories.size(); i++) {
			objCategory c=alCategories.get(i);
			// Integer.parseInt throws NumberFormatException if a section is not numeric.
			if(Integer.parseInt(c.getSection())!=lastsection) {
				resrater.Log(TAG, "new sep");
				// A separator row has "-1" as its first field, which the click handler checks to
				// ignore it, and the section title as its second field.
				items.add(new String("-1"+
						"qzVzq"+
						category[sec]+
						"qzVzq"+
						c.getSection()+
						"qzVzq"+
						c.getSort()+
						"qzVzq"+
						c.getIcon()));
				lastsection=Integer.parseInt(c.getSection());
				sec++;  // next section title
			}
			// The category named "Nuts & Bolts", matched ignoring case, gets no row, though a
			// separator is still added if it starts a new section.
			if (!c.getName().equalsIgnoreCase("Nuts & Bolts")) {
			items.add(new String(
					String.valueOf(c.getRecId())+
					"qzVzq"+
					c.getName()+
					"qzVzq"+
					c.getSection()+
					"qzVzq"+
					c.getSort()+
					"qzVzq"+
					c.getIcon()));
			}
		}
		String[] listItems=items.toArray(new String[0]);
		ListView lv = getListView();
		lv.setFastScrollEnabled(true);
		lv.setTextFilterEnabled(false);
		lv.setOnItemClickListener(oiclList);
		// The adapter also gets the list mode held by rav.
		adapSelectCategory ca=new adapSelectCategory(this, android.R.layout.simple_list_item_single_choice, listItems, rav.getMyProgramsListMode());
		setListAdapter(ca);		
		
		// Restores the first visible row saved by osl on an earlier visit to this tab.
		lv.setSelection(rav.getScroll(TAB_STAR_IMPORTANT));
		lv.setOnScrollListener(osl);
	}
	AdapterView.OnItemClickListener oiclList=new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, android.view.View arg1, int arg2, long arg3) {
			resrater.Log(TAG, "onItemCLickLIstener(): "+arg0+" arg1_id:"+arg1.getId()+" arg1:"+arg1+" arg2:"+arg2+" arg3:"+arg3);
			// Only clicks whose view id is lay_listitem are handled; any other id does nothing.
			switch (arg1.getId()) {
			case (R.id.lay_listitem) :
				String category=(String) arg0.getItemAtPosition(arg2);
				String[] fields=category.split("qzVzq");
				int catidx=Integer.parseInt(fields[0]);  // first field is the category id, -1 for section separators
				resrater.Log(TAG, "listitem click: "+category+" category index "+catidx);
				if (catidx>=0) {
					// The criteria screen filters by this index and shows this name as its title.
					rav.setClickedSettingCategoryIndex(Integer.parseInt(fields[0]));
					rav.setClickedSettingCategoryText(fields[1]);
					// The stored scroll for the criteria tab is set to 0 before switching to it.
					rav.setScroll(TAB_STAR_IMPORTANT_CONTROLS, 0);
					resrater.Log(TAG, "onItemCLickLIstener(): "+arg0+" arg1_id:"+arg1.getId()+" arg1:"+arg1+" arg2:"+arg2+" arg3:"+arg3);
					resrater.tabHost.setCurrentTab(TAB_STAR_IMPORTANT_CONTROLS);
				}
				else
					resrater.Log(TAG, "ignoring touch because catidx is <= "+catidx);
			}
		}
	};	
	// This listener remembers last position of scroll list
	AbsListView.OnScrollListener osl=new AbsListView.OnScrollListener() {
		int lastitem=0;
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			resrater.Log(TAG, "onscroll...");
			rav.setScroll(TAB_STAR_IMPORTANT, lastitem);   // this category
		}
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastitem=firstVisibleItem; 
			}
		
	};	
	
	@Override 
	public void onBackPressed() {
		resrater.Log(TAG, "onBack()");
		super.onBackPressed();
	}  

	/**
	 * Back is consumed and goes to tab 3, the same as the settings button; other keys go on.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		resrater.Log(TAG, "onKeyDown()");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			resrater.tabHost.setCurrentTab(TAB_SETTINGS);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}	

}
