/*
 * Wraps login and logout of a Facebook session in a button. init must run before doLogin or
 * doLogout, because both read the activity and Facebook fields it sets. doLogin hands the outcome
 * to LoginDialogListener, which saves the session on success and reports each of the three other
 * outcomes to SessionEvents as a login error. doLogout announces its start, clears the stored
 * session and announces its end.
 */
package com.quanevex.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.quanevex.resrater_common.resrater;

import java.io.IOException;

/**
 * Logs in and out through the Facebook object and tells SessionEvents how it went.
 */
public class LoginButton extends Button {

	private final String TAG = "** LoginButton **";
	private Facebook mFb;
	private Activity mActivity;

	public LoginButton(Context context) {
		super(context);
	}

	public void init(Activity activity, Facebook fb) {
		mActivity = activity;
		mFb = fb;
	}

	public void doLogin() {
		mFb.authorize(mActivity, new String[] {}, new LoginDialogListener());
	}

	public void doLogout() {
		SessionEvents.onLogoutBegin();
		try {
			mFb.logout(getContext());
		} catch (IOException e) {
			resrater.Log(TAG, "logout failed: " + e.getMessage());
		}
		SessionStore.clear(getContext());
		SessionEvents.onLogoutFinish();
	}

	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			SessionStore.save(mFb, getContext());
			SessionEvents.onLoginSuccess();
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onCancel() {
			// A cancel reaches the auth listeners as an ordinary login error carrying this fixed
			// text.
			SessionEvents.onLoginError("Action Canceled");
		}
	}
}
