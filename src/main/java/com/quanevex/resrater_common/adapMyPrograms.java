/*
 * Shows the user's programs as a list that mixes program records with marker rows. Each string is
 * checked for one of four four-character prefixes that make it a separator, list title, footer
 * image or instructions row, and anything else is decoded by rav.splitMyProgram. getView uses a
 * single row layout and switches the visibility of its header, separator, footer, instructions and
 * program views according to the kind. The first and last positions are never enabled, and program
 * rows get an icon and background from the list mode chosen at construction.
 */
package com.quanevex.resrater_common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class adapMyPrograms extends ArrayAdapter<String> implements myConst {
    String TAG = "** " + adapMyPrograms.class.getSimpleName() + " **";
	
	 final Context mCtx;
	 String[] list;
	 int listmode = 0;
	 Res_appVars rav;
	 
	 //constructor
	 public adapMyPrograms(Context context, int textViewResourceId, String[] objects, int lmode) {
		  super(context, textViewResourceId, objects); 
		  mCtx = context;
		  this.list = objects; 
		  
		  listmode = lmode;
		  rav = (Res_appVars) context.getApplicationContext();	
	 }
	 
	 /**
	  * True when item starts with pat, compared case-sensitively; an item equal to pat matches,
	  * and an item shorter than pat never does.
	  */
	 private boolean checkPrefix(String item, String pat) {
	   	int stop = pat.length();
	     boolean bFound = false;
	     
	     if(item.length() >= stop) {
	         if(item.substring(0, stop).compareTo(pat) == 0)
	        	 bFound = true;
	     } 
	     return bFound;
	 }
	 
	 @Override
	 public boolean isEnabled(int position) {
		resrater.Log(TAG, "is position " + position + " enabled?");
		if(position == 0 || position == list.length-1) {
			return false;
		}
	    	// Let super decide
	    	return super.isEnabled(position);
	}
	
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {  
		 View row = convertView; 
		 
	   // Loaded on every call, though only program rows in LIST_ACTION or LIST_DELETE mode use
	   // them.
	   Drawable dNext = mCtx.getResources().getDrawable(R.drawable.png_next_icon);
	   Drawable dRemove = mCtx.getResources().getDrawable(R.drawable.icon_png_remove_prog);	   
		 
		 if(row == null) { 
			 LayoutInflater inflater = ((Activity)mCtx).getLayoutInflater();  
			 row = inflater.inflate(R.layout.main_listitem, parent, false);
		 } 
		 
		 resrater.Log(TAG, "list:" + list[position]);
		 
     //check to see if we're showing page footer or seperator
     String item = new String(list[position]);
     
     //all the fields we're gonna use...
     TextView tvinst = (TextView)row.findViewById(R.id.tv_instr);
 	 TextView tv1=(TextView)row.findViewById(R.id.tv_item);
     TextView tvloc = (TextView)row.findViewById(R.id.tv_loc);
     TextView tvsep = (TextView)row.findViewById(R.id.tv_sep);
     TextView tvheader = (TextView)row.findViewById(R.id.tv_header);
     
     ImageView ivfooter = (ImageView)row.findViewById(R.id.iv_footer);
     LinearLayout lay_prog = (LinearLayout)row.findViewById(R.id.lay_program);  
     
     //checks item to set separator lines, list title, instructions, etc
     boolean isSep = checkPrefix(item, "z1QZ");
     boolean isFooter = checkPrefix(item, "d0QZ");
     boolean isListTitle = checkPrefix(item, "j5ZQ");
     boolean isInstructions = checkPrefix(item, "ZPqZ");
     
     if(isSep) {
    	 tvheader.setVisibility(View.GONE);
    	 lay_prog.setVisibility(View.GONE);	
      tvsep.setVisibility(View.VISIBLE);
      	
      ivfooter.setVisibility(View.GONE);
      tvinst.setVisibility(View.GONE);
      
     	 // The text after the prefix is shown, for example "z1QZNearby" displays "Nearby".
     	 String text = item.substring("z1QZ".length());
   	 	 tvsep.setText(text);
    	 
   	 	 tvsep.setPadding(5, 5, 5, 5);
   	 	 
     }
     else if(isListTitle) {
     	tvheader.setVisibility(View.VISIBLE);
     	lay_prog.setVisibility(View.GONE);
     	tvsep.setVisibility(View.GONE);
     	ivfooter.setVisibility(View.GONE);
     	tvinst.setVisibility(View.GONE);
     	
     	tvheader.setText(item.substring("j5ZQ".length()));
     }
     else if(isFooter) {
     	tvheader.setVisibility(View.GONE);
     	lay_prog.setVisibility(View.GONE);
     	tvsep.setVisibility(View.GONE);
     	
     	ivfooter.setVisibility(View.VISIBLE);
     	tvinst.setVisibility(View.GONE);
     	// Footer rows show only the footer image and clear tv1's text.
     	tv1.setText("");	
     }
     else if(isInstructions) {
     	// Instructions rows keep lay_prog visible so that tv_instr can show, hide the name and
     	// location, and give lay_prog a white background drawable.
     	tvheader.setVisibility(View.GONE);
     	lay_prog.setVisibility(View.VISIBLE);	
     	tvinst.setVisibility(View.VISIBLE);	
     	
     	tv1.setVisibility(View.GONE);	
        	tvloc.setVisibility(View.GONE);
        	tvsep.setVisibility(View.GONE); 
        	ivfooter.setVisibility(View.GONE);
        	
   	 	Drawable d = mCtx.getResources().getDrawable(R.drawable.png_whitebg);	        
   	 	lay_prog.setBackgroundDrawable(d);     		
     }
     else {	//show program info in list item   	

    	 objPrograms p = rav.splitMyProgram(list[position]); 
    	 
     	 tvheader.setVisibility(View.GONE);
     	 lay_prog.setVisibility(View.VISIBLE);	
     	 
     	 tv1.setVisibility(View.VISIBLE);
         tvloc.setVisibility(View.VISIBLE);
         tvsep.setVisibility(View.GONE); 
         
         ivfooter.setVisibility(View.GONE);
         tvinst.setVisibility(View.GONE);	
    	 
       	tv1.setTextColor(Color.BLACK);
     	// The name is black unless the campus equals "UW" ignoring case, in which case it uses
     	// uwRed; campuses of one character or fewer skip the check.
     	if(p.getCampus().length() > 1) {
     		if(p.getCampus().compareToIgnoreCase("UW") == 0) {
     			tv1.setTextColor(rav.getColorFromXML(R.color.uwRed));
     		}  		
     	}
     	tv1.setText(p.getName());
     	
     	// The location reads "City, State" only when both parts are non-empty; otherwise it is set
     	// to a single space.
     	if(p.getCity().length() > 0 && p.getState().length() > 0) {
     		tvloc.setText(p.getCity() + ", " + p.getState());
     	}
     	else
     		tvloc.setText(" ");
     	
     	//set drawable depending on listmode
     	switch(listmode) {
     		case LIST_NORMAL:
     			tvloc.setCompoundDrawables(null, null, null, null);
     		break;
     		case LIST_ACTION:
     			tvloc.setCompoundDrawablesWithIntrinsicBounds(null, null, dNext, null);
     		break;
     		case LIST_DELETE:
     			tv1.setCompoundDrawablesWithIntrinsicBounds(dRemove, null, null, null);
     			tv1.setCompoundDrawablePadding(ICON_DELETE_PADDING);
     			lay_prog.setBackgroundResource(R.drawable.xml_litem_delprog);
     		break;
     	}
     } 
     
     return row;
	 }
}
