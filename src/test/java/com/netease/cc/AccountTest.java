/*
 * Robolectric tests for the CC record login screens. They run against a CcServer that setUp starts
 * through CcHost before each test with one account, and that tearDown stops afterwards. The first
 * test drives LoginActivity through the mail-suggestion list, the empty-field tip, a 404 from a
 * redirected login URL, a wrong password and finally a correct login. It then checks the stored
 * state. The second logs in silently with a game account, logs out from the manage screen, and
 * follows the login and register screens. Asynchronous results are awaited through CcHost.await
 * and CcHost.sync.
 */
package com.netease.cc;

import static com.netease.cc.CcHost.string;
import static com.netease.cc.CcHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.cc.record.activity.LoginActivity;
import com.netease.cc.record.activity.RecordManageActivity;
import com.netease.cc.record.activity.RegisterActivity;
import com.netease.cc.record.config.AppConstants;
import com.netease.cc.record.config.CCRecordConfig;
import com.netease.hzhyhmt.common.CCRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import servers.CcServer;

/** CC login with mail suggestions, refused login, silent login with the game account, logout, register page. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private CcServer server;

	@Before
	public void setUp() throws Exception {
		server = CcHost.startServer(0);
		// The only account that exists; every correct login in these tests must use exactly this
		// name and password.
		server.addAccount("player@126.com", "right-pass");
	}

	@After
	public void tearDown() {
		CcHost.stop();
	}

	@Test
	public void loginSuggestsMailsChecksFieldsAndIsRefusedThenAccepted() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText name = view(login, "ccrecord__input_username");
		EditText pwd = view(login, "ccrecord__input_password");
		TextView tip = view(login, "ccrecord__text_loginfailtip");
		ListView mails = view(login, "ccrecord__listView_mail");

		// A name with no "@" brings up the list of mail completions; the test expects six, with
		// the 126.com completion at index 1.
		name.setText("player");
		assertEquals(View.VISIBLE, mails.getVisibility());
		assertEquals(6, mails.getAdapter().getCount());
		assertEquals("player@126.com", mails.getAdapter().getItem(1));
		shadowOf(mails).performItemClick(1);
		assertEquals("player@126.com", name.getText().toString());
		assertEquals(View.GONE, mails.getVisibility());

		view(login, "ccrecord__btn_login").performClick();
		// The password is still empty at this point, so the empty-info tip is the expected result.
		assertEquals(string("ccrecord__tip_inputemptyinfo"), tip.getText().toString());

		pwd.setText("wrong-pass");
		String loginUrl = AppConstants.sdk_login_url;
		AppConstants.sdk_login_url = server.url() + "/msdk/gone"; // the server answers 404
		// The request now goes to a path that answers 404, so the failure tip must come from the
		// HTTP error, not from a refused password.
		view(login, "ccrecord__btn_login").performClick();
		assertTrue(CcHost.await(() -> tip.getText().toString().equals(string("ccrecord__login_failure_tip"))));
		// After the failure no dialog may still be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The static URL is shared across the app, so it is restored here; if an assertion above
		// fails first, it stays redirected.
		AppConstants.sdk_login_url = loginUrl;
		// Clearing the tip makes sure the next await cannot succeed on the earlier failure text.
		tip.setText("");
		view(login, "ccrecord__btn_login").performClick();
		assertTrue(CcHost.await(() -> tip.getText().toString().equals(string("ccrecord__login_failure_tip"))));
		// A refused password must leave the stored login state false.
		assertFalse(CCRecordConfig.getLoginState(login));

		pwd.setText("right-pass");
		view(login, "ccrecord__btn_login").performClick();
		// A successful login finishes the activity; the stored fields are checked only after that.
		assertTrue(CcHost.await(login::isFinishing));
		assertTrue(CCRecordConfig.getLoginState(login));
		// The stored nickname is the account name without the mail domain, while the user name
		// keeps the full address.
		assertEquals("player", CCRecordConfig.getUserNickName(login));
		assertEquals("player@126.com", CCRecordConfig.getUserName(login));
		assertFalse(CCRecordConfig.getToken(login).isEmpty());
	}

	@Test
	public void silentLoginWithTheGameAccountThenLogoutKeepsTheGameAccount() throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// Logs in with the game's own account through CCRecorder, with no login screen involved.
		new CCRecorder(game).silentLogin("hero_9", "game-pass");
		RecordManageActivity manage = Robolectric.buildActivity(RecordManageActivity.class).setup().get();
		TextView user = view(manage, "ccrecord__text_username");
		// The manage screen fills in the name asynchronously, so the test waits for it.
		assertTrue(CcHost.await(() -> user.getText().toString().equals("hero_9")));
		assertTrue(CCRecordConfig.getLoginState(manage));

		view(manage, "ccrecord__layout_login").performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's negative button is the logout button.
		assertEquals(string("ccrecord__logout"), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the logout work finish before its effects are checked.
		CcHost.sync();
		assertEquals(string("ccrecord__login"), user.getText().toString());
		assertFalse(CCRecordConfig.getLoginState(manage));
		// Logging out clears the login state but keeps the game account.
		assertEquals("hero_9", CCRecordConfig.getGameAccount(manage));

		view(manage, "ccrecord__layout_login").performClick();
		// Once logged out, clicking the same layout starts LoginActivity instead of opening the
		// dialog.
		Intent next = shadowOf(manage).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The activity is built from the started intent, so it runs with exactly what the manage
		// screen passed.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		view(login, "ccrecord__btn_register").performClick();
		Intent register = shadowOf(login).getNextStartedActivity();
		RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
		WebView web = view(page, "ccrecord__webview");
		// The register page loads AppConstants.REGISTER_URL into its web view.
		assertEquals(AppConstants.REGISTER_URL, shadowOf(web).getLastLoadedUrl());
	}
}
