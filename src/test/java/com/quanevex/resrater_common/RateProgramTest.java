/*
 * Robolectric tests for rating a program: its category list (tab 6), a category's criteria (tab 7)
 * and the note editor (tab 10). They also cover the score rules and the database writes that
 * update or insert. Helpers move between tabs by clicking rows and buttons, asserting the tab
 * number at each step. Scores are checked both in the shown text and by calling the app's score
 * methods on hand-built rating lists.
 */
package com.quanevex.resrater_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class RateProgramTest extends AppTestCase {

	/**
	 * Positions in the category list, where row 0 shows the program name and row 1 "Training".
	 */
	static final int CURRICULUM_ROW = 2, CLINICAL_ROW = 3, NUTS_ROW = 16;

	/** Adds the first bundled program and opens it: tab 6. */
	private ListView openProgram() {
		touch(currentTab().findViewById(R.id.btn_add_myprog));
		// The first click adds bundled row 1 on tab 5. The second opens that program from My
		// Programs row 1.
		clickRow(((ListActivity) currentTab()).getListView(), 1);
		clickRow(((ListActivity) currentTab()).getListView(), 1);
		assertEquals(6, tab());
		return ((ListActivity) currentTab()).getListView();
	}

	private ListView openCategory(ListView categories, int row) {
		clickRow(categories, row);
		assertEquals(7, tab());
		return ((ListActivity) currentTab()).getListView();
	}

	private void slide(ListView criteria, int row, int value) {
		SeekBar sb = (SeekBar) row(criteria, row).findViewById(R.id.sb_value);
		sb.setProgress(value);
		// setProgress does not fire the stop-tracking callback, so it is called by hand, as
		// lifting a finger would.
		shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
	}

	private ListView backToCategories(ListView criteria) {
		((View) criteria.getParent()).getRootView().findViewById(R.id.btn_categories).performClick();
		assertEquals(6, tab());
		return ((ListActivity) currentTab()).getListView();
	}

	private Activity writeNote(String text) {
		Activity editor = currentTab();
		assertEquals(10, tab());
		((EditText) editor.findViewById(R.id.et_notes)).setText(text);
		editor.findViewById(R.id.btn_back).performClick();
		assertEquals(7, tab());
		return currentTab();
	}

	@Test
	public void rateCriteriaShowsCategoryAverage() {
		ListView categories = openProgram();
		assertEquals("Alder Valley Children's Hospital", rowText(categories, 0));
		assertEquals("Training", rowText(categories, 1));
		assertEquals("Curriculum|N/A", rowText(categories, CURRICULUM_ROW));
		assertEquals("Nuts & Bolts|N/A", rowText(categories, NUTS_ROW));

		app().getCriterionListMaybeCached();
		app().setCriterionStarred(1, true);
		// Criterion 1 is starred and rated 4, criterion 2 gets 2, and the category shows 3.3, the
		// same case categoryScoreRules checks first.
		ListView criteria = openCategory(categories, CURRICULUM_ROW);
		assertEquals("Didactic lectures|Off", rowText(criteria, 1));
		assertEquals("Add a note", rowText(criteria, 4));
		slide(criteria, 1, 4);
		slide(criteria, 2, 2);
		assertEquals("Didactic lectures|4", rowText(criteria, 1));

		categories = backToCategories(criteria);
		assertEquals("Curriculum|3.3", rowText(categories, CURRICULUM_ROW));
		assertEquals("Clinical Intere...|N/A", rowText(categories, CLINICAL_ROW));
	}

	@Test
	public void nutsAndBoltsAnswerIsKept() {
		ListView criteria = openCategory(openProgram(), NUTS_ROW);
		assertEquals("Interview date", rowText(criteria, 1));
		row(criteria, 1).findViewById(R.id.et_input).performClick();
		AlertDialog d = latestDialog();
		((EditText) shadowOf(d).getView()).setText("January 12");
		press(d, DialogInterface.BUTTON_POSITIVE);

		criteria = openCategory(backToCategories(criteria), NUTS_ROW);
		assertEquals("Interview date|January 12", rowText(criteria, 1));
	}

	@Test
	public void notesAreAddedEditedAndDeleted() {
		ListView criteria = openCategory(openProgram(), CURRICULUM_ROW);
		Activity controls = currentTab();
		controls.findViewById(R.id.btn_edit).performClick();
		assertEquals("No notes to edit", ShadowToast.getTextOfLatestToast());

		// Row 4 is "Add a note". After one note it moves to row 5, and the note count stays 1 both
		// after an edit and after an empty new note.
		clickRow(criteria, 4);
		criteria = ((ListActivity) writeNote("Strong teaching")).getListView();
		assertEquals(6, criteria.getAdapter().getCount());
		String time = app().getCurTimestamp();
		assertEquals("Strong teaching|" + time, rowText(criteria, 4));

		clickRow(criteria, 4);
		assertEquals("Strong teaching", ((EditText) currentTab().findViewById(R.id.et_notes)).getText().toString());
		criteria = ((ListActivity) writeNote("Strong teaching, long days")).getListView();
		assertEquals("Strong teaching, long days|" + time, rowText(criteria, 4));
		assertEquals(1, dbLong("select count(*) from note"));

		clickRow(criteria, 5);
		criteria = ((ListActivity) writeNote("")).getListView();
		assertEquals(1, dbLong("select count(*) from note"));

		controls = currentTab();
		controls.findViewById(R.id.btn_edit).performClick();
		criteria = ((ListActivity) controls).getListView();
		clickRow(criteria, 4);
		assertEquals("Remove note Strong teaching, long days?", shadowOf(latestDialog()).getMessage());
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, dbLong("select count(*) from note"));
		// Deleting the last note puts note list mode back to 100, and the list shrinks to 5 rows.
		assertEquals(100, app().getNoteListMode());
		assertEquals(5, criteria.getAdapter().getCount());
	}

	private String openNote(int row) {
		clickRow(openCategory(programCategories(), CURRICULUM_ROW), row);
		return ((EditText) currentTab().findViewById(R.id.et_notes)).getText().toString();
	}

	private ListView programCategories() {
		clickRow(((ListActivity) openTab(0)).getListView(), 1);
		return ((ListActivity) currentTab()).getListView();
	}

	/** Leaves the note editor by the bottom bar, as a tab switch pauses it. */
	private static void leaveEditor(Activity editor) {
		touch(editor.findViewById(R.id.tv_btn_programs));
		((noteEditor) editor).onPause();
	}

	@Test
	public void unsavedTextStaysWithItsOwnNote() {
		// Two notes are saved, then the first is reopened and changed without saving. A pause and
		// a retained instance bring the unsaved text back in a rebuilt editor. Leaving without
		// saving keeps it out of note 2 and out of the new-note row 6.
		clickRow(openCategory(openProgram(), CURRICULUM_ROW), 4);
		clickRow(((ListActivity) writeNote("First")).getListView(), 5);
		writeNote("Second");
		assertEquals("First", openNote(4));
		Activity editor = currentTab();
		((EditText) editor.findViewById(R.id.et_notes)).setText("First, unsaved");
		((noteEditor) editor).onPause();
		editor.onRetainNonConfigurationInstance();
		editor = currentTab();
		assertEquals("First, unsaved", ((EditText) editor.findViewById(R.id.et_notes)).getText().toString());

		leaveEditor(editor);
		assertEquals("Second", openNote(5));
		leaveEditor(currentTab());
		assertEquals("", openNote(6));
	}

	private static objCriterion rating(int catid, String value, boolean important) {
		return new objCriterion(1, 1, 7, catid, important ? "1" : "0", "1", "0", "c", 0, value);
	}

	private double score(objCriterion... ratings) {
		app().setRankingsList(new ArrayList<objCriterion>(Arrays.asList(ratings)));
		// Scores category 0 of program 7, the program id that rating() fills in.
		return app().getScoreForCategory(7, 0);
	}

	@Test
	public void categoryScoreRules() {
		// An important 4 and a plain 2 give 3.3, the same as the plain list 4, 4, 3, 2 below.
		// convertPrecision keeps one decimal, so 3.24 gives 3.2.
		assertEquals(3.3, score(rating(0, "4", true), rating(0, "2", false)), 0);
		assertEquals(1.0, score(rating(0, "0.5", false)), 0);
		assertEquals(3.0, score(rating(0, "3", false), rating(0, "0", false), rating(0, "5", false)), 0);
		assertEquals(3.3, score(rating(0, "4", false), rating(0, "4", false), rating(0, "3", false), rating(0, "2", false)), 0);
		assertEquals(3.2, app().convertPrecision(3.24), 0);
		// Only the plain "2" counts, giving 2.0. It leaves out the blank value, category 1,
		// program 8 and the rating whose second-to-last argument is 1. No ratings at all give 0.0.
		assertEquals(2.0, score(rating(0, "", false), rating(0, "2", false), rating(1, "5", false),
				new objCriterion(1, 1, 8, 0, "0", "1", "0", "c", 0, "5"), new objCriterion(1, 1, 7, 0, "0", "1", "0", "c", 1, "5")), 0);
		assertEquals(0.0, score(), 0);
	}

	@Test
	public void programScoreAveragesRatedCategories() {
		myDB db = new myDB(myConst.DB_RW_NAME, app());
		db.openWritableDB();
		// The second rating of criterion 4 replaces the first, so program 7 ends with a 4 and a 2
		// and scores (4 + 2) / 2 = 3.0. Program 8's 5 is not counted, and program 9, with nothing
		// rated, scores 0.0.
		db.modifyRating(7, 1, 4);
		db.modifyRating(7, 4, 3);
		db.modifyRating(7, 4, 2);
		db.modifyRating(8, 7, 5);
		db.close();
		assertEquals((4 + 2) / 2.0, app().getScoreForProgram(new objPrograms(0, 7, "", "", "", "")), 0);
		assertEquals(0.0, app().getScoreForProgram(new objPrograms(0, 9, "", "", "", "")), 0);
	}

	@Test
	public void modifyUpdatesOrInserts() {
		myDB programs = new myDB(myConst.DB_PROG_NAME, app());
		myDB db = new myDB(myConst.DB_RW_NAME, app());
		programs.openReadableDB();
		assertEquals(12, programs.fetch("select * from program").getCount());
		programs.close();
		db.openWritableDB();
		// An insert returns a positive id, and an update of a matching row returns 1. The same
		// note id in another category adds a row rather than overwriting 'second'. That leaves 2
		// notes, and 3 ranking rows once the text answer is counted.
		assertTrue(db.modifyRating(7, 1, 4) > 0);
		assertEquals(1, db.modifyRating(7, 1, 2));
		db.modifyRating(8, 1, 5);
		long id = db.modifyNote(-1, 7, 0, "m1", "c1", "first");
		assertEquals(1, db.modifyNote((int) id, 7, 0, "m2", "c1", "second"));
		db.modifyNote((int) id, 7, 1, "m3", "c3", "other category");
		assertTrue(db.modifyNutAndBolt(7, 12, "36", "March") > 0);
		assertEquals(1, db.modifyNutAndBolt(7, 12, "36", "April"));
		db.close();
		assertEquals(3, dbLong("select count(*) from ranking"));
		assertEquals(2, dbLong("select value from ranking where program_id = 7 and criterion_id = 1"));
		assertEquals(2, dbLong("select count(*) from note"));
		assertEquals(1, dbLong("select count(*) from note where note = 'second' and modified = 'm2'"));
		assertEquals(1, dbLong("select count(*) from ranking where criterion_id = 36 and value = 'April'"));
	}
}
