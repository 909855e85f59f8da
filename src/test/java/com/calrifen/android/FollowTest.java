/*
 * Exercises the follow lists, user search and other users' pages through the UI, then checks
 * results in the server's store. myFollowing opens my 关注 list from the User tab and loaded waits
 * for its adapter. open then taps a named row and returns the NewGzItemActivity it starts, from
 * which the follower and following lists, the map, the posts and the medals are reached. Follows
 * needed as setup are made through the API, with id() supplying the user id string. Where a
 * started activity has to report a result, the test launches it by hand from nextStarted and
 * passes its result back with receiveResult.
 */
package com.calrifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.calrifen.android.activity.ExploreActivity;
import com.calrifen.android.activity.GuanzhuActivity;
import com.calrifen.android.activity.HisMedalActivity;
import com.calrifen.android.activity.MyHomePageActivity;
import com.calrifen.android.activity.MainPageActivity;
import com.calrifen.android.activity.NewGzItemActivity;
import com.calrifen.android.activity.SearchFriendActivity;
import com.calrifen.android.swipmenulistview.SwipeMenuListView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

/** Whom I follow and who follows me, finding a user to follow, another user's page. */
public class FollowTest extends AppTest {

	@Test
	public void aUserFoundByNameIsFollowedAndShowsInBothLists() throws Exception {
		loggedInAs("13600000001", "小林");
		register("13600000002", "pw", "小红");
		MainPageActivity main = mainPage();
		GuanzhuActivity following = myFollowing(main);
		click(following, R.id.add_friend);
		// The search screen is launched by hand from the intent that was started, so the same
		// intent can be matched when its result is handed back.
		Intent searching = nextStarted(following);
		SearchFriendActivity search = launch(SearchFriendActivity.class, searching);
		type(search, R.id.et_name, "小红");
		click(search, R.id.btn_search);
		View found = search.findViewById(R.id.friends_listview);
		waitFor(shows(found, "小红"));
		assertEquals("小红\n加好友\n", texts(found));	// a found user can be asked, not accepted or refused
		// The follow button is the one inside the row that holds her name.
		clickInItem(found, "小红", R.id.btn_request_friend);
		waitForToast("关注成功");
		// A successful follow closes the search screen with a result.
		assertTrue(search.isFinishing());
		// receiveResult passes the search screen's result code and intent to the following list,
		// which must then show her.
		shadowOf(following).receiveResult(searching, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		waitFor(shows(following.findViewById(R.id.list_gz), "小红"));

		// her page counts me among her followers
		NewGzItemActivity page = open(following, "小红");
		click(page, R.id.fensi);
		// fensi on her page opens a GuanzhuActivity titled 粉丝 that lists her followers.
		GuanzhuActivity followers = loaded(this.<GuanzhuActivity>follow(page));
		assertEquals("粉丝", ((TextView) followers.findViewById(R.id.hy_title_text)).getText().toString());
		waitFor(shows(followers.findViewById(R.id.list_gz), "小林"));
	}

	@Test
	public void aSwipeUnfollows() throws Exception {
		JSONObject me = loggedInAs("13600000003", "小林");
		JSONObject her = register("13600000004", "pw", "小红");
		// After her, fourteen more users are followed (i runs from 10 to 23), so after one
		// unfollow the store must hold 14.
		api("follow", "token", me.getString("token"), "follow_userId", id(her));
		for (int i = 10; i < 24; i++) {
			api("follow", "token", me.getString("token"), "follow_userId", id(register("136000001" + i, "pw", "用户" + i)));
		}
		MainPageActivity main = mainPage();
		GuanzhuActivity following = myFollowing(main);
		SwipeMenuListView rows = (SwipeMenuListView) following.findViewById(R.id.list_gz);
		waitFor(shows(rows, "小红"));
		// swipe the row left, then tap the button it reveals at the right edge
		float x = rows.getWidth() - 5, y = rows.getChildAt(0).getTop() + 5;
		// x and y sit 5 pixels in from the list's right edge and 5 pixels into the first visible
		// row, so the swipe starts on the top row, which is expected to be hers.
		touch(rows, MotionEvent.ACTION_DOWN, x, y);
		// Two moves drag 250 pixels left before the finger lifts, which opens the row's menu.
		touch(rows, MotionEvent.ACTION_MOVE, x - 100, y);
		touch(rows, MotionEvent.ACTION_MOVE, x - 250, y);
		touch(rows, MotionEvent.ACTION_UP, x - 250, y);
		// The second tap lands back at x, where the revealed button now sits.
		touch(rows, MotionEvent.ACTION_DOWN, x, y);
		touch(rows, MotionEvent.ACTION_UP, x, y);
		waitForToast("取消关注！");
		// Fifteen follows less the one removed leaves 14 in the store.
		assertEquals(14, server.store().following(me.getJSONObject("userInfo").getInt("userId")).size());
		assertTrue(withText(rows, "小红").isEmpty());
		// back tells the User tab how many I follow now
		following.onBackPressed();
		assertEquals("14", shadowOf(following).getResultIntent().getStringExtra("size"));
	}

	@Test
	public void anotherUsersPageIsOpenedFromMyListAndFollowedFromThere() throws Exception {
		JSONObject me = loggedInAs("13600000005", "小林");
		JSONObject her = register("13600000006", "pw", "小红");
		JSONObject friend = register("13600000007", "pw", "小明");
		api("follow", "token", me.getString("token"), "follow_userId", id(her));
		api("follow", "token", her.getString("token"), "follow_userId", id(friend));
		MainPageActivity main = mainPage();
		GuanzhuActivity following = myFollowing(main);
		waitFor(shows(following.findViewById(R.id.list_gz), "小红"));
		NewGzItemActivity herPage = open(following, "小红");
		// Her follower count reads 1, which is me; waiting on it also waits for her page to load
		// before its views are checked.
		waitFor(shows(herPage.findViewById(R.id.fensi), "粉丝：1"));
		assertEquals("小红", ((TextView) herPage.findViewById(R.id.username)).getText().toString());
		assertEquals(View.GONE, herPage.findViewById(R.id.btn_gz).getVisibility());

		// guanzhu on her page opens her own following list, where the friend she follows appears.
		click(herPage, R.id.guanzhu);
		GuanzhuActivity herFollowing = loaded(this.<GuanzhuActivity>follow(herPage));
		waitFor(shows(herFollowing.findViewById(R.id.list_gz), "小明"));
		NewGzItemActivity hisPage = open(herFollowing, "小明");
		waitFor(shows(hisPage.findViewById(R.id.username), "小明"));
		assertEquals(View.VISIBLE, hisPage.findViewById(R.id.btn_gz).getVisibility());
		click(hisPage, R.id.btn_gz);
		waitForToast("关注成功");
		assertTrue(server.store().following(me.getJSONObject("userInfo").getInt("userId"))
				.contains(friend.getJSONObject("userInfo").getInt("userId")));
	}

	@Test
	public void anotherUsersPageShowsTheirPlacesPostsAndOwnedMedals() throws Exception {
		JSONObject me = loggedInAs("13600000008", "小林");
		JSONObject her = register("13600000009", "pw", "小红");
		// The gps value is longitude then latitude, joined by a pipe, and gives her one place, so
		// the map shows one marker.
		publish(her, "天坛", "旅行", "116.4107|39.8822");
		api("follow", "token", me.getString("token"), "follow_userId", id(her));
		GuanzhuActivity following = myFollowing(mainPage());
		waitFor(shows(following.findViewById(R.id.list_gz), "小红"));
		final NewGzItemActivity page = open(following, "小红");
		waitFor(shows(page.findViewById(R.id.username), "小红"));

		final AMap map = ((MapView) page.findViewById(R.id.map)).getMap();
		// Markers are added after the page loads, so their count is polled.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.getMapScreenMarkers().size() == 1;
			}
		});
		// Tapping the map near the marker, at latitude 39.9 and longitude 116.4, starts the
		// explore screen for her places.
		map.clickMap(new LatLng(39.9, 116.4));
		Intent explore = nextStarted(page);
		assertEquals(ExploreActivity.class.getName(), explore.getComponent().getClassName());
		assertEquals("他的", explore.getStringExtra("name"));
		assertEquals(id(her), explore.getStringExtra("userId"));

		// all_linear starts her posts list, which carries her id and name.
		click(page, R.id.all_linear);
		Intent posts = nextStarted(page);
		assertEquals(MyHomePageActivity.class.getName(), posts.getComponent().getClassName());
		assertEquals(id(her), posts.getStringExtra("userId"));
		assertEquals("小红", posts.getStringExtra("user_name"));

		// medal_linear opens the medals screen, whose grid fills asynchronously, so the wait keys
		// on one medal's name.
		click(page, R.id.medal_linear);
		final HisMedalActivity medals = follow(page);
		final RecyclerView grid = (RecyclerView) medals.findViewById(R.id.medal_recycler);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && !withText(grid, "小有名气").isEmpty();
			}
		});
		// her first post and her first follower; no other medal
		assertEquals(2, grid.getAdapter().getItemCount());
		assertEquals(1, withText(grid, "初来乍到").size());
	}

	/** Her page left before it has loaded, then opened again. */
	@Test
	public void anotherUsersPageLeftBeforeItLoadsOpensAgain() throws Exception {
		JSONObject me = loggedInAs("13600000012", "小林");
		JSONObject her = register("13600000013", "pw", "小红");
		api("follow", "token", me.getString("token"), "follow_userId", id(her));
		GuanzhuActivity following = myFollowing(mainPage());
		waitFor(shows(following.findViewById(R.id.list_gz), "小红"));
		NewGzItemActivity left = open(following, "小红");
		// The page is backed out of and torn down by hand, through pause, stop and destroy, while
		// its load may still be pending, then opened again from the same list.
		left.onBackPressed();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(left);
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(left);
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(left);
		NewGzItemActivity page = open(following, "小红");
		waitFor(shows(page.findViewById(R.id.username), "小红"));
	}

	/** 关注 from the User tab, once its list has loaded. */
	private GuanzhuActivity myFollowing(MainPageActivity main) throws Exception {
		click(main, R.id.bottom_user);
		click(main, R.id.guanzhu);
		// follow(main) returns the activity started by the 关注 entry in the User tab.
		return loaded(this.<GuanzhuActivity>follow(main));
	}

	/**
	 * An adapter on list_gz marks the list as loaded; the same activity is returned so calls can
	 * be chained.
	 */
	private GuanzhuActivity loaded(final GuanzhuActivity list) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) list.findViewById(R.id.list_gz)).getAdapter() != null;
			}
		});
		return list;
	}

	/** Taps the row of that user in a 关注/粉丝 list and opens the page it starts. */
	private static void touch(View view, int action, float x, float y) {
		// Each event has a down time and event time of 0 and no meta state, and goes straight to
		// the view's dispatch rather than through the window.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private NewGzItemActivity open(GuanzhuActivity list, String name) throws Exception {
		ListView rows = (ListView) list.findViewById(R.id.list_gz);
		View row = withText(rows, name).get(0);
		// withText finds the text view itself, so the code climbs parents up to the list's direct
		// child, the row view that getPositionForView accepts.
		while (row.getParent() != rows) {
			row = (View) row.getParent();
		}
		int position = rows.getPositionForView(row);
		// performItemClick fires the list's item-click listener with the row's position and id as
		// a tap would, and follow returns the page it starts.
		rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
		return follow(list);
	}

	private static String id(JSONObject login) throws Exception {
		return login.getJSONObject("userInfo").getString("userId");
	}
}
