/*
 * Lists the user's programs ranked by average score and exports a spreadsheet-style report of all
 * ratings. Each onResume runs initUI, which wires the nav bar and the export button and then calls
 * showList to compute averages and fill the list, highest average first. The export button starts
 * runReport: onPreExecute shows a progress dialog, doInBackground runs gatherReportData to build
 * numbered CSV rows from the ranked list, and the rows go to createCSV. If the file is written, a
 * send chooser opens, and when it returns onActivityResult runs initUI again.
 */
package com.quanevex.resrater_common;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class myReport extends ListActivity implements myConst {
	createCSV csv;
	String TAG = "** myReport **";
	/**
	 * Static, so it outlives this instance; set on an export tap and reset to false by each initUI
	 * call.
	 */
	private static boolean mAlreadyExported = false;
	/**
	 * Set when onPause cancels a visible progress dialog; onResume reads it and clears it.
	 */
	private static boolean PdWasShowing = false;
	/**
	 * Filled by showList, highest average first; the export uses this order for its program
	 * columns.
	 */
	ArrayList<objPrograms> mProgramsSortedByScore;
	Button mBtn_Export;

	Res_appVars rav;
	protected ProgressDialog mPd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_report);
		rav = (Res_appVars) getApplicationContext();
		resrater.Log(TAG, "onCreate()");
	}

	@Override
	protected void onResume() {
		resrater.Log(TAG, "onResume()");
		initUI();
		// The dialog is not shown again here; the flag is only logged and cleared.
		if (PdWasShowing) {
			Log.d(TAG, "Resume  pd was showing");
			PdWasShowing = false;			
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		resrater.Log(TAG, "hiding dialog");
		// Cancels a dialog still on screen so it is not left attached to a paused activity.
		if (mPd != null) {
			if (mPd.isShowing()) {
				resrater.Log(TAG, "pd is showing, so canceling");
				PdWasShowing = true;
				mPd.cancel();
			}
		}
		super.onPause();
	}

	/**
	 * Runs on every resume and after the chooser returns, so it reattaches the export listener
	 * that a click detaches.
	 */
	public void initUI() {
		TextView b_myprog = (TextView) findViewById(R.id.tv_btn_programs);
		TextView b_rpt = (TextView) findViewById(R.id.tv_btn_report);
		TextView b_share = (TextView) findViewById(R.id.tv_btn_share);
		TextView b_set = (TextView) findViewById(R.id.tv_btn_settings);
		TextView b_info = (TextView) findViewById(R.id.tv_btn_info);
		rav.setButtonIds(b_myprog, b_rpt, b_share, b_set, b_info, null, null);
		rav.setNavHilited(R.id.tv_btn_report);

		mBtn_Export = (Button) findViewById(R.id.btn_export);
		mBtn_Export.setOnClickListener(ocl);
		mAlreadyExported = false;
		showList();
	}

	public void showList() {
		ArrayList<objPrograms> alMyPrograms = rav.getMyPrograms();
		ArrayList<String> items = new ArrayList<String>();
		ArrayList<Integer> progScoreOrder = new ArrayList<Integer>();
		mProgramsSortedByScore = new ArrayList<objPrograms>();

		// Stores each rounded average through rav before the ranking loop below reads
		// getCurAverage().
		for (objPrograms p : alMyPrograms) {
			double avg = rav.getScoreForProgram(p);
			avg = rav.convertPrecision(avg);
			rav.setProgramAverage(p.getProgId(), avg);
		}

		// sort
		for (double rank = 0; rank <= 50; rank++) {
			// Rank steps from 0 to 50 in whole steps, and a program is taken at the first rank at
			// or above its scaled average. Each new program goes to the front, so later (higher)
			// ones end up first. Example: scaled averages 12 and 30 are added at ranks 12 and 30,
			// giving [30, 12]. A program whose scaled average is above 50 is never placed. This
			// check stops the loop once every program is placed.
			if (mProgramsSortedByScore.size() == alMyPrograms.size()) {
				resrater.Log(TAG, "all progs tallied. Exiting loop early");
				break;
			}
			// for each program
			for (int i = 0; i < alMyPrograms.size(); i++) {
				objPrograms p = alMyPrograms.get(i);

				if (p.getCurAverage() * SCALE_FACTOR_REPORT_SCORE <= rank) {
					boolean hit = false;
					// Skips a program whose id is already in progScoreOrder, so each id is added
					// once.
					for (int j = 0; j < progScoreOrder.size(); j++) {
						if (p.getProgId() == progScoreOrder.get(j)) {
							hit = true;
						}
					}
					if (!hit) {
						progScoreOrder.add(0, p.getProgId());
						resrater.Log(TAG, "   ---Adding program " + p.getName() + " average of " + p.getCurAverage());
						// Packs name, average, id and campus into one string, with the same
						// separator between fields, for the list adapter.
						items.add(0, "-2qzVzq" + p.getName() + "qzVzq" + p.getCurAverage() + "qzVzq" + p.getProgId() + "qzVzq" + p.getCampus());
						mProgramsSortedByScore.add(0, p);
					}
				}
			}
		}

		// Hands the ranked id order to rav so other screens can read the same ranking.
		rav.setProgScoreOrder(progScoreOrder);
		// Appended after the ranking loop, so this entry always comes last in the list.
		items.add("-7qzVzq");

		String[] listItems = items.toArray(new String[0]);
		ListView lv = getListView();
		lv.setSelector(getResources().getDrawable(R.drawable.png_transbg));
		lv.setFastScrollEnabled(true);
		lv.setTextFilterEnabled(false);

		adapReport ar = new adapReport(this, android.R.layout.simple_list_item_single_choice, listItems);
		setListAdapter(ar);
	}

	/**
	 * Wraps a CSV field in double quotes so commas inside names or notes stay in one cell; a null
	 * target throws on contains.
	 */
	private String quoteSection(String target) {
		String ret = "";
		if (target.contains("\"")) { // if csv contains a quote in string
			// Each quote is doubled inside the outer pair of quotes, so a"b becomes "a""b".
			ret = "\"" + target.replace("\"", "\"\"") + "\"";
			resrater.Log(TAG, "quoteSection found embedded commas:" + ret);
		} else {
			ret = "\"" + target + "\"";
		}
		return ret;
	}

	View.OnClickListener ocl = new View.OnClickListener() {
		public void onClick(View v) {
			// The flag is logged but does not stop the export; the listener is detached below, so
			// more taps do nothing until initUI runs again.
			if (mAlreadyExported == true) {
				resrater.Log(TAG, "already exporting..");
			}
			mAlreadyExported = true;
			mBtn_Export.setOnClickListener(null);
			// With no programs, only a toast is shown; the button stays without a listener until
			// the next resume.
			if (rav.getMyPrograms().size() == 0) {
				resrater.Log(TAG, "No programs to export");
				Toast.makeText(myReport.this, "You have no programs to export", Toast.LENGTH_SHORT).show();
			} else {
				new runReport().execute();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		resrater.Log(TAG, "onActivityResult()");

		// The chooser started by gatherReportData returns here; rebuilding the UI reattaches the
		// export button.
		if (requestCode == CSV_MAIL_RESULT_CODE) {
			resrater.Log(TAG, "intent resultcode is " + resultCode);
			initUI();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		resrater.Log(TAG, "onKeyDown()");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			resrater.tabHost.setCurrentTab(TAB_MY_PROGRAMS);
		}
		// Only Back is consumed; other keys go on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds rows keyed "row0", "row1", … in a HashMap: the header, then for each criterion an
	 * optional category-average row and a rating row, then totals, spacer rows and a notes section
	 * with one row per category. Runs on the AsyncTask background thread, so it posts its toast
	 * and the chooser with runOnUiThread.
	 */
	private void gatherReportData() {
		resrater.Log(TAG, "generating report...");

		int tc = 0;
		Map<String, String> row = new HashMap<String, String>();
		// The list as it was when the export began; showList may put a new one in the field
		// meanwhile.
		ArrayList<objPrograms> mProgramsSortedByScore = this.mProgramsSortedByScore;

		ArrayList<objCriterion> al_crit = rav.getCriterionListMaybeCached();

		ArrayList<objCriterion> al_ratings = rav.getStaleRatingsListAll();
		String cat, critname, imp, rval, oldcat, header, line, catrow, avrow, totals;
		double avg;
		int ri = 0; // Result Index

		rav.DBreadCategories();

		ri = -1;
		oldcat = "";
		header = "Categories,Criteria,Important,";

		// step through all programs
		for (objPrograms mp : mProgramsSortedByScore) {
			header += quoteSection(mp.getName()) + ",";
		}
		// Drops the trailing comma. With programs "A" and "B" the header is
		// Categories,Criteria,Important,"A","B".
		header = header.substring(0, header.length() - 1);
		resrater.Log(TAG, header);

		// ri starts at -1 and is incremented before use, so the first key is row0 and the keys
		// stay consecutive.
		row.put("row" + (++ri), header);

		// A category-average row is added whenever the category name changes from the previous
		// criterion's, so criteria are expected to arrive grouped by category.
		for (objCriterion crit : al_crit) {
			tc = 0;
			cat = rav.getCategoryName(crit.getCatListIndex());
			cat = quoteSection(cat);

			critname = quoteSection(crit.getCritSummary());

			String pratings = "";
			imp = "";

			// for this crit, lookup its rating for each program
			// step through all programs
			for (objPrograms myprog : mProgramsSortedByScore) {

				rval = "";
				// for every rated crit, look for program id and crit id
				// match
				for (objCriterion rat : al_ratings) {
					// When several ratings match, the last one in al_ratings is kept.
					if (rat.getProgramId() == myprog.getProgId() && rat.getCritId() == crit.getCritId()) {
						// imp is reset per criterion, not per program, so one important rating
						// marks the whole criterion row with x.
						if (rat.getImportant() == 1) {
							imp = "x";
						}
						rval = rat.getRankingValue();
					}
				}
				// A program with no rating for this criterion shows "0".
				if (rval.length() == 0) {
					rval = "0";
				}
				pratings += quoteSection(rval) + ",";
			}

			// category changed: inject a category average row
			if (cat.compareToIgnoreCase(oldcat) != 0) {
				oldcat = cat;

				// The extra comma added below leaves the Important cell empty, as in
				// "Cat","AVERAGE",,"3.5","4.0".
				catrow = cat + "," + quoteSection("AVERAGE") + ",";
				avrow = "";
				tc = 0;
				for (objPrograms p : mProgramsSortedByScore) {
					double ts = rav.getScoreForCategory(p.getProgId(), crit.getCatListIndex());
					avrow += quoteSection("" + ts);
					tc++;
					if (tc < mProgramsSortedByScore.size()) {
						avrow += ",";
					}
				}
				catrow = catrow + "," + avrow;
				row.put("row" + (++ri), catrow);
				resrater.Log(TAG, "ri:" + ri + " cat row " + catrow);
			}

			// criterion row: critname, important flag, ratings
			line = "            ," + critname + "," + imp + "," + pratings;
			// The first cell holds only spaces so the row sits under its category; pratings keeps
			// its trailing comma.
			row.put("row" + (++ri), line);
			resrater.Log(TAG, "ri:" + ri + " " + line);
		}

		// totals = f(mProgramsSortedByScore)
		tc = 0;
		// Totals use the same rounding as showList and are written unquoted.
		totals = "";
		for (objPrograms m : mProgramsSortedByScore) {
			avg = rav.getScoreForProgram(m);
			avg = rav.convertPrecision(avg);
			totals += avg;
			tc++;
			if (tc < mProgramsSortedByScore.size()) {
				totals += ",";
			}
		}

		row.put("row" + (++ri), "All,AVERAGE,," + totals);

		row.put("row" + (++ri), ",,");
		row.put("row" + (++ri), ",,");

		row.put("row" + (++ri), "Notes");

		// now do user notes--------------------------------------------------------------------------

		ArrayList<objNotes> al_notes = rav.DBreadNotesAll();
		String category_notes, rowtest, catnamecsv;
		// One row per category index: for each program, the notes whose category and program ids
		// match are joined with " / " into one quoted cell, and a program with none gets an empty
		// quoted cell.
		for (int cat_i = 0; cat_i < rav.getCategories().size(); cat_i++) {
			catnamecsv = quoteSection(rav.getCategoryName(cat_i));
			rowtest = "";
			category_notes = "";

			// for each program
			for (objPrograms mp : mProgramsSortedByScore) {

				// for each user note
				for (objNotes note : al_notes) {
					// if this is a note for this program, and this cat
					if (note.getCatId() == cat_i) {
						if (note.getProgramId() == mp.getProgId()) {
							if (category_notes.length() > 0) {
								category_notes += " / " + note.getNote();
							} else {
								category_notes = note.getNote();
							}
						}
					}
				}
				resrater.Log(TAG, "************** ");
				rowtest += quoteSection(category_notes) + ",";
				category_notes = "";
			}

			resrater.Log(TAG, "cat:" + cat_i + " row:" + rowtest);
			row.put("row" + (++ri), catnamecsv + ",,," + rowtest);
		}
		// end of user notes---------------------------------------------------
		resrater.Log(TAG, "done formatting csv");
		// createCSV reports through static fields: success tells whether the file was written, and
		// tempURI points to it.
		csv = new createCSV(row,getBaseContext());
		if (!createCSV.success) {
			// runs on the background thread, so the toast has to be posted to the UI thread
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getBaseContext(), "There was an error during export. Check space on /mnt/sdcard", Toast.LENGTH_LONG).show();
				}
			});
		} else {

		final Intent intent = new Intent(Intent.ACTION_SEND);

		// The MIME type comes from the file extension of the URI, so the chooser offers apps that
		// accept that file type.
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(createCSV.tempURI.toString()));
		intent.setType(mimeType);
		intent.putExtra(Intent.EXTRA_SUBJECT, getBaseContext().getString(R.string.title_share) + " - Your Data Attached");
		intent.putExtra(Intent.EXTRA_TEXT, "The attached file contains all of your Residency Rater data and can be opened by most spreadsheet programs.");
		intent.putExtra(Intent.EXTRA_STREAM, createCSV.tempURI);
		resrater.Log(TAG, "attaching URI: " + createCSV.tempURI );
		// started on the UI thread, like the toast above
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					// The request code lets onActivityResult tell this return apart; if no app can
					// take the intent, it is only logged.
					startActivityForResult(Intent.createChooser(intent, "Send a Message:"), CSV_MAIL_RESULT_CODE);
				} catch (ActivityNotFoundException anf) {
					resrater.Log(TAG, "anf()");
				}
			}
		});
		}
	}

	private class progScores {
		public String progname;
		public int programid;
		public double score;
	}

	/**
	 * Keeps the export off the UI thread while a progress dialog is shown; mPd is the same field
	 * that onPause cancels.
	 */
	private class runReport extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			mPd = new ProgressDialog(myReport.this);
			mPd.setIndeterminate(true);
			mPd.setMessage("Initializing report data...");
			mPd.setTitle("Exporting Report");
			mPd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			gatherReportData();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// The dialog may already be gone if onPause cancelled it, hence the isShowing check.
			if (mPd != null) {
				if (mPd.isShowing()) {
					resrater.Log(TAG, "hiding dialog");
					PdWasShowing = false;
					mPd.cancel();
				}
			}
			super.onPostExecute(result);
		}

	}
}
