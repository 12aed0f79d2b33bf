package com.quanevex.resrater_common;

import android.app.Activity;
import android.app.ListActivity;
import android.widget.ListView;

import org.junit.Test;

/**
 * Starts the app in its host, as the README says, and prints what its first screen shows. Not
 * part of the test run.
 */
public class Launch extends AppTestCase {

	@Test
	public void printFirstScreen() {
		// This is the tab the launcher switched to, which is not always tab 0.
		Activity screen = currentTab();
		System.out.println("== " + screen.getTitle() + " (" + screen.getClass().getSimpleName() + ", tab " + tab() + ") ==");
		// Wider separators make the printout easier to read.
		System.out.println(shownText(screen.findViewById(android.R.id.content)).replace("|", "  |  "));
		// Assumes the first screen is a ListActivity; any other screen fails the cast.
		ListView lv = ((ListActivity) screen).getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			System.out.println("  row " + i + ": " + rowText(lv, i).replace("|", " / "));
		}
	}
}
