/*
 * Lists the rating categories, grouped into sections with a separator row before each new section.
 * Tapping a category stores its index and name in rav and switches the tab host to the
 * criteria-controls tab. The list is rebuilt on every onResume after all criteria are re-read. The
 * first visible row is saved when scrolling stops and restored on the next rebuild.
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

public class addMyCrit extends ListActivity implements myConst {

	String TAG = "** addMyCrit **";
	Res_appVars rav;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.addmycrit);
		// rav is fetched here so initUI, run from onResume, can use it.
		rav = (Res_appVars) getApplicationContext();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		resrater.Log(TAG, "onResume()");
		// The list is rebuilt each time the activity resumes, so changes made in the controls tab
		// show on return.
		initUI();
		super.onResume();
	}

	public void navButtonSetup() {

		TextView b_myprog = (TextView) findViewById(R.id.tv_btn_programs);
		TextView b_rpt = (TextView) findViewById(R.id.tv_btn_report);
		TextView b_share = (TextView) findViewById(R.id.tv_btn_share);
		TextView b_set = (TextView) findViewById(R.id.tv_btn_settings);
		TextView b_info = (TextView) findViewById(R.id.tv_btn_info);

		// This screen has only five nav buttons, so the last two slots are passed as null.
		rav.setButtonIds(b_myprog, b_rpt, b_share, b_set, b_info, null, null);

	}

	private void initUI() {

		navButtonSetup();
		rav.setNavHilited(R.id.tv_btn_settings);

		Button btn_settings = (Button) findViewById(R.id.btn_settings);
		btn_settings.setText((rav.setButtonTextByScreenSize(btn_settings)));

		btn_settings.setOnClickListener(ocl);

		// Criteria are re-read before the category list is built.
		rav.DBreadAllCriterion();
		showCategories();
	}

	View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_settings:
				resrater.Log(TAG, "back to settings");
				resrater.tabHost.setCurrentTab(TAB_SETTINGS);
				break;

			}
		}
	};

	/**
	 * Rows are strings of the form "recId qzVzq name qzVzq section qzVzq sort qzVzq icon".
	 * Separator rows start with -1, so the catidx check below ignores taps on them.
	 */
	android.widget.AdapterView.OnItemClickListener oiclList = new android.widget.AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			resrater.Log(TAG, "onItemCLickLIstener(): " + arg0 + " arg1_id:"
					+ arg1.getId() + " arg1:" + arg1 + " arg2:" + arg2
					+ " arg3:" + arg3);
			switch (arg1.getId()) {
			case R.id.lay_listitem:
				String category = (String) arg0.getItemAtPosition(arg2);
				String[] fields = category.split("qzVzq");
				int catidx = Integer.parseInt(fields[0]);
				resrater.Log(TAG, "listitem click: " + category
						+ " category index " + catidx);
				if (catidx >= 0) {
					rav.setClickedSettingCategoryIndex(Integer
							.parseInt(fields[0]));
					rav.setClickedSettingCategoryText(fields[1]);
					// The controls tab opens at its first row for the newly chosen category.
					rav.setScroll(TAB_ADD_MY_OWN_CRIT_CONTROLS,0); // reset on top
					resrater.Log(TAG, "onItemCLickLIstener(): " + arg0
							+ " arg1_id:" + arg1.getId() + " arg1:" + arg1
							+ " arg2:" + arg2 + " arg3:" + arg3);
					resrater.tabHost.setCurrentTab(TAB_ADD_MY_OWN_CRIT_CONTROLS);
				} else {
					resrater.Log(TAG,
							"ignoring touch because catidx is <= " + catidx);
				}
				break;
			}
		}
	};

	/**
	 * onScroll keeps the first visible row on every scroll step, and only a scroll-state change
	 * stores it in rav. showCategories restores it with setSelection.
	 */
	AbsListView.OnScrollListener osl = new AbsListView.OnScrollListener() {
		int lastitem = 0;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			resrater.Log(TAG, "onscrl...");
			rav.setScroll(TAB_ADD_MY_OWN_CRIT, lastitem);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastitem = firstVisibleItem;
		}

	};

	/**
	 * Builds the list strings from rav.getCategories(). A separator is added whenever a category's
	 * section differs from the one before, so categories must be ordered by section to get one
	 * separator per section.
	 */
	public void showCategories() {

		ArrayList<objCategory> alCategories = rav.getCategories();
		ArrayList<String> items = new ArrayList<String>();

		int lastsection = -1;
		objCategory c;
		String[] category;

		// Separator titles come from this array.
		category = getResources().getStringArray(R.array.Category);

		resrater.Log(TAG, "got " + alCategories.size() + " categories");

		// sec counts separators, not section numbers. For sections 0,0,1,2 the rows are: separator
		// category[0], c0, c1, separator category[1], c2, separator category[2], c3. Sections that
		// come back, such as 0,1,0, add a third separator and need a third array entry.
		for (int i = 0, sec = 0; i < alCategories.size(); i++) {
			c = alCategories.get(i);
			// add a separator when a new section starts
			if (Integer.parseInt(c.getSection()) != lastsection) {
				resrater.Log(TAG, "new sep");
				items.add(new String("-1qzVzq" + category[sec] + "qzVzq"
						+ c.getSection() + "qzVzq" + c.getSort() + "qzVzq"
						+ c.getIcon()));
				lastsection = Integer.parseInt(c.getSection());
				sec++;
			}
			items.add(new String(c.getRecId() + "qzVzq" + c.getName()
					+ "qzVzq" + c.getSection() + "qzVzq" + c.getSort()
					+ "qzVzq" + c.getIcon()));
		}

		String[] listItems = items.toArray(new String[0]);

		ListView lv = getListView();
		lv.setFastScrollEnabled(true);
		lv.setTextFilterEnabled(false);
		lv.setOnItemClickListener(oiclList);

		adapAddMyCrit ca = new adapAddMyCrit(this,
				android.R.layout.simple_list_item_single_choice, listItems);
		setListAdapter(ca);

		// Restores the scroll position saved by osl.
		lv.setSelection(rav.getScroll(TAB_ADD_MY_OWN_CRIT));
		lv.setOnScrollListener(osl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		resrater.Log(TAG, "onKeyDown()");
		int tab = -1;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			tab = TAB_SETTINGS;
			resrater.tabHost.setCurrentTab(tab);
		}
		// Only BACK is consumed; other keys, such as volume, go on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
