/*
 * Walks the app by simulated finger taps on a 360 by 740 dp screen with native graphics, starting
 * at the welcome screen. It goes through sign-in, each bottom tab and its rows, and the publish
 * dialog, checking at each step which activity is started. Every tap goes through one helper. That
 * helper first requires the view to be shown, non-empty, wholly on the screen and the topmost
 * clickable view at its centre, then sends a down and an up event there. The main looper is
 * drained before and after each tap so that layout and click handlers have run. `opened` launches
 * the screen a tap started, so the walk continues on it. `starts` only checks which screen was
 * started.
 */
package com.calrifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrifen.android.activity.Elite_secpageActivity;
import com.calrifen.android.activity.GalleryUrlActivity;
import com.calrifen.android.activity.GuanzhuActivity;
import com.calrifen.android.activity.InvitingActivity;
import com.calrifen.android.activity.LoginActivity;
import com.calrifen.android.activity.MainPageActivity;
import com.calrifen.android.activity.MedalActivity;
import com.calrifen.android.activity.MessageActivity;
import com.calrifen.android.activity.MyCollectionActivity;
import com.calrifen.android.activity.MyHomePageActivity;
import com.calrifen.android.activity.PersonalInfoActivity;
import com.calrifen.android.activity.RegisterActivity;
import com.calrifen.android.activity.WayToFindPasswordActivity;
import com.calrifen.android.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A phone of 360 by 740 dp, walked from the start by touch: sign-in, the tabs, their rows and dialogs. */
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchWalkTest extends AppTest {

	@Before
	public void here() {
		// The system property is JVM-wide, so `away` clears it after each test to keep it from
		// reaching later tests.
		System.setProperty("amap.location", "39.9163,116.3972,北京");
		// the host's native graphics look up their buffer classes on first use: done here, on the test's thread,
		// not first on an image loader's thread
		android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
	}

	@After
	public void away() {
		System.clearProperty("amap.location");
	}

	@Test
	public void eachControlFromTheStartIsOnTheScreenAndReachedByATouch() throws Exception {
		register("13900000001", "secret", "行者");
		LoginActivity login = follow(launch(WelcomeActivity.class));
		tap(login, R.id.findPW);
		WayToFindPasswordActivity findPassword = opened(login, WayToFindPasswordActivity.class);
		tap(findPassword, R.id.title_btn_return);
		// The find-password return button starts a new `LoginActivity`, unlike the sign-up return
		// button below, which only finishes its screen.
		starts(findPassword, LoginActivity.class);
		tap(login, R.id.button_register);
		RegisterActivity signUp = opened(login, RegisterActivity.class);
		tap(signUp, R.id.btn_return);
		assertTrue(signUp.isFinishing());
		// The same button both shows and hides the records popup, so it must stay reachable while
		// the popup is open.
		tap(login, R.id.user_record);
		PopupWindow records = shadowOf(app()).getLatestPopupWindow();
		assertTrue(records.isShowing());
		tap(login, R.id.user_record);
		assertFalse(records.isShowing());
		tap(login, R.id.third_weixin);
		tap(login, R.id.third_qq);
		tap(login, R.id.third_sina);
		tap(login, R.id.input_username);
		type(login, R.id.input_username, "13900000001");
		tap(login, R.id.input_password);
		type(login, R.id.input_password, "secret");
		tap(login, R.id.button_login);
		MainPageActivity main = opened(login, MainPageActivity.class);
		// Feed rows arrive asynchronously, so the walk waits for the first row before tapping it.
		waitFor(() -> feed(main).getChildCount() > 0);
		tap(feed(main).getChildAt(0).findViewById(R.id.item_layout));
		starts(main, GalleryUrlActivity.class);

		tap(main, R.id.bottom_elite);
		waitFor(shows(main.getWindow().getDecorView(), "京城中轴线"));
		View pick = withText(main.getWindow().getDecorView(), "京城中轴线").get(0);
		// The parent is tapped because `tap` accepts only a view that is itself the topmost
		// clickable one, which the text view may not be.
		tap((View) pick.getParent());
		starts(main, Elite_secpageActivity.class);
		tap(main, R.id.bottom_tansuo);
		View menu = ((ViewGroup) main.findViewById(R.id.bottom_menu)).getChildAt(0);
		tap(menu);
		tap(main, R.id.float_food);
		assertEquals("美食", ((TextView) main.findViewById(R.id.title_text)).getText().toString());

		tap(main, R.id.bottom_user);
		// The user tab's rows are added later, so their presence is awaited before any of them is
		// tapped.
		waitFor(() -> main.findViewById(R.id.all_linear) != null);
		tap(main, R.id.guanzhu);
		starts(main, GuanzhuActivity.class);
		tap(main, R.id.all_linear);
		starts(main, MyHomePageActivity.class);
		tap(main, R.id.yao_linear);
		starts(main, InvitingActivity.class);
		tap(main, R.id.collect_linear);
		starts(main, MyCollectionActivity.class);
		tap(main, R.id.medal_linear);
		starts(main, MedalActivity.class);
		tap(main, R.id.set_linear);
		starts(main, PersonalInfoActivity.class);
		tap(main, R.id.message_linear);
		starts(main, MessageActivity.class);

		tap(main, R.id.bottom_shouye);
		tap(main, R.id.radioButton_elite);
		tap(main, R.id.radioButton_youxuan);
		tap(main, R.id.radioButton_travel);
		tap(main, R.id.choose);
		PopupWindow search = shadowOf(app()).getLatestPopupWindow();
		tap(search.getContentView().findViewById(R.id.search_enter));
		assertFalse(search.isShowing());

		// The publish dialog is opened again for each choice, and each choice must start one
		// activity, which `nextStarted` takes from the queue.
		for (int choice : new int[] {R.id.dialog_camera, R.id.dialog_video, R.id.dialog_photo}) {
			tap(main, R.id.bottom_fabu);
			tap(ShadowDialog.getLatestDialog().findViewById(choice));
			nextStarted(main);
		}
		// Every started activity has been taken by a check along the way, so a leftover one means
		// a tap started something unexpected.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private void tap(Activity activity, int id) {
		tap(activity.findViewById(id));
	}

	/** Taps the middle of the view as a finger would; fails where it is 0 px, off the screen or under another view. */
	private void tap(View view) {
		// Pending layout and posted work run first, so the size and position checks see the
		// current layout.
		shadowOf(Looper.getMainLooper()).idle();
		// Used only in failure messages: the resource entry name, or the class name for a view
		// without an id.
		String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
		assertTrue(name + " is not shown", view.isShown());
		assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
		int[] onScreen = new int[2];
		view.getLocationOnScreen(onScreen);
		DisplayMetrics screen = view.getResources().getDisplayMetrics();
		// The check is in pixels against the display: for example, a view at x 300 that is 100 px
		// wide fails on a 360 px wide screen, since 400 > 360.
		assertTrue(name + " is off the screen", onScreen[0] >= 0 && onScreen[1] >= 0
				&& onScreen[0] + view.getWidth() <= screen.widthPixels && onScreen[1] + view.getHeight() <= screen.heightPixels);
		int[] inWindow = new int[2];
		// Coordinates relative to the window are used because the events are sent to the root
		// view, whose coordinates match the window's.
		view.getLocationInWindow(inWindow);
		float x = inWindow[0] + view.getWidth() / 2f;
		float y = inWindow[1] + view.getHeight() / 2f;
		View root = view.getRootView();
		assertSame(name + " is under another view", view, touched(root, x, y));
		long now = SystemClock.uptimeMillis();
		// The down and up events share one point 50 ms apart, so the view sees a plain click
		// rather than a move.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// `View` posts its click handling rather than running it inside the up event, so the
		// looper is drained again to run the handler.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view a touch at that point goes to: the topmost clickable one under it. */
	private static View touched(View view, float x, float y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The right and bottom edges are exclusive: a view at 0 that is 100 px wide is missed by x
		// = 100.
		if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth()
				|| y >= at[1] + view.getHeight()) {
			return null;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Later children are drawn over earlier ones, so they are searched first.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View hit = touched(group.getChildAt(i), x, y);
				if (hit != null) {
					return hit;
				}
			}
		}
		// A view that is not clickable gives null, so the parent goes on to earlier siblings and
		// finally tests itself.
		return view.isClickable() ? view : null;
	}

	/** The screen that the touch opened, launched as the host would. */
	private <T extends Activity> T opened(Activity from, Class<T> screen) {
		Intent intent = nextStarted(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return launch(screen, intent);
	}

	private void starts(Activity from, Class<?> screen) {
		assertEquals(screen.getName(), nextStarted(from).getComponent().getClassName());
	}
}
