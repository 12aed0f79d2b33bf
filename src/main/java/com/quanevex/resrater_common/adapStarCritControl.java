/*
 * Shows one list row per criterion, each record being eight "qzVzq"-separated fields, with the
 * criterion name and a toggle for starring it. getView splits the record, sets the toggle from the
 * importance field and greys the name when the active field is not "y". It also stores a rebuilt
 * record in the toggle's tag. The one shared click listener reads that tag back and sends the
 * criterion id and the new checked state to rav.setCriterionStarred.
 */
package com.quanevex.resrater_common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class adapStarCritControl extends ArrayAdapter<String> implements
		myConst {

	/**
	 * Must be an Activity, because getView casts it to get the layout inflater.
	 */
	final Context mCtx;
	String[] list;
	String TAG = "** adapStarCritControl**";
	/**
	 * The application object is cast to Res_appVars, so the app must run with that application
	 * class or the constructor throws.
	 */
	Res_appVars rav;
	ArrayList<TextView> alTextView = new ArrayList<TextView>();

	public adapStarCritControl(Context _ctx, int textViewResourceId,
			String[] objects) {
		super(_ctx, textViewResourceId, objects);
		this.mCtx = _ctx;
		this.list = objects;
		this.rav = (Res_appVars) _ctx.getApplicationContext();
	}

	/**
	 * One listener serves every row's toggle, so the row is identified only by the tag, not by the
	 * view.
	 */
	View.OnClickListener ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			resrater.Log(TAG, "le click");
			switch (v.getId()) {
			case R.id.tb_onoff:

				String myCrit;

				// v is already the toggle; findViewById on a view checks the view itself first, so
				// this returns v.
				ToggleButton tb_onoff = (ToggleButton) v
						.findViewById(R.id.tb_onoff);

				myCrit = tb_onoff.getTag().toString();
				// Index 5 is the criterion id and index 7 the active flag; index 6 holds the row
				// position here, not the importance. For example,
				// "3qzVzqSpeedqzVzq0qzVzq5qzVzq2qzVzq42qzVzq7qzVzqn" gives critid 42 and active
				// "n", which shows the warning.
				String[] items = myCrit.split("qzVzq");
				int critid = Integer.parseInt(items[5]);

				String active = items[7];
				// Starring still happens for an inactive criterion; the toast only warns.
				if (active.compareToIgnoreCase("y") != 0) {
					Toast.makeText(getContext(),
							"Caution! This item is hidden from ratings",
							Toast.LENGTH_SHORT).show();
				}

				// By the time onClick runs, isChecked already holds the toggled state.
				boolean newval = tb_onoff.isChecked();
				rav.setCriterionStarred(critid, newval);
				resrater.Log(TAG, "button is now " + newval + " for critid "
						+ critid);
				break;

			default:

			}
		}
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled row is reused, so the checked state and text colour are always set again
		// below.
		View row = convertView;

		resrater.Log(TAG, "adapRating has " + list.length + " objects");
		if (row == null) {
			LayoutInflater inflater = ((Activity) mCtx).getLayoutInflater();
			row = inflater.inflate(R.layout.star_important_listitem, parent,
					false);
		}

		TextView tv_name = (TextView) row.findViewById(R.id.tv_name);
		ToggleButton tb_onoff = (ToggleButton) row.findViewById(R.id.tb_onoff);

		// Each entry needs at least eight fields, or the indexing below throws.
		String[] items = list[position].split("qzVzq");
		String catid, criterion, entrytype, rvalue, sortid, critid, imp, active;
		String tag;
		catid = items[0];
		criterion = items[1];
		entrytype = items[2];
		rvalue = items[3];
		sortid = items[4];
		critid = items[5];
		imp = items[6];
		active = items[7];

		// The importance field is swapped for the row position.
		tag = catid + "qzVzq" + criterion + "qzVzq" + entrytype + "qzVzq"
				+ rvalue + "qzVzq" + sortid + "qzVzq" + critid + "qzVzq"
				+ position + "qzVzq" + active;

		tb_onoff.setTag(tag);
		tb_onoff.setOnClickListener(ocl);

		// parseBoolean is true only for "true", ignoring case; any other text leaves the toggle
		// unchecked.
		boolean isimportant = Boolean.parseBoolean(imp);
		boolean isactive = active.compareToIgnoreCase("y") == 0 ? true : false;

		if (isimportant == false) {
			resrater.Log(TAG, criterion + " --- is not important");
			tb_onoff.setChecked(false);
		} else {
			tb_onoff.setChecked(true);
		}

		tv_name.setText(criterion);

		if (isactive == false) {
			resrater.Log(TAG, criterion + " --- is not active");
			tv_name.setTextColor(Color.LTGRAY);
		} else {
			tv_name.setTextColor(Color.BLACK);
		}

		return row;
	}
}
