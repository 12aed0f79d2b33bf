package com.quanevex.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevex.pedsrater.R;
import com.quanevex.resrater_common.myConst;
import com.quanevex.resrater_common.resrater;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * This is the main facebook wallpost class
 */

public class FBMain extends Activity implements myConst{

    // Your Facebook Application ID must be set before running
		
    public final String TAG = "** FBMain **";   // tag for logging
    final String APP_ID = "YOUR_FACEBOOK_APP_ID";
    private static final String[] PERMISSIONS =
    new String[] { "publish_stream" ,"read_stream" };
    
    /**
     * Static so the flag survives the activity being destroyed and recreated on rotation; instance
     * fields would reset to false on each new instance.
     */
    static boolean mPDwasShowing = false;       // flags for progress dialog as well
    /**
     * Static for the same reason: it records across recreation that the login dialog was launched,
     * so doLoginDialog can relaunch it.
     */
    static boolean mLoginwasShowing = false;    // flag for the login button being displayed
    
    String mAppLink;
    String mAppName;
    String mAppIconLink;
    String mDesc;
	String mCaption;
	String mPlatform;  // mobile	
	String mViaMessage;

	
	private TextView mText;    // status line
    private Button mPostButton;  // button on wallpost page - login, send, etc
    private Button mCancelButton;  // button on wallpost page - cancel, logout
    private EditText mMessage;  // message text box
    private TextView mWallPreview;  // text box showing the default message with app info
    private authListener mAuthListener;
    private SampleLogoutListener mLogoutListener;

    private Facebook mFacebook;   
    private LoginButton mLoginButton;    // login button
	
    /**
     * Set true only by authDialogListener.onComplete, after the extra permissions are granted. A
     * valid session alone does not enable posting.
     */
    private boolean mAuthorized = false;  // this local flag is to track if we authorized in the session
    private String mLastError = "";    // last facebook error

    protected ProgressDialog mPd;  // progress dialog
    private boolean mLoginWasCanceled = false;  // flag set on authentication cancelled
    
    /*
     * This method checks to see if the progress dialog is showing to dismiss or not -
     * this is used to handle the progress dialog when the activity is re-displayed 
     * after the login dialog is brought up
     */
    private boolean cancelPD()
    {
    	// Returns true only when the dialog exists and is showing, so callers can record that it
    	// must be shown again.
    	if (null != mPd)
		{
    		resrater.Log(TAG, "mPd != null"); 
			if (mPd.isShowing())
			{   // only done if it exits *and* is showing is the progress dialog handled/dismissed.
				resrater.Log(TAG, "mPd is showing"); 
				mPd.dismiss();
				return (true);
			}
		}
    	resrater.Log(TAG, "mPd not showing"); 
    	return (false);
    }
    
    @Override
    public void onConfigurationChanged (Configuration newConfig)
    {
    	resrater.Log(TAG, "configuration changing!"); 
    	// The dialog is dismissed before the window changes so it is not left attached to a window
    	// that goes away.
    	if (cancelPD())
    		mPDwasShowing = true;
    	
    	super.onConfigurationChanged(newConfig);
    }
    
    
    // this is to handle the case where the user launches the facebook login and rotates the screen, which destroys 
    // the oncreate and recreates it - side effect is on that redisplay being called, the progress dialog (if 
    // it was displayed) isn't cclanced cleanly.  Simply forcing it dismissed (if it was being displayed)
    // allows for the user to press the next button and have it still show a progress dialog
    @Override
    protected void onPause() { 

        resrater.Log(TAG, "onPause()");
        if (cancelPD())
        		{
        		    resrater.Log(TAG, "cancePD is true");
                	mPDwasShowing = true;
        		}
        		
        super.onPause();
        	    
        }
    // The listeners registered in onCreate go with this instance, also when it is destroyed
    // without quit(), as on rotation.
    @Override
    protected void onDestroy() {
        SessionEvents.removeAuthListener(mAuthListener);
        SessionEvents.removeLogoutListener(mLogoutListener);
        super.onDestroy();
    }

    /**
     * Only logs state. The static flags are read later by doLoginDialog.
     */
    protected void onResume() { 
        resrater.Log(TAG, "onResume(): FBMain.ProgressDialog showing: "+mPDwasShowing+"  FBLoginDialog showing:"+mLoginwasShowing);
        // log the dialog and session state
        if (mPDwasShowing)
        		resrater.Log(TAG, "progdlg was showing");
        if (mFacebook.getAccessToken()==null)
        		resrater.Log(TAG, "access token is null");
        if (mFacebook.getAccessExpires()== 0)
        		resrater.Log(TAG,  "expiration session is 0");
        super.onResume();
        }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_main);
        resrater.Log(TAG, "oncreate");
        mLoginButton = new LoginButton(this);


        mText = (TextView) findViewById(R.id.tv_status);
        mPostButton = (Button) findViewById(R.id.b_fb_dowallpost);
        mCancelButton = (Button) findViewById(R.id.b_fb_cancelpost);
        mMessage = (EditText) findViewById(R.id.et_wallmessage);
        mWallPreview = (TextView)findViewById(R.id.tv_wallpreview);
        
        
        // customizable via resource file
		mAppLink = getResources().getString(R.string.facebook_AppLink);
		mAppName = getResources().getString(R.string.app_name);
		mPlatform = getResources().getString(R.string.facebook_Platform);
		mAppIconLink = getResources().getString(R.string.facebook_AppIconLink);
		mCaption = "I'm using the \""+mAppName+"\" "+mPlatform+" App to rank "+ getResources().getString(R.string.facebook_Program) +" programs.";
		mCancelButton.setText("Cancel");

        mDesc = getResources().getString(R.string.facebook_Desc);

        setStatus("Connecting to facebook...");
        // an annotation used if the user changes message to show that it still came from the app
		mViaMessage = "\n\nvia "+mAppName+" "+mPlatform+" App";
        // initialize the actual facebook object
        mFacebook = new Facebook(APP_ID);
        // Assigned only to a local, so nothing else in this class uses it.
        AsyncFacebookRunner mAsyncRunner=new AsyncFacebookRunner(mFacebook);
        mWallPreview.setText(mCaption+mViaMessage);   // just to keep start message consistent
        
        mPostButton.setOnClickListener(clickListener);
        mCancelButton.setOnClickListener(clickListener);
        mMessage.setOnTouchListener(touchListener);
        
        mPostButton.setText("Login");
        mAuthListener = new authListener();  // for authentication listener
        mLogoutListener = new SampleLogoutListener();  // for custom logout listener, tracking last error
        // Restores any stored token before the login check in doLoginDialog, so a still-valid
        // session can skip the login dialog.
        SessionStore.restore(mFacebook, this);
        SessionEvents.addAuthListener(mAuthListener);
        SessionEvents.addLogoutListener(mLogoutListener);
        
        mLoginButton.setVisibility(View.GONE);
        
        resrater.Log(TAG, "login init");
        // Runs at the end of onCreate so every view, listener and restored session is in place
        // first.
        doLoginDialog();
        
    }

    // this is the method used to either log in
    // OR to confirm a "share" to wall 
 
    public void doLoginDialog()
    {
    	resrater.Log(TAG, "doLoginDialog()  valid: "+ mFacebook.isSessionValid()+" authorized:"+mAuthorized);

    	// On a fresh start, login is shown only when the session is invalid or permissions were
    	// not granted in this session.
    	if (!mLoginwasShowing)
    	{
    		resrater.Log(TAG, "loginwasshowing ");
    		mLoginButton.init(this, mFacebook);   	
    		if (mFacebook.isSessionValid() && mAuthorized)
    		{
    			setStatus("Already logged in.");
    			mPostButton.setText("Share");
    		}
    		else
    		{
    			resrater.Log(TAG, "setting LoginwasShowign to true");
    			mLoginwasShowing = true;
    			setStatus("Please Login");
    			mLoginButton.doLogin();
    		}
    	}
    	else
    	{
    		// The login was launched before the recreation, so it is launched again unless the
    		// session is now fully authorized.
    		resrater.Log(TAG, "FBMain.mLoginwasShowing is true so we need to redisplay login");
    		mLoginwasShowing = true;
    		if ((!mFacebook.isSessionValid()) || !mAuthorized)
    		{
    			setStatus("Please Login");
    			mLoginButton.init(this, mFacebook);   	
    			mLoginButton.doLogin();
    		}
    	}
    	resrater.Log(TAG, "doLoginDialog () done");
    }

	public void setStatus(String msg)
    {
        if (mText==null)
        	resrater.Log(TAG, "mText is now null");
        else
        {
        	// The check is case sensitive: "error" in lower case turns the line red, but a message
        	// containing only "Error" does not.
        	if (msg.contains("error"))
        		mText.setTextColor(Color.RED);
        	else
        		mText.setTextColor(Color.GRAY);
        	mText.setText(msg);
        }
    }

    // a helper method to strip out unnecessary facebook-generated extra stuff from a facebook error message
    private String filterFbMsg(String msg)
    {
    	// Results: null or "Action Canceled" (any case) gives "", JSON with an "error" field gives
    	// that field, and a FacebookError gives its message. If JSON parsing fails, the raw
    	// message is kept.
    	String ret = msg;
    	if (msg==null)
    		ret="";
    	else
    	{
    		resrater.Log(TAG, "json msg :"+msg);
    		if (msg.equalsIgnoreCase("Action Canceled"))
    			ret="";
    		else
    		{
    			try {
					JSONObject json = Util.parseJson(msg);
					ret = json.getString("error");
				} catch (JSONException e) {
					resrater.Log(TAG, "json parse failed :"+e.getMessage());
					e.printStackTrace();
				} catch (FacebookError e) {
					resrater.Log(TAG, "fbook error :"+e.getMessage());
					ret = e.getMessage();
					e.printStackTrace();
				}
    		}
    		
    	}
    	return (ret);
    }
    
    public class SampleLogoutListener implements SessionEvents.LogoutListener {   
        // used to handle logging out
    	String logoutmsg="";
    	public void setLogoutMessage(String msg)
    	{
    		logoutmsg = msg;
    	}
    	public void onLogoutBegin() {
            setStatus("Logging out...");
        }

        public void onLogoutFinish() {

            resrater.Log(TAG, "onLogoutFinish(): logging out..");        	
            String response;
            try {
            	resrater.Log(TAG, "mfacebook logout");
            	// Calls the network logout only while a session is valid. Status is updated either
            	// way.
            	if (mFacebook.isSessionValid())
            		mFacebook.logout(getBaseContext());
            	response = "success..";
            	resrater.Log(TAG, response);
                
            	if (logoutmsg.length()>0)
            		setStatus(logoutmsg);
            	else
            		setStatus("You have logged out!");
                
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // On this path the status line is not updated; only the log and mLastError are.
                response = "Error during logout";
                resrater.Log(TAG, response);
                mLastError=e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                response = "Error during logout";
                setStatus(response);
                resrater.Log(TAG, response);
                mLastError=e.getMessage();
            }
        }
    }
    
   public class authListener implements SessionEvents.AuthListener {
	   // used to track login results
        public void onAuthSucceed() {
            setStatus("You have logged in! ");
            resrater.Log(TAG, "onAuthSucceeded");
            // Clears the flag so a later doLoginDialog does not treat login as still pending.
            mLoginwasShowing = false;  
            resrater.Log(TAG, " ------- setting perms");
            // Login only establishes the session. This second authorize asks for PERMISSIONS, and
            // only its onComplete sets mAuthorized.
            mFacebook.authorize(FBMain.this, PERMISSIONS, authDialogListener);
            mPostButton.setText("Share");  // change the button from "login" to share once login succeeds
        }

        public void onAuthFail(String error) {
            resrater.Log(TAG, "Login Failed :"+error);
            mLastError = filterFbMsg(error);
            mPostButton.setText("Login");
            mCancelButton.setText("Cancel");
            // Only an explicit cancel forces a logout, so partial login state such as the user id
            // is cleared.
            if (error.equalsIgnoreCase("Action Canceled"))
            {
            	mLoginButton.doLogout();  // force a logout for userid, etc.
            	mLoginWasCanceled=true;
            }
            setStatus(mLastError);
        }
    }

    /*
     * Facebook posting Task
     * This task is used to perform the actual post
     */
    public class wallPostTask extends AsyncTask<String, Integer, String> {
        String postMsg="";
        boolean hasError = false;

        @Override
        protected void onPreExecute() {
            mPd = new ProgressDialog(FBMain.this);
            mPd.setMessage("Posting to Wall...");
            mPd.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground (String... params) {
        	
        	// Runs off the UI thread. Only the text is read here, and the view is not changed.
        	mMessage = (EditText) findViewById(R.id.et_wallmessage);
        	
        	String message = mMessage.getText().toString(); // just a local variable
        	           
        	// treat the untouched prompt text as a blank message
        	if (message.equalsIgnoreCase(getString(R.string.facebook_et_prompt)))
        		message=""; 

            try {
            	if (mFacebook.isSessionValid())
            	{
            		resrater.Log(TAG,"Session valid");
            		resrater.Log(TAG,"Attempting a post:"+message);
                    Bundle keys = new Bundle();
                    keys.putString("message", message);

                    keys.putString("name", mAppName +" "+mPlatform+" App" 
                            );
                    keys.putString("caption", mCaption
                    		);
                    keys.putString("picture", mAppIconLink
                                );
                        keys.putString("link", mAppLink
                    		);
                    resrater.Log(TAG,"message: "+keys.getString("message"));
                    resrater.Log(TAG,"name: "+keys.getString("name"));
                    resrater.Log(TAG,"caption: "+keys.getString("caption"));
                    resrater.Log(TAG,"description: "+keys.getString("description"));
                    resrater.Log(TAG,"picture: "+keys.getString("picture"));
                    resrater.Log(TAG,"link: "+keys.getString("link"));

                        // The Graph API returns error details inside the response body, so the
                        // text is checked for "error" instead of relying on exceptions.
                        String response = mFacebook.request("me/feed", keys, "POST");  // post message to wall
                        // Fallback value: for a reply that is not JSON, filterFbMsg returns the
                        // text unchanged.
                        mLastError = filterFbMsg(response);
                        postMsg = mLastError;    // reported to the status line after the dialog closes
                        if (response != null && !response.equals(""))   // if something came back
                        {	// more error checks
			                if (response.contains("error"))  // this adds some more iteresting handling then just script error messages to wall post failure
			                {
			                	    resrater.Log(TAG, "error during post :"+response);
			                        postMsg = filterFbMsg(response);   // default -- if it is some other kind of error
			                        hasError = true;
			                        mLastError = postMsg;
			                }
			                else
			                {
			                        resrater.Log(TAG, "sucessful :"+response);
			                        postMsg = "Post successful!";
			                        mLastError = postMsg;

			                }
                        }
                        else
                        {
		                	    resrater.Log(TAG, "graph api produced blank response");
		                        hasError = true;
                        }
            	}

            } catch (Exception e) {

                e.printStackTrace();
                mLastError=e.getMessage();
                hasError=true;
                // an exception without a message still reports the failure
                postMsg = (mLastError == null) ? "post failed!" : mLastError;
                return ("post failed!");
            }
            // A null result means no exception was thrown, whether or not the post succeeded. The
            // outcome is carried in hasError and postMsg.
            return (null);
        }
        @Override
        protected void onPostExecute(String result) 
        {
        	resrater.Log(TAG, "onPostExecute()");
        	// Runs on the UI thread after the post, so the dialog shown in onPreExecute is closed
        	// here.
        	if (mPd.isShowing())
        		mPd.dismiss();
        	if (hasError)      // log out on an unsuccessful attempt
        	{
        		setStatus(postMsg);
        		// Must come before doLogout so onLogoutFinish shows the post error instead of the
        		// default logout text.
        		mLogoutListener.setLogoutMessage(postMsg);
        		mLoginButton.doLogout();
        		// switch the button back to login
        		mPostButton.setText("Login");
        		mCancelButton.setText("Cancel");
        	}
            // Runs on both paths, so the outcome stays visible as a toast even when the status
            // line is replaced.
            Toast.makeText(getBaseContext(),postMsg , Toast.LENGTH_LONG).show();
            setStatus(postMsg);

            super.onPostExecute(result);
        }
    }
    
	

    /*
     * The following methods are the onClick and onTouch handlers 
     * for the overall facebook post layout
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent me) {
            switch (view.getId()) {

                case R.id.et_wallmessage:

                	// clear the prompt text when the message box is touched
                	if (mMessage.getText().toString().equalsIgnoreCase(getApplication().getResources().getString(R.string.facebook_et_prompt)))
                	{
                        resrater.Log(TAG, "erasing text prompt");
                		mMessage.setText("");
                	}
                	else {
                        resrater.Log(TAG, "ignoring text:"+mMessage.getText().toString());
                	}
                	
                    break;    
                
            }
            // Returning false lets the EditText still handle the touch for focus and cursor
            // placement.
            return false;
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.b_fb_dowallpost:
                    resrater.Log(TAG, "dowallpost()");
                    if (mFacebook.getAccessToken() ==null)
                    	resrater.Log(TAG, "token is null!");
                    // Posting needs both a valid session and granted permissions. Otherwise the
                    // user is sent back through login.
                    if (mFacebook.isSessionValid() && (mAuthorized) ) {
                        resrater.Log(TAG, "session valid");
                        wallPostTask wp = new wallPostTask();
                        wp.execute();
                    }
                    else
                    {	// the session isn't valid or has expired 
                        resrater.Log(TAG, "session not valid");
                		// Clearing the static flags makes doLoginDialog take the fresh-start
                		// branch.
                		mPDwasShowing = false;  // reset these before doing this
                		mLoginwasShowing = false;
                    	doLoginDialog();
                    	
                    }
                	
                    
                    break;
                case R.id.b_fb_cancelpost:
                    // Exit
                    resrater.Log(TAG, "cancelpost");
                    if (mFacebook.isSessionValid())
                    	mLoginButton.doLogout();
                    else
                    	resrater.Log(TAG, "no need to logout as mFacebook.isSessionValid() is false");
                        
                    // close out both dialogs (if open)
                    quit();
                    break;
                
            }
        }
    };
    Facebook.DialogListener authDialogListener = new Facebook.DialogListener() {
		
        @Override
        public void onFacebookError(FacebookError e) {
            // Unlike onError, this does not reset mAuthorized.
            mLastError = e.getMessage();
            mPostButton.setText("Login");
            mCancelButton.setText("Cancel");
            setStatus("Error: An authorization error occurred. App permissions may not be setup correctly.");   
            resrater.Log(TAG, "authdl: fberror");
        }
        @Override
        public void onError(DialogError e) {
            mLastError = e.getMessage();
            mPostButton.setText("Login");
            mCancelButton.setText("Cancel");
            setStatus("Error: An error occurred during authorization");
            resrater.Log(TAG, "authdl: onerror");
            mAuthorized = false;
        }
        @Override
        public void onComplete(Bundle values) {
            resrater.Log(TAG, "authdl: oncomplete");
            Set<String> keys = values.keySet();
            // only the key names are logged; the values include the access token
            for (String key : keys)
                resrater.Log(TAG, " authdl key: "+key);
            mAuthorized = true;
            mCancelButton.setText("Logout");
        	}
        @Override
        public void onCancel() {
            mPostButton.setText("Login");
            mCancelButton.setText("Cancel");
            mLastError = "Authorization was canceled.\nYou will need to allow this App permission to post to your Facebook wall.";
            resrater.Log(TAG, "authdl: oncancel");
            // Set before doLogout so onLogoutFinish explains why the user was logged out.
            mLogoutListener.setLogoutMessage(mLastError);
            mLoginButton.doLogout();
        }	
    };

    	
    public void quit()
    {
    	resrater.Log(TAG, "quit()");
    	if (cancelPD())
    			resrater.Log(TAG, "dismissing progress dialog");
    	if (mFacebook.isSessionValid())
    	{
    		resrater.Log(TAG,  "FB session is valid"); 
    			// Sent as events so every registered logout listener, including mLogoutListener,
    			// runs its handling.
    			SessionEvents.onLogoutBegin();
    			SessionEvents.onLogoutFinish();
    	}
    	else
    	{
    		resrater.Log(TAG,  "FB never logged in");
    	}
    	mLoginwasShowing=false;
    	mPDwasShowing = false;
    	if (mAuthListener!=null)
    	{
    		resrater.Log(TAG, "removing listerners");
    		// Removed so a later session event cannot reach this finishing activity.
    		SessionEvents.removeAuthListener(mAuthListener);
    	}
    	
    	if (mLogoutListener!=null)
    	{
    		resrater.Log(TAG,  "beginning logout");
			// Fired while mLogoutListener is still registered, so its status and logout run once
			// more before removal. The listener itself checks the session before calling logout.
			SessionEvents.onLogoutBegin();
			SessionEvents.onLogoutFinish();
    		resrater.Log(TAG, "removing logout listener");
			SessionEvents.removeLogoutListener(mLogoutListener);
    	}

        mPostButton.setText("Login");
        mCancelButton.setText("Cancel");
    	    
    	// finish() runs last, after listeners are detached and the static flags are reset for the
    	// next launch.
    	finish();
    }
    
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
    	resrater.Log(TAG, "onKeyDown()");
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		setStatus("Logging out...");
    		resrater.Log(TAG, "quitting");
        	quit();
        }
    	// Returns false, so the Back key is not marked as handled and default handling may also
    	// run after quit().
    	return(false);
    }

		protected void onActivityResult(int requestCode,int resultCode,Intent data)
		{
			resrater.Log(TAG, "onActivityResult()");
			// Forwards the single sign-on result to the Facebook object; without this call the
			// authorize listeners would not be told the outcome.
			mFacebook.authorizeCallback(requestCode, resultCode, data);
		}
		
}
