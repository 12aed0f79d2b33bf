/*
 * Fans login and logout events out to static lists of listeners, in the order they were
 * registered. Each dispatch loops over a copy of its list, so a listener that removes itself or
 * adds another during its callback does not upset the loop. Because the lists are static, a
 * registration lasts past any one screen until remove is called.
 */
package com.quanevex.facebook;

import java.util.LinkedList;

/**
 * Tells the registered listeners how a login or a logout went.
 */
public class SessionEvents {

	/**
	 * A listener added twice is called twice, and one remove drops only its first occurrence.
	 */
	private static LinkedList<AuthListener> mAuthListeners = new LinkedList<AuthListener>();
	private static LinkedList<LogoutListener> mLogoutListeners = new LinkedList<LogoutListener>();

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void removeAuthListener(AuthListener listener) {
		mAuthListeners.remove(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		mLogoutListeners.add(listener);
	}

	public static void removeLogoutListener(LogoutListener listener) {
		mLogoutListeners.remove(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : new LinkedList<AuthListener>(mAuthListeners)) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : new LinkedList<AuthListener>(mAuthListeners)) {
			listener.onAuthFail(error);
		}
	}

	public static void onLogoutBegin() {
		for (LogoutListener l : new LinkedList<LogoutListener>(mLogoutListeners)) {
			l.onLogoutBegin();
		}
	}

	public static void onLogoutFinish() {
		for (LogoutListener l : new LinkedList<LogoutListener>(mLogoutListeners)) {
			l.onLogoutFinish();
		}
	}

	public static interface AuthListener {
		public void onAuthSucceed();
		public void onAuthFail(String error);
	}

	public static interface LogoutListener {
		public void onLogoutBegin();
		public void onLogoutFinish();
	}
}
