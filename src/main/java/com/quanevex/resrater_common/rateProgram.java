/*
 * Shows the clicked program's categories as a sectioned list and opens the rating controls for a
 * chosen category. Each resume reloads the program's ratings and notes into rav, then
 * showCategories encodes every row as a string whose fields are joined by "qzVzq": an id, a name,
 * the section, the sort value and the icon. Category rows carry their record id, while the
 * program-name header uses -2 and section headers -1, so the click listener can ignore headers by
 * sign. The list's first visible row is kept in rav per tab and restored on rebuild.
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

public class rateProgram extends ListActivity implements myConst
{
	String TAG = "** rateProgram **";	
	
	Res_appVars rav;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		resrater.Log(TAG, "onCreate()");
		
		rav = (Res_appVars)getApplicationContext();
		this.setContentView(R.layout.rate_program);
		
		// adjust text size based on screen size
		Button b_back = (Button)findViewById(R.id.btn_cancel);
		// The label is sized once at creation rather than on each resume.
		b_back.setText(rav.setButtonTextByScreenSize(b_back));

		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume()
	{
		resrater.Log(TAG, "onResume()");
		initUI();
		super.onResume();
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
	
	public void initUI()
	{
		
		navButtonSetup();
		rav.setNavHilited(R.id.tv_btn_programs);
		
		objPrograms o = rav.getClickedProgramObject();
		
		// Ratings and notes are re-read from the database on every resume, so this program's lists
		// are current whenever the tab returns.
		rav.setRankingsList(rav.DBreadRatingsAllForProgId(o.getProgId()));
		rav.setNoteListMode(LIST_NORMAL);
		
		rav.setNotesLists(rav.DBreadNotesForProgId(o.getProgId()));
		
		// task back button
		Button b_myprogs = (Button) findViewById(R.id.btn_cancel);
		b_myprogs.setOnClickListener(ocl);
		
		// get category list and populate screen
		showCategories();
	}
	
	public void showCategories()
	{
		// populate the program categories
		ArrayList<objCategory> alCategories = rav.getCategories();
		ArrayList<String> items = new ArrayList<String>();
		// Starts at -1 so the first category opens a section header unless its section parses to
		// -1.
		int lastsection = -1;
		
		String[] category = getResources().getStringArray(R.array.Category);
		
		
		// pre-pend the program name header
		items.add(new String("-2qzVzq" + rav.getClickedProgramObject().getName() + "qzVzq" + null + "qzVzq" + null + "qzVzq" + null ));
		
		// insert a section header before each new section
		int sec=0;
		// populate the listview with categories and subcategories
		for (int i = 0; i < alCategories.size(); i++)
        {
			objCategory c = alCategories.get(i);
		
			// A header is added whenever the section differs from the previous row, and the nth
			// change takes the nth entry of the Category array, so that array needs an entry per
			// change; e.g. sections 1, 1, 2 give rows: program header, section header, two
			// categories, section header, one category.
			if (Integer.parseInt(c.getSection()) != lastsection)
			{
				items.add(new String("-1qzVzq" + category[sec] + "qzVzq" + c.getSection() + "qzVzq" + c.getSort() + "qzVzq" + c.getIcon()));

				lastsection = Integer.parseInt(c.getSection());
				sec++;
			}

			items.add(new String( c.getRecId() + "qzVzq" + c.getName() + "qzVzq" + c.getSection() + "qzVzq" + c.getSort() + "qzVzq" + c.getIcon()));  
			
        }
		
		String[] listItems = items.toArray(new String[0]);


		ListView lv = getListView();
		lv.setFastScrollEnabled(true);
		lv.setTextFilterEnabled(false);
		lv.setOnItemClickListener(oiclList);
		
		adapCategories ca = new adapCategories(this,
	                android.R.layout.simple_list_item_single_choice,
	                listItems, rav.getMyProgramsListMode());
		setListAdapter(ca);
		
		
		// retain list position
		lv.setSelection(rav.getScroll(TAB_RATE_PROG));

		lv.setOnScrollListener(osl);
	}
	
	View.OnClickListener ocl = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		
			switch (v.getId())
			{
			case (R.id.btn_cancel):
				
				// back to myprograms
				resrater.Log(TAG, "back to myprogs");
				resrater.tabHost.setCurrentTab(TAB_MY_PROGRAMS);
								
				break;
	
			}

		}
	};

	/**
	 * onScroll tracks the first visible row and each scroll-state change saves it for
	 * TAB_RATE_PROG, which showCategories restores with setSelection.
	 */
	AbsListView.OnScrollListener osl = new AbsListView.OnScrollListener() {
		
		int lastitem = 0;
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			rav.setScroll(TAB_RATE_PROG, lastitem);
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastitem=firstVisibleItem;
		}
	};
	
	AdapterView.OnItemClickListener oiclList = new AdapterView.OnItemClickListener() {
			
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
			// pull out the tag value from clicked object
			switch (arg1.getId())
			{
				case R.id.lay_listitem:
					String category = (String) arg0.getItemAtPosition(arg2);
					String[] fields = category.split("qzVzq"); // recid, name

					// Header rows parse to -2 or -1 here; only non-negative ids lead to the
					// controls tab.
					int catidx = Integer.parseInt(fields[0]);
					resrater.Log(TAG, "listitem click: " + category + " category index " + catidx);
					
					// record-category section
					if (catidx >= 0)
					{
						rav.setClickedCategoryIndex(Integer.parseInt(fields[0]));
						rav.setClickedCategoryText(fields[1]);
						// The controls list for the newly chosen category starts from the top.
						rav.setScroll(TAB_RATE_PROG_CONTROLS, 0);
		
				        resrater.Log(TAG, "onItemCLickLIstener(): " + arg0 + " arg1_id:" + arg1.getId() + " arg1:" + arg1 + " arg2:" + arg2 + " arg3:" + arg3);
						resrater.tabHost.setCurrentTab(TAB_RATE_PROG_CONTROLS);
					}
					else
						resrater.Log(TAG, "ignoring touch because catidx is <= " + catidx);

				break;
			
			}
				
		}
	};

	@Override public void onBackPressed() {
		resrater.Log(TAG, "onBack()");
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		resrater.Log(TAG, "onKeyDown()");
		// Matches the cancel button's action in ocl.
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{
		// back to myprograms
		resrater.tabHost.setCurrentTab(TAB_MY_PROGRAMS);
		}
		// Consumes back, which returns to tab 0 instead of closing the activity; other keys go on.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	

}
