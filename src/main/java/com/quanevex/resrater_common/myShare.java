/*
 * Share tab: builds a subject and a message body from string resources and offers three ways to
 * send them. Email opens a chooser for a text/plain send intent, SMS opens a view intent on an
 * sms: URI with the body as an extra, and the third option starts the FBMain activity with its own
 * request code. onCreate warns once when there is no active network, and initUI runs on each
 * resume to highlight this tab and reattach the listeners.
 */
package com.quanevex.resrater_common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevex.facebook.FBMain;

public class myShare extends Activity implements myConst {

	String TAG = "** myShare **";
	private String share_msg_body = "";
	private String share_msg_subject = "";
	/**
	 * Request code for FBMain, so onActivityResult can tell its return apart.
	 */
	private int mFBREQ = 38298;
	Res_appVars rav;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_share);
		rav = (Res_appVars) getApplicationContext();

		// The title is wrapped in escaped quotes inside the body text; the resources fill in
		// platform, program type and link.
		share_msg_body = "I'm using the \"" + getString(R.string.title_share) + "\" " + getString(R.string.facebook_Platform) + " App to rank "
				+ getString(R.string.facebook_Program) + " Programs. Get it here: " + getString(R.string.facebook_AppLink);
		share_msg_subject = getString(R.string.title_share) + " " + getString(R.string.facebook_Platform) + " App";
		// The warning only shows a toast; sharing is still offered without a network.
		if (!isNetworkAvailable()) {
			Toast.makeText(myShare.this, "Caution! Network is unavailable.", Toast.LENGTH_LONG).show();
		}
		resrater.Log(TAG, "onCreate()");
	}

	/**
	 * True whenever the system reports any active network, even one that is not yet connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	@Override
	protected void onResume() {
		resrater.Log(TAG, "onResume()");
		initUI();
		super.onResume();
	}

	/**
	 * Passes this tab's nav views to rav, which shared code uses to wire and highlight the bar.
	 */
	public void navButtonSetup() {

		TextView b_myprog = (TextView) findViewById(R.id.tv_btn_programs);
		TextView b_rpt = (TextView) findViewById(R.id.tv_btn_report);
		TextView b_share = (TextView) findViewById(R.id.tv_btn_share);
		TextView b_set = (TextView) findViewById(R.id.tv_btn_settings);
		TextView b_info = (TextView) findViewById(R.id.tv_btn_info);
		rav.setButtonIds(b_myprog, b_rpt, b_share, b_set, b_info, null, null);
	}

	private void initUI() {
		navButtonSetup();
		rav.setNavHilited(R.id.tv_btn_share);
		TextView b_email = (TextView) findViewById(R.id.tv_share_email);
		TextView b_sms = (TextView) findViewById(R.id.tv_share_sms);
		TextView b_fbook = (TextView) findViewById(R.id.tv_share_foolbook);
		resrater.Log(TAG, "initUI() setting ocl");

		b_fbook.setOnClickListener(ocl);
		b_sms.setOnClickListener(ocl);
		b_email.setOnClickListener(ocl);
	}

	View.OnClickListener ocl = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_share_email:
				resrater.Log(TAG, "R.id.tv_share_email");
				// Both send paths catch any exception and show a toast, so a missing handler app
				// does not crash the tab.
				try {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, share_msg_subject);
					sendIntent.putExtra(Intent.EXTRA_TEXT, share_msg_body);
					sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Request code 0 is not checked in onActivityResult, so the email return is
					// ignored.
					startActivityForResult(Intent.createChooser(sendIntent, "Share via which Application?"), 0);
				} catch (Exception e) {
					resrater.Log(TAG, "problem with mail e:" + e.getMessage());
					Toast.makeText(myShare.this, "No activity was found to handle this action", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.tv_share_sms:
				resrater.Log(TAG, "R.id.tv_share_sms");
				try {
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					sendIntent.putExtra("sms_body", share_msg_body);
					// The bare sms: URI leaves the recipient empty, and sms_body fills in the
					// text.
					sendIntent.setData(Uri.parse("sms:"));
					startActivity(sendIntent);
				} catch (Exception e) {
					resrater.Log(TAG, "problem with sms e:" + e.getMessage());
					Toast.makeText(myShare.this, "An error occurred. Is an app installed to handle this action?", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.tv_share_foolbook:
				resrater.Log(TAG, "R.id.tv_share_foolbook");
				Intent it;
				// Opens FBMain inside this app, not through a chooser, so no exception is caught
				// here.
				it = new Intent().setClass(myShare.this, FBMain.class);
				startActivityForResult(it, mFBREQ);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the FBMain return is recognised, and only logged.
		if (requestCode == mFBREQ) {
			resrater.Log(TAG, "found fb returning");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		resrater.Log(TAG, "onKeyDown()");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to tab 1 and is consumed; other keys get the default handling.
			resrater.tabHost.setCurrentTab(TAB_MY_REPORT);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
