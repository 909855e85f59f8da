/*
 * Tests the friend-request flow on FriendActivity. Another user sends a request through the API,
 * then the test opens the request list and accepts or refuses it. After an acceptance, which is
 * checked in the store, the friend is deleted by a long press and a confirm dialog. That must
 * clear the friendship on both sides and empty the list, while a refusal must remove the request
 * and make no friendship.
 */
package com.calrifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calrifen.android.activity.FriendActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

/** Friend requests, accepted and deleted, from the old friends page. */
public class FriendTest extends AppTest {

	@Test
	public void aRequestIsAcceptedAndTheFriendDeleted() throws Exception {
		JSONObject me = loggedInAs("13600000001", "小王");
		final int myId = me.getJSONObject("userInfo").getInt("userId");
		JSONObject other = register("13600000002", "pw", "小李");
		final int otherId = other.getJSONObject("userInfo").getInt("userId");
		// The other user sends the request, so it lands in my incoming list.
		api("addfriendpost", "token", other.getString("token"), "user_id", String.valueOf(myId));

		final FriendActivity friends = launch(FriendActivity.class);
		// Tapping add_friend_request switches the page to the request list.
		click(friends, R.id.add_friend_request);
		final View requests = friends.findViewById(R.id.request_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !withText(requests, "小李").isEmpty();
			}
		});
		clickInItem(requests, "小李", R.id.btn_accept);
		waitForToast("好友添加成功");
		assertTrue(server.store().friendsOf(myId).contains(otherId));

		click(friends, R.id.btn_my_friends);
		final View list = friends.findViewById(R.id.friends_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !withText(list, "小李").isEmpty();
			}
		});
		View row = withText(list, "小李").get(0);
		// The climb stops at the row that is a direct child of the list, so the item layout inside
		// it can be long-pressed.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.friend_item_layout).performLongClick();
		latestDialog().findViewById(R.id.btn_confirm).performClick();
		waitForToast("删除成功");
		// Deletion must clear both sides, so neither user keeps the other as a friend.
		assertTrue(server.store().friendsOf(myId).isEmpty());
		assertTrue(server.store().friendsOf(otherId).isEmpty());
		assertEquals(0, ((android.widget.ListView) list).getAdapter().getCount());
	}

	@Test
	public void aRefusedRequestLeavesTheListAndMakesNoFriend() throws Exception {
		JSONObject me = loggedInAs("13600000003", "小王");
		final int myId = me.getJSONObject("userInfo").getInt("userId");
		api("addfriendpost", "token", register("13600000004", "pw", "小张").getString("token"), "user_id", String.valueOf(myId));
		FriendActivity friends = launch(FriendActivity.class);
		click(friends, R.id.add_friend_request);
		final android.widget.ListView requests = (android.widget.ListView) friends.findViewById(R.id.request_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !withText(requests, "小张").isEmpty();
			}
		});
		clickInItem(requests, "小张", R.id.btn_refuse);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return requests.getAdapter().getCount() == 0;
			}
		});
		// A refusal removes the request from the store as well as from the list.
		assertTrue(server.store().requestsTo(myId).isEmpty());
		assertTrue(server.store().friendsOf(myId).isEmpty());
	}
}
