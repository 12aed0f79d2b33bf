/*
 * Settings tab: highlights its own nav button and offers three buttons. Each button resets the
 * saved scroll position of a target tab to 0 through rav.setScroll and then switches
 * resrater.tabHost to that tab, so the tab opens at its top. initUI runs on every resume, so the
 * nav bar and listeners are set again each time the tab comes back.
 */
package com.quanevex.resrater_common;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class mySettings extends Activity implements myConst {
	String TAG = "** mySettings **";

	Res_appVars rav;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_settings);
		rav = (Res_appVars) getApplicationContext();
		resrater.Log(TAG, "onCreate()");
	}

	@Override
	protected void onResume() {
		resrater.Log(TAG, "onResume()");
		initUI();
		super.onResume();
	}

	/**
	 * Rebinds the shared nav bar through rav before the listeners are set, because each tab has
	 * its own view objects for the same ids.
	 */
	public void initUI() {
		TextView b_myprog = (TextView) findViewById(R.id.tv_btn_programs);
		TextView b_rpt = (TextView) findViewById(R.id.tv_btn_report);
		TextView b_share = (TextView) findViewById(R.id.tv_btn_share);
		TextView b_set = (TextView) findViewById(R.id.tv_btn_settings);
		TextView b_info = (TextView) findViewById(R.id.tv_btn_info);
		rav.setButtonIds(b_myprog, b_rpt, b_share, b_set, b_info, null, null);
		rav.setNavHilited(R.id.tv_btn_settings);

		Button btn_important = (Button) findViewById(R.id.btn_set_star);
		Button btn_myown = (Button) findViewById(R.id.btn_set_add_my_own);
		Button btn_showhide = (Button) findViewById(R.id.btn_set_show_hide);

		btn_important.setOnClickListener(ocl);
		btn_myown.setOnClickListener(ocl);
		btn_showhide.setOnClickListener(ocl);
	}

	View.OnClickListener ocl = new View.OnClickListener() {
		public void onClick(View v) {
			// Unknown ids fall to default and do nothing; the scroll reset always comes before the
			// tab switch.
			switch (v.getId()) {
			case R.id.btn_set_show_hide:
				resrater.Log(TAG, "show/hide hit");
				rav.setScroll(TAB_SHOW_OR_HIDE, 0);
				resrater.tabHost.setCurrentTab(TAB_SHOW_OR_HIDE);
				break;
			case R.id.btn_set_star:
				resrater.Log(TAG, "set important flag");
				rav.setScroll(TAB_STAR_IMPORTANT,0);
				resrater.tabHost.setCurrentTab(TAB_STAR_IMPORTANT);
				break;
			case R.id.btn_set_add_my_own:
				resrater.Log(TAG, "add my own");
				rav.setScroll(TAB_ADD_MY_OWN_CRIT,0);
				resrater.tabHost.setCurrentTab(TAB_ADD_MY_OWN_CRIT);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Back returns to tab 2 and is consumed; other keys go on to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		resrater.Log(TAG, "onKeyDown()");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			resrater.tabHost.setCurrentTab(TAB_SHARE);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
