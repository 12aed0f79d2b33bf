/*
 * Main tab container: it hosts each screen of the app as an Activity tab, keeps its TabHost in a
 * static field so those screens can switch tabs, and holds a resrater_myVars object across
 * configuration changes. onCreate restores that object first, then adds fifteen tabs whose
 * indices, 0 to 14, follow the order they are added, and opens TAB_MY_PROGRAMS. The static Log
 * method is the logging call the other screens use.
 */
package com.quanevex.resrater_common;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TabHost;

public class resrater extends TabActivity implements myConst {


	/**
	 * Static so the tab activities can call setCurrentTab on it; it is assigned in onCreate,
	 * before any tab is added.
	 */
	public static TabHost tabHost;

	resrater_myVars v;

	String TAG = "** tabHost **";

	/**
	 * The object returned here is given back by getLastNonConfigurationInstance to the next
	 * instance after a configuration change such as a rotation.
	 */
	public Object onRetainNonConfigurationInstance() 
	{
		Log.d(TAG,"onRetainNonConfigurationInstance(): saving  myVars objects");

		return v;
	}


	private void restoreFromObject()
	{

		Log.d(TAG,"restoreFromObject(): retrieving myVars object");
		v=(resrater_myVars)getLastNonConfigurationInstance();

		// null on a fresh start, so a new object is made; after a configuration change the kept
		// one is used again.
		if(v == null)
		{
			Log.d(TAG,"v null");
			v = new resrater_myVars();  
		}
		else
		{
			Log.d(TAG,"myVars already initialized");
		}

		
	}

   @Override
   public void onCreate(Bundle savedInstanceState) 
   {
      super.onCreate(savedInstanceState);
      
      // Window features must be requested before setContentView, so this call comes first.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.tab_main);

      restoreFromObject();
      
      Log.d(TAG,"Tab init");
      tabHost = getTabHost();

      // Each tag and indicator matches the tab's index; tabs are chosen by index, so the TAB_
      // constants passed to setCurrentTab refer to positions in this order of adding.
      Intent intent = new Intent().setClass(this, myPrograms.class);
      TabHost.TabSpec spec = tabHost.newTabSpec("0").setIndicator("0")
                    .setContent(intent);
      tabHost.addTab(spec);

      intent = new Intent().setClass(this, myReport.class);
      spec = tabHost.newTabSpec("1").setIndicator("1")
                    .setContent(intent);
      tabHost.addTab(spec);
      
      intent = new Intent().setClass(this, myShare.class);
      spec = tabHost.newTabSpec("2").setIndicator("2")
                    .setContent(intent);
      tabHost.addTab(spec);
     
      intent = new Intent().setClass(this, mySettings.class);
      spec = tabHost.newTabSpec("3").setIndicator("3")
                    .setContent(intent);
      tabHost.addTab(spec);
      
      intent = new Intent().setClass(this, infoPage.class);
      spec = tabHost.newTabSpec("4").setIndicator("4")
                    .setContent(intent);
      tabHost.addTab(spec);   
      
      intent = new Intent().setClass(this, addMyProgram.class);
      spec = tabHost.newTabSpec("5").setIndicator("5")
                    .setContent(intent);
      tabHost.addTab(spec);    
      
      intent = new Intent().setClass(this, rateProgram.class);
      spec = tabHost.newTabSpec("6").setIndicator("6")
                    .setContent(intent);
      tabHost.addTab(spec);  
      
      intent = new Intent().setClass(this, rateProgramControls.class);
      spec = tabHost.newTabSpec("7").setIndicator("7")
                    .setContent(intent);
      tabHost.addTab(spec);
      
      
      intent = new Intent().setClass(this, showHideCrit.class);
      spec = tabHost.newTabSpec("8").setIndicator("8")
                    .setContent(intent);
      tabHost.addTab(spec);
      
      intent = new Intent().setClass(this, showHideCritControls.class);
      spec = tabHost.newTabSpec("9").setIndicator("9")
                    .setContent(intent);
      tabHost.addTab(spec);
    
      intent = new Intent().setClass(this, noteEditor.class);
      spec = tabHost.newTabSpec("10").setIndicator("10")
                    .setContent(intent);
      tabHost.addTab(spec); 
      
      intent = new Intent().setClass(this, starImportantCrit.class);
      spec = tabHost.newTabSpec("11").setIndicator("11")
                    .setContent(intent);
      tabHost.addTab(spec);
      
      intent = new Intent().setClass(this, starImportantCritControls.class);
      spec = tabHost.newTabSpec("12").setIndicator("12")
                    .setContent(intent);
      tabHost.addTab(spec); 
      
      intent = new Intent().setClass(this, addMyCrit.class);
      spec = tabHost.newTabSpec("13").setIndicator("13")
                    .setContent(intent);
      tabHost.addTab(spec); 
      
      intent = new Intent().setClass(this, addMyCritControls.class);
      spec = tabHost.newTabSpec("14").setIndicator("14")
                    .setContent(intent);
      tabHost.addTab(spec); 
      
      tabHost.setCurrentTab(TAB_MY_PROGRAMS);
   }
   
   public static final void Log(String TAG, String msg)
   {
	   // debug logging is on only when level is 1
	   int level = 0;
	   
	   // level is 0 here, so no case matches and the call writes nothing.
	   switch(level)
	   {
	   case 1:
	   {
		   Log.d(TAG,msg);
		   break;
	   }
	   }
	   
	   return;
			   
   }
}
