/*
 * Lists categories for the currently clicked program. Each string is decoded by rav.splitCat into
 * one of three row kinds chosen by record id: a program title (ITEM_TAG_PROGRAM), a section
 * separator (ITEM_TAG_SECTION) or a category item. Category rows show a name that may be
 * truncated, the program's score for that category, an icon found by name and a background chosen
 * by section. The row layout holds three inner layouts, and each branch shows one and hides the
 * other two so that recycled rows display correctly.
 */
package com.quanevex.resrater_common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class adapCategories extends ArrayAdapter<String> implements myConst {
    String TAG = "** " + adapCategories.class.getSimpleName() + " **";
	
	 final Context mCtx;
	 String[] list;
	 int listmode = 0;
	 Res_appVars rav;
	 
	 //constructor
	 public adapCategories(Context context, int textViewResourceId, String[] objects, int lmode) {
		  super(context, textViewResourceId, objects);
		  
		  mCtx = context;
		  this.list = objects;  	
		  listmode = lmode;
		  rav = (Res_appVars) context.getApplicationContext();
	 }
	
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {  
		 View row = convertView; 
		 
		 if(row == null) { 
			 LayoutInflater inflater = ((Activity)mCtx).getLayoutInflater();  
			 row = inflater.inflate(R.layout.categories_listitem, parent, false);
		 } 
		 
		 //fields setup
		 TextView tv_item = (TextView)row.findViewById(R.id.tv_item);
		 TextView tv_score = (TextView)row.findViewById(R.id.tv_score);
		 
		 TextView tv_sep = (TextView)row.findViewById(R.id.tv_sep);
		 TextView tv_title = (TextView)row.findViewById(R.id.tv_title);
		 
		 LinearLayout lay1 = (LinearLayout)row.findViewById(R.id.linearLayout1);
		 LinearLayout lay2 = (LinearLayout)row.findViewById(R.id.linearLayout2);	
		 LinearLayout lay3 = (LinearLayout)row.findViewById(R.id.linearLayout3);	
		 
		 ImageView iv_icon = (ImageView)row.findViewById(R.id.iv_icon);  
		 
		 objCategory cat = rav.splitCat(list[position]);
		 
		 boolean isSep = false;
		 boolean isProgram = false;
		 // Any id other than the two tag values produces a category row.
		 switch(cat.getRecId())
		 {
		 	case ITEM_TAG_SECTION:
		 		isSep = true;
		 		break;
		 	case ITEM_TAG_PROGRAM:
		 		isProgram = true;
		 		break;
		 }
		 
		 if(isProgram) {
			 resrater.Log(TAG, "setting title " + list[position].toString());
			 lay1.setVisibility(View.GONE);
			 lay2.setVisibility(View.GONE);
			 
			 tv_item.setVisibility(View.GONE);
			 tv_score.setVisibility(View.GONE);
			 iv_icon.setVisibility(View.GONE);
			 
			 lay3.setVisibility(View.VISIBLE);
			 tv_title.setVisibility(View.VISIBLE);
			 tv_title.setText(cat.getName());
		 }
		 else if(isSep) {
				 resrater.Log(TAG, "setting separator " + list[position]);
				 lay1.setVisibility(View.GONE);
				 tv_item.setVisibility(View.GONE);
				 tv_score.setVisibility(View.GONE);
				 
				 iv_icon.setVisibility(View.GONE);
				 lay3.setVisibility(View.GONE);
				 tv_title.setVisibility(View.GONE);
				 
				 lay2.setVisibility(View.VISIBLE);
				 tv_sep.setVisibility(View.VISIBLE);
				 
				 tv_sep.setText(cat.getName());
		 }
		 else {		
				String itemTitle = cat.getName();
				int[] resolution = rav.getScreenSize();
				// When the first value of rav's screen size is below SCREEN_WIDTH_BEFORE_TRUNCATE,
				// a name longer than MAX_CAT_ITEM_LENGTH keeps that many characters and gains
				// "...", so only narrow screens lose text.
				if(resolution[0] < SCREEN_WIDTH_BEFORE_TRUNCATE) {
					 if(itemTitle.length() > MAX_CAT_ITEM_LENGTH) {
						 itemTitle = cat.getName().substring(0, MAX_CAT_ITEM_LENGTH) + "...";
					 }
				}	
				 
				 lay1.setVisibility(View.VISIBLE);
				 tv_item.setVisibility(View.VISIBLE);
				 tv_score.setVisibility(View.VISIBLE);
				 iv_icon.setVisibility(View.VISIBLE);
				 
				 lay2.setVisibility(View.GONE);
				 tv_sep.setVisibility(View.GONE);
				 
				 lay3.setVisibility(View.GONE);
				 tv_title.setVisibility(View.GONE);				
				 
				 tv_item.setText(itemTitle);
				
				 //see if any categories are rated
				 if(cat.getSection().length() >= 1) {
					 double dscore;
	   			 // The index passed is one less than the record id, so recId 3 asks for index 2 of
	   			 // the clicked program's scores. A score of exactly 0.0 shows "N/A"; any other
	   			 // score is printed by string concatenation, for example 4.5 as "4.5".
	   			 dscore = rav.getScoreForCategory(rav.getClickedProgramId(), cat.getRecId() - 1);  
	   			 if(dscore == 0.0) {
	   				 tv_score.setText("N/A");
	   			 }
	   			 else {
	   				 tv_score.setText(""+dscore);  
	   			 }
				 }
				 else
					 resrater.Log(TAG, "get.getSection().length is " + cat.getSection().length() + " score is " + rav.getScoreForCategory(rav.getClickedProgramId(), cat.getRecId() - 1));
								
				 //figure out picture
			        String icon = cat.getIcon();
			        // The icon name is resolved at run time against this package's drawables;
			        // resid 0 means no match.
			        int resid = mCtx.getResources().getIdentifier(icon, "drawable", mCtx.getPackageName());
			        // A missing icon name gives resid 0; this is logged and the row shows no icon.
			        if(resid == 0) {
			        	resrater.Log(TAG, "Gah!! Unable to find resid for "+icon);
			        }
			        Drawable d = (resid == 0) ? null : mCtx.getResources().getDrawable(resid);
			        iv_icon.setImageDrawable(d); 
			        
		        //now decide row color depending on section
		        if(cat.getSection().length() >= 1) {
		        // The section is parsed as an integer: "0" gives green, "1" blue and "2" orange,
		        // while any other number leaves the current background.
		        switch(Integer.parseInt(cat.getSection())) {
		        	case 0: lay1.setBackgroundResource(R.drawable.xml_litem_greenbg); break;
		        	case 1: lay1.setBackgroundResource(R.drawable.xml_litem_bluebg); break;
		        	case 2: lay1.setBackgroundResource(R.drawable.xml_litem_orangebg); break;
		        	default: break;
		        } 
		        }
		 }  
 
		 return row;
	 }
}
