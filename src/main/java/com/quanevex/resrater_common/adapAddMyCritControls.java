/*
 * Builds rows of criteria whose strings hold six fields joined by "qzVzq": category id, criterion
 * text, entry type, value, sort id and criterion id. A category id of "-8", compared ignoring
 * case, shows the add-criterion layout instead of a criterion. Other rows show the criterion text,
 * with a remove icon and delete background when the app's list mode is LIST_DELETE. Each row's
 * text view is tagged with the six fields plus the row position, so a click handler can read them
 * back.
 */
package com.quanevex.resrater_common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class adapAddMyCritControls extends ArrayAdapter<String> implements myConst {
    String TAG = "** adapA..CritControls **";
	
	 final Context mCtx;
	 String[] list;
	 Res_appVars rav;
	 ArrayList<TextView> alTextView = new ArrayList<TextView>();	
	 
	 //constructor
	 public adapAddMyCritControls(Context context, int textViewResourceId, String[] objects) {
		  super(context, textViewResourceId, objects); 
		  
		  mCtx = context;
		  this.list = objects; 
		  
		  rav = (Res_appVars) context.getApplicationContext(); 	
	 }
	
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {  
		 View row = convertView; 
		 
		 resrater.Log(TAG, "adap has " + list.length + " objects");
		 
		 if(row == null) { 
			 LayoutInflater inflater = ((Activity)mCtx).getLayoutInflater();  
			 row = inflater.inflate(R.layout.addmycrit_controls_listitem, parent, false);
		 } 
		 
		 //fields setup
		 TextView tv_crit = (TextView)row.findViewById(R.id.tv_crit);	
		 
		 LinearLayout lay_crit = (LinearLayout)row.findViewById(R.id.lay_crit);
		 LinearLayout lay_add_crit = (LinearLayout)row.findViewById(R.id.lay_add_crit);  
		 
		 // Needs at least six fields, and fields past the sixth are ignored; for example
		 // "3qzVzqDepthqzVzq1qzVzq0qzVzq2qzVzq7" gives catid "3" and critid "7". Fewer than six
		 // fields throws ArrayIndexOutOfBoundsException.
		 String[] items = list[position].split("qzVzq");
		 String catid = items[0];
		 String criterion = items[1];
		 String entrytype = items[2];
		 String rvalue = items[3];
		 String sortid = items[4];
		 String critid = items[5];
		 
		 //setup tag for later retrieval
		 String mytag = catid + "qzVzq" + 
		 				criterion + "qzVzq" +
		 				entrytype + "qzVzq" +
		 				rvalue + "qzVzq" +
		 				sortid + "qzVzq" +
		 				critid + "qzVzq" +
		 				position;
 
		 //add criterion controls
		 if(catid.compareToIgnoreCase("-8") == 0) {
			 
			 lay_crit.setVisibility(View.GONE);
			 lay_add_crit.setVisibility(View.VISIBLE);
		 }
		 else {
			 lay_add_crit.setVisibility(View.GONE);
			 lay_crit.setVisibility(View.VISIBLE);
			 
			 //in edit list mode, so modify button to remove icon			 
			 if(rav.getAddMyCritListMode() == LIST_DELETE) {	
				 //set remove drawable
				 Drawable dRemove = mCtx.getResources().getDrawable(R.drawable.icon_png_remove_prog);	
				 tv_crit.setCompoundDrawablesWithIntrinsicBounds(dRemove, null, null, null);
				 lay_crit.setBackgroundResource(R.drawable.xml_litem_delprog);	
				 
				 tv_crit.setCompoundDrawablePadding(ICON_DELETE_PADDING);
				 tv_crit.setPadding(15, 0, 0, 0);
			 }				 
		 		
			 tv_crit.setText(criterion);	
		 }
		 
		 // The tag is set on every row, including add-criterion rows, whose tv_crit text is not
		 // set here.
		 tv_crit.setTag(mytag);	
		 
		 return row;
	 }
	 
}
