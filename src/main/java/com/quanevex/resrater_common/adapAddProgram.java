/*
 * Shows a list of programs to choose from, where each string is either a section label marked by
 * the "z1QZ" prefix or a program record decoded by rav.splitProgram. Program rows show the name
 * and city/state, with the name coloured by campus. A row is greyed out when its program id
 * already appears in the user's program list, and it is decorated according to the list mode
 * chosen at construction. The user's programs are fetched once in the constructor and searched by
 * alreadySelected for each program row.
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
import android.widget.TextView;

import java.util.ArrayList;

public class adapAddProgram extends ArrayAdapter<String> implements myConst {
    String TAG = "** " + adapAddProgram.class.getSimpleName() + " **";
	
	 final Context mCtx;
	 String[] list;
	 /**
	  * Set from the constructor; LIST_NORMAL, LIST_ACTION and LIST_DELETE each pick a row
	  * decoration, and any other value adds none.
	  */
	 int listmode = 0;
	 Res_appVars rav;
	 /**
	  * Taken from the app object once in the constructor and scanned by alreadySelected.
	  */
	 ArrayList<objPrograms> myprogs;
	 
	 //constructor
	 public adapAddProgram(Context context, int textViewResourceId, String[] objects, int lmode) {
		  super(context, textViewResourceId, objects); 
		  mCtx = context;
		  this.list = objects; 		  
		  listmode = lmode;
		  rav = (Res_appVars) context.getApplicationContext();	
		  
		  myprogs = rav.getMyPrograms();
	 }
	 
	 /**
	  * Compares each stored program id with id in turn, returning true at the first match and
	  * false when nothing matches or the list is empty.
	  */
	 private boolean alreadySelected(int id) {
		 objPrograms p;
		 boolean found = false;
		 
		 for(int i = 0; i < myprogs.size(); i++) {
			 p = myprogs.get(i);
			 if(p.getProgId() == id) {
				 found = true;
   			break;
			 }
		 }
		    
		 return found;
	 }
	 
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {  
		 View row = convertView; 
		 
	   // Both icons are loaded on every call, though only program rows in LIST_ACTION or
	   // LIST_DELETE use them.
	   Drawable dNext = mCtx.getResources().getDrawable(R.drawable.png_next_icon);
	   Drawable dRemove = mCtx.getResources().getDrawable(R.drawable.icon_png_remove_prog);		   
		 
		 if(row == null) { 
			 LayoutInflater inflater = ((Activity)mCtx).getLayoutInflater();  
			 row = inflater.inflate(R.layout.main_listitem, parent, false);
			 
		 } 
		 
		 //fields setup
		 TextView tv1=(TextView)row.findViewById(R.id.tv_item);
     TextView tvloc = (TextView)row.findViewById(R.id.tv_loc);
     TextView tvsep = (TextView)row.findViewById(R.id.tv_sep);
     
     TextView tvinst = (TextView)row.findViewById(R.id.tv_instr);
     tvinst.setVisibility(View.GONE);
     
     TextView tvheader = (TextView)row.findViewById(R.id.tv_header);
     ImageView ivfooter = (ImageView)row.findViewById(R.id.iv_footer);
     
     tvheader.setVisibility(View.GONE);
     ivfooter.setVisibility(View.GONE);	
     
     //check to see if we're showing the local/national programs header
     String item = new String(list[position]);
     boolean isSep = false;
     
     String signature = "z1QZ";
     int stop = signature.length();
     
     // The item must be longer than the four-character prefix, so "z1QZHeader" becomes a separator
     // showing "Header", while a bare "z1QZ" goes to the program branch.
     if(item.length() > stop) {
    	 //if this is true, we're showing the localnational programs break <sep>
         if(item.substring(0, stop).compareTo(signature) == 0) {
        	 isSep = true; 
         }
     } 
     
     if(isSep) {
     	tv1.setVisibility(View.GONE); 	
     	tvloc.setVisibility(View.GONE);	
     	tvsep.setVisibility(View.VISIBLE);
     	
    	 String text = item.substring(signature.length());
   	 	 tvsep.setText(text);
    	 
   	 	 tvsep.setPadding(5, 5, 5, 5);
   	 	     		     	
     }
     else {	//put program info in list item   	 
    	 objPrograms p = rav.splitProgram(list[position]); 
    	 
    	 tv1.setVisibility(View.VISIBLE); 	
       	
    	 tvloc.setVisibility(View.VISIBLE);	
       	
    	 tvsep.setVisibility(View.GONE);  
    	 
       	tv1.setTextColor(Color.BLACK);
       	tvloc.setTextColor(Color.GRAY);
       	
     	// A campus equal to "UW" ignoring case, so "uw" also counts, gives the name the uwRed
     	// colour; campuses of zero or one character skip the comparison.
     	if(p.getCampus().length() > 1) {
     		if(p.getCampus().compareToIgnoreCase("UW") == 0) {
     			tv1.setTextColor(rav.getColorFromXML(R.color.uwRed));
     		}  		
     	}
     	tv1.setText(p.getName());
     	
    	tvloc.setText(p.getCity()+", "+p.getState());
    	
    	//does user already have program set?
    	if(alreadySelected(p.getRecId())) {
    		resrater.Log(TAG, "already selected prog "+ p.getRecId());
    		tv1.setTextColor(Color.LTGRAY);		
    		tvloc.setTextColor(Color.LTGRAY);
    	}
     	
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
	   			row.setBackgroundResource(R.drawable.xml_litem_delprog);
	   		break;
	   	} 
    } 
     
     return row;
	 }
}
