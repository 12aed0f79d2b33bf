/*
 * Shows a list of categories, where rav.splitCat parses each string into an objCategory. Rows
 * whose record id equals ITEM_TAG_SECTION draw as section separators; the rest show an icon and a
 * name. On narrow screens long names are shortened, and each icon is looked up by its resource
 * name at bind time.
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

public class adapSelectCategory extends ArrayAdapter<String> implements myConst {
	final Context mCtx;
	String TAG = "** adapSelectCategory **";
	String[] list;
	Res_appVars rav;
	int listmode=0;
	
	public adapSelectCategory(Context context, int textViewResourceId, String[] objects, int lmode) {
		super(context, textViewResourceId, objects);
        mCtx = context;
        list = objects;
        listmode = lmode;
        rav = (Res_appVars)mCtx.getApplicationContext();
    }
	
	@Override 
    public View getView(int position, View convertView, ViewGroup parent){
		resrater.Log(TAG, "dynadap has "+list.length+" objects");
        LayoutInflater inflater = null;
        View row = convertView;
        if(row == null) {
            inflater = ((Activity) mCtx).getLayoutInflater();
            row = inflater.inflate(R.layout.show_or_hide_listitem, parent, false);
        }
       
        TextView tv_item 	= (TextView)row.findViewById(R.id.tv_item);
        TextView tv_sep 	= (TextView)row.findViewById(R.id.tv_sep);
        LinearLayout lay1 = (LinearLayout)row.findViewById(R.id.linearLayout1);
        LinearLayout lay2 = (LinearLayout)row.findViewById(R.id.linearLayout2);
        
        ImageView iv_icon 	= (ImageView)row.findViewById(R.id.iv_icon);
        
        //parse the object string to get the category
    	objCategory cat = rav.splitCat(list[position]);
        String item = list[position];
                
        resrater.Log(TAG, "  got item "+item);
        
        boolean isSep = false;
        
        //a record id of -1 marks a separator row
        switch(cat.getRecId()) {
        	case ITEM_TAG_SECTION: isSep = true;break;
        }
        //separator or other...
        if(isSep) {
        	resrater.Log(TAG, "setting separator "+item);
        	tv_item.setVisibility(View.GONE);
            lay1.setVisibility(View.GONE);
            iv_icon.setVisibility(View.GONE);
            
            tv_sep.setVisibility(View.VISIBLE);
            lay2.setVisibility(View.VISIBLE);
            tv_sep.setText(cat.getName());
        }else{
        	String itemTitle = cat.getName();
            // Names are shortened only when the first value of rav.getScreenSize() is below
            // SCREEN_WIDTH_BEFORE_TRUNCATE and the name is longer than MAX_CAT_ITEM_LENGTH. The
            // text then keeps MAX_CAT_ITEM_LENGTH characters plus "...": if the limit were 20, a
            // 30-character name would show as 23 characters.
            if(rav.getScreenSize()[0] < SCREEN_WIDTH_BEFORE_TRUNCATE && itemTitle.length() > MAX_CAT_ITEM_LENGTH) {
            	itemTitle = cat.getName().substring(0, MAX_CAT_ITEM_LENGTH) + "...";
            }

            lay1.setVisibility(View.VISIBLE);
            tv_item.setVisibility(View.VISIBLE);
            iv_icon.setVisibility(View.VISIBLE);
            lay2.setVisibility(View.GONE);
            tv_sep.setVisibility(View.GONE);
            
        	tv_item.setText(itemTitle);        
        	
        	String icon = cat.getIcon();
        	
        	// Looks up the icon name as a drawable resource in this package; an unknown name gives
        	// 0, which is logged and shows no icon.
        	int resid = mCtx.getResources().getIdentifier(icon, "drawable", mCtx.getPackageName());
        	if(resid == 0) {
        		resrater.Log(TAG, "Gah!! Unable to find resid for "+icon);
        	}
        	
        	// A failed lookup sets a null drawable, which also clears an icon left behind by a
        	// recycled row.
        	Drawable d = (resid == 0) ? null : mCtx.getResources().getDrawable(resid);
        	iv_icon.setImageDrawable(d);
        }
        
        return row;
    }
}
