/*
 * Checks the share and info screens by clicking each entry and reading the intent Robolectric
 * records as started. Sharing, on tab 2, offers one message by email through a chooser, by SMS
 * through a view intent, and through the FBMain screen. The info screen, on tab 4, opens each link
 * with a view intent and builds a support email.
 */
package com.quanevex.resrater_common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quanevex.facebook.FBMain;

import org.junit.Test;

public class ShareInfoTest extends AppTestCase {

	/**
	 * The exact message that both the email and the SMS must carry.
	 */
	static final String BODY = "I'm using the \"Pediatrics Residency Rater\" Android App to rank Pediatrics Programs."
			+ " Get it here: https://example.com/pedsrater";

	/**
	 * Returns the activity the click started, or null if it started none.
	 */
	private Intent click(Activity screen, int view) {
		screen.findViewById(view).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void shareByEmailSmsAndFacebook() {
		touch(openTab(0).findViewById(R.id.tv_btn_share));
		assertEquals(2, tab());
		Activity share = currentTab();

		Intent chooser = click(share, R.id.tv_share_email);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertEquals("Pediatrics Residency Rater Android App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(BODY, mail.getStringExtra(Intent.EXTRA_TEXT));

		Intent sms = click(share, R.id.tv_share_sms);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// The SMS intent has no recipient in its URI and carries the message in the sms_body
		// extra.
		assertEquals("sms:", sms.getDataString());
		assertEquals(BODY, sms.getStringExtra("sms_body"));

		assertEquals(FBMain.class.getName(), click(share, R.id.tv_share_foolbook).getComponent().getClassName());
	}

	@Test
	public void infoEntriesOpenTheirLinks() {
		touch(openTab(0).findViewById(R.id.tv_btn_info));
		assertEquals(4, tab());
		Activity info = currentTab();
		// Pairs each entry's view id with the data string its view intent must carry. Because the
		// pairs sit in Object arrays, the id is cast back on use.
		Object[][] links = {{R.id.ll_website, "https://example.com/"}, {R.id.ll_contactus, "https://example.com/contact"},
				{R.id.ll_resrater, "https://example.com/residency-rater"}, {R.id.ll_facebook, "https://example.com/facebook"},
				{R.id.ll_twitter, "https://example.com/twitter"}, {R.id.ll_youtube, "https://example.com/youtube"}};
		for (Object[] link : links) {
			Intent view = click(info, (Integer) link[0]);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(link[1], view.getDataString());
		}
		Intent mail = click(info, R.id.ll_support);
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		// The support mail carries a bare mailto: URI and puts the address in EXTRA_EMAIL instead.
		assertArrayEquals(new String[] {"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Pediatrics Residency Rater Android support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
