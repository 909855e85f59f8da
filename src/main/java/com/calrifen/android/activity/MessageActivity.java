/*
 * Counts unread messages stored in Realm for each of three message types and shows each count on
 * its badge. The three arrays are matched by index, so type i opens from layout i and reports on
 * badge i. Tapping a layout opens Message_secActivity for that type; on return the counts are
 * taken again, and leaving the screen hands back the total as a string with result code 3.
 */
package com.calrifen.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.calrifen.android.R;
import com.calrifen.android.realm.MessageObject;
import com.calrifen.android.widget.BadgeView;

import io.realm.Realm;

/**
 * 消息中心：赞、评论、新粉丝三类消息及各自的未读数，返回时带回未读总数
 */
public class MessageActivity extends Activity implements OnClickListener {

	/**
	 * Order must match LAYOUTS and BADGES.
	 */
	private static final String[] TYPES = {"upvote", "comment", "newfriend"};
	private static final int[] LAYOUTS = {R.id.upvote_layout, R.id.comment_layout, R.id.newfriend_layout};
	private static final int[] BADGES = {R.id.upvote_badge, R.id.comment_badge, R.id.newfriend_badge};

	private Realm realm;
	private int unreadCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message);
		realm = Realm.getInstance(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
		for (int id : LAYOUTS) {
			findViewById(id).setOnClickListener(this);
		}
		showUnread();
	}

	private void showUnread() {
		// Reset first, since this also runs after each return from the second screen.
		unreadCount = 0;
		for (int i = 0; i < TYPES.length; i++) {
			int count = realm.where(MessageObject.class).equalTo("type", TYPES[i]).equalTo("unread", true).findAll().size();
			unreadCount += count;
			BadgeView badge = (BadgeView) findViewById(BADGES[i]);
			badge.setText(String.valueOf(count));
			// For example, counts of 2, 0 and 1 give a total of 3 and hide the middle badge.
			badge.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_return) {
			onBackPressed();
			return;
		}
		for (int i = 0; i < LAYOUTS.length; i++) {
			if (v.getId() == LAYOUTS[i]) {
				Intent intent = new Intent(this, Message_secActivity.class);
				intent.putExtra("from", TYPES[i]);
				startActivityForResult(intent, 4);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Recounts whatever result code came back.
		if (requestCode == 4) {
			showUnread();
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("unread_count", String.valueOf(unreadCount));
		setResult(3, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		realm.close();
		super.onDestroy();
	}
}
