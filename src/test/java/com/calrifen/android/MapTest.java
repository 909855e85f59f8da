/*
 * Drives the map screens against the base class's test server. Each test publishes posts through
 * the API as a second registered user, opens the main page's explore tab or the older guide
 * screen, waits until the expected markers are drawn, then taps a marker and its info window and
 * checks the intent that starts. A fixed location is set as a system property before each test and
 * cleared after it. explore fills the main and explored fields, and the wait in the voice-guide
 * test reads explored, so explore must run first.
 */
package com.calrifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.calrifen.android.activity.GalleryUrlActivity;
import com.calrifen.android.activity.GuideActivtiy;
import com.calrifen.android.activity.MainPageActivity;
import com.calrifen.android.activity.MuseumActivity;
import com.calrifen.android.activity.PostContentActivity;
import com.calrifen.android.activity.RoadWayActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Posts on the map, the voice guide, a museum, the route to a post. */
public class MapTest extends AppTest {

	/**
	 * The second user, registered before each test, who publishes every post the markers stand
	 * for.
	 */
	private JSONObject author;

	@Before
	public void here() throws Exception {
		System.setProperty("amap.location", "39.9163,116.3972,北京");
		loggedInAs("13400000001", "游客");
		author = register("13400000002", "pw", "向导");
	}

	@After
	public void away() {
		// Cleared so the fixed location does not carry over into other test classes run in the
		// same JVM.
		System.clearProperty("amap.location");
	}

	@Test
	public void nearbyPostsAreMarkersAndATapOpensThePost() throws Exception {
		// gps is "longitude|latitude": the latitude extra checked below is the second half,
		// 39.8822.
		String temple = publish(author, "天坛", "旅行", "116.4107|39.8822");
		// "|" gives no coordinates, so this post gets no marker and explore waits for only one.
		publish(author, "没有位置", "旅行", "|");
		AMap map = explore(1);
		Marker marker = map.getMapScreenMarkers().get(0);
		map.clickMarker(marker);
		assertEquals("天坛", ((TextView) map.getInfoWindowView(marker).findViewById(R.id.map_peoint_textview)).getText().toString());
		map.clickInfoWindow(marker);
		Intent detail = nextStarted(main);
		assertEquals(GalleryUrlActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(temple, detail.getStringExtra("postId"));
		assertEquals("39.8822", detail.getStringExtra("latitude"));
	}

	@Test
	public void theVoiceGuideShowsGuidedPostsAndPlaysOne() throws Exception {
		// upload returns the stored path; the player's data source is expected to be that path
		// appended to the server's base address.
		String audio = upload(author, "guide.m4a", new byte[]{0, 0, 0, 24});
		api("pubPost", "token", author.getString("token"), "postTitle", "钟楼讲解", "postContent", "",
				"imageUrls", upload(author, "a.png", PNG), "audio", audio, "gps", "116.3960|39.9410", "tags", "语音导游");
		publish(author, "鼓楼", "旅行", "116.3950|39.9400");
		// Both located posts show first; the float_yuyin tap then narrows the map to the post
		// tagged as a voice guide, hence 1 + seeded.
		AMap map = explore(2);
		click(main, R.id.float_yuyin);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return explored.getMapScreenMarkers().size() == 1 + seeded;
			}
		});
		map.clickMarker(map.getMapScreenMarkers().get(0));
		assertEquals("语音导游", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
		// The player is a private field of the map fragment, read by playing through reflection.
		ShadowMediaPlayer player = shadowOf(playing(main));
		assertEquals(org.robolectric.shadows.util.DataSource.toDataSource("http://api.mapguide.example/" + audio),
				player.getDataSource());
	}

	@Test
	public void aMuseumMarkerOpensTheMuseumWithItsPosts() throws Exception {
		publish(author, "国家博物馆", "博物馆", "116.4010|39.9050");
		AMap map = explore(1);
		Marker marker = map.getMapScreenMarkers().get(0);
		map.clickMarker(marker);
		map.clickInfoWindow(marker);
		Intent intent = nextStarted(main);
		assertEquals("国家博物馆", intent.getStringExtra("tag"));
		// The started intent is launched as its own activity, because Robolectric does not start
		// it by itself.
		final MuseumActivity museum = launch(MuseumActivity.class, intent);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				RecyclerView list = (RecyclerView) museum.findViewById(R.id.streaming_recycler);
				return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
			}
		});
	}

	@Test
	public void theRouteScreenDrawsAWayFromHereToThePost() throws Exception {
		publish(author, "景山", "旅行", "116.3970|39.9250");
		AMap map = explore(1);
		Marker marker = map.getMapScreenMarkers().get(0);
		map.clickMarker(marker);
		map.clickInfoWindow(marker);
		GalleryUrlActivity detail = launch(GalleryUrlActivity.class, nextStarted(main));
		click(detail, R.id.routeButton);
		// follow takes the screen that the route button started; choosing walking should end with
		// a route polyline drawn.
		final RoadWayActivity route = follow(detail);
		click(route, R.id.ib_roadway_walk);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !((MapView) route.findViewById(R.id.roadway_map)).getMap().getPolylines().isEmpty();
			}
		});
	}

	/** The old voice-guide screen, as its host starts it: the seeded guides round the saved place. */
	@Test
	public void theOldVoiceGuideScreenShowsTheGuidesAndOpensOne() throws Exception {
		// Has the guide tag but no coordinates, so it must not add a marker: the count below stays
		// 1 + seeded.
		publish(author, "没有位置的讲解", "语音导游", "|");
		// The guide screen reads its place from this preference, in the same "longitude|latitude"
		// form as gps.
		prefs().edit().putString("LOCATION", "120.1551|30.2741").commit();
		Intent intent = new Intent(app(), GuideActivtiy.class);
		intent.putExtra("isAbroad", "0");
		GuideActivtiy guide = launch(GuideActivtiy.class, intent);
		final AMap map = ((MapView) guide.findViewById(R.id.map)).getMap();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.getMapScreenMarkers().size() == 1 + seeded; // where I am, and the placed guides
			}
		});
		Marker marker = map.getMapScreenMarkers().get(1);
		map.clickMarker(marker);
		map.clickInfoWindow(marker);
		Intent post = nextStarted(guide);
		assertEquals(PostContentActivity.class.getName(), post.getComponent().getClassName());
		// The post id extra is looked up in the server's store to check that the opened post
		// really is a guide.
		assertEquals("语音导游", server.store().post(post.getStringExtra("POST_ID")).type);
	}

	/** On the old voice-guide screen the marker of where I am carries no guide: a tap on it opens no window. */
	@Test
	public void tappingWhereIAmOnTheOldVoiceGuideScreenOpensNoWindow() throws Exception {
		prefs().edit().putString("LOCATION", "120.1551|30.2741").commit();
		Intent intent = new Intent(app(), GuideActivtiy.class);
		intent.putExtra("isAbroad", "0");
		GuideActivtiy guide = launch(GuideActivtiy.class, intent);
		final AMap map = ((MapView) guide.findViewById(R.id.map)).getMap();
		waitFor(() -> map.getMapScreenMarkers().size() == 1 + seeded);
		Marker me = map.getMapScreenMarkers().get(0);
		map.clickMarker(me);
		assertNull(map.getInfoWindowView(me));
	}

	private MainPageActivity main;
	/**
	 * Kept in a field so the anonymous Callable in the voice-guide test can read the map explore
	 * found.
	 */
	private AMap explored;

	/** The explore tab's map once it shows the given number of markers besides the seeded posts. */
	private AMap explore(final int markers) {
		main = mainPage();
		click(main, R.id.bottom_tansuo);
		explored = ((MapView) main.findViewById(R.id.map)).getMap();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Exact equality, so an extra or missing marker keeps the wait from ending.
				return explored.getMapScreenMarkers().size() == markers + seeded;
			}
		});
		return explored;
	}

	private static android.media.MediaPlayer playing(MainPageActivity main) throws Exception {
		// getDeclaredField needs setAccessible(true) before a private field can be read.
		java.lang.reflect.Field field = com.calrifen.android.fragments.MapFragment.class.getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof com.calrifen.android.fragments.MapFragment) {
				return (android.media.MediaPlayer) field.get(fragment);
			}
		}
		// Reached when no MapFragment is attached, e.g. when the explore tab was never opened.
		throw new AssertionError("no map");
	}
}
