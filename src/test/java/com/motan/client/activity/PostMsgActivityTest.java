/*
 * Exercises PostMsgActivity, the screen that writes a new thread, against the stub server: a
 * logged-in send, the title and forum checks, the login redirect, the give-up prompt on back,
 * picture upload progress and state kept across recreation. setUp starts the server and opens the
 * screen for forum fid 4 with an empty type id. Tests that need a user log in first through a
 * separate LoginActivity, relying on the login state outliving that screen. sendAndWaitForThread
 * is the shared send path: it clicks send and polls until the screen starts ThreadDetailActivity
 * for the new subject.
 */
package com.motan.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity5241.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import unnamed.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PostMsgActivityTest {
	/**
	 * Rebuilt by setUp for every test; emptyTitleAsksForOneAndSendsNothing replaces it partway
	 * through with a screen that has no forum.
	 */
	private PostMsgActivity post;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		post = open();
	}

	private PostMsgActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostMsgActivity.class)
				.putExtra("path", "二手交易").putExtra("fid", "4").putExtra("typeid", "");
		return Robolectric.buildActivity(PostMsgActivity.class, intent).setup().get();
	}

	private void login() throws Exception {
		// Built with no intent and its result never read, so only the login state it leaves behind
		// matters to the later send.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_username)).setText("bob");
		((EditText) login.findViewById(R.id.login_password)).setText("secret2");
		login.findViewById(R.id.login_button).performClick();
		StubServer.idleUntil(login::isFinishing);
	}

	private void write(String subject, String message) {
		((EditText) post.findViewById(R.id.post_title_et)).setText(subject);
		((EditText) post.findViewById(R.id.post_content_et)).setText(message);
	}

	/** Sends, then waits for the new thread's screen to be opened. */
	private Intent sendAndWaitForThread(String subject) throws Exception {
		post.findViewById(R.id.post_send_tv).performClick();
		// A one-element array lets the lambda, which may only capture effectively final locals,
		// hand the intent back out.
		Intent[] opened = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the found one is kept in the
		// array; an intent with no component keeps the wait going.
		StubServer.idleUntil(() -> (opened[0] = shadowOf(post).getNextStartedActivity()) != null
				&& opened[0].getComponent() != null);
		assertEquals(ThreadDetailActivity.class.getName(), opened[0].getComponent().getClassName());
		assertEquals(subject, opened[0].getStringExtra("titleName"));
		return opened[0];
	}

	@Test
	public void loggedInSendStoresTheThreadAndOpensIt() throws Exception {
		login();
		write("出售旧书一批", "价格面议");
		ThreadDetailActivity thread = Robolectric.buildActivity(ThreadDetailActivity.class,
				sendAndWaitForThread("出售旧书一批")).setup().get();
		View floors = thread.findViewById(R.id.thread_detail_list);
		// The floor list turns visible once the new thread's floors come back, which shows the
		// server stored it.
		StubServer.idleUntil(() -> floors.getVisibility() == View.VISIBLE);
		assertTrue(ShadowToast.showedToast(post.getString(R.string.send_success)));
		// A successful send clears the title field.
		assertEquals("", ((EditText) post.findViewById(R.id.post_title_et)).getText().toString());
	}

	@Test
	public void emptyTitleAsksForOneAndSendsNothing() throws Exception {
		login();
		write("", "只有内容");
		post.findViewById(R.id.post_send_tv).performClick();
		// Idling runs the posted toast and any loading change before the checks read them.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(post.getString(R.string.subject_hint), ShadowToast.getTextOfLatestToast());
		// Loading stays hidden, which shows no request was started.
		assertEquals(View.GONE, post.findViewById(R.id.post_send_loading).getVisibility());

		// A screen opened without a forum asks for one.
		post = Robolectric.buildActivity(PostMsgActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				PostMsgActivity.class).putExtra("path", "")).setup().get();
		write("标题", "内容");
		post.findViewById(R.id.post_send_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With an empty path the forum check fails even though title and content are both filled.
		assertEquals(post.getString(R.string.choose_theme), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, post.findViewById(R.id.post_send_loading).getVisibility());
	}

	@Test
	public void loggedOutSendOpensLogin() {
		write("标题", "内容");
		post.findViewById(R.id.post_send_tv).performClick();
		// With no login, send starts LoginActivity for a result instead of posting.
		ShadowActivity.IntentForResult login = shadowOf(post).getNextStartedActivityForResult();
		assertEquals(101, login.requestCode);
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
	}

	@Test
	public void backWithTextAsksToGiveUpAndOkLeaves() {
		write("", "写了一半");
		// onKeyDown is called directly rather than dispatching the key, so only the activity's own
		// back handling runs.
		post.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The confirm dialog is a PopupWindow, so it is fetched from the application shadow.
		PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(dialog.isShowing());
		assertEquals(post.getString(R.string.give_up_edit),
				((TextView) dialog.getContentView().findViewById(R.id.dialog_content)).getText().toString());
		dialog.getContentView().findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(post.isFinishing());
	}

	@Test
	public void pickedPictureShowsUploadProgressWhileSending() throws Exception {
		login();
		GridView pictures = (GridView) post.findViewById(R.id.post_add_pic_gallery);
		// Clicking the first cell of the picture grid opens the system content picker.
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File picture = File.createTempFile("picture", ".png");
		// Three bytes are enough to make the picked file non-empty.
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		// The picture's views are tagged with this URI string plus a suffix, so the string is kept
		// to find them.
		String path = Uri.fromFile(picture).toString();
		// Answers the picker request with RESULT_OK and the file's URI as data.
		shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		shadowOf(Looper.getMainLooper()).idle();
		TextView progress = (TextView) pictures.findViewWithTag(path + "progress_view");
		View state = pictures.findViewWithTag(path + "upload_state_layout");
		// Before sending, the upload state layout is hidden.
		assertEquals(View.GONE, state.getVisibility());

		write("带图的帖子", "看图");
		sendAndWaitForThread("带图的帖子");
		// The progress view found before sending reads 100% by the time the thread screen opens,
		// so the upload finished before the post.
		assertEquals("100%", progress.getText().toString());
		assertEquals(View.VISIBLE, state.getVisibility());
	}

	@Test
	public void recreatedScreenKeepsTheTitleAndShowsTheForumsFirstThreadType() throws Exception {
		ActivityController<PostMsgActivity> screen = Robolectric.buildActivity(PostMsgActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PostMsgActivity.class)
						.putExtra("path", "灌水乐园").putExtra("fid", "1").putExtra("typeid", "")).setup();
		TextView theme = (TextView) screen.get().findViewById(R.id.post_theme_tv);
		// Waits until the forum's first thread type has loaded into the theme view.
		StubServer.idleUntil(() -> "闲聊".equals(theme.getText().toString()));
		((EditText) screen.get().findViewById(R.id.post_title_et)).setText("转屏前的标题");
		// recreate destroys and rebuilds the activity as on rotation; the intent carries no title,
		// so the title can only come back from saved state.
		PostMsgActivity recreated = screen.recreate().get();
		assertEquals("转屏前的标题", ((EditText) recreated.findViewById(R.id.post_title_et)).getText().toString());
		assertEquals("闲聊", ((TextView) recreated.findViewById(R.id.post_theme_tv)).getText().toString());
	}
}
