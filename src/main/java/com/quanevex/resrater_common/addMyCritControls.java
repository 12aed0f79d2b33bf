/*
 * Lists the user-defined criteria of the category picked on the categories tab, followed by an
 * extra "add" row, and adds, edits or deletes them through a dialog. The list mode kept in rav
 * (LIST_NORMAL, LIST_UPDATE or LIST_DELETE) is shared state. The Edit button toggles delete mode,
 * and a row tap opens a dialog whose form depends on the row's critid and that mode. The dialog's
 * positive button deletes or saves through rav's database calls. All criteria are then re-read and
 * the list rebuilt.
 */
package com.quanevex.resrater_common;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class addMyCritControls extends ListActivity implements myConst {

	private final String TAG = "** addMyCritControls **";
	Res_appVars rav;

	/**
	 * Kept so onPause can cancel an open dialog and the Enter key can click its positive button.
	 */
	private AlertDialog inputDlg;
	/**
	 * Replaced by each new dialog; its tag carries the critid to the positive-button handler.
	 */
	public static EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		resrater.Log(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addmycrit_controls);
		
	}

	@Override
	protected void onPause() {
		
		resrater.Log(TAG, "onPause() probably rotation?");
		
		// rav is set in initUI from onResume, which runs before any onPause. Leaving for a tab
		// other than settings drops delete or update mode.
		if (rav.getNav()!=TAB_SETTINGS) {
			resrater.Log(TAG, "nav button hit - discard edit mode if needed");
			rav.setAddMyCritListMode(LIST_NORMAL);
		}
		
		// Still null until the first dialog is opened.
		if (mEditText != null)
			rav.hideKeyboard(mEditText);
		if (inputDlg != null && inputDlg.isShowing() == true) {
			inputDlg.cancel();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		resrater.Log(TAG, "onResume()");
		initUI();
		super.onResume();
	}

	public void navButtonSetup() {

		TextView b_myprog = (TextView) findViewById(R.id.tv_btn_programs);
		TextView b_rpt = (TextView) findViewById(R.id.tv_btn_report);
		TextView b_share = (TextView) findViewById(R.id.tv_btn_share);
		TextView b_set = (TextView) findViewById(R.id.tv_btn_settings);
		TextView b_info = (TextView) findViewById(R.id.tv_btn_info);

		rav.setButtonIds(b_myprog, b_rpt, b_share, b_set, b_info, null, null);

	}

	public void initUI() {
		resrater.Log(TAG, "InitUI()");

		// rav is assigned here rather than in onCreate, so every method that uses it depends on
		// initUI having run.
		rav = (Res_appVars) getApplicationContext();
		resrater.Log(TAG, "getnav:" + rav.getNav());

		navButtonSetup();
		rav.setNavHilited(R.id.tv_btn_settings);

		Button b_back = (Button) findViewById(R.id.btn_back);
		b_back.setText(rav.setButtonTextByScreenSize(b_back));
		
		Button b_edit = (Button) findViewById(R.id.btn_edit);
		TextView tv_title = (TextView) findViewById(R.id.tv_category);
		tv_title.setText(rav.truncateStringForScreen(rav
				.getClickedSettingCategoryText(), MAX_SCREEN_TITLE_LEN));

		b_back.setOnClickListener(ocl);
		b_edit.setOnClickListener(ocl);

		showList(0);

	}

	View.OnClickListener ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_back:
				resrater.Log(TAG, "back to categories");
				rav.setAddMyCritListMode(LIST_NORMAL);
				resrater.tabHost.setCurrentTab(TAB_ADD_MY_OWN_CRIT);
				break;

			case R.id.btn_edit:
				resrater.Log(
						TAG,
						"you want to edit crit (category "
								+ rav.getClickedCategoryIndex() + ")");
				ListView lv = getListView();
				ListAdapter la = lv.getAdapter();
				// A count of 1 means only the add row is present. The toast only warns; the mode
				// still switches, and showList then sets it back to normal because only that row
				// exists.
				if (la.getCount() == 1) {
					Toast.makeText(addMyCritControls.this, "No items to delete",
						Toast.LENGTH_SHORT).show();
				}
				// Normal or update mode switches to delete; delete switches back to normal.
				switch (rav.getAddMyCritListMode()) {
				case LIST_NORMAL:
				case LIST_UPDATE:
					rav.setAddMyCritListMode(LIST_DELETE);
					// The 1 is passed only when entering delete mode.
					showList(1);
					break;
				case LIST_DELETE:
					rav.setAddMyCritListMode(LIST_NORMAL);
					showList(0);
					break;
				}
				
				resrater.Log(TAG, "showd list");
				break;
			}
		}
	};

	private void setupEditButtonText() {
		Button b_edit = (Button) findViewById(R.id.btn_edit);
		if (rav.getAddMyCritListMode() == LIST_DELETE) {
			resrater.Log(TAG, "setting button text to cancel");
			b_edit.setText(getString(R.string.btn_cancel));
		} else {
			b_edit.setText(getString(R.string.btn_edit));
		}
	}

	/**
	 * Builds rows "catIndex qzVzq summary qzVzq entryType qzVzq rankingValue qzVzq sortId qzVzq
	 * critId" from the possibly cached criteria list.
	 */
	public void showList(int scroll) {

		ArrayList<objCriterion> alCriterion = rav
				.getCriterionListMaybeCached();
		ArrayList<String> items = new ArrayList<String>();
		String[] listItems;

		objCriterion r;

		resrater.Log(TAG, "showList() getClickedSettingCatgeory() is "
				+ rav.getClickedSettingCategoryIndex());

		for (int i = 0; i < alCriterion.size(); i++) {
			r = alCriterion.get(i);
			// Only user-defined criteria of the clicked category are listed.
			if (r.getCatListIndex() == rav.getClickedSettingCategoryIndex()
					&& (r.isUserDefined() == true)) {
				items.add(new String(r.getCatListIndex() + "qzVzq"
						+ r.getCritSummary() + "qzVzq" + r.getEntryType()
						+ "qzVzq" + r.getRankingValue() + "qzVzq"
						+ r.getSortId() + "qzVzq" + r.getCritId()));
			}
		}

		// The add row always comes last; its critid of -1 is what the click handler and dialog
		// treat as "add".
		items.add(new String("-8qzVzq-1qzVzq-1qzVzq-1qzVzq-1qzVzq-1"));
		listItems = items.toArray(new String[0]);

		// if there are no items besides the "add" button, go back to add mode
		if (listItems.length == 1) {
			rav.setAddMyCritListMode(LIST_NORMAL);
		}
		
		// Runs after the possible mode reset above, so the button text matches the final mode.
		setupEditButtonText();
		
		ListView lv = getListView();
		lv.setFastScrollEnabled(true);
		lv.setTextFilterEnabled(false);

		adapAddMyCritControls rc = new adapAddMyCritControls(this,
				android.R.layout.simple_list_item_single_choice, listItems);

		setListAdapter(rc);
		
		if(scroll==1) {
			lv.setSelection(listItems.length);
		}
		lv.setOnItemClickListener(oicl);
	}

	AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			resrater.Log(TAG, "onItemCLickLIstener(): " + arg0 + " arg1_id:"
					+ arg1.getId() + " arg1:" + arg1 + " arg2:" + arg2
					+ " arg3:" + arg3);
			switch (arg1.getId()) {
			case R.id.lay_listitem:

				// The tag on the row's tv_crit holds the six-field record that is split below.
				TextView tv_crit = (TextView) arg1.findViewById(R.id.tv_crit);
				Object tag = tv_crit.getTag();
				String mytag = tag.toString();
				String catid, criterion, entrytype, rvalue, sortid, critid;
				String[] items = mytag.split("qzVzq");
				catid = items[0];
				criterion = items[1];
				entrytype = items[2];
				rvalue = items[3];
				sortid = items[4];
				critid = items[5];

				resrater.Log(TAG, "listitem click. cat:" + catid + " critid:"
						+ critid + " crit:" + criterion + " et:" + entrytype
						+ " val:" + rvalue + " sort:" + sortid);

				// they have clicked the add button. reset all icons.
				if (Integer.parseInt(critid) == -1
						&& rav.getAddMyCritListMode() == LIST_DELETE) {
					rav.setAddMyCritListMode(LIST_NORMAL);
					showList(0);
				}
				
				// Only a real criterion row in delete mode gets here. Rebuilding keeps delete
				// mode, so the dialog below becomes the delete prompt.
				if(rav.getAddMyCritListMode()==LIST_DELETE) {
					showList(0);
				}

				// The add row's "-8" category field also parses, so no row makes this throw.
				dlgUserPrompt(addMyCritControls.this, Integer.parseInt(catid),
						criterion, Integer.parseInt(critid));
				break;
			}
		}
	};

	/**
	 * The dialog has one of three forms. For critid -1 it is an empty add field. In delete mode it
	 * is a confirmation with no text field. Otherwise it is an edit field filled with the current
	 * text, and the mode becomes LIST_UPDATE.
	 */
	private void dlgUserPrompt(Context context, int catid, String crit, int critid) {
		mEditText = new EditText(context);
		String btn_pos_text;
		String btn_neg_text;
		String title;
		String msg;

		mEditText.setLines(1);
		mEditText.setPadding(5, 0, 5, 0);
		// The critid rides on the field's tag and is read back in the positive handler.
		mEditText.setTag(new Integer(critid));

		AlertDialog.Builder Ab = new AlertDialog.Builder(this);

		title = "Add new criterion";
		msg = "Enter the criterion:";
		btn_pos_text = "Add Criterion";
		btn_neg_text = "Cancel";
		
		Ab.setIcon(android.R.drawable.ic_menu_add);
		
		if (critid == -1) {
			Ab.setView(mEditText);
		} else {
			if (rav.getAddMyCritListMode() == LIST_DELETE) {
				msg = "Delete criterion " + crit + "?";
				title = "Delete";
				btn_pos_text = "Delete Criterion";
				Ab.setIcon(android.R.drawable.ic_menu_delete);
			} else {
				rav.setAddMyCritListMode(LIST_UPDATE);
				Ab.setView(mEditText);
				mEditText.setText(crit);
				msg = "Edit the criterion ";
				title = "Edit";
				btn_pos_text = "Update";
				Ab.setIcon(android.R.drawable.ic_menu_edit);
			}
		}

		Ab.setTitle(title);
		Ab.setMessage(msg);

		Ab.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean retval = false;
				// Enter does what the positive button does: delete in the delete prompt, otherwise
				// save with its empty-text check. Its key down is taken too, so it adds no newline.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					resrater.Log(TAG, "KEYCODE_ENTER");
					rav.hideKeyboard(mEditText);
					// inputDlg is assigned by Ab.show() before the dialog can receive keys, so it
					// is set here.
					inputDlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

					retval = true;
				}
				return retval || keyCode == KeyEvent.KEYCODE_ENTER;
			}
		});

		Ab.setPositiveButton(btn_pos_text,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {			
						int critid = Integer.parseInt(mEditText.getTag().toString());
						resrater.Log(TAG, "setPositiveButton");
						rav.hideKeyboard(mEditText);
						// The shared list mode, not the dialog's form, decides between delete and
						// save.
						if (rav.getAddMyCritListMode() == LIST_DELETE) {
							deleteCriteria(critid);
						} else {
							String crit = mEditText.getText().toString();
							if(crit!=null) {
								if(crit.length()>0) {
									modifyCriterionFromDialog(mEditText
										.getText().toString(), critid);
								} else {
									Toast.makeText(addMyCritControls.this, 
											"Not saving. Text is empty.", 
											Toast.LENGTH_SHORT).show();
								}
							}
						}
						// Both buttons re-highlight the settings nav button.
						rav.setNavHilited(R.id.tv_btn_settings);

					}
				});

		Ab.setNegativeButton(btn_neg_text,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						resrater.Log(TAG, "Cancel clicked");
						rav.hideKeyboard(mEditText);
						rav.setNavHilited(R.id.tv_btn_settings);
					}
				});

		// The dialog is kept for the Enter-key handler and for onPause.
		inputDlg = Ab.show();

		mEditText.requestFocus();
		rav.showKeyboard(mEditText.getContext());
	}

	/**
	 * Saves the dialog text into the clicked category. A negative critid inserts a new criterion
	 * and any other value updates that one. Entry type is 1 for text and 0 otherwise. For example,
	 * critid -1 in NUTS_AND_BOLTS_CAT_ID gives dbmode LIST_NORMAL and type 1. A -1 result only
	 * shows a toast, and the list is re-read and rebuilt either way.
	 */
	private void modifyCriterionFromDialog(String crit, int critid) {
		int dbmode;
		int catid = rav.getClickedSettingCategoryIndex();

		// a negative critid means a new criterion, otherwise update it
		dbmode = (critid < 0) ? LIST_NORMAL : LIST_UPDATE;

		// Criteria added to Nuts & Bolts take text entries; other categories get sliders.
		boolean text_entry = (catid == NUTS_AND_BOLTS_CAT_ID) ? true : false;

		resrater.Log(TAG, "add criterion id " + critid + " " + crit
				+ " to category " + catid);
		if (rav.DBmodifyUserCriteria(crit, (text_entry) ? 1 : 0, catid,
				critid, dbmode) == -1) {
			Toast.makeText(
					addMyCritControls.this,
					"Unable to save criterion to database. Check free storage space.",
					Toast.LENGTH_LONG).show();
		}
		int critread = rav.DBreadAllCriterion();
		resrater.Log(TAG, "re-read " + critread + " criterion ");
		showList(0);
	}

	/**
	 * The list mode is left as it is, so it stays in delete mode unless only the add row remains.
	 */
	private void deleteCriteria(int critid) {
		resrater.Log(TAG, "delete criterion " + critid + " from category "
				+ rav.getClickedSettingCategoryIndex());
		rav.DBremoveCriteria(critid, rav.getClickedSettingCategoryIndex());

		int critread = rav.DBreadAllCriterion();
		resrater.Log(TAG, "re-read " + critread + " criterion ");
		showList(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		int tab = -1;
		resrater.Log(TAG, "onKeyDown()");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			tab = TAB_ADD_MY_OWN_CRIT;
			resrater.tabHost.setCurrentTab(tab);
		}
		// BACK goes to the category tab, 13, and is consumed; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
