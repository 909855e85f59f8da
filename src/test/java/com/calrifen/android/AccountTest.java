/*
 * Drives the account screens under Robolectric against the back end that AppTest starts for each
 * test. Each test checks what lands in the COMMON preferences and which activity starts next.
 * Accounts are either signed up through the pages or seeded with register or loggedInAs. Clicks
 * that start requests are always followed by nextStarted, follow, waitForToast or waitFor before
 * an assertion, since the answers arrive on the main looper.
 */
package com.calrifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrifen.android.activity.LoginActivity;
import com.calrifen.android.activity.MainPageActivity;
import com.calrifen.android.activity.ModifyPwActivity;
import com.calrifen.android.activity.PersonalInfoActivity;
import com.calrifen.android.activity.RegisterActivity;
import com.calrifen.android.activity.WayToFindPasswordActivity;
import com.calrifen.android.activity.WelcomeActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Log in, third-party log in, sign up, find and change password, log out, forced re-login. */
public class AccountTest extends AppTest {

	@Test
	public void aNewAccountSignsUpLogsInAndIsOfferedNextTime() throws Exception {
		// With no session stored, Welcome starts the login page; follow waits for that intent and
		// launches it.
		LoginActivity login = follow(launch(WelcomeActivity.class));
		click(login, R.id.button_register);
		final RegisterActivity register = follow(login);
		type(register, R.id.input_username, "13900000001");
		type(register, R.id.input_nickname, "小红");
		type(register, R.id.input_password, "pw1");
		type(register, R.id.input_password_again, "pw1");
		click(register, R.id.button_register);
		// Waiting for the register page to finish keeps the log in below from racing the sign-up
		// request.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return register.isFinishing();
			}
		});

		logIn(login, "13900000001", "pw1");
		assertEquals(MainPageActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		// A successful log in stores the token, the account and the user id.
		assertFalse(prefs().getString("GROUP_TOKEN", "").isEmpty());
		assertEquals("13900000001", prefs().getString("GROUP_ACCOUNT", ""));
		assertFalse(prefs().getString("GROUP_USERID", "").isEmpty());

		// Dropping only the token ends the session but keeps the account's record, which a new
		// login page lists under user_record.
		prefs().edit().remove("GROUP_TOKEN").commit();
		LoginActivity next = launch(LoginActivity.class);
		click(next, R.id.user_record);
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.list);
		ListAdapter records = list.getAdapter();
		// Exactly one row, for the single account signed up in this test.
		assertEquals(1, records.getCount());
		TextView account = (TextView) records.getView(0, null, list).findViewById(R.id.gz_user);
		assertEquals("13900000001", account.getText().toString());
	}

	@Test
	public void aWrongPasswordAndAnEmptyAccountAreRefused() throws Exception {
		register("13900000002", "right", "小刚");
		LoginActivity login = launch(LoginActivity.class);
		logIn(login, "13900000002", "wrong");
		waitForToast("密码错误");
		logIn(login, "", "right");
		waitForToast("账号和密码不能为空");
		// Neither attempt stored a session.
		assertTrue(prefs().getString("GROUP_TOKEN", "").isEmpty());
	}

	@Test
	public void aWeChatUserLogsIn() throws Exception {
		// Sets the WeChat user as bar-separated fields; the second field is the name later
		// expected as GROUP_NAME.
		System.setProperty("sharesdk.user.Wechat", "wx-42|微信小王|wx-token|http://media.calrifen.example/seed/wx.png");
		try {
			LoginActivity login = launch(LoginActivity.class);
			click(login, R.id.third_weixin);
			assertEquals(MainPageActivity.class.getName(), nextStarted(login).getComponent().getClassName());
			assertFalse(prefs().getString("GROUP_TOKEN", "").isEmpty());
			assertEquals("WECHAT", prefs().getString("", ""));
			assertEquals("微信小王", prefs().getString("GROUP_NAME", ""));
		} finally {
			// Cleared in finally so that later tests in the same JVM do not sign in as this user.
			System.clearProperty("sharesdk.user.Wechat");
		}
	}

	@Test
	public void findPasswordShowsTheWayAndGoesBackToLogin() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.findPW);
		WayToFindPasswordActivity page = follow(login);
		// clickText climbs from the matching text to its clickable parent.
		clickText(page.getWindow().getDecorView(), "返回");
		assertEquals(LoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());
	}

	@Test
	public void aChangedPasswordIsTheOneThatLogsIn() throws Exception {
		loggedInAs("13900000003", "小李");
		prefs().edit().remove("GROUP_TOKEN").commit();
		// The seeded session is dropped so the account logs in through the page with the password
		// loggedInAs registered; the controller is kept so this activity can be torn down before
		// the settings path.
		ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
		logIn(first.get(), "13900000003", "secret");
		nextStarted(first.get());
		first.pause().stop().destroy();
		// settings() ends by tapping the change-password row, and follow launches the page that
		// row starts.
		ModifyPwActivity modify = follow(settings());
		type(modify, R.id.input_old_password, "secret");
		type(modify, R.id.input_password, "newer");
		type(modify, R.id.input_password_again, "newer");
		click(modify, R.id.btn_finish);
		waitForToast("密码修改成功");

		// Dropping the token again means the next log in must use the changed password.
		prefs().edit().remove("GROUP_TOKEN").commit();
		ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = again.get();
		// the account's remembered password is the new one
		type(login, R.id.input_username, "13900000003");
		assertEquals("newer", text(login.getWindow().getDecorView(), R.id.input_password));
		// The back end now refuses the old password.
		logIn(login, "13900000003", "secret");
		waitForToast("密码错误");
		logIn(login, "13900000003", "newer");
		assertEquals(MainPageActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		again.pause().stop().destroy();
	}

	@Test
	public void logOutForgetsTheTokenAndOpensLogin() throws Exception {
		loggedInAs("13900000004", "小周");
		MainPageActivity main = mainPage();
		click(main, R.id.bottom_user);
		// The user tab's rows appear only after the looper runs, so the test waits for the text
		// before tapping it.
		waitFor(shows(main.getWindow().getDecorView(), "设置"));
		clickText(main.getWindow().getDecorView(), "设置");
		PersonalInfoActivity settings = follow(main);
		clickText(settings.getWindow().getDecorView(), "退出登录");
		assertTrue(prefs().getString("GROUP_TOKEN", "").isEmpty());
		assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		// Logging out also finishes the main page that opened settings.
		assertTrue(main.isFinishing());
	}

	@Test
	public void aStaleTokenLeadsBackToLogin() throws Exception {
		loggedInAs("13900000005", "小吴");
		// The back end does not know this token, so the change-password request fails and the test
		// expects the login page.
		prefs().edit().putString("GROUP_TOKEN", "expired").commit();
		ModifyPwActivity modify = follow(settings());
		type(modify, R.id.input_old_password, "secret");
		type(modify, R.id.input_password, "newer");
		type(modify, R.id.input_password_again, "newer");
		click(modify, R.id.btn_finish);
		LoginActivity login = follow(modify);
		assertTrue(modify.isFinishing());
		// the stale token is gone, so the login page stays to be used
		assertTrue(prefs().getString("GROUP_TOKEN", "").isEmpty());
		// With no token left, the login page does not forward to the main page.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** Offline: the login offers the network settings; back from them, the login goes through. */
	@Test
	public void anOfflineLogInOffersTheSettingsAndWorksOnceBack() throws Exception {
		register("13900000006", "pw", "小周");
		LoginActivity login = launch(LoginActivity.class);
		ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// With no active network the app sees the device as offline; the saved info is restored
		// after the settings round trip.
		shadowOf(network).setActiveNetworkInfo(null);
		logIn(login, "13900000006", "pw");
		// The offline log in shows an alert whose positive button opens the wireless settings.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent settings = nextStarted(login);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
		shadowOf(network).setActiveNetworkInfo(online);
		// Delivers a cancelled result, as coming back from the settings screen would.
		shadowOf(login).receiveResult(settings, Activity.RESULT_CANCELED, null);
		logIn(login, "13900000006", "pw");
		// The second attempt is judged by the stored token, not by the next activity.
		waitFor(() -> !prefs().getString("GROUP_TOKEN", "").isEmpty());
	}

	/** Settings from the user tab, then its change-password row. */
	private PersonalInfoActivity settings() throws Exception {
		MainPageActivity main = mainPage();
		click(main, R.id.bottom_user);
		waitFor(shows(main.getWindow().getDecorView(), "设置"));
		clickText(main.getWindow().getDecorView(), "设置");
		PersonalInfoActivity settings = follow(main);
		clickText(settings.getWindow().getDecorView(), "修改密码");
		return settings;
	}

	/**
	 * Fills and submits the form without waiting; callers wait on a toast, the token or the next
	 * activity.
	 */
	private void logIn(LoginActivity login, String account, String password) {
		type(login, R.id.input_username, account);
		type(login, R.id.input_password, password);
		click(login, R.id.button_login);
	}
}
