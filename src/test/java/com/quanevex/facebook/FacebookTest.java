/*
 * Robolectric tests for the FBMain share screen, which is reached from the share entry on tab 2.
 * Setup runs AsyncTasks inline, clicks that entry and builds FBMain from the intent the click
 * started, because the click alone creates no activity. The tests check posting to the feed,
 * logout on cancel, on back and on a rejected post, and how the status line shows login errors.
 * Results are read from the status text, the post button's label and the token SessionStore keeps.
 */
package com.quanevex.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.quanevex.pedsrater.R;
import com.quanevex.resrater_common.AppTestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

public class FacebookTest extends AppTestCase {

	private ActivityController<FBMain> screen;
	private FBMain fb;

	@Before
	public void openFromShare() {
		// With background work run on the calling thread, idle() only has to drain the main looper
		// before the asserts read the status.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity share = openTab(2);
		share.findViewById(R.id.tv_share_foolbook).performClick();
		screen = Robolectric.buildActivity(FBMain.class, shadowOf(share).getNextStartedActivity()).setup();
		fb = screen.get();
	}

	@After
	public void leave() {
		if (!fb.isFinishing())
			fb.quit();
	}

	private String status() {
		return ((TextView) fb.findViewById(R.id.tv_status)).getText().toString();
	}

	private Button post() {
		return (Button) fb.findViewById(R.id.b_fb_dowallpost);
	}

	private String savedToken() {
		// Uses the same preferences file and key as SessionStore, so null here means the session
		// was cleared.
		return fb.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).getString("access_token", null);
	}

	@Test
	public void loginThenShareToTheWall() {
		assertEquals("You have logged in! ", status());
		assertEquals("Share", post().getText().toString());
		assertEquals("Logout", ((Button) fb.findViewById(R.id.b_fb_cancelpost)).getText().toString());

		((EditText) fb.findViewById(R.id.et_wallmessage)).setText("Great for interview season");
		post().performClick();
		idle();
		assertEquals("Post successful!", status());
		List<Bundle> feed = Facebook.getFeed();
		Bundle last = feed.get(feed.size() - 1);
		assertEquals("Great for interview season", last.getString("message"));
		assertEquals("I'm using the \"Pediatrics Residency Rater\" Android App to rank Pediatrics programs.", last.getString("caption"));
		assertEquals("https://example.com/pedsrater", last.getString("link"));
	}

	@Test
	public void untouchedPromptPostsBlankMessage() {
		post().performClick();
		idle();
		List<Bundle> feed = Facebook.getFeed();
		assertEquals("", feed.get(feed.size() - 1).getString("message"));
	}

	@Test
	public void postWithoutValidSessionReportsErrorAndLogsOut() throws Exception {
		// A second Facebook object restored from the saved token logs out with the service. That
		// leaves FBMain holding a token that is now refused, while the preferences still hold it.
		Facebook elsewhere = new Facebook("other");
		SessionStore.restore(elsewhere, fb);
		elsewhere.logout(fb);
		int posts = Facebook.getFeed().size();

		post().performClick();
		idle();
		assertEquals("An active access token must be used to query information about the current user.", status());
		assertEquals(posts, Facebook.getFeed().size());
		assertEquals("Login", post().getText().toString());
		assertNull(savedToken());
	}

	@Test
	public void cancelLogsOutAndCloses() {
		assertTrue(savedToken() != null);
		fb.findViewById(R.id.b_fb_cancelpost).performClick();
		assertTrue(fb.isFinishing());
		assertNull(savedToken());
		assertEquals("You have logged out!", status());
	}

	@Test
	public void backLogsOutAndCloses() throws Exception {
		Facebook stored = new Facebook("other");
		SessionStore.restore(stored, fb);
		fb.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(fb.isFinishing());
		assertEquals("You have logged out!", status());
		// The token restored before back was pressed is refused afterwards, so back logged out
		// with the service and not only locally.
		assertTrue(stored.request("me/feed", new Bundle(), "POST").contains("OAuthException"));
	}

	@Test
	public void rotatedScreenNoLongerHearsSessionEvents() {
		FBMain old = fb;
		fb = screen.recreate().get();
		// After recreate only the new instance shows the event and the old one keeps its first
		// status, so a rotated-away screen must stop listening.
		SessionEvents.onLoginError("denied");
		assertEquals("denied", status());
		assertEquals("You have logged in! ", ((TextView) old.findViewById(R.id.tv_status)).getText().toString());
	}

	@Test
	public void loginFailuresShowTheServiceMessage() {
		// A JSON error object shows its message, and an error given as a string shows that string.
		// JSON with no error, and plain text, show as given. None of these log out.
		SessionEvents.onLoginError("{\"error\":{\"type\":\"OAuthException\",\"message\":\"Invalid token\"}}");
		assertEquals("Invalid token", status());
		SessionEvents.onLoginError("{\"error\":\"denied\"}");
		assertEquals("denied", status());
		SessionEvents.onLoginError("{\"id\":\"1\"}");
		assertEquals("{\"id\":\"1\"}", status());
		SessionEvents.onLoginError("not json");
		assertEquals("not json", status());
		assertEquals("Login", post().getText().toString());
		assertTrue(savedToken() != null);

		// The cancel text is handled on its own: it blanks the status and clears the token but
		// keeps the screen open.
		SessionEvents.onLoginError("Action Canceled");
		assertEquals("", status());
		assertNull(savedToken());
		assertFalse(fb.isFinishing());
	}
}
