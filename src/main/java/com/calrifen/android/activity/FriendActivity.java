/*
 * Shows two lists in one screen, accepted friends and incoming friend requests, switched by two
 * tab buttons that swap styles, toggle list visibility and reload their list. loadFriends fetches
 * either list in the background through HttpRequestUtil.getFriends, using isRequestList "N" or
 * "Y", and refills the matching adapter's data. A successful load of the request list also plays a
 * notification sound from a lazily created SoundPool, which onDestroy releases. The friends list
 * loads on start and again when a child returns request code 1 with result code 1.
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.calrifen.android.R;
import com.calrifen.android.adapter.FriendAdapter;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.Friend;
import com.calrifen.android.msg.FriendResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendActivity extends MyBaseActivity {
	private ListView friendsListView, requestListView;

	private Button myFriendsButton, addRequestButton;

	/**
	 * Given to friendAdapter at construction; onResult refills whatever list getData() returns.
	 */
	private ArrayList<Friend> friends = new ArrayList<>();
	// 邀请你的人
	private ArrayList<Friend> requests = new ArrayList<>();
	private FriendAdapter friendAdapter, requestAdapter;

	/**
	 * Created on the first successful request-list load and released in onDestroy.
	 */
	private SoundPool soundPool;
	private int soundId;
	/**
	 * Set once loading finishes with status 0; later loads replay the sound only after that.
	 */
	private boolean soundLoaded;

	/**
	 * 页面初始化时，要初始化的元素
	 */
	private void initViews() {
		Button returnButton = (Button) findViewById(R.id.btn_home);
		// The home button is hidden, though its listener is still attached.
		returnButton.setVisibility(View.GONE);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XiaoTangCaiApplication.finishAllActivities();
			}
		});
		Button backButton = (Button) findViewById(R.id.btn_return);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				FriendActivity.this.finish();
			}
		});
		Button searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent(FriendActivity.this,
						SearchFriendActivity.class);
				intent.putExtra("isMuseum", "N");
				startActivity(intent);
			}
		});

		myFriendsButton = (Button) findViewById(R.id.btn_my_friends);
		addRequestButton = (Button) findViewById(R.id.add_friend_request);

		// The tab listeners read friendsListView and requestListView when clicked; those are
		// assigned further down in this method, so clicks only work after initViews has finished.
		myFriendsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myFriendsButton
						.setBackgroundResource(R.drawable.button_friend);
				addRequestButton
						.setBackgroundResource(R.drawable.button_intelnation_white_bg);
				myFriendsButton.setTextColor(Color.WHITE);
				addRequestButton.setTextColor(Color.BLACK);
				friendsListView.setVisibility(View.VISIBLE);
				requestListView.setVisibility(View.GONE);
				loadFriends(1, true);
			}
		});

		addRequestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myFriendsButton
						.setBackgroundResource(R.drawable.button_intelnation_white_bg);
				addRequestButton
						.setBackgroundResource(R.drawable.button_friend);
				myFriendsButton.setTextColor(Color.BLACK);
				addRequestButton.setTextColor(Color.WHITE);
				friendsListView.setVisibility(View.GONE);
				requestListView.setVisibility(View.VISIBLE);
				loadFriends(2, true);
			}
		});
		friendsListView = (ListView) findViewById(R.id.friends_listview);
		requestListView = (ListView) findViewById(R.id.request_listview);

		// The second argument, 1 or 2, matches the type that loadFriends uses for the same list.
		friendAdapter = new FriendAdapter(friends, 1, this);
		friendsListView.setAdapter(friendAdapter);

		requestAdapter = new FriendAdapter(requests, 2, this);
		requestListView.setAdapter(requestAdapter);
	}

	// type：1 为好友列表，2 为好友请求列表
	private void loadFriends(final int type, boolean flag) {
		// flag is passed straight to BaseHttpAsyncTask; every call here passes true.
		new BaseHttpAsyncTask<Void, Void, FriendResult>(this, flag) {
			@Override
			protected FriendResult runInBackground(Void... params) {
				FriendResult friendResult = null;
				HashMap<String, String> hashMap = new HashMap<String, String>();
				// Both branches send the same token and account and differ only in isRequestList;
				// any type other than 1 or 2 returns null, which onResult dereferences.
				if (type == 1) {

					hashMap.put("token", readPreference("GROUP_TOKEN"));
					hashMap.put("account", readPreference("GROUP_ACCOUNT"));
					hashMap.put("isRequestList", "N");
					friendResult = HttpRequestUtil.getInstance().getFriends(
							hashMap);
				} else if (type == 2) {

					hashMap.put("token", readPreference("GROUP_TOKEN"));
					hashMap.put("account", readPreference("GROUP_ACCOUNT"));
					hashMap.put("isRequestList", "Y");
					friendResult = HttpRequestUtil.getInstance().getFriends(
							hashMap);
				}

				return friendResult;
			}

			@Override
			protected void onResult(FriendResult friendResult) {
				// Success means the result string equals "true"; clearing before addAll makes each
				// reload replace the list.
				if (friendResult.getResult().equals("true")) {
					if (type == 1) {
						friendAdapter.getData().clear();
						friendAdapter.getData()
								.addAll(friendResult.getFriendList());
						friendAdapter.notifyDataSetChanged();
					} else if (type == 2) {
						requestAdapter.getData().clear();
						requestAdapter.getData().addAll(
								friendResult.getFriendList());
						requestAdapter.notifyDataSetChanged();
						// 播放提示音
						if (soundPool == null) {
							soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
							soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
								@Override
								public void onLoadComplete(SoundPool sp, int sampleId, int status) {
									if (status == 0) {
										soundLoaded = true;
										// Volume 1 on both channels, priority 0, loop 0 so it
										// plays once, rate 1.
										sp.play(sampleId, 1, 1, 0, 0, 1);
									}
								}
							});
							soundId = soundPool.load(FriendActivity.this, R.raw.receive, 1);
						} else if (soundLoaded) {
							soundPool.play(soundId, 1, 1, 0, 0, 1);
						}
					}
				} else {
					// On failure the list is cleared, and the server's reason is shown, or a
					// default message when the reason is empty.
					if (type == 1) {
						friendAdapter.getData().clear();
						friendAdapter.notifyDataSetChanged();
					} else if (type == 2) {
						requestAdapter.getData().clear();
						requestAdapter.notifyDataSetChanged();
					}
					if (StringUtil.isEmpty(friendResult.getReason()))
						ToastUtil.showToast(getApplicationContext(),
								"数据请求失败");
					else
						ToastUtil.showToast(getApplicationContext(),
								friendResult.getReason());
				}
			}

		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen returning request code 1 with result code 1 triggers a reload of the
		// friends list.
		if (requestCode == 1 && resultCode == 1) {
			loadFriends(1, true);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_friend);
		initViews();
		// The screen opens on the friends tab.
		loadFriends(1, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resetting soundLoaded together with releasing the pool leaves no flag pointing at a
		// released pool.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
			soundLoaded = false;
		}
	}

}
