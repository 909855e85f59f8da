/*
 * Checks where WelcomeActivity routes on launch. Without a stored token it starts the login
 * screen, and with a GROUP_TOKEN in preferences it starts the main page. When the back end reports
 * a newer version an update dialog appears: 否 continues to login, and 是 downloads the package and
 * starts the installer. With the back end stopped a no-network toast is expected.
 */
package com.calrifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.calrifen.android.activity.LoginActivity;
import com.calrifen.android.activity.MainPageActivity;
import com.calrifen.android.activity.WelcomeActivity;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Launch and route, update check. */
public class StartTest extends AppTest {

	@Test
	public void withoutTokenTheLoginOpens() {
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
	}

	@Test
	public void aStoredTokenGoesToTheMainPage() {
		// commit writes the token synchronously, so it is stored before the welcome screen starts
		// and reads it.
		prefs().edit().putString("GROUP_TOKEN", "a-token").commit();
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		Intent next = nextStarted(welcome);
		assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
		// The main page is started with an empty type extra, not without one.
		assertEquals("", next.getStringExtra("type"));
	}

	@Test
	public void aNewerVersionIsOfferedAndNoGoesOnToLogin() {
		// The back end now reports version 2, and the update dialog is expected to offer it.
		server.setLatestVersion(2);
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		Dialog dialog = updateDialog();
		clickText(dialog.getWindow().getDecorView(), "否");
		assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
	}

	@Test
	public void yesDownloadsTheApkAndOpensTheInstaller() {
		server.setLatestVersion(2);
		final WelcomeActivity welcome = launch(WelcomeActivity.class);
		clickText(updateDialog().getWindow().getDecorView(), "是");
		Intent install = nextStarted(welcome);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// A non-empty file at this path shows that the package bytes were written by the time the
		// installer intent was started.
		File apk = new File(Environment.getExternalStorageDirectory(), "download/update_package");
		assertTrue(apk.length() > 0);
	}

	@Test
	public void withoutNetworkAToastTellsSo() {
		// With the server stopped, the launch's request fails and the toast is expected instead of
		// a route.
		server.stop();
		launch(WelcomeActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "未检测到网络，请检查".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Polls until the showing dialog carries the update question, so a dialog with other text is
	 * never returned.
	 */
	private Dialog updateDialog() {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing()
						&& !withText(dialog.getWindow().getDecorView(), "已发现新版本，是否立即更新？").isEmpty();
			}
		});
		return latestDialog();
	}
}
