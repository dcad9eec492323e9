/*
 * Robolectric tests for the login screen against the stub server. A good account stores a token
 * and uid and finishes with RESULT_OK, an empty field is rejected on the device with a toast, and
 * a wrong password shows the server's message and stores nothing. The login helper fills both
 * fields and presses the button.
 */
package com.motan.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.motan.client.activity5241.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.Preferences;
import unnamed.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private LoginActivity activity;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		activity = Robolectric.setupActivity(LoginActivity.class);
	}

	private void login(String username, String password) {
		((EditText) activity.findViewById(R.id.login_username)).setText(username);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		activity.findViewById(R.id.login_button).performClick();
	}

	@Test
	public void goodPasswordStoresTokenAndFinishesOk() throws Exception {
		login("alice", "secret1");
		// The screen finishes only after the server's reply is handled, so the test waits on
		// isFinishing.
		StubServer.idleUntil(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertFalse(Preferences.getToken(activity).isEmpty());
		assertEquals("1001", Preferences.getUid(activity));
	}

	@Test
	public void emptyFieldShowsToastAndSendsNothing() {
		login("alice", "");
		assertEquals(activity.getString(R.string.login_input_empty), ShadowToast.getTextOfLatestToast());
		// An idle main looper right after the click means nothing was queued for a reply.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() throws Exception {
		login("alice", "wrong");
		StubServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// An empty token shows the failed attempt stored nothing.
		assertEquals("", Preferences.getToken(activity));
	}
}
