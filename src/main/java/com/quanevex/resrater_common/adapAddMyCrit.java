/*
 * Builds each row of a list of category strings by turning each one into an objCategory with
 * rav.splitCat. A row is shown either as a section separator or as an item with a name and an
 * icon. getView reuses the recycled row it is given, or inflates show_or_hide_listitem from the
 * hosting Activity. It then switches the two inner layouts so that only one kind of content is
 * visible.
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

public class adapAddMyCrit extends ArrayAdapter<String> implements myConst {
    String TAG = "** " + adapAddMyCrit.class.getSimpleName() + " **";
	
	 /**
	  * Must be an Activity, because getView casts it to get a LayoutInflater; any other Context
	  * throws ClassCastException when a row is first inflated.
	  */
	 final Context mCtx;
	 /**
	  * The same array passed to super, indexed directly by position in getView.
	  */
	 String[] list;
	 /**
	  * The application object cast in the constructor, so the app's Application class must be
	  * Res_appVars; it supplies splitCat and the screen size.
	  */
	 Res_appVars rav;
	 
	 //constructor
	 public adapAddMyCrit(Context context, int textViewResourceId, String[] objects) {
		  super(context, textViewResourceId, objects); 
		  mCtx = context;
		  this.list = objects;  	

		  rav = (Res_appVars) context.getApplicationContext();
	 }
	
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {  
		 View row = convertView; 
		 
		 resrater.Log(TAG, "dynadap has " + list.length + " objects");
		 
		 if(row == null) { 
			 LayoutInflater inflater = ((Activity)mCtx).getLayoutInflater();  
			 row = inflater.inflate(R.layout.show_or_hide_listitem, parent, false); 
		 } 
		 
		 //fields setup
		 TextView tv_item = (TextView)row.findViewById(R.id.tv_item);
		 TextView tv_sep = (TextView)row.findViewById(R.id.tv_sep);
		 
		 LinearLayout lay1 = (LinearLayout)row.findViewById(R.id.linearLayout1);
		 LinearLayout lay2 = (LinearLayout)row.findViewById(R.id.linearLayout2);
		 
		 ImageView iv_icon = (ImageView)row.findViewById(R.id.iv_icon);
		 
		 boolean isSep = false;
		 objCategory cat = rav.splitCat(list[position]);
		 
		 resrater.Log(TAG, "  got zitem " + list[position]);
		 
		 // Only a record id equal to ITEM_TAG_SECTION makes a separator; every other id falls
		 // through to the item branch.
		 switch(cat.getRecId()) {
		  	case ITEM_TAG_SECTION:
		  		isSep = true;
		  		break;
		 }  
		 
		 if(isSep) {
			 resrater.Log(TAG, "setting separator " + list[position]);
			 // Both branches set the visibility of every view, because a recycled row may last
			 // have shown the other kind.
			 lay1.setVisibility(View.GONE);
			 tv_item.setVisibility(View.GONE);
			 iv_icon.setVisibility(View.GONE);
			 
			 lay2.setVisibility(View.VISIBLE);
			 tv_sep.setVisibility(View.VISIBLE);
			 
			 tv_sep.setText(cat.getName());
		 }
		 else {		
			 String itemTitle = cat.getName();
			 int[] resolution = rav.getScreenSize();
			 // On screens narrower than SCREEN_WIDTH_BEFORE_TRUNCATE, a name longer than
			 // MAX_CAT_ITEM_LENGTH is cut to that many characters plus "...", so the shown text is
			 // MAX_CAT_ITEM_LENGTH + 3 characters long; wider screens show the full name.
			 if(resolution[0] < SCREEN_WIDTH_BEFORE_TRUNCATE) {
				 if(itemTitle.length() > MAX_CAT_ITEM_LENGTH) {
					 itemTitle = cat.getName().substring(0, MAX_CAT_ITEM_LENGTH) + "...";
				 }
			 }	
			 
			 lay1.setVisibility(View.VISIBLE);
			 tv_item.setVisibility(View.VISIBLE);
			 iv_icon.setVisibility(View.VISIBLE);
			 
			 lay2.setVisibility(View.GONE);
			 tv_sep.setVisibility(View.GONE);
			 			
			 tv_item.setText(itemTitle);	

		        String icon = cat.getIcon();
		        // The icon name from the category is resolved at run time against this package's
		        // drawable resources.
		        int resid = mCtx.getResources().getIdentifier(icon, "drawable", mCtx.getPackageName());
		        // getIdentifier returns 0 when no drawable has that name; it is logged and the row
		        // shows no icon.
		        if(resid == 0) {
		        	resrater.Log(TAG, "Gah!! Unable to find resid for "+icon);
		        }
		        Drawable d = (resid == 0) ? null : mCtx.getResources().getDrawable(resid);
		        iv_icon.setImageDrawable(d);
		 }  
 
		 return row;
	 }
}
