/*
 * Sends one message between two accounts and reads it from both sides. The test signs in as the
 * first account, registers the second on the back end and sends from the first account's chat with
 * the second. It then swaps the stored session to the second account and opens the chat the other
 * way. The text must show in the own-side bubble first and the friend-side bubble second.
 */
package com.calrifen.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calrifen.android.activity.ChatActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

/** A chat message between two friends. */
public class ChatTest extends AppTest {

	@Test
	public void aSentMessageShowsInBothChats() throws Exception {
		JSONObject me = loggedInAs("13700000001", "小王");
		JSONObject friend = register("13700000002", "pw", "小李");
		String myId = me.getJSONObject("userInfo").getString("userId");
		String friendId = friend.getJSONObject("userInfo").getString("userId");

		ChatActivity chat = chat("小李", friendId);
		assertEquals("小李", ((TextView) chat.findViewById(R.id.index_title_text)).getText().toString());
		// An empty input is refused with a toast.
		click(chat, R.id.send_btn);
		waitForToast("消息不能为空");
		type(chat, R.id.chat_edit, "晚上一起吃饭吗");
		click(chat, R.id.send_btn);
		assertEquals("晚上一起吃饭吗", lastMessage(chat, R.id.my_chat_record));
		assertEquals("", ((TextView) chat.findViewById(R.id.chat_edit)).getText().toString());

		// Switches the session to the friend by replacing only its token and account.
		prefs().edit().putString("GROUP_TOKEN", friend.getString("token"))
				.putString("GROUP_ACCOUNT", friend.getJSONObject("userInfo").getString("account")).commit();
		assertEquals("晚上一起吃饭吗", lastMessage(chat("小王", myId), R.id.hy_chat_record));
	}

	private ChatActivity chat(String name, String id) {
		Intent intent = new Intent(app(), ChatActivity.class);
		intent.putExtra("friendName", name);
		intent.putExtra("imageUrl", "");
		intent.putExtra("friendId", id);
		return launch(ChatActivity.class, intent);
	}

	/** The text of the chat list's last row, once the list has one, in the bubble of that side. */
	private String lastMessage(ChatActivity chat, int bubble) {
		final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) chat
				.findViewById(R.id.index_chat_listview)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		// The last row is at count minus one; for example, index 0 when the list holds one
		// message.
		int last = list.getAdapter().getCount() - 1;
		return ((TextView) list.getAdapter().getView(last, null, list).findViewById(bubble)).getText().toString();
	}
}
