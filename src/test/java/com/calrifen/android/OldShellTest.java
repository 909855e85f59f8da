/*
 * Drives the older stream screens against the test back end. A logged-in user reaches the stream
 * from the two-button home menu, opens the menu of VIP icons and lands on a friend's home page;
 * that page's tag search and footprint list are also tested. Each test logs in under its own phone
 * number, registers an author and publishes posts through the shared AppTest helpers before it
 * opens a screen, so every assertion rests on that seeded data. Screens are reached either by
 * clicking and following what was started, or by launching an activity with a hand-built intent
 * that carries the same extras the app passes.
 */
package com.calrifen.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrifen.android.activity.HomePageFootPrintActivity;
import com.calrifen.android.activity.MenuActivity;
import com.calrifen.android.activity.MenuTwoActivity;
import com.calrifen.android.activity.NewFriendHomePageActivity;
import com.calrifen.android.activity.SearchActivity;
import com.calrifen.android.activity.StreamingActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

/** The old stream shell from its home menu, its menu with the VIP icons, and a friend's home page. */
public class OldShellTest extends AppTest {

	@Test
	public void theOldStreamListsPostsAndItsMenuShowsTheVipIcons() throws Exception {
		loggedInAs("14000000001", "游客");
		JSONObject author = register("14000000002", "pw", "向导");
		// A bare "|" leaves both halves of this pipe-separated argument empty; the footprint test
		// below fills them.
		publish(author, "钟楼", "旅行", "|");
		publish(author, "早茶", "美食", "|");
		MenuTwoActivity home = launch(MenuTwoActivity.class);
		click(home, R.id.button_stream);
		StreamingActivity stream = follow(home);
		// Only two of these five titles are published here; the other three are already in the
		// back end's store before the test starts.
		waitForTitles(stream, "早茶", "钟楼", "灵隐寺语音导览", "雷峰塔语音导览", "苏堤春晓语音导览");

		click(stream, R.id.streaming_menu_buttonId);
		final MenuActivity menu = follow(stream);
		final ViewGroup left = (ViewGroup) menu.findViewById(R.id.leftLayout);
		final ViewGroup right = (ViewGroup) menu.findViewById(R.id.rightLayout);
		// The menu is polled rather than asserted at once, because the icons are added to the two
		// columns only after the menu screen is up.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return left.getChildCount() + right.getChildCount() == 2;	// the seeded VIP users
			}
		});
		// the icons alternate between the columns, the first on the right
		left.getChildAt(0).performClick();
		// With two icons alternating and the first on the right, the single icon in the left
		// column is the second VIP user, which is why the extras are checked against the account
		// vip_guide_2.
		Intent friendPage = nextStarted(menu);
		assertEquals(NewFriendHomePageActivity.class.getName(), friendPage.getComponent().getClassName());
		assertEquals("VIP", friendPage.getStringExtra("pageType"));
		assertEquals(String.valueOf(server.store().byAccount("vip_guide_2").id), friendPage.getStringExtra("userId"));
		assertEquals("灵隐寺讲解员", friendPage.getStringExtra("friendName"));
		assertEquals("0", friendPage.getStringExtra("isAbroad"));
	}

	@Test
	public void aFriendsHomePageListsOnlyTheirPosts() throws Exception {
		loggedInAs("14000000003", "游客");
		JSONObject friend = register("14000000004", "pw", "向导");
		publish(friend, "钟楼", "旅行,古迹", "|");
		// This post belongs to a third account, so it must not appear on the friend's page.
		publish(register("14000000005", "pw", "别人"), "外滩", "夜景", "|");
		Intent intent = new Intent(app(), NewFriendHomePageActivity.class);
		intent.putExtra("pageType", "VIP");
		// The friend's id comes from the userInfo object in the register response, the same id the
		// VIP menu passes as the userId extra.
		intent.putExtra("userId", friend.getJSONObject("userInfo").getString("userId"));
		intent.putExtra("friendName", "向导");
		intent.putExtra("isAbroad", "0");
		NewFriendHomePageActivity page = launch(NewFriendHomePageActivity.class, intent);
		assertEquals("向导", ((TextView) page.findViewById(R.id.title)).getText().toString());
		waitForTitles(page, "钟楼");

		// the page's tag search lists the friend's tags
		click(page, R.id.button_search);
		// The search screen is launched from the intent the search button started, so it gets
		// whatever extras the friend page put there.
		SearchActivity search = launch(SearchActivity.class, nextStarted(page));
		final AdapterView<?> tags = (AdapterView<?>) search.findViewById(R.id.museum_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count of 2 is the two comma-separated tags of the friend's one post, 旅行 and
				// 古迹.
				return tags.getAdapter() != null && tags.getAdapter().getCount() == 2;
			}
		});
		// Position 1 holds 古迹, the second tag as written, so the list keeps the tags in their
		// published order.
		assertEquals("古迹", text(tags.getAdapter().getView(1, null, tags), R.id.museum_tv));
	}

	/** A friend's footprints, switched to the map and back to the list, show each post once. */
	@Test
	public void aFriendsFootprintsShowEachPostOnceAfterTheMap() throws Exception {
		loggedInAs("14000000006", "游客");
		JSONObject friend = register("14000000007", "pw", "向导");
		publish(friend, "钟楼", "旅行", "116.40|39.91");
		Intent intent = new Intent(app(), HomePageFootPrintActivity.class);
		intent.putExtra("friendId", friend.getJSONObject("userInfo").getString("userId"));
		intent.putExtra("isAbroad", "0");
		intent.putExtra("pageType", "2");
		intent.putExtra("my", "N");
		HomePageFootPrintActivity page = launch(HomePageFootPrintActivity.class, intent);
		// The ListView sits somewhere inside the my_list view, so it is searched for rather than
		// cast directly.
		final ListView list = find(page.findViewById(R.id.my_list), ListView.class);
		// A loading dialog is shown after the launch and after each switch, and every step waits
		// for it to close before the next click.
		waitFor(() -> !latestDialog().isShowing());
		click(page, R.id.right2_button);	// the map
		waitFor(() -> !latestDialog().isShowing());
		click(page, R.id.right2_button);	// the list again
		waitFor(() -> !latestDialog().isShowing());
		ListAdapter rows = list.getAdapter();
		// Rows are rendered one by one and their 钟楼 texts are counted; if switching to the map and
		// back appended the post again, the count would be 2 instead of 1.
		int shown = 0;
		for (int i = 0; i < rows.getCount(); i++) {
			shown += withText(rows.getView(i, null, list), "钟楼").size();
		}
		assertEquals(1, shown);
	}
}
