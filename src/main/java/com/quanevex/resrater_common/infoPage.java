/*
 * Shows an info page whose seven rows each launch an outside page or a support email through one
 * VIEW intent, and hooks this page into the shared navigation bar. onCreate binds every row to a
 * single click listener. That listener picks the target by view id and starts the intent. onResume
 * calls initUI each time the page comes back, so the nav views are handed to the application
 * object again and the info button is highlighted. Back is caught and switches tabs.
 */
package com.quanevex.resrater_common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class infoPage extends Activity implements myConst {
	String TAG = "** infoPage **";
	/**
	 * Set in onCreate. onCreate runs before onResume, so it is ready when initUI uses it.
	 */
	Res_appVars rav;
	/**local view items**/
	private LinearLayout mLLwebsite;
	private LinearLayout mLLcontactus;
	private LinearLayout mLLresrater;
	private LinearLayout mLLsupport;
	private LinearLayout mLLfacebook;
	private LinearLayout mLLtwitter;
	private LinearLayout mLLyoutube;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_page);
		// The cast throws ClassCastException unless the application class is Res_appVars.
		rav = (Res_appVars) getApplicationContext();
		//setup local view items
		mLLwebsite = (LinearLayout)findViewById(R.id.ll_website);
		mLLcontactus= (LinearLayout)findViewById(R.id.ll_contactus);
		mLLsupport = (LinearLayout)findViewById(R.id.ll_support);
		mLLresrater = (LinearLayout)findViewById(R.id.ll_resrater);
		mLLfacebook = (LinearLayout)findViewById(R.id.ll_facebook);
		mLLtwitter = (LinearLayout)findViewById(R.id.ll_twitter);
		mLLyoutube = (LinearLayout)findViewById(R.id.ll_youtube);
		//assign clickListener
		mLLwebsite.setOnClickListener(clickListener);
		mLLcontactus.setOnClickListener(clickListener);
		mLLresrater.setOnClickListener(clickListener);
		mLLsupport.setOnClickListener(clickListener);
		mLLfacebook.setOnClickListener(clickListener);
		mLLtwitter.setOnClickListener(clickListener);
		mLLyoutube.setOnClickListener(clickListener);
		
		resrater.Log(TAG, "onCreate()");
	}
	
	protected void onResume(){
		resrater.Log(TAG, "onResume()");
		initUI();
		super.onResume();
	}
	/**
	 * Init UI
	 */
	public void initUI() {
		//nav
		TextView b_myprog = (TextView) findViewById(R.id.tv_btn_programs);
		TextView b_rpt = (TextView) findViewById(R.id.tv_btn_report);
		TextView b_share = (TextView) findViewById(R.id.tv_btn_share);
		TextView b_set = (TextView) findViewById(R.id.tv_btn_settings);
		TextView b_info = (TextView) findViewById(R.id.tv_btn_info);

		//set button ids
		rav.setButtonIds(b_myprog, b_rpt, b_share, b_set, b_info, null, null);
		//show the active button
		rav.setNavHilited(R.id.tv_btn_info);
	}
	/**
	 * Views
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			resrater.Log(TAG, "click");
			// Each case below only fills in this shared intent; the single launch after the switch
			// starts it.
			Intent infoAction = new Intent("android.intent.action.VIEW");
			switch(v.getId()) {
				case R.id.ll_website:{
					resrater.Log(TAG, "goto webiset");
					infoAction.setData(Uri.parse(getString(R.string.info_website_url)));
					break;
				}
				case R.id.ll_contactus:{
					resrater.Log(TAG, "goto contactus");
					infoAction.setData(Uri.parse(getString(R.string.info_contact_us)));
					break;
				}
				case R.id.ll_resrater:{
					resrater.Log(TAG, "goto resrater homepage");
					infoAction.setData(Uri.parse(getString(R.string.info_residency_rater)));
					break;
				}
				case R.id.ll_support:{
					resrater.Log(TAG, "goto support");
					String[] mailto = {getString(R.string.info_support_email)}; 
					// Intent.setData clears a type set before it, so this intent resolves on the
					// mailto: scheme. The address array and subject travel as extras.
					infoAction.setType("text/plain");
					infoAction.putExtra(android.content.Intent.EXTRA_EMAIL, mailto);
					infoAction.putExtra(android.content.Intent.EXTRA_SUBJECT,getString(R.string.app_name)+" Android support");
					infoAction.setData(Uri.parse("mailto:"));
					break;
				}
				case R.id.ll_facebook:{
					resrater.Log(TAG, "goto facebook");
					infoAction.setData(Uri.parse(getString(R.string.info_facebook)));
					break;
				}
				case R.id.ll_twitter:{
					resrater.Log(TAG, "goto twitter");
					infoAction.setData(Uri.parse(getString(R.string.info_twitter)));
					break;
				}
				case R.id.ll_youtube:{
					resrater.Log(TAG, "goto youtube");
					infoAction.setData(Uri.parse(getString(R.string.info_youtube)));
					break;
				}
			}//switch click
			// Applied to whichever target the switch chose.
			infoAction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				// Catching ActivityNotFoundException means a device with no app for the link or
				// mail shows a short toast instead of crashing.
				startActivityForResult(infoAction,0);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(infoPage.this, "No activity was found to handle this action", Toast.LENGTH_SHORT).show();
			}
		}//onclick
	};
	/**
	 * Key listeners
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		resrater.Log(TAG, "onKeyDown()");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to tab 3 and is consumed, so this activity is never finished by it; other
			// keys go on to the default handling.
			resrater.tabHost.setCurrentTab(TAB_SETTINGS);
		}//keyback
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
