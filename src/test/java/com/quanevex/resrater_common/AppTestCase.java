/*
 * Base class for the app's Robolectric tests. Before each test it resets static flags, launches
 * the launcher activity and builds the activity of the current tab. Helpers switch tabs through
 * the static resrater.tabHost and then build that tab's activity from its intent. Others touch
 * views, drain the main looper, read list rows as text, query the user database and press dialog
 * buttons. Each helper that clicks or touches calls idle, so posted work has run before a test
 * asserts.
 */
package com.quanevex.resrater_common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app from its launcher activity and plays the tab host's part: the activity of the
 * current tab is built from its tab's intent, as the phone would show it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected resrater main;

	@Before
	public void startApp() {
		// These statics outlive a single test in the same JVM, so values left set by an earlier
		// test would otherwise carry into this one.
		myVars.progsDbCopied = false;
		myVars.userDbCopied = false;
		noteEditor.curNote = "";
		addMyProgram.mDlgWasShowing = false;
		adapRatingControl.dlgIsShowing = false;
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		main = (resrater) Robolectric.buildActivity(activityClass(launch), launch).setup().get();
		// Each test starts with the by-program sort, whatever an earlier test chose.
		app().setProgramSort(myConst.SORT_MODE_PROGRAM);
		currentTab();
	}

	protected Res_appVars app() {
		return (Res_appVars) RuntimeEnvironment.getApplication();
	}

	/** Builds the activity of the tab the app switched to. */
	protected Activity currentTab() {
		// Every call builds a new activity instance, so views kept from an earlier call are not
		// the ones now shown.
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(resrater.tabHost).getCurrentTabSpec());
		Intent intent = spec.getContentAsIntent();
		return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
	}

	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			// A tab whose class cannot be loaded fails the test at once.
			throw new AssertionError(e);
		}
	}

	protected Activity openTab(int tab) {
		resrater.tabHost.setCurrentTab(tab);
		return currentTab();
	}

	protected int tab() {
		return resrater.tabHost.getCurrentTab();
	}

	/** A finger on the view and off again. */
	protected static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static View row(ListView lv, int pos) {
		// Asks the adapter for a new row view instead of reading laid-out children, so it works
		// without layout and reflects the adapter's current data.
		return lv.getAdapter().getView(pos, null, lv);
	}

	protected static void clickRow(ListView lv, int pos) {
		ListAdapter a = lv.getAdapter();
		lv.performItemClick(a.getView(pos, null, lv), pos, a.getItemId(pos));
		idle();
	}

	/** The text a row shows, its visible text views joined by "|". */
	protected static String rowText(ListView lv, int pos) {
		return shownText(row(lv, pos));
	}

	protected static String shownText(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return String.join("|", out);
	}

	private static void collect(View v, List<String> out) {
		// A hidden view skips its whole subtree, and blank text views add nothing. For example, a
		// row with a name, an empty label and a visible city gives "name|city".
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString().trim();
			if (t.length() > 0)
				out.add(t);
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), out);
		}
	}

	/** A number the user's database answers, read as the app's own files hold it. */
	protected long dbLong(String sql) {
		// Opened read-only and closed in finally, so a query neither writes nor leaves the file
		// open for the app's next open.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath(myConst.DB_RW_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.longForQuery(db, sql, null);
		} finally {
			db.close();
		}
	}

	protected static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle();
	}
}
