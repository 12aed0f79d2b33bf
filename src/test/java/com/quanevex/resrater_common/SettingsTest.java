/*
 * Exercises the settings screens. Each button must open its screen and lead back, and hiding or
 * starring a criterion must change the rating screen and the Curriculum score. A category whose
 * icon can't be found must still be listed, and user criteria must be added, renamed and deleted.
 * Helpers chain screens as a user would: Settings from the first tab, then a button, then a
 * category row; Curriculum ratings are reached through My Programs. Scores are checked against two
 * Curriculum ratings, 5 and 1, on one program, and database effects are read back with SQL. The
 * last test calls the database class directly for its insert, update and delete results.
 */
package com.quanevex.resrater_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestCase {

	/**
	 * CURRICULUM_ROW is Curriculum's row in the category lists. NUTS_ROW is the nuts-and-bolts row
	 * in the add-my-own list and also the row count of the star list, which leaves that category
	 * out.
	 */
	static final int CURRICULUM_ROW = 1, NUTS_ROW = 15;

	private Activity settings() {
		touch(openTab(0).findViewById(R.id.tv_btn_settings));
		assertEquals(3, tab());
		return currentTab();
	}

	/** From Settings, the button, then the category row: the criteria screen of that category. */
	private ListView criteriaOf(int button, int categoryRow) {
		return criteriaScreen(button, categoryRow).getListView();
	}

	/**
	 * Each call reopens Settings from the first tab, so it works after any other screen. The
	 * activity returned is whichever tab is current after the row click.
	 */
	private ListActivity criteriaScreen(int button, int categoryRow) {
		settings().findViewById(button).performClick();
		clickRow(((ListActivity) currentTab()).getListView(), categoryRow);
		return (ListActivity) currentTab();
	}

	private static ToggleButton toggle(ListView lv, int pos) {
		// Clicks the row's on/off toggle and returns it, so callers can check its state.
		ToggleButton tb = (ToggleButton) row(lv, pos).findViewById(R.id.tb_onoff);
		tb.performClick();
		return tb;
	}

	/** The rating screen of Curriculum for the first program on My Programs. */
	private ListView curriculumRatings() {
		// Row 2 of the program's category list is Curriculum, which opens tab 7. On that screen,
		// criteria start at row 1.
		clickRow(((ListActivity) openTab(0)).getListView(), 1);
		clickRow(((ListActivity) currentTab()).getListView(), 2);
		assertEquals(7, tab());
		return ((ListActivity) currentTab()).getListView();
	}

	private void addProgramRatedOneAndFive() {
		// Rates criterion 1 at 5 and criterion 2 at 1 for program 1, so Curriculum averages (5 +
		// 1) / 2 = 3.0.
		app().DBsaveToMyPrograms("1qzVzqAlder ValleyqzVzqPortland, ORqzVzq");
		myDB db = new myDB(myConst.DB_RW_NAME, app());
		db.openWritableDB();
		db.modifyRating(1, 1, 5);
		db.modifyRating(1, 2, 1);
		db.close();
	}

	private double curriculumScore() {
		// The program score is computed first and its result discarded. getScoreForCategory(1, 0)
		// is read only after it.
		app().getScoreForProgram(app().getMyPrograms().get(0));
		return app().getScoreForCategory(1, 0);
	}

	@Test
	public void settingsButtonsOpenTheirScreens() {
		Activity settings = settings();
		// The tab bar's settings button stays pressed while Settings is shown.
		assertTrue(settings.findViewById(R.id.tv_btn_settings).isPressed());
		// Each pair is a button id and the tab its screen opens. Each screen's own settings button
		// must lead back to tab 3.
		int[][] buttons = {{R.id.btn_set_show_hide, 8}, {R.id.btn_set_star, 11}, {R.id.btn_set_add_my_own, 13}};
		for (int[] b : buttons) {
			settings.findViewById(b[0]).performClick();
			assertEquals(b[1], tab());
			currentTab().findViewById(R.id.btn_settings).performClick();
			assertEquals(3, tab());
		}
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, tab());
	}

	@Test
	public void hiddenCriterionLeavesRatingAndScores() {
		addProgramRatedOneAndFive();
		ListView criteria = criteriaOf(R.id.btn_set_show_hide, CURRICULUM_ROW);
		assertEquals(9, tab());
		assertEquals("Curriculum", ((TextView) currentTab().findViewById(R.id.tv_category)).getText().toString());
		assertEquals("Didactic lectures|ON", rowText(criteria, 0));
		assertEquals(3.0, curriculumScore(), 0);

		// Hiding criterion 1 clears its active column. The ratings screen then starts with
		// Elective choices, and only the rating of 1 counts, so the score is 1.0.
		toggle(criteria, 0);
		assertEquals(0, dbLong("select active from criterion where _id = 1"));
		assertEquals("Elective choices|1", rowText(curriculumRatings(), 1));
		assertEquals(1.0, curriculumScore(), 0);

		// Turning it back on restores the row and the 3.0 average.
		toggle(criteriaOf(R.id.btn_set_show_hide, CURRICULUM_ROW), 0);
		assertEquals("Didactic lectures|5", rowText(curriculumRatings(), 1));
		assertEquals(3.0, curriculumScore(), 0);
	}

	@Test
	public void starredCriterionShowsStarAndCountsDouble() {
		addProgramRatedOneAndFive();
		ListView criteria = criteriaOf(R.id.btn_set_star, CURRICULUM_ROW);
		assertEquals(12, tab());
		assertEquals(3, criteria.getAdapter().getCount());
		// Starring criterion 1 sets important, and it then counts twice: (5 × 2 + 1) / 3 = 3.67,
		// given to one place as 3.7.
		toggle(criteria, 0);
		assertEquals(1, dbLong("select important from criterion where _id = 1"));
		TextView name = (TextView) row(curriculumRatings(), 1).findViewById(R.id.tv_name);
		// Only the starred row carries a left compound drawable.
		assertNotNull(name.getCompoundDrawables()[0]);
		assertNull(((TextView) row(curriculumRatings(), 2).findViewById(R.id.tv_name)).getCompoundDrawables()[0]);
		assertEquals(3.7, curriculumScore(), 0);
	}

	@Test
	public void starListLeavesOutNutsAndBoltsAndWarnsOnHidden() {
		settings().findViewById(R.id.btn_set_star).performClick();
		ListView categories = ((ListActivity) currentTab()).getListView();
		assertEquals(NUTS_ROW, categories.getAdapter().getCount());
		// The long category name is cut to fit, ending in an ellipsis.
		assertEquals("Gut Feeling & N...", rowText(categories, NUTS_ROW - 1));

		// Criterion 2 is hidden and then starred. A caution toast appears, but the star is still
		// saved.
		toggle(criteriaOf(R.id.btn_set_show_hide, CURRICULUM_ROW), 1);
		ToggleButton star = toggle(criteriaOf(R.id.btn_set_star, CURRICULUM_ROW), 1);
		assertEquals("Caution! This item is hidden from ratings", ShadowToast.getTextOfLatestToast());
		assertTrue(star.isChecked());
		assertEquals(1, dbLong("select important from criterion where _id = 2"));
	}

	@Test
	public void categoryWithoutItsIconIsListedWithoutOne() {
		// A flags value of 0 opens the database read-write, so the icon name can be changed
		// directly. DBreadCategories then reloads the categories.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath(myConst.DB_RW_NAME).getPath(), null, 0);
		db.execSQL("update category set icon = 'no_such_icon' where _id = 1");
		db.close();
		app().DBreadCategories();
		// Both lists must still show the name, with an empty icon view.
		for (int button : new int[] {R.id.btn_set_show_hide, R.id.btn_set_add_my_own}) {
			settings().findViewById(button).performClick();
			View curriculum = row(((ListActivity) currentTab()).getListView(), CURRICULUM_ROW);
			assertEquals("Curriculum", shownText(curriculum));
			assertNull(((ImageView) curriculum.findViewById(R.id.iv_icon)).getDrawable());
		}
	}

	private AlertDialog criterionDialog(ListView lv, int pos, String text) {
		clickRow(lv, pos);
		AlertDialog d = latestDialog();
		// A null text leaves the field as the dialog opened it, so an edit can check the prefilled
		// name.
		if (text != null)
			((EditText) shadowOf(d).getView()).setText(text);
		return d;
	}

	@Test
	public void ownCriterionIsAddedRenamedAndDeleted() {
		app().DBsaveToMyPrograms("1qzVzqAlder ValleyqzVzqPortland, ORqzVzq");
		ListActivity controls = criteriaScreen(R.id.btn_set_add_my_own, CURRICULUM_ROW);
		ListView mine = controls.getListView();
		assertEquals(14, tab());
		assertEquals("Add a criterion", rowText(mine, 0));

		// Saving empty text only shows a toast, and nothing is added.
		press(criterionDialog(mine, 0, ""), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Not saving. Text is empty.", ShadowToast.getTextOfLatestToast());
		press(criterionDialog(mine, 0, "Journal club"), DialogInterface.BUTTON_POSITIVE);
		mine = controls.getListView();
		// A new criterion is listed first, and on the ratings screen it is the first Curriculum
		// row, shown unrated as Off.
		assertEquals("Journal club", rowText(mine, 0));
		assertEquals("Journal club|Off", rowText(curriculumRatings(), 1));

		AlertDialog edit = criterionDialog(mine, 0, null);
		assertEquals("Journal club", ((EditText) shadowOf(edit).getView()).getText().toString());
		((EditText) shadowOf(edit).getView()).setText("Weekly journal club");
		press(edit, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Weekly journal club", rowText(controls.getListView(), 0));

		// The edit button turns row clicks from renaming into a delete prompt.
		controls.findViewById(R.id.btn_edit).performClick();
		AlertDialog delete = criterionDialog(controls.getListView(), 0, null);
		assertEquals("Delete criterion Weekly journal club?", shadowOf(delete).getMessage());
		// Enter down and then up confirms the prompt. idle() then lets the deletion and list
		// refresh finish before the count is checked.
		delete.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		delete.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle();
		// Only the Add row remains, no user criterion is left, and Didactic lectures is first
		// again.
		assertEquals(1, controls.getListView().getAdapter().getCount());
		assertEquals(0, dbLong("select count(*) from criterion where user = 1"));
		assertEquals("Didactic lectures|Off", rowText(curriculumRatings(), 1));
	}

	@Test
	public void ownCriterionIsTextInNutsAndBoltsOnly() {
		ListView mine = criteriaOf(R.id.btn_set_add_my_own, NUTS_ROW);
		press(criterionDialog(mine, 0, "Moving costs"), DialogInterface.BUTTON_POSITIVE);
		mine = criteriaOf(R.id.btn_set_add_my_own, CURRICULUM_ROW);
		press(criterionDialog(mine, 0, "Journal club"), DialogInterface.BUTTON_POSITIVE);
		// A criterion added under nuts and bolts is saved in category 12 with entrytype 1. One
		// added under Curriculum gets entrytype 0.
		assertEquals(1, dbLong("select entrytype from criterion where summary = 'Moving costs' and category_id = 12 and user = 1"));
		assertEquals(0, dbLong("select entrytype from criterion where summary = 'Journal club' and category_id = 0 and user = 1"));
	}

	@Test
	public void modifyAndRemoveCriteriaRules() {
		myDB db = new myDB(myConst.DB_RW_NAME, app());
		db.openWritableDB();
		// With 100 and no id, modifyCriteria inserts and returns the new row id.
		long id = db.modifyCriteria(new objCriterion(-1, -1, -1, 3, "0", "1", "1", "Office hours", 0, "-1"), 0, 100);
		// With 103 and that id, it renames the row and reports one changed row. With 102 it
		// changes nothing and returns 0.
		assertEquals(1, db.modifyCriteria(new objCriterion(-1, (int) id, -1, 3, "0", "1", "1", "Open door", 0, "-1"), 0, 103));
		assertEquals(0, db.modifyCriteria(new objCriterion(-1, (int) id, -1, 3, "0", "1", "1", "Ignored", 0, "-1"), 0, 102));
		// removeCriteria deletes only when the category given matches the row's, which is 3.
		// Passing 4 removes nothing.
		assertEquals(0, db.removeCriteria((int) id, 4));
		db.close();
		// The row kept its category, is active and not starred, and is marked as a user criterion.
		assertEquals(1, dbLong("select count(*) from criterion where _id = " + id
				+ " and summary = 'Open door' and category_id = 3 and active = 1 and important = 0 and user = 1"));
		db.openWritableDB();
		assertEquals(1, db.removeCriteria((int) id, 3));
		db.close();
		assertEquals(0, dbLong("select count(*) from criterion where _id = " + id));
	}
}
