/*
 * Checks the home screen's feeds against the test back end: the default feed, the follow tab, the
 * 优选 tab and the tag tab chosen from a search popup. Each test sets up posts and follows through
 * the API, opens the main page, waits for the first feed through feed(), then switches tab or tag.
 * A switch puts a new RecyclerView in place, and freshFeed waits for that new instance, which is
 * why feed() is called before every switch. Titles are read off the list and compared with the
 * expected posts, while seeded counts the posts the back end already holds.
 */
package com.calrifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calrifen.android.activity.MainPageActivity;
import com.calrifen.android.fragments.HomeFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The home feed, the follow and 优选 feeds, the tag filter. */
public class FeedTest extends AppTest {

	@Test
	public void theFeedShowsPostsNewestFirstAndPagesOn() throws Exception {
		loggedInAs("13700000001", "读者");
		JSONObject author = register("13700000002", "pw", "作者");
		for (int i = 1; i <= 12; i++) {
			publish(author, "帖子" + i, "旅行", "116.39|39.91");
		}
		// a page holds 10; showing the last of them asks for the rest
		final RecyclerView list = feed(mainPage());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// With 3 seeded posts, the wait ends at 15 rows, which takes both the first page
				// and the page loaded after scrolling to its end.
				return list.getAdapter().getItemCount() == 12 + seeded;
			}
		});
		List<String> expected = new ArrayList<String>();
		for (int i = 12; i >= 1; i--) {
			expected.add("帖子" + i);
		}
		// The test's posts are the newest, so they fill the first twelve rows ahead of the seeded
		// ones.
		assertEquals(expected, titles(list).subList(0, 12));
	}

	@Test
	public void theFollowTabShowsOnlyFollowedUsersPosts() throws Exception {
		JSONObject me = loggedInAs("13700000003", "读者");
		JSONObject followed = register("13700000004", "pw", "朋友");
		JSONObject other = register("13700000005", "pw", "路人");
		publish(followed, "朋友的帖子", "美食", "|");
		publish(other, "路人的帖子", "美食", "|");
		// The follow is made through the API before the page opens, so the follow tab must list
		// only that user's post.
		api("follow", "token", me.getString("token"), "follow_userId", followed.getJSONObject("userInfo").getString("userId"));
		MainPageActivity main = mainPage();
		feed(main);
		// radioButton_elite is the follow tab; the other user's post must not appear in it.
		click(main, R.id.radioButton_elite);
		assertEquals(listOf("朋友的帖子"), titles(freshFeed(main)));
	}

	@Test
	public void theCuratedTabShowsWellLikedPosts() throws Exception {
		loggedInAs("13700000006", "读者");
		JSONObject author = register("13700000007", "pw", "作者");
		String liked = publish(author, "好帖子", "旅行", "|");
		publish(author, "普通帖子", "旅行", "|");
		// Two other accounts each send reportPost for the first post, and the 优选 tab is then
		// expected to show only that post.
		for (String fan : new String[]{"13700000008", "13700000009"}) {
			api("reportPost", "token", register(fan, "pw", "粉丝").getString("token"), "postDetailId", liked);
		}
		MainPageActivity main = mainPage();
		feed(main);
		click(main, R.id.radioButton_youxuan);
		assertEquals(listOf("好帖子"), titles(freshFeed(main)));
	}

	@Test
	public void aHotTagFromTheSearchPopupFiltersTheFeed() throws Exception {
		loggedInAs("13700000010", "读者");
		JSONObject author = register("13700000011", "pw", "作者");
		// The tag is the first hot search term from the server, so the test does not depend on a
		// fixed tag name.
		String tag = api("hotSearch").getJSONArray("result").getString(0);
		publish(author, "有标签", tag, "|");
		publish(author, "没标签", "生活", "|");
		MainPageActivity main = mainPage();
		feed(main);
		click(main, R.id.choose);
		// The choose button shows a popup window, and Robolectric's shadow of the application
		// keeps the latest one for the test to tap in.
		View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
		clickText(popup, tag);
		// The filtered feed must hold the tagged post and not the other, and the choice is also
		// written to preferences under the key tag.
		List<String> shown = titles(freshFeed(main));
		assertTrue(shown.contains("有标签") && !shown.contains("没标签"));
		assertEquals(tag, prefs().getString("tag", ""));
		// the tag tab comes up with the chosen tag
		TextView tab = (TextView) main.findViewById(R.id.radioButton_else);
		assertEquals(View.VISIBLE, tab.getVisibility());
		assertEquals(tag, tab.getText().toString());
	}

	@Test
	public void anEmptyFeedSaysSo() throws Exception {
		loggedInAs("13700000012", "读者");
		MainPageActivity main = mainPage();
		feed(main);
		// the tag button shows only once a tag is chosen
		assertEquals(View.GONE, main.findViewById(R.id.radioButton_else).getVisibility());
		// No post qualifies for the 优选 tab here, so the new list is empty and the empty-text view
		// must show its message.
		click(main, R.id.radioButton_youxuan);
		assertEquals(0, freshFeed(main).getAdapter().getItemCount());
		TextView empty = (TextView) main.findViewById(R.id.null_text);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("好尴尬！暂时没有内容，您能发第一个帖子吗", empty.getText().toString());
	}

	@Test
	public void aPulledRefreshOfAnEmptyFeedTakesAwayTheEmptyMessage() throws Exception {
		JSONObject me = loggedInAs("13700000013", "读者");
		JSONObject friend = register("13700000014", "pw", "朋友");
		publish(friend, "朋友的帖子", "美食", "|");
		MainPageActivity main = mainPage();
		feed(main);
		click(main, R.id.radioButton_elite);
		final RecyclerView list = freshFeed(main);
		// The follow tab starts empty because the friend is followed only after it has loaded.
		assertEquals(View.VISIBLE, main.findViewById(R.id.null_text).getVisibility());
		// The follow reaches the server after the empty list is shown, so only a refresh can bring
		// the post in.
		api("follow", "token", me.getString("token"), "follow_userId", friend.getJSONObject("userInfo").getString("userId"));
		// pull the left edge to refresh
		View refresh = main.findViewById(R.id.horizontal_refresh);
		// One finger goes down near the left edge at x 10 and is dragged right to x 900 at a
		// steady y of 100, a pull of 890 pixels, before it is lifted; every event time is 0.
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 100, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 900, 100, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 900, 100, 0));
		// The refresh is expected to reload into the same RecyclerView, so the list captured
		// before the pull is the one polled.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getItemCount() == 1;
			}
		});
		assertEquals(listOf("朋友的帖子"), titles(list));
		assertEquals(View.GONE, main.findViewById(R.id.null_text).getVisibility());
	}

	@Test
	public void aChosenTagStaysShownWhenTheHomeScreenComesBackAfterAPost() throws Exception {
		loggedInAs("13700000015", "读者");
		JSONObject author = register("13700000016", "pw", "作者");
		String tag = api("hotSearch").getJSONArray("result").getString(0);
		publish(author, "有标签", tag, "|");
		publish(author, "没标签", "生活", "|");
		Intent intent = new Intent(app(), MainPageActivity.class);
		// The activity is built through a controller so that the test can drive its lifecycle
		// later.
		intent.putExtra("type", "");
		ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class, intent).setup();
		MainPageActivity main = controller.get();
		feed(main);
		click(main, R.id.choose);
		clickText(shadowOf(app()).getLatestPopupWindow().getContentView(), tag);
		freshFeed(main);
		try {
			// a publish screen asks for a fresh feed, then the user comes back
			HomeFragment.needRefresh = true;
			// Pause, stop, restart, start and resume is the path an activity takes when the user
			// returns to it, and the feed rebuilt afterwards must keep the tag filter.
			controller.pause().stop().restart().start().resume();
			List<String> shown = titles(feed(main));
			assertTrue(shown.contains("有标签") && !shown.contains("没标签"));
		} finally {
			// needRefresh is static, so it is reset even on failure to keep it from reaching other
			// tests.
			HomeFragment.needRefresh = false;
		}
	}

	/**
	 * Arrays.asList gives a fixed-size list that equals any List holding the same items in the
	 * same order, which is how titles are compared.
	 */
	private static List<String> listOf(String... items) {
		return java.util.Arrays.asList(items);
	}

	/** The feed that replaced the shown one after a tab or tag was chosen. */
	private RecyclerView freshFeed(final MainPageActivity main) {
		// The list shown before the switch is remembered so that the wait can tell it apart from
		// its replacement.
		final RecyclerView old = (RecyclerView) main.findViewById(R.id.streaming_recycler);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				RecyclerView list = (RecyclerView) main.findViewById(R.id.streaming_recycler);
				// A new instance alone is not enough: its adapter must be set before titles can be
				// read.
				return list != null && list != old && list.getAdapter() != null;
			}
		});
		// The list is looked up again because the Callable cannot hand it back.
		return (RecyclerView) main.findViewById(R.id.streaming_recycler);
	}

}
