/*
 * Exercises the picks tab of the main page and the screens it leads to: a pick's detail page with
 * its line cards and narration player, a banner that opens a web page, and the confirmation shown
 * on back. Most tests start from a logged-in main page and click through. The card test instead
 * launches the detail activity with hand-built string-list extras, so it controls the card data
 * exactly. The narration player is read by reflection from a static field of the detail activity.
 */
package com.calrifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.calrifen.android.activity.Elite_secpageActivity;
import com.calrifen.android.activity.MainPageActivity;
import com.calrifen.android.activity.WebActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.util.DataSource;

/** Picks and their banner, a pick's lines and narration, a linked web page, leaving. */
public class PicksTest extends AppTest {

	@Test
	public void aPickOpensWithItsLinesAndPlaysItsNarration() throws Exception {
		loggedInAs("13600000001", "游客");
		final MainPageActivity main = mainPage();
		click(main, R.id.bottom_elite);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !withText(main.getWindow().getDecorView(), "京城中轴线").isEmpty();
			}
		});
		// The tap goes to the item_layout of the list row that shows this title, not to the text
		// view itself.
		clickInItem(main.getWindow().getDecorView(), "京城中轴线", R.id.item_layout);
		final Elite_secpageActivity pick = follow(main);
		assertEquals("京城中轴线", ((TextView) pick.findViewById(R.id.title)).getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !withText(pick.getWindow().getDecorView(), "故宫—景山").isEmpty();
			}
		});
		((RecyclerView) pick.findViewById(R.id.recycler_line)).scrollToPosition(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !withText(pick.getWindow().getDecorView(), "鼓楼—什刹海").isEmpty();
			}
		});

		// Playback starts after the tap has been handled, so the test polls until the player
		// exists and reports that it is playing.
		click(pick, R.id.radio_btn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				MediaPlayer player = narration();
				return player != null && player.isPlaying();
			}
		});
		assertEquals(DataSource.toDataSource("http://media.calrifen.example/seed/pick/1.wav"),
				shadowOf(narration()).getDataSource());
	}

	/** A line's card that a line without a sub name used before shows the next line's sub name. */
	@Test
	public void aReusedLineCardShowsItsSubName() throws Exception {
		Intent intent = new Intent(app(), Elite_secpageActivity.class);
		intent.putExtra("bookname", "京城中轴线");
		intent.putExtra("audio", "");
		// In each row the first string is the extra's key and the rest are the values for the two
		// lines. The first sub name is the literal text "null", and the four ad rows give empty
		// lists.
		String[][] lists = {{"linename", "故宫—景山", "鼓楼—什刹海"}, {"linesubname", "null", "胡同与湖光"},
				{"lineimg", "", ""}, {"linepost", "1", "2"}, {"linesee", "3", "4"}, {"linegood", "5", "6"},
				{"ad_id"}, {"ad_img"}, {"ad_link"}, {"ad_title"}};
		for (String[] list : lists) {
			// subList(1, length) drops the key, so a one-element row such as {"ad_id"} becomes an
			// empty list.
			intent.putStringArrayListExtra(list[0], new java.util.ArrayList<>(java.util.Arrays.asList(list).subList(1, list.length)));
		}
		final RecyclerView lines = (RecyclerView) launch(Elite_secpageActivity.class, intent).findViewById(R.id.recycler_line);
		waitFor(() -> lines.findViewHolderForAdapterPosition(0) != null);
		RecyclerView.ViewHolder card = lines.findViewHolderForAdapterPosition(0);
		// The card bound to the "null" sub name keeps its sub name view hidden.
		assertEquals(android.view.View.GONE, card.itemView.findViewById(R.id.line_subname).getVisibility());
		// Rebinding the same holder to position 1 imitates a recycled card. It passes only if a
		// bind sets the view visible again and does not only ever hide it.
		lines.getAdapter().onBindViewHolder(card, 1);
		assertEquals(android.view.View.VISIBLE, card.itemView.findViewById(R.id.line_subname).getVisibility());
	}

	@Test
	public void aBannerWithALinkOpensItsWebPage() throws Exception {
		loggedInAs("13600000002", "游客");
		final MainPageActivity main = mainPage();
		click(main, R.id.bottom_elite);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ViewPager banner = (ViewPager) main.findViewById(R.id.ad_viewpager);
				// Both the adapter and a first ad image are required, since the pager can have an
				// adapter before any page view is attached.
				return banner.getAdapter() != null && banner.findViewById(R.id.adver_img) != null;
			}
		});
		ViewPager banner = (ViewPager) main.findViewById(R.id.ad_viewpager);
		// Page 0 is selected first so that child 0 of the pager is the banner being clicked.
		banner.setCurrentItem(0);
		banner.getChildAt(0).findViewById(R.id.adver_img).performClick();
		Intent intent = nextStarted(main);
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		WebActivity web = launch(WebActivity.class, intent);
		assertEquals("西湖语音导览", ((TextView) web.findViewById(R.id.index_title_text)).getText().toString());
		assertEquals(backend.Store.shareLink(1), intent.getStringExtra("link"));	// a page of the back end itself
		// The web view must have loaded exactly the link extra the banner passed.
		assertEquals(intent.getStringExtra("link"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		loggedInAs("13600000003", "游客");
		MainPageActivity main = mainPage();
		// The first back press keeps the page because 继续逛逛 is chosen. The second press opens a new
		// dialog, which is read again through latestDialog, and 残忍退出 then finishes the page.
		main.onBackPressed();
		Dialog ask = latestDialog();
		clickText(ask.getWindow().getDecorView(), "继续逛逛");
		assertFalse(main.isFinishing());
		main.onBackPressed();
		clickText(latestDialog().getWindow().getDecorView(), "残忍退出");
		assertTrue(main.isFinishing());
	}

	/**
	 * Reads the detail activity's static mediaPlayer field, hence get(null). Until narration
	 * starts the field can still be null, which the caller's wait allows for.
	 */
	private static MediaPlayer narration() throws Exception {
		Field field = Elite_secpageActivity.class.getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		return (MediaPlayer) field.get(null);
	}
}
