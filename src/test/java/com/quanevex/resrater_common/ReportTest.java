/*
 * Drives the report screen under Robolectric. It seeds three programs with ratings, a starred
 * criterion, a text answer and notes, then opens the report from the first tab. It checks the
 * ranked list, the exported CSV and the case with no programs. AsyncTask work is made to run
 * inline, so the export's background work is done inside the click, before idle() and the intent
 * checks.
 */
package com.quanevex.resrater_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class ReportTest extends AppTestCase {

	@Before
	public void runTasksInLine() {
		// Every AsyncTask runs on the thread that executes it. Without this, the export's
		// background work could still be pending when the test reads the started activity.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Three bundled programs: Alder rated 3 in one category, Bayview 5 and 4 in two, Cedar none. */
	private void threeRatedPrograms() {
		// The rating calls below address these programs as 1, 2 and 3, in save order, which the
		// CSV columns bear out.
		app().DBsaveToMyPrograms("1qzVzqAlder ValleyqzVzqPortland, ORqzVzq");
		app().DBsaveToMyPrograms("2qzVzqBayviewqzVzqSan Diego, CAqzVzq");
		app().DBsaveToMyPrograms("3qzVzqCedar RidgeqzVzqDenver, COqzVzq");
		myDB db = new myDB(myConst.DB_RW_NAME, app());
		db.openWritableDB();
		db.modifyRating(1, 1, 3);
		db.modifyRating(2, 1, 5);
		db.modifyRating(2, 4, 4);
		// This text answer holds a comma and quotes, so the export must double the quotes inside
		// one quoted field.
		db.modifyNutAndBolt(2, 12, "36", "May 3, \"early\"");
		db.close();
		app().getCriterionListMaybeCached();
		app().setCriterionStarred(4, true);
		// Notes are saved against the clicked program and category: Bayview and category index 2,
		// which the export lists as Clinical Interests.
		app().setClickedProgramObject(new objPrograms(0, 2, "", "", "", ""));
		app().setClickedCategoryIndex(2);
		// Two notes on the same program and category, which the export joins with " / ".
		app().DBsaveNewNote("Friendly, \"great\" staff");
		app().DBsaveNewNote("Big city");
	}

	private Activity report() {
		// The report button is on the first tab's screen, and pressing it must switch to tab 1.
		touch(openTab(0).findViewById(R.id.tv_btn_report));
		assertEquals(1, tab());
		return currentTab();
	}

	@Test
	public void reportListsProgramsBestFirst() {
		threeRatedPrograms();
		ListView lv = ((ListActivity) report()).getListView();
		// Three program rows plus one trailing explanatory row.
		assertEquals(4, lv.getAdapter().getCount());
		// Programs are listed best first. Bayview's 5 and 4 average to 4.5, and its progress bar
		// shows ten times the score, 45.
		assertEquals("Bayview|4.5", rowText(lv, 0));
		assertEquals(45, ((ProgressBar) row(lv, 0).findViewById(R.id.pb_avg)).getProgress());
		assertEquals("Alder Valley|3.0", rowText(lv, 1));
		assertEquals(30, ((ProgressBar) row(lv, 1).findViewById(R.id.pb_avg)).getProgress());
		assertEquals("Cedar Ridge|0.0", rowText(lv, 2));
		assertTrue(rowText(lv, 3).startsWith("Averages are worked out"));
	}

	@Test
	public void exportWritesCsvAndOffersIt() throws Exception {
		threeRatedPrograms();
		Activity report = report();
		report.findViewById(R.id.btn_export).performClick();
		idle();

		// The export offers the file through a chooser wrapping an ACTION_SEND, whose stream extra
		// points at the written CSV.
		Intent chooser = shadowOf(report).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		List<String> csv = Files.readAllLines(new File(uri.getPath()).toPath());
		assertEquals("residency_rater_data.csv", new File(uri.getPath()).getName());

		// Program columns follow the report's best-first order, not the save order.
		assertEquals("Categories,Criteria,Important,\"Bayview\",\"Alder Valley\",\"Cedar Ridge\"", csv.get(0));
		assertEquals("\"Curriculum\",\"AVERAGE\",,\"5.0\",\"3.0\",\"0.0\"", csv.get(1));
		// Criterion rows start with twelve spaces in the category column, give whole-number
		// ratings (0 when unrated) and end with a comma.
		assertEquals("            ,\"Didactic lectures\",,\"5\",\"3\",\"0\",", csv.get(2));
		assertEquals("\"Clinical Interests\",\"AVERAGE\",,\"4.0\",\"0.0\",\"0.0\"", csv.get(5));
		// Criterion 4 was starred, so its Important column holds x.
		assertEquals("            ,\"Subspecialty exposure\",x,\"4\",\"0\",\"0\",", csv.get(6));
		assertTrue(csv.contains("            ,\"Interview date\",,\"May 3, \"\"early\"\"\",\"0\",\"0\","));
		// The overall row is unquoted, unlike the category rows, and repeats the report's scores.
		int all = csv.indexOf("All,AVERAGE,,4.5,3.0,0.0");
		assertTrue(all > 0);
		// The Notes heading comes three lines after the overall row.
		assertEquals("Notes", csv.get(all + 3));
		assertEquals("\"Curriculum\",,,\"\",\"\",\"\",", csv.get(all + 4));
		assertEquals("\"Clinical Interests\",,,\"Friendly, \"\"great\"\" staff / Big city\",\"\",\"\",", csv.get(all + 5));
		// Thirteen category note rows follow the heading and end the file.
		assertEquals(all + 4 + 13, csv.size());

		report.findViewById(R.id.btn_export).performClick();
		// A second press starts no further activity.
		assertNull(shadowOf(report).getNextStartedActivity());
	}

	@Test
	public void exportWithoutProgramsSaysSo() {
		report().findViewById(R.id.btn_export).performClick();
		assertEquals("You have no programs to export", ShadowToast.getTextOfLatestToast());
	}
}
