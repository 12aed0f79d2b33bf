/*
 * Lists criteria with an on/off toggle each, built from strings split on "qzVzq" into seven
 * fields: category id, name, entry type, value, sort id, criterion id and an importance flag.
 * getView packs these fields into the toggle's tag, inserting the row position before the flag.
 * One shared click listener reads the criterion id back from that tag and passes the new checked
 * state to rav.setCriterionActive. A value of 0 shows the toggle off, and a "y" flag adds a star.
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
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class adapShowHideCritControl extends ArrayAdapter<String> implements myConst {
	final Context mCtx;
	String TAG = "** adapShowHideCrit... **";
	String[] list;
	Res_appVars rav;
	ArrayList<TextView> alTextView = new ArrayList<TextView>();
	
	public adapShowHideCritControl(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
        mCtx = context;
        list = objects;
        rav = (Res_appVars)mCtx.getApplicationContext();
    }
	
	@Override 
    public View getView(int position, View convertView, ViewGroup parent){
		resrater.Log(TAG, "adapRating has "+list.length+" objects");
			
        LayoutInflater inflater = null;
        View row = convertView;
        if(row == null) {
            inflater = ((Activity) mCtx).getLayoutInflater();
            row = inflater.inflate(R.layout.show_hide_controls_listitem, parent, false);
        }
        
        TextView tv_name 		= (TextView)row.findViewById(R.id.tv_name);
        ToggleButton tb_onoff 	= (ToggleButton)row.findViewById(R.id.tb_onoff);
        
        // Each entry needs seven fields, or this throws ArrayIndexOutOfBoundsException; the value
        // field must also be an integer string for the parse below.
        String[] items = list[position].split("qzVzq");
        
        String catid 	= items[0];
        String criterion = items[1];
        String entrytype = items[2];
        String rvalue 	= items[3];
        String sortid 	= items[4];
        String critid 	= items[5];
        String isimp	= items[6];        
        
        resrater.Log(TAG, "items: catid:"+catid+" val:"+rvalue+" sort:"+sortid+" critid:"+critid+" crit:"+criterion+" etype:"+entrytype+" imp: "+isimp);
        
        // The tag keeps the first six fields at indexes 0 to 5, the row position at 6 and the flag
        // at 7, so the criterion id stays at index 5 for the listener.
        String mytag = catid+"qzVzq"+criterion+"qzVzq"+entrytype+"qzVzq"+rvalue+"qzVzq"+sortid+"qzVzq"+critid+"qzVzq"+position+"qzVzq"+isimp;
        tb_onoff.setTag(mytag);
        tb_onoff.setOnClickListener(ocl);
        
        //put the criteria in the textView
        tv_name.setText(criterion);
        
        // Any nonzero value, a negative one included, shows the toggle as on.
        int active = Integer.parseInt(rvalue);
        if(active == 0) {
        	resrater.Log(TAG, criterion+" is in-active");
        	// Both branches set the colours the click handler uses, so a recycled row shows its own.
        	tb_onoff.setTextColor(Color.DKGRAY);
        	tb_onoff.setChecked(false);
        }else{
        	tb_onoff.setTextColor(Color.WHITE);
        	tb_onoff.setChecked(true);
        }
        
        //check if it's important
        if(isimp.compareToIgnoreCase("y") == 0) {
        	Drawable dStar = mCtx.getResources().getDrawable(android.R.drawable.star_on);
        	tv_name.setCompoundDrawablesWithIntrinsicBounds(dStar, null, null, null);
        }else{
            tv_name.setCompoundDrawables(null, null, null, null);
        }
           
        return row;
    }
	
	View.OnClickListener ocl = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			resrater.Log(TAG, "le click");
			switch(v.getId()) {
			case R.id.tb_onoff: {
				// findViewById returns the view itself when its own id matches, so this is v.
				ToggleButton tb_onoff 	= (ToggleButton)v.findViewById(R.id.tb_onoff);
				
				//the criterion id is the sixth field of the tag built in getView
				String moretag =  tb_onoff.getTag().toString();
				String[] items = moretag.split("qzVzq");
				int critid = Integer.parseInt(items[5]);				
				
				// A toggle flips before its click listener runs, so isChecked already gives the
				// new state here; the text colour follows the same scheme as in getView.
				boolean checked = tb_onoff.isChecked();
				if(!checked) {					
					tb_onoff.setTextColor(Color.DKGRAY);
				}else{
					tb_onoff.setTextColor(Color.WHITE);
				}
				
				// Only the criterion id is taken from the tag. The value field stored in the tag
				// stays as it was bound until getView runs again.
				rav.setCriterionActive(critid, tb_onoff.isChecked());
				resrater.Log(TAG, "button is now "+tb_onoff.isChecked()+" for critid "+critid);
				}
				break;
			}
		}
	};
}
