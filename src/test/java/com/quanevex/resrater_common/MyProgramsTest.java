/*
 * Robolectric tests for the My Programs tab (tab 0) and the add-program screen (tab 5). They cover
 * the starting state, copying and upgrading the databases, adding bundled and named programs,
 * removal with its ratings and notes, parsing stored rows, sorting and the bottom bar. Helpers act
 * as a user would, touching Add and clicking rows. Tests read the outcome from row text, the tab
 * number, the app's lists and the user database.
 */
package com.quanevex.resrater_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

public class MyProgramsTest extends AppTestCase {

	private ListView programsList() {
		// Opening the tab builds a fresh activity, so the rows reflect any data changed since the
		// last build.
		return ((ListActivity) openTab(0)).getListView();
	}

	/** On My Programs, Add, then the row of the bundled list at pos. */
	private void addBundled(int pos) {
		touch(currentTab().findViewById(R.id.btn_add_myprog));
		// Add switches to tab 5, the bundled list, where clicking a program row adds that program.
		assertEquals(5, tab());
		clickRow(((ListActivity) currentTab()).getListView(), pos);
	}

	private AlertDialog otherDialog(String name) {
		touch(openTab(0).findViewById(R.id.btn_add_myprog));
		currentTab().findViewById(R.id.btn_other).performClick();
		AlertDialog d = latestDialog();
		((EditText) shadowOf(d).getView()).setText(name);
		return d;
	}

	@Test
	public void startShowsTitleEmptyRowAndFooter() {
		assertEquals(0, tab());
		ListView lv = ((ListActivity) currentTab()).getListView();
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("Programs you are rating", rowText(lv, 0));
		assertTrue(rowText(lv, 1).startsWith("No programs yet."));
		assertEquals(View.VISIBLE, row(lv, 2).findViewById(R.id.iv_footer).getVisibility());
		assertEquals(12, app().getPrograms().size());
		assertEquals(13, app().getCategories().size());
	}

	@Test
	public void firstStartUpgradesTheUserDatabaseOnce() {
		currentTab();
		// Clearing userDbCopied and building the tab again must not add a second version row.
		assertEquals(1, dbLong("select version from dbversion"));
		assertEquals(0, dbLong("select count(*) from criterion where summary = 'Volume of deliveries'"));
		myVars.userDbCopied = false;
		currentTab();
		assertEquals(1, dbLong("select count(*) from dbversion"));
	}

	@Test
	public void copyKeepsTheUserDatabaseAndReplacesAChangedProgramList() throws Exception {
		addBundled(1);
		File progs = app().getDatabasePath(myConst.DB_PROG_NAME);
		// Overwriting the program file and clearing both flags forces a fresh copy. The added
		// program survives in the user database, and the program file again matches the bundled
		// asset in size.
		try (FileOutputStream out = new FileOutputStream(progs)) {
			out.write("stale".getBytes());
		}
		myVars.progsDbCopied = false;
		myVars.userDbCopied = false;
		ListView lv = programsList();
		assertEquals("Alder Valley Children's Hospital|Portland, OR", rowText(lv, 1));
		try (InputStream asset = app().getAssets().open(myConst.DB_PROG_NAME)) {
			assertEquals(asset.available(), Files.readAllBytes(progs.toPath()).length);
		}
	}

	@Test
	public void addBundledProgramsShowsThemWithCityAndState() {
		currentTab();
		addBundled(1);
		assertEquals(0, tab());
		addBundled(3);
		ListView lv = programsList();
		// Two programs give four rows: the title, the two programs and the footer.
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("Alder Valley Children's Hospital|Portland, OR", rowText(lv, 1));
		assertEquals("Bayview Pediatrics|San Diego, CA", rowText(lv, 2));

		addBundled(1);
		assertEquals(5, tab());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have already added this program"));
		assertEquals(2, app().getMyPrograms().size());
	}

	@Test
	public void addOtherProgramByName() {
		press(otherDialog("Westside Clinic"), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, tab());
		ListView lv = programsList();
		assertEquals("Westside Clinic", rowText(lv, 1));

		// An empty name shows a toast and adds nothing, so the count stays at 1.
		press(otherDialog(""), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Unable to add empty program", ShadowToast.getTextOfLatestToast());
		assertEquals(1, app().getMyPrograms().size());
	}

	@Test
	public void otherDialogKeepsItsTextThroughRotation() {
		touch(openTab(0).findViewById(R.id.btn_add_myprog));
		// addMyProgram is built directly so it can be recreated. The dialog that reappears keeps
		// the typed name, and accepting it still adds the program.
		ActivityController<addMyProgram> add = Robolectric.buildActivity(addMyProgram.class).setup();
		add.get().findViewById(R.id.btn_other).performClick();
		((EditText) shadowOf(latestDialog()).getView()).setText("Westside Clinic");
		add.recreate();
		AlertDialog d = latestDialog();
		assertTrue(d.isShowing());
		assertEquals("Westside Clinic", ((EditText) shadowOf(d).getView()).getText().toString());
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Westside Clinic", rowText(programsList(), 1));
	}

	@Test
	public void otherProgramTakesAnIdNoOtherProgramHas() {
		press(otherDialog("Westside Clinic"), DialogInterface.BUTTON_POSITIVE);
		addBundled(1);
		// No toast means the named program's id did not make bundled program 1 look already added.
		assertNull(ShadowToast.getTextOfLatestToast());
		press(otherDialog("Eastside Clinic"), DialogInterface.BUTTON_POSITIVE);
		ListActivity programs = (ListActivity) openTab(0);
		// Row 1 is Westside, added first. After it is removed, Eastside keeps 14 and Northside
		// gets 15, so a new id does not collide with one still in use.
		touch(programs.findViewById(R.id.btn_edit_myprog));
		clickRow(programs.getListView(), 1);
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		press(otherDialog("Northside Clinic"), DialogInterface.BUTTON_POSITIVE);
		programsList();
		assertEquals(1, app().getMyPrograms().get(0).getProgId());
		assertEquals(14, app().getMyPrograms().get(1).getProgId());
		assertEquals(15, app().getMyPrograms().get(2).getProgId());
	}

	@Test
	public void removeProgramAsksFirst() {
		addBundled(1);
		addBundled(3);
		ListActivity programs = (ListActivity) openTab(0);
		touch(programs.findViewById(R.id.btn_edit_myprog));
		// Edit mode is list mode 102, and a confirmed removal puts it back to 101.
		assertEquals(102, app().getMyProgramsListMode());

		clickRow(programs.getListView(), 1);
		assertEquals("Remove Alder Valley Children's Hospital?", shadowOf(latestDialog()).getMessage());
		// Negative keeps the program. The same row, clicked again and confirmed, removes it.
		press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, app().getMyPrograms().size());

		clickRow(programs.getListView(), 1);
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, app().getMyPrograms().size());
		assertEquals(101, app().getMyProgramsListMode());
		assertEquals("Bayview Pediatrics|San Diego, CA", rowText(programs.getListView(), 1));
	}

	@Test
	public void removeTakesTheProgramsRatingsAndNotes() {
		addBundled(1);
		addBundled(3);
		app().DBsaveToMyPrograms("Westside Clinic");
		// Programs 1, 2 and 13 each get one note and one text answer in category 1. Removing the
		// first program must delete program 1's rows from the program, ranking and note tables and
		// leave the other two.
		for (int progid : new int[] {1, 2, 13}) {
			objPrograms p = new objPrograms(0, progid, "", "", "", "");
			app().setClickedProgramObject(p);
			app().setClickedCategoryIndex(1);
			app().DBsaveNewNote("note " + progid);
			app().DBsaveTextCriteria("36", "text " + progid);
		}
		app().removeMyProgram(app().getMyPrograms().get(0));
		assertEquals(0, dbLong("select count(*) from program where prog_id = 1"));
		assertEquals(0, dbLong("select count(*) from ranking where program_id = 1"));
		assertEquals(0, dbLong("select count(*) from note where program_id = 1"));
		assertEquals(2, dbLong("select count(*) from program"));
		assertEquals(2, dbLong("select count(*) from ranking"));
		assertEquals(2, dbLong("select count(*) from note"));
	}

	@Test
	public void splitParsesListRows() {
		// Fields are split on "qzVzq" as record id, program id, name, "city, state", campus. So
		// "San Diego, CA" gives city San Diego and state CA, and ", " gives an empty city. A row
		// with too few fields gives null. splitProgram has no program id field and sets it to -1.
		objPrograms p = app().splitMyProgram("4qzVzq7qzVzqBayview PediatricsqzVzqSan Diego, CAqzVzqUW");
		assertEquals(4, p.getRecId());
		assertEquals(7, p.getProgId());
		assertEquals("Bayview Pediatrics", p.getName());
		assertEquals("San Diego", p.getCity());
		assertEquals("CA", p.getState());
		assertEquals("UW", p.getCampus());
		objPrograms other = app().splitMyProgram("5qzVzq3qzVzqWestside ClinicqzVzq, qzVzq");
		assertEquals("", other.getCity());
		assertEquals("", other.getCampus());
		assertNull(app().splitMyProgram("5qzVzq3qzVzqWestside Clinic"));

		objPrograms q = app().splitProgram("2qzVzqBayview PediatricsqzVzqSan Diego, CAqzVzq");
		assertEquals(2, q.getRecId());
		assertEquals(-1, q.getProgId());
		assertEquals("CA", q.getState());
		assertEquals("", q.getCampus());
		assertNull(app().splitProgram("z1QZB"));
	}

	@Test
	public void sortByProgramCityOrState() {
		ListActivity add = (ListActivity) openTab(5);
		// Sorted by program, the rows sit under letter headings, so row 0 is the heading "A".
		assertEquals("A", rowText(add.getListView(), 0));
		assertEquals("Alder Valley Children's Hospital|Portland, OR", rowText(add.getListView(), 1));

		Spinner sort = (Spinner) add.findViewById(R.id.spn_sortby);
		// Selection 1 groups by city, putting Austin under A. Selection 2 groups by state, putting
		// Phoenix under AZ. The last choice survives a rebuild of tab 5.
		touch(sort);
		sort.setSelection(1);
		idle();
		assertEquals(1, app().getProgramSort());
		assertEquals("A", rowText(add.getListView(), 0));
		assertEquals("Juniper Hills Medical Center|Austin, TX", rowText(add.getListView(), 1));
		assertEquals("B", rowText(add.getListView(), 2));

		touch(sort);
		sort.setSelection(2);
		idle();
		assertEquals("AZ", rowText(add.getListView(), 0));
		assertEquals("Ironwood Pediatric Program|Phoenix, AZ", rowText(add.getListView(), 1));
		assertEquals("CA", rowText(add.getListView(), 2));
		assertEquals(2, ((Spinner) openTab(5).findViewById(R.id.spn_sortby)).getSelectedItemPosition());
	}

	@Test
	public void bottomBarSwitchesTabsExceptInEditMode() {
		addBundled(1);
		ListActivity programs = (ListActivity) openTab(0);
		assertTrue(programs.findViewById(R.id.tv_btn_programs).isPressed());
		touch(programs.findViewById(R.id.tv_btn_report));
		assertEquals(1, tab());
		int[] buttons = {R.id.tv_btn_programs, R.id.tv_btn_report, R.id.tv_btn_share, R.id.tv_btn_settings, R.id.tv_btn_info};
		// Walks the bar from the last button to the first, checking that each lands on its own
		// tab, 4 down to 0.
		for (int i = buttons.length - 1; i >= 0; i--) {
			touch(programs.findViewById(buttons[i]));
			assertEquals(i, tab());
		}

		// In edit mode the bar and Add are ignored and tab 0 stays. Once edit mode is left, Share
		// reaches tab 2.
		touch(programs.findViewById(R.id.btn_edit_myprog));
		touch(programs.findViewById(R.id.tv_btn_share));
		assertEquals(0, tab());
		assertTrue(programs.findViewById(R.id.btn_edit_myprog).isPressed());
		assertFalse(programs.findViewById(R.id.tv_btn_share).isPressed());
		touch(programs.findViewById(R.id.btn_add_myprog));
		assertEquals(0, tab());

		touch(programs.findViewById(R.id.btn_edit_myprog));
		touch(programs.findViewById(R.id.tv_btn_share));
		assertEquals(2, tab());

		openTab(5).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, tab());
		openTab(5).findViewById(R.id.btn_cancel).performClick();
		assertEquals(0, tab());
	}
}
