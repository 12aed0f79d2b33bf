/*
 * Shows the settings list of criterion categories grouped under section headers, and opens the
 * show/hide controls tab for the chosen category. initUI, run on each resume, wires the nav bar
 * and the Settings button, calls rav.DBreadAllCriterion and then showCategories, which encodes
 * each row as a string for adapSelectCategory. The click handler splits that string back into
 * fields. The scroll listener saves the list position that showCategories restores on the next
 * resume.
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

public class showHideCrit extends ListActivity implements myConst {

	/**
	 * Assigned in onCreate, before onResume and any handler use it.
	 */
	Res_appVars rav;
	
	String TAG = "** showHideCrit **";

	@Override
   protected void onCreate(Bundle savedInstanceState) 
	{
      setContentView(R.layout.show_or_hide);
		rav = (Res_appVars)getApplicationContext();

		super.onCreate(savedInstanceState);
   }

   @Override
   protected void onResume() 
	{
		resrater.Log(TAG, "onResume()");
		
		
		initUI();
		
		super.onResume();
   }
   
   /**
    * Registers only the bottom-bar buttons; the two remaining slots get null.
    */
   public void navButtonSetup()
   { 
      TextView b_myprog = (TextView) findViewById(R.id.tv_btn_programs);
      TextView b_rpt = (TextView) findViewById(R.id.tv_btn_report); 
      TextView b_share = (TextView) findViewById(R.id.tv_btn_share);
      TextView b_set = (TextView) findViewById(R.id.tv_btn_settings);
      TextView b_info = (TextView) findViewById(R.id.tv_btn_info);
      
      rav.setButtonIds(b_myprog, b_rpt, b_share, b_set, b_info, null, null);

   }
   
	private void initUI() 
	{


		navButtonSetup();
		
		// Highlights the settings entry, as Back and the Settings button both return to
		// TAB_SETTINGS.
		rav.setNavHilited(R.id.tv_btn_settings);

		Button btn_settings = (Button) findViewById(R.id.btn_settings);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		
		tv_title.setText(rav.truncateStringForScreen(getString(R.string.title_show_or_hide), MAX_SCREEN_TITLE_LEN));
		
		btn_settings.setText(rav.setButtonTextByScreenSize(btn_settings));
		
		btn_settings.setOnClickListener(ocl);
		
		// Reread on every resume, just before showCategories lists rav.getCategories().
		rav.DBreadAllCriterion();
		showCategories();
		
	}

	/**
	 * Each row is one string of fields joined by the separator: record id, name, section, sort and
	 * icon. Categories are taken as grouped by section: whenever a section differs from the
	 * previous one, a header row with id -1 and the next name from R.array.Category comes first.
	 * E.g. sections 0, 0, 2 give header Category[0], two rows, header Category[1], one row, since
	 * the header name follows the header count, not the section number.
	 */
	public 	void showCategories()
	{
		ArrayList<objCategory> alCategories = rav.getCategories();
		ArrayList<String> items = new ArrayList<String>();
		String separator = "qzVzq";
		int lastsection = -1;
		
		String[] category = getResources().getStringArray(R.array.Category);
		
		resrater.Log(TAG, "got " + alCategories.size() + " categories");
		
		int sec = 0;
		for(int i = 0; i < alCategories.size(); i++)
		{
			objCategory c = alCategories.get(i);
			
			if(Integer.parseInt(c.getSection()) != lastsection)
			{
				resrater.Log(TAG, "new sep");
				items.add(new String("-1" + separator + category[sec] + separator + c.getSection() + separator + c.getSort() + separator + c.getIcon()));
				lastsection = Integer.parseInt(c.getSection());
				sec++;
			}

			items.add(new String(c.getRecId() + separator + c.getName() + separator + c.getSection() + separator + c.getSort() + separator + c.getIcon()));

		}
		
		
		
		 String[] listItems = items.toArray(new String[0]);
	  	 ListView lv = getListView();
		 lv.setFastScrollEnabled(true);
		 lv.setTextFilterEnabled(false);
		 lv.setOnItemClickListener(oiclList);

		 adapSelectCategory ca = new adapSelectCategory(this,android.R.layout.simple_list_item_single_choice,listItems,rav.getMyProgramsListMode());
		 setListAdapter(ca);
	     // Restores the first visible row that osl saved for this tab.
	     lv.setSelection(rav.getScroll(TAB_SHOW_OR_HIDE));
	     lv.setOnScrollListener(osl);
	}
	
	/**
	 * Only the Settings button is handled; it switches to TAB_SETTINGS.
	 */
	View.OnClickListener ocl = new View.OnClickListener(){

		public void onClick(View v) 
		{
			switch(v.getId())
			{
				case R.id.btn_settings:
				{
					resrater.Log(TAG, "back to settings");
					
					
					resrater.tabHost.setCurrentTab(TAB_SETTINGS);
					break;
				}

				default:
			}
			
		}
		
	};
	
	/**
	 * Handles only clicks on views with id lay_listitem; the first field of the row string tells
	 * headers (-1) from categories.
	 */
	AdapterView.OnItemClickListener oiclList = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View arg1, int position,long id)
		{
			resrater.Log(TAG, "onItemCLickLIstener(): " + parent + " arg1_id:" + arg1.getId() + " arg1:" + arg1 + " arg2:" + position + " arg3:" + id);
			int linLayId = arg1.getId();
			switch(linLayId)
			{
			case R.id.lay_listitem:
			{
				String category = (String)parent.getItemAtPosition(position);
				String []fields = category.split("qzVzq");
				int catidx = Integer.parseInt(fields[0]);
				
				resrater.Log(TAG, "listitem click: " + category + " category index " + catidx);
				// Header rows carry -1 and are ignored. A category stores its index and name in
				// rav and resets the controls tab's saved scroll to 0 so that tab opens at the
				// top, then switches to it.
				if(catidx >= 0)
				{
				
					
					rav.setClickedSettingCategoryIndex(Integer.parseInt(fields[0]));
					rav.setClickedSettingCategoryText(fields[1]);
					
				    
				    rav.setScroll(TAB_SHOW_OR_HIDE_CONTROLS, 0);
				   
					resrater.Log(TAG, "onItemCLickLIstener(): " + parent + " arg1_id:" + arg1.getId() + " arg1:" + arg1 + " arg2:" + position + " arg3:" + id);
					resrater.tabHost.setCurrentTab(TAB_SHOW_OR_HIDE_CONTROLS);
				
				}
				else
				{
					resrater.Log(TAG, "ignoring touch because catidx is <= " + catidx);
				}
				break;
			    
			}
			}
			
		}
	};
	
	/**
	 * Keeps the latest first visible row and saves it whenever the scroll state changes, so
	 * leaving and coming back keeps the position.
	 */
	AbsListView.OnScrollListener osl = new AbsListView.OnScrollListener()
	{

		int lastitem = 0;

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) 
		{
			lastitem = firstVisibleItem;
		}


		public void onScrollStateChanged(AbsListView view, int scrollState) 
		{
			resrater.Log(TAG, "onscrl...");
			//save off listview position
			rav.setScroll(TAB_SHOW_OR_HIDE,lastitem);
			
		}
		
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		
		resrater.Log(TAG, "onKeyDown()");
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// go back to settings tab
			resrater.tabHost.setCurrentTab(TAB_SETTINGS);
			 
		}
		// Only Back is consumed here, and it returns to the settings tab; other keys go on to the
		// default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
