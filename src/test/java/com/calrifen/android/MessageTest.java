/*
 * Exercises notices raised by other users' actions. A second user acts on my post through the API,
 * the main page fetches the new notices and stores each as a MessageObject row, and the screens
 * show unread counts from them. Tests count stored rows by type with stored, open the message
 * centre through openCentre, and hand each screen's result back to its caller with receiveResult,
 * because every screen is launched on its own. The push tests broadcast the intent the push
 * library would deliver and read what was posted through the shadow notification manager.
 */
package com.calrifen.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.avos.avoscloud.AVInstallation;
import com.calrifen.android.activity.GalleryUrlActivity;
import com.calrifen.android.activity.MainPageActivity;
import com.calrifen.android.activity.MessageActivity;
import com.calrifen.android.activity.Message_secActivity;
import com.calrifen.android.activity.WebActivity;
import com.calrifen.android.realm.MessageObject;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

import io.realm.Realm;

/** Notices from other users' actions, the message centre, its lists, push notifications. */
public class MessageTest extends AppTest {

	@Test
	public void aLikeBecomesAnUnreadNoticeThatReadingClears() throws Exception {
		JSONObject me = loggedInAs("13700000001", "小林");
		String post = publish(me, "早餐", "美食", "|");
		// Moves the last-poll time back a minute so that the notice made next counts as new.
		lastPolledAMinuteAgo();
		// Reported by another user; the test then expects exactly one stored "upvote" row.
		api("reportPost", "token", register("13700000002", "pw", "小红").getString("token"), "postDetailId", post);
		final MainPageActivity main = mainPage();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return stored("upvote") == 1;
			}
		});
		assertEquals(View.VISIBLE, main.findViewById(R.id.user_notify_icon).getVisibility());
		// The badge must read "1" before the centre opens; the returned intent is kept so its
		// result can be handed back later.
		Intent opening = openCentre(main, "1");
		MessageActivity centre = launch(MessageActivity.class, opening);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.upvote_badge).getVisibility());
		assertEquals("1", ((TextView) centre.findViewById(R.id.upvote_badge)).getText().toString());

		click(centre, R.id.upvote_layout);
		Intent reading = nextStarted(centre);
		Message_secActivity likes = launch(Message_secActivity.class, reading);
		assertEquals("点赞我的", ((TextView) likes.findViewById(R.id.title)).getText().toString());
		RecyclerView rows = (RecyclerView) likes.findViewById(R.id.notification_view);
		waitFor(shows(rows, "小红"));
		// Tapping the post image in that user's row should open the post's detail screen with its
		// id.
		clickInItem(rows, "小红", R.id.good_post_img);
		Intent detail = nextStarted(likes);
		assertEquals(GalleryUrlActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(post, detail.getStringExtra("postId"));

		// Leaving the likes list marks them read: the dot on the main page hides at once, and the
		// centre's badge hides once the result is handed back.
		click(likes, R.id.back_img);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.user_notify_icon).getVisibility());
		shadowOf(centre).receiveResult(reading, shadowOf(likes).getResultCode(), shadowOf(likes).getResultIntent());
		assertEquals(View.INVISIBLE, centre.findViewById(R.id.upvote_badge).getVisibility());
		click(centre, R.id.btn_return);
		// The centre's result goes back to the main page, which then hides its unread count as
		// well.
		shadowOf(main).receiveResult(opening, shadowOf(centre).getResultCode(), shadowOf(centre).getResultIntent());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.message_notify_badge).getVisibility());
	}

	@Test
	public void clearAllEmptiesThatTypeOnly() throws Exception {
		JSONObject me = loggedInAs("13700000003", "小林");
		String post = publish(me, "午餐", "美食", "|");
		JSONObject her = register("13700000004", "pw", "小红");
		lastPolledAMinuteAgo();
		api("reportPost", "token", her.getString("token"), "postDetailId", post);
		// A follow adds a "newfriend" notice next to the upvote, so the centre opens with an
		// unread count of "2".
		api("follow", "token", her.getString("token"), "follow_userId", me.getJSONObject("userInfo").getString("userId"));
		MainPageActivity main = mainPage();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return stored("newfriend") == 1 && stored("upvote") == 1;
			}
		});
		MessageActivity centre = launch(MessageActivity.class, openCentre(main, "2"));
		click(centre, R.id.newfriend_layout);
		Message_secActivity fans = follow(centre);
		assertEquals("关注我的", ((TextView) fans.findViewById(R.id.title)).getText().toString());
		RecyclerView rows = (RecyclerView) fans.findViewById(R.id.notification_view);
		waitFor(shows(rows, "小红"));
		click(fans, R.id.clear_img);
		Dialog sheet = latestDialog();
		ListView items = find(sheet.getWindow().getDecorView(), ListView.class);
		// The first item of the clear sheet is the one that clears the list.
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		assertEquals(0, rows.getAdapter().getItemCount());
		// Only "newfriend" rows are removed; the "upvote" row stays.
		assertEquals(0, stored("newfriend"));
		assertEquals(1, stored("upvote"));
	}

	@Test
	public void aPushShowsItsNotificationAndTheTapOpensItsList() throws Exception {
		final JSONObject me = loggedInAs("13700000005", "小林");
		String post = publish(me, "晚餐", "美食", "|");
		final MainPageActivity main = mainPage();
		// the device is registered for pushes and has polled once
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The wait ends when the server holds this device's installation id for me and
				// LAST_UPDATE is set, i.e. after the first poll.
				return AVInstallation.getCurrentInstallation().getObjectId()
						.equals(server.store().user(me.getJSONObject("userInfo").getString("userId")).deviceId)
						&& !prefs().getString("LAST_UPDATE", "").isEmpty();
			}
		});

		lastPolledAMinuteAgo();
		api("discuss", "token", register("13700000006", "pw", "小红").getString("token"), "postDetailId", post,
				"discussContent", "好吃吗", "parent_id", "0");
		// The same action and payload key the push library delivers, limited to the app's package
		// so only its receiver gets it.
		Intent push = new Intent("com.calrifen.notification");
		push.setPackage(app().getPackageName());
		push.putExtra("com.avos.avoscloud.Data",
				"{\"xtc\":{\"type\":\"comment\",\"body\":{\"from_user_name\":\"小红\",\"title\":\"好吃吗\"}}}");
		app().sendBroadcast(push);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The comment push is shown under id 10002, and its poll must have stored exactly
				// one comment row.
				return notifications().getNotification(10002) != null && stored("comment") == 1;
			}
		});
		assertEquals(View.VISIBLE, main.findViewById(R.id.user_notify_icon).getVisibility());
		Notification shown = notifications().getNotification(10002);
		assertEquals("小红", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("好吃吗", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// another push in the second the comment came in: the next poll brings it no second time
		// (a leading 0 marks the value until the app saves its own after the poll)
		prefs().edit().putString("LAST_UPDATE", "0" + server.store().notices.stream()
				.filter(n -> n.type.equals("comment")).findFirst().get().time / 1000).commit();
		app().sendBroadcast(push);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The leading 0 disappears only once the app has saved its own value, so this wait
				// marks the end of the second poll.
				return !prefs().getString("LAST_UPDATE", "").startsWith("0");
			}
		});
		// Still one row: the second push did not store the comment again.
		assertEquals(1, stored("comment"));

		// the running main page takes the tap as a new intent
		Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
		// Delivering the tap through onNewIntent is only right while the main page is single-task.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app().getPackageManager().getActivityInfo(main.getComponentName(), 0).launchMode);
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, tapped);
		Message_secActivity comments = follow(main);
		assertEquals("评论我的", ((TextView) comments.findViewById(R.id.title)).getText().toString());
		waitFor(shows(comments.findViewById(R.id.notification_view), "小红"));
	}

	@Test
	public void aSystemPushOpensItsWebPage() throws Exception {
		loggedInAs("13700000007", "小林");
		mainPage();
		Intent push = new Intent("com.calrifen.notification");
		push.setPackage(app().getPackageName());
		push.putExtra("com.avos.avoscloud.Data", "{\"xtc\":{\"type\":\"system\",\"body\":"
				+ "{\"title\":\"春节活动\",\"desc\":\"晒年夜饭\",\"link\":\"http://www.example.com/spring\"}}}");
		app().sendBroadcast(push);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notifications().getNotification(10087) != null;
			}
		});
		Notification shown = notifications().getNotification(10087);
		assertEquals("春节活动", shown.extras.getString(Notification.EXTRA_TITLE));
		// The notification's saved intent is launched as a fresh main page, which must go straight
		// on to the web screen.
		MainPageActivity opened = launch(MainPageActivity.class, shadowOf(shown.contentIntent).getSavedIntent());
		Intent page = nextStarted(opened);
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.example.com/spring", page.getStringExtra("link"));
		assertEquals("春节活动", page.getStringExtra("title"));
	}

	/** The message row of the User tab, which shows the unread count; returns the intent it starts. */
	private Intent openCentre(final MainPageActivity main, String unread) {
		// The badge exists only once the user tab is drawn, hence the wait before its text is
		// read.
		click(main, R.id.bottom_user);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.message_notify_badge) != null;
			}
		});
		assertEquals(unread, ((TextView) main.findViewById(R.id.message_notify_badge)).getText().toString());
		click(main, R.id.message_linear);
		return nextStarted(main);
	}

	/** The app last asked for notices a minute ago. */
	private void lastPolledAMinuteAgo() {
		// Seconds, not milliseconds: with System.currentTimeMillis() at 120000 this stores "60".
		prefs().edit().putString("LAST_UPDATE", String.valueOf(System.currentTimeMillis() / 1000 - 60)).commit();
	}

	private int stored(String type) {
		// Counts every stored row of one type, whatever its read state.
		return Realm.getInstance(app()).where(MessageObject.class).equalTo("type", type).findAll().size();
	}

	private org.robolectric.shadows.ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
