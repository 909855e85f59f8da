/*
 * Drives the footprint page for one page type, and the screens that it and a user's home page
 * open, through the app's activities against the test server. Each test publishes posts, launches
 * a screen and starts each child screen from the intent its parent fired. Where the child returns
 * a result, receiveResult hands it back so the parent reacts as on a device. Polling waits stand
 * in for the loading that runs off the main thread, until adapters, titles or map markers appear.
 * Before each test one user is logged in and a second, the author of every published post, is
 * registered.
 */
package com.calrifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.calrifen.android.activity.CityActivity;
import com.calrifen.android.activity.ExploreActivtiy;
import com.calrifen.android.activity.FootPrintActivity;
import com.calrifen.android.activity.FriendHomePageActivity;
import com.calrifen.android.activity.GalleryUrlActivity;
import com.calrifen.android.activity.HomePageExploreActivtiy;
import com.calrifen.android.activity.PostContentActivity;
import com.calrifen.android.activity.SearchActivity;
import com.calrifen.android.activity.StreamingPostActivity;
import com.calrifen.android.widget.SideBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The old travel footprints page, its city list, its tag search and its explore maps. */
public class OldExploreTest extends AppTest {

	/**
	 * Response of the author's registration; publish takes it for each post, and its
	 * userInfo.userId opens the author's home page.
	 */
	private JSONObject author;

	@Before
	public void posts() throws Exception {
		loggedInAs("13900000001", "游客");
		author = register("13900000002", "pw", "向导");
	}

	@Test
	public void theCityListPicksACity() throws Exception {
		publish(author, "钟楼", "旅行,古迹", "108.9470|34.2610");
		publish(author, "外滩", "旅行", "121.4900|31.2400");
		FootPrintActivity footPrint = footPrint();
		// Both 旅行 posts must be listed before the city list is opened; the 美食 post has no part in
		// this page.
		waitForTitles(footPrint, "外滩", "钟楼");

		click(footPrint, R.id.header_layout);
		Intent started = nextStarted(footPrint);
		// The child is launched from the very intent the header fired, so the receiveResult call
		// below answers that request.
		CityActivity cities = launch(CityActivity.class, started);
		final AdapterView<?> all = (AdapterView<?>) cities.findViewById(R.id.allcity_list);
		// The city list arrives from the server, so the adapter is only set once that load has
		// finished.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return all.getAdapter() != null;
			}
		});
		// sorted by pinyin, each letter's first city heads its group
		View first = all.getAdapter().getView(0, null, all);
		assertEquals("北京", text(first, R.id.title));
		assertEquals("B", text(first, R.id.catalog));
		// Scans every row and keeps the last one titled 西安; the test expects such a row to exist.
		View xian = null;
		for (int i = 0; i < all.getAdapter().getCount(); i++) {
			View row = all.getAdapter().getView(i, null, all);
			if (text(row, R.id.title).equals("西安")) {
				xian = row;
			}
		}
		// Tapping a city's title finishes the list at once, with the chosen city as its result.
		xian.findViewById(R.id.title).performClick();
		assertTrue(cities.isFinishing());
		// Robolectric does not deliver results by itself, so the list's result code and intent are
		// passed back to the footprint page by hand.
		shadowOf(footPrint).receiveResult(started, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());

		assertEquals("西安", text(footPrint.getWindow().getDecorView(), R.id.title_text));
		// With the city chosen, the page title shows it and only 钟楼 is still expected among the
		// posts.
		waitForTitles(footPrint, "钟楼");
	}

	@Test
	public void theLetterBarWorksWhileTheCityListIsMissing() throws Exception {
		FootPrintActivity footPrint = footPrint();
		click(footPrint, R.id.header_layout);
		Intent started = nextStarted(footPrint);
		// offline: the city list does not come
		server.stop();
		// The list is launched with the server stopped, so no city rows load and the side bar
		// alone must still respond.
		CityActivity cities = launch(CityActivity.class, started);
		SideBar bar = (SideBar) cities.findViewById(R.id.sidrbar);
		// Aims at the middle of the second letter's slot: the padded inner height is split evenly
		// over SideBar.LETTERS, and 1.5 slots down is halfway through index 1. For example, 20 px
		// per letter and a top padding of 10 give y = 10 + 30 = 40.
		float y = bar.getPaddingTop() + (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) * 1.5f / SideBar.LETTERS.length;
		// A single ACTION_DOWN at x = 1 is enough for the bar to show the touched letter in the
		// dialog view.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
		assertEquals("B", text(cities.getWindow().getDecorView(), R.id.dialog));
	}

	@Test
	public void aTagSearchListsThePagesTagsAndShowsTheMatchingPosts() throws Exception {
		publish(author, "钟楼", "旅行,古迹", "108.9470|34.2610");
		publish(author, "城墙", "旅行,古迹", "108.9400|34.2600");
		publish(author, "外滩", "旅行,夜景", "121.4900|31.2400");
		publish(author, "早茶", "美食,古迹", "113.2644|23.1291");
		FootPrintActivity footPrint = footPrint();
		// The 美食 post 早茶 is not among the titles of this 旅行 page.
		waitForTitles(footPrint, "外滩", "城墙", "钟楼");

		click(footPrint, R.id.title_search);
		Intent started = nextStarted(footPrint);
		SearchActivity search = launch(SearchActivity.class, started);
		// The tag list reuses the museum_list view and its museum_tv rows.
		final AdapterView<?> tags = (AdapterView<?>) search.findViewById(R.id.museum_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tags.getAdapter() != null;
			}
		});
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < tags.getAdapter().getCount(); i++) {
			shown.add(text(tags.getAdapter().getView(i, null, tags), R.id.museum_tv));
		}
		// Only the other tags of this page's posts show, each once and in this order; 旅行 itself is
		// left out, and so is 美食, which only the 美食 post carries.
		assertEquals(java.util.Arrays.asList("古迹", "夜景"), shown);
		// Picking the first tag, 古迹, finishes the search with it as the result.
		tags.performItemClick(tags.getAdapter().getView(0, null, tags), 0, 0);
		assertTrue(search.isFinishing());
		shadowOf(footPrint).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		// Filtered by 古迹, the page keeps 城墙 and 钟楼 and drops 外滩.
		waitForTitles(footPrint, "城墙", "钟楼");
	}

	@Test
	public void theOldExploreMapShowsThePagesPostsAsMarkers() throws Exception {
		String bellTower = publish(author, "钟楼", "旅行", "108.9470|34.2610");
		// The location "|" carries no coordinates, so this post is expected to get no marker.
		publish(author, "没有位置", "旅行", "|");
		publish(author, "早茶", "美食", "113.2644|23.1291");
		FootPrintActivity footPrint = footPrint();
		click(footPrint, R.id.title_filter);
		// The filter button opens the explore map for the page type, which its title repeats.
		final ExploreActivtiy explore = follow(footPrint);
		assertEquals("旅行", text(explore.getWindow().getDecorView(), R.id.title));
		final AMap map = ((MapView) explore.findViewById(R.id.map)).getMap();
		// One marker only: 钟楼 is the one 旅行 post with coordinates, and 早茶 belongs to 美食.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.getMapScreenMarkers().size() == 1;
			}
		});
		Marker marker = map.getMapScreenMarkers().get(0);
		map.clickMarker(marker);
		assertEquals("钟楼", text(map.getInfoWindowView(marker), R.id.postName));
		// Tapping the marker's info window starts the post's gallery screen, with the post's id as
		// the postId extra.
		map.clickInfoWindow(marker);
		Intent detail = nextStarted(explore);
		assertEquals(GalleryUrlActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(bellTower, detail.getStringExtra("postId"));
	}

	/** The author's explore map, opened from her home page, once it shows where I am and her post. */
	private HomePageExploreActivtiy exploreMapWithAPost() throws Exception {
		publish(author, "钟楼", "旅行", "108.9470|34.2610");
		// The stored isAbroad flag is set to "0" before the home page opens.
		prefs().edit().putString("isAbroad", "0").commit();
		Intent intent = new Intent(app(), FriendHomePageActivity.class);
		// The home page is opened for the author, named by the userId from her registration.
		intent.putExtra("friendId", author.getJSONObject("userInfo").getString("userId"));
		FriendHomePageActivity page = launch(FriendHomePageActivity.class, intent);
		click(page, R.id.homepage_explore_button);
		HomePageExploreActivtiy explore = follow(page);
		final AMap map = ((MapView) explore.findViewById(R.id.map)).getMap();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.getMapScreenMarkers().size() == 2; // where I am, and the post
			}
		});
		return explore;
	}

	@Test
	public void aUsersExploreMapShowsTheirPosts() throws Exception {
		HomePageExploreActivtiy explore = exploreMapWithAPost();
		AMap map = ((MapView) explore.findViewById(R.id.map)).getMap();
		// Index 1 is the post's marker, as exploreMapWithAPost has waited for.
		Marker marker = map.getMapScreenMarkers().get(1);
		map.clickMarker(marker);
		assertEquals("钟楼", text(map.getInfoWindowView(marker), R.id.window_name));
		// it asks for the whole country first; the city picker gets the catalogue's provinces
		assertEquals("全国", text(explore.getWindow().getDecorView(), R.id.top_title));
		click(explore, R.id.top_city_layout);
		// The province list the city picker receives has 9 entries, one for each province of the
		// catalogue.
		assertEquals(9, ((List<?>) nextStarted(explore).getSerializableExtra("homeProvinceList")).size());
		// the window opens the post's old detail
		map.getInfoWindowView(marker).performClick();
		PostContentActivity detail = follow(explore);
		// The post's detail screen must eventually show the post's title.
		waitFor(shows(detail.getWindow().getDecorView(), "钟楼"));
	}

	/** The marker of where I am carries no post: a tap on it opens no window, and the post's still opens. */
	@Test
	public void tappingWhereIAmOnAUsersExploreMapOpensNoWindow() throws Exception {
		AMap map = ((MapView) exploreMapWithAPost().findViewById(R.id.map)).getMap();
		Marker me = map.getMapScreenMarkers().get(0);
		map.clickMarker(me);
		assertNull(map.getInfoWindowView(me));
		Marker post = map.getMapScreenMarkers().get(1);
		map.clickMarker(post);
		assertEquals("钟楼", text(map.getInfoWindowView(post), R.id.window_name));
	}

	/** The old streaming grid, from its manifest entry: two posts a cell, newest first. */
	@Test
	public void theStreamingGridShowsThePosts() throws Exception {
		publish(author, "钟楼", "旅行", "108.9470|34.2610");
		publish(author, "外滩", "旅行", "121.4900|31.2400");
		// Launched with no extras, as from the manifest entry.
		StreamingPostActivity page = launch(StreamingPostActivity.class);
		final GridView grid = (GridView) page.findViewById(R.id.streaming_post_grid);
		// Two posts fill a cell, so the cell count rounds up: the 2 new posts plus the seeded ones
		// over 2. For example, 3 seeded posts give (2 + 3 + 1) / 2 = 3 cells for 5 posts.
		waitFor(() -> grid.getAdapter().getCount() == (2 + seeded + 1) / 2);
		View cell = grid.getAdapter().getView(0, null, grid);
		// The newer post, 外滩, takes the left half of the first cell and 钟楼 the right.
		assertEquals("外滩", text(cell, R.id.hp_item_left_text));
		assertEquals("钟楼", text(cell, R.id.hp_item_right_text));
	}

	/** The old streaming grid with no place stored: the first fix loads it again, and each post shows once. */
	@Test
	public void theStreamingGridReloadedByTheFirstFixShowsEachPostOnce() throws Exception {
		publish(author, "钟楼", "旅行", "108.9470|34.2610");
		// With no stored place, the screen has to wait for a fix before its second load.
		prefs().edit().remove("LOCATION").commit();
		// The fixed position given to the location provider, in the order latitude, longitude,
		// city; the finally block clears it again so later tests get no fix.
		System.setProperty("amap.location", "34.2610,108.9470,西安");
		try {
			StreamingPostActivity page = launch(StreamingPostActivity.class);
			final GridView grid = (GridView) page.findViewById(R.id.streaming_post_grid);
			// The AsyncTask pool is watched so the assertion below waits for the reload as well as
			// the stored fix.
			final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			// The fix is stored longitude first, so the stored value starts with 108.947 once the
			// fix has arrived; an empty queue with no active task means the loads have ended.
			waitFor(() -> prefs().getString("LOCATION", "").startsWith("108.947")
					&& pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
			// Runs the results the finished tasks posted to the main thread, so the adapter holds
			// the reloaded list.
			shadowOf(Looper.getMainLooper()).idle();
			// One new post plus the seeded ones, two a cell and rounded up: a post counted twice
			// after the reload would show up as an extra cell once the total goes past an even
			// number.
			assertEquals((1 + seeded + 1) / 2, grid.getAdapter().getCount());
		} finally {
			System.clearProperty("amap.location");
		}
	}

	/** The old streaming grid without a fix keeps the place stored before. */
	@Test
	public void theStreamingGridWithoutAFixKeepsTheStoredPlace() throws Exception {
		publish(author, "钟楼", "旅行", "108.9470|34.2610");
		StreamingPostActivity page = launch(StreamingPostActivity.class);
		final GridView grid = (GridView) page.findViewById(R.id.streaming_post_grid);
		// Without the amap.location property there is no fix, and the grid loads once for the
		// stored place.
		waitFor(() -> grid.getAdapter().getCount() == (1 + seeded + 1) / 2);
		// The place stored before launch is still there unchanged.
		assertEquals("116.3972|39.9163", prefs().getString("LOCATION", ""));
	}

	private FootPrintActivity footPrint() {
		// The footprint page always opens here as the 旅行 page, with isAbroad "0".
		Intent intent = new Intent(app(), FootPrintActivity.class);
		intent.putExtra("isAbroad", "0");
		intent.putExtra("pageType", "旅行");
		return launch(FootPrintActivity.class, intent);
	}
}
