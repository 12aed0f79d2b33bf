/*
 * Renders report rows from an array of strings, each split on "qzVzq", with a numeric item type as
 * the first field. Program rows show a name, the average as text and a progress bar scaled from
 * that average. The name turns uwRed when the entry has a fifth field and rav.isUwCampus accepts
 * the program id. Info-note rows hide those views and show the disclaimer, which is loaded once in
 * the constructor.
 */
package com.quanevex.resrater_common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class adapReport extends ArrayAdapter<String> implements myConst {
	final Context mCtx;
	String TAG = "** adapReport **";
	String[] list;
	Res_appVars rav;
	final String mDisclaimer;
	
	public adapReport(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
        mCtx = context;
        list = objects;
        rav = (Res_appVars)mCtx.getApplicationContext();
        mDisclaimer = mCtx.getResources().getString(R.string.report_disclaimer);
    }
	
	@Override 
	public View getView(int position, View convertView, ViewGroup parent){
		LayoutInflater inflater = null;
        View row = convertView;
        
        if(row == null) {
            inflater = ((Activity) mCtx).getLayoutInflater();
            row = inflater.inflate(R.layout.my_report_listitem, parent, false);
        }
        LinearLayout lay1 = (LinearLayout)row.findViewById(R.id.lay_listitem);
        // The row container is made neither clickable nor focusable each time it is bound.
        lay1.setClickable(false);
        lay1.setFocusable(false);
        
        TextView 	tv1 	= (TextView)row.findViewById(R.id.tv_item);
    	TextView 	tv_avg 	= (TextView)row.findViewById(R.id.tv_avg);
    	TextView 	tv_note = (TextView)row.findViewById(R.id.tv_note);
    	ProgressBar pb1 	= (ProgressBar)row.findViewById(R.id.pb_avg);
    	    
        String 		item = new String(list[position]);
        String[] 	items = item.split("qzVzq");
        
        // A non-numeric first field throws NumberFormatException. A type other than the two
        // handled leaves a recycled row's views as they were.
        final int 	item_type = Integer.parseInt(items[0]);
        // The colour is reset to black before the campus check, so a recycled row does not keep
        // red text.
        tv1.setTextColor(Color.BLACK);
        if(item_type == ITEM_TAG_PROGRAM) {
        	// A program entry needs at least four fields (type, name, average, id); fewer throws
        	// ArrayIndexOutOfBoundsException.
        	String 		prog_name	= items[1];
        	String		avg			= items[2];
        	int			progid		= Integer.parseInt(items[3]);        	
        	
        	tv1.setVisibility(View.VISIBLE);
        	tv_avg.setVisibility(View.VISIBLE);
        	pb1.setVisibility(View.VISIBLE);
        	tv_note.setVisibility(View.GONE);
        	
        	tv1.setText(prog_name);
        	lay1.setBackgroundResource(R.color.White);
        	// is program = UW campus? if so make it red
        	
        	if(items.length >4) {
	        	if(rav.isUwCampus(progid)) {
	        		tv1.setTextColor(rav.getColorFromXML(R.color.uwRed));
	        	}
        	}
        	
        	tv_avg.setText(avg);
        	// avg must parse as a double. If avg times SCALE_FACTOR_REPORT_SCORE is 74.9, for
        	// example, the cast truncates it and the bar gets 74.
        	double ipb1 = Double.parseDouble(avg)*SCALE_FACTOR_REPORT_SCORE;
        	int progress = (int)ipb1;
        	pb1.setProgress(progress);
        }
        
        
        if(item_type == ITEM_TAG_INFONOTE) {
        	lay1.setBackgroundResource(R.drawable.png_transbg);
        	tv1.setVisibility(View.GONE);
        	tv_avg.setVisibility(View.GONE);
        	pb1.setVisibility(View.GONE);
        	tv_note.setVisibility(View.VISIBLE);
        	tv_note.setText(mDisclaimer);
        }
    	
        if(item_type == ITEM_TAG_PROGRAM) {
        	resrater.Log(TAG, "position "+position+" is "+item+" of "+list.length+" total");
        }

        return row;
	}
}
