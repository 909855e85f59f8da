/*
 * Side menu screen that, on creation, shows the user's avatar from preferences and routes every
 * button to one shared onClick switch. It then fetches featured profile icons from a remote
 * endpoint, sending the token, account and stored LOCATION. A "true" result stores isAbroad in
 * preferences, rebuilds homeIcons from hpConList and lays out up to six icons alternately in two
 * columns. A "false" result shows the server's reason. Tapping an icon opens that profile with
 * pageType VIP and the current isAbroad value.
 */
package com.calrifen.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.avos.avoscloud.h;
import com.avos.avoscloud.im.v2.a.a_2;
import com.avos.avoscloud.im.v2.b;
import com.avoscloud.leanchatlib.b.c;
import com.image.loader.ImageLoader;
import com.calrifen.android.R;
import com.calrifen.android.model.HpCon;
import com.calrifen.android.multiphoto.Bimp;
import com.calrifen.android.util.CircularImageView;
import com.calrifen.android.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("SdCardPath")
public class MenuActivity extends MyBaseActivity  implements OnClickListener{

	Button lifeNoteButton,myCollectionButton,messageButton,guideButton,personalInfoButton,myHomeButton,lifeButton,exploreButton,friendsButton,backButton,publishButton;
	String userId;
	String isAbroad;// Y:海外，N:国内
	/**
	 * Replaced with a new list on every successful response, then read by showHomeIcons.
	 */
	ArrayList<HpCon> homeIcons = new ArrayList<HpCon>();
	
	
	/**
	 * Sends the stored token, account and location. The listener below parses the reply on
	 * success.
	 */
	private void loadHomeIcons() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("function", "homePgConIconList");
		paramsMap.put("token", readPreference("GROUP_TOKEN"));
		paramsMap.put("account", readPreference("GROUP_ACCOUNT"));
		paramsMap.put("curCitygps", readPreference("LOCATION"));
		requestVo(
				"https://mobile.api.example/homePgConIconList",
				paramsMap,new OnVORequestedListener() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONTokener jsonParser = new JSONTokener(result);

							JSONObject person = (JSONObject) jsonParser
									.nextValue();
							// "result" is compared as a string. Any value other than "true" or
							// "false" is ignored silently.
							String reason = person.getString("result");
							if (reason.equals("true")) {
								isAbroad = person.getString("isAbroad");// 是否在海外

								writePreference("isAbroad", isAbroad);

								homeIcons = new ArrayList<HpCon>();

								JSONArray craftBeers = person
										.getJSONArray("hpConList");
								for (int i = 0; i < craftBeers.length(); i++) {
									JSONObject craftBeerObj = craftBeers
											.getJSONObject(i);
									HpCon p = new HpCon();
									p.setId(craftBeerObj.getString("id"));
									p.setName(craftBeerObj.getString("name"));
									p.setImage(craftBeerObj.getString("image"));

									homeIcons.add(p);
								}

								showHomeIcons();
							}  else if (reason.equals("false")) {
								String errorReason = person
										.getString("reason");
								toastMsg(errorReason);
							}
						} catch (JSONException e) {
							// Malformed or incomplete JSON is only logged, so no icons are added.
							Log.v("RegisterActivity", "JSONException异常");
						}
				}

				@Override
				public void onError(String err) {

				}
			});
	}
	
	
	private void loadImage(ImageView imageView, String imageUrl) {
		// welcome_icon is the placeholder shown while the image loads or when it fails.
		ImageLoader.displayImage(imageView, imageUrl,
				R.drawable.welcome_icon);
	}

	final void showHomeIcons() {
		// At most six icons are shown. Nine entries give 6, and four give 4.
		int homeIconsSize = homeIcons.size() >= 6 ? 6 : homeIcons.size();
		for (int i = 0; i < homeIconsSize; i++) {
			final HpCon p = homeIcons.get(i);

			LinearLayout leftLayout = (LinearLayout) findViewById(R.id.leftLayout);
			LinearLayout rightLayout = (LinearLayout) findViewById(R.id.rightLayout);

			// Sizes are given in dp and converted to pixels, so icons keep the same physical size
			// on every screen density.
			int circleImageViewlWH = DisplayUtil.dip2px(this, 100); // 图片长宽
			int homeIconWidth = DisplayUtil.dip2px(this, 100);// 列宽
			int leftMargin = DisplayUtil.dip2px(this, 5);// 距离左边距离
			int rightMargin = DisplayUtil.dip2px(this, 5);// 距离右边距离
			int bottomMargin = DisplayUtil.dip2px(this, 5);// 距离底部距离
			// 图片
			CircularImageView circularImageView = new CircularImageView(this);

			LayoutParams circularImageViewLap = new LayoutParams(
					circleImageViewlWH, circleImageViewlWH);
			circularImageViewLap.setMargins(leftMargin, 0, rightMargin, 5);
			LayoutParams lap = new LayoutParams(homeIconWidth,
					LayoutParams.WRAP_CONTENT);
			lap.setMargins(leftMargin, 0, rightMargin, bottomMargin);

			circularImageView.setLayoutParams(circularImageViewLap);
			circularImageView.setBorderWidth(4);
			circularImageView.setBorderColor(getResources().getColor(
					R.color.light_gray));

			// 加载图片
			loadImage(circularImageView, p.getImage());
			// 绑定事件
			circularImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转好友主页
					Intent intent = new Intent(MenuActivity.this,
							NewFriendHomePageActivity.class);

					// Reads the HpCon from the view tag set below, which is the same object as p.
					HpCon hpCon = (HpCon) v.getTag();
					intent.putExtra("pageType", "VIP");
					intent.putExtra("userId", "" + hpCon.getId());
					intent.putExtra("friendName", hpCon.getName());
					intent.putExtra("isAbroad", isAbroad);

					MenuActivity.this.startActivity(intent);

				}
			});
			// The click listener above depends on this tag.
			circularImageView.setTag(homeIcons.get(i));

			// Odd indices go to the left column and even indices to the right. With six icons, 0,
			// 2 and 4 are on the right and 1, 3 and 5 are on the left.
			if (i % 2 != 0) {
				leftLayout.addView(circularImageView);
			} else {
				rightLayout.addView(circularImageView);
			}

			// 名称为空时隐藏图片
			if (p.getName() != null && !p.getName().equals("")) {

			} else {
				// An icon with an empty or null name is still added and still counts toward the
				// six, but it is hidden.
				circularImageView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu);
		
		// Set each time the menu opens.
		StreamingActivity.shouldRefresh = true;
		userId = readPreference("GROUP_USERID");
		CircularImageView headImage = (CircularImageView)findViewById(R.id.headImage);
		ImageLoader.displayImage(headImage, readPreference("GROUP_HEADIMAGE"));
		
		// The R.id.btn_menu button closes this menu. The onClick switch below finishes the
		// activity for it.
		backButton = (Button)findViewById(R.id.btn_menu);
		backButton.setOnClickListener(this);
		
		publishButton = (Button)findViewById(R.id.btn_publish);
		publishButton.setOnClickListener(this);
		
		lifeNoteButton = (Button)findViewById(R.id.lifeNoteButton);
		lifeNoteButton.setOnClickListener(this);
		
		myCollectionButton = (Button)findViewById(R.id.myCollectionButton);
		myCollectionButton.setOnClickListener(this);
		
		messageButton = (Button)findViewById(R.id.messageButton);
		messageButton.setOnClickListener(this);
		
		guideButton = (Button)findViewById(R.id.guideButton);
		guideButton.setOnClickListener(this);
		
		personalInfoButton = (Button)findViewById(R.id.personalInfoButton);
		personalInfoButton.setOnClickListener(this);
		
		myHomeButton = (Button)findViewById(R.id.myHomeButton);
		myHomeButton.setOnClickListener(this);
		
		lifeButton = (Button)findViewById(R.id.lifeButton);
		lifeButton.setOnClickListener(this);
		
		exploreButton = (Button)findViewById(R.id.exploreButton);
		exploreButton.setOnClickListener(this);
		
		friendsButton = (Button)findViewById(R.id.friendsButton);
		friendsButton.setOnClickListener(this);
		
		// Called last, so the layouts and listeners are ready before the response can add icons.
		loadHomeIcons();
	}

	@Override
	protected void onDestroy() {
		// The list is cleared and then dropped. showHomeIcons reads this field.
		homeIcons.clear();
		homeIcons = null;
		userId = null;
		
		lifeNoteButton = null;
		myCollectionButton = null;
		messageButton = null;
		guideButton = null;
		personalInfoButton = null;
		myHomeButton = null;
		lifeButton = null;
		exploreButton = null;
		friendsButton = null;
		super.onDestroy();
		
	}

	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Finishes the menu and returns to the screen that opened it.
		case R.id.btn_menu:
			finish();
			break;
		case R.id.lifeNoteButton:
			
			// Opens LifeNoteActivity in photo mode. lifeButton opens the same screen with isPhoto
			// "N" and an empty userId.
			intent.putExtra("isPhoto", "Y");
			intent.putExtra("pageType", "爱自拍");
			intent.setClass(MenuActivity.this, LifeNoteActivity.class);
			startActivity(intent);
			break;
		case R.id.myCollectionButton:
			startActivity(new Intent(MenuActivity.this,MyCollectionActivity.class));
			break;
		case R.id.messageButton:
			Log.d("selfId", userId);
			// Skipped when no user id is stored. The callback prints any error it receives and
			// then opens GuanzhuActivity in either case.
			if (!TextUtils.isEmpty(userId)) {
				final c chatManager = c.a();
				chatManager.a(userId);
				chatManager.a(userId, new a_2() {

					@Override
					public void a(b conversation, h e) {
						if (e != null) {
							e.printStackTrace();
						}
						Intent intent = new Intent(MenuActivity.this, GuanzhuActivity.class);
						startActivity(intent);
					}
				});
			}

			break;
		case R.id.guideButton:
			intent.setClass(MenuActivity.this, GuideTwoActivity.class);
			startActivity(intent);
			break;
		case R.id.personalInfoButton:
			startActivity(new Intent(MenuActivity.this,PersonalInfoActivity.class));
			break;
		case R.id.myHomeButton:
			intent.setClass(MenuActivity.this, MyHomePageActivity.class);
			startActivity(intent);		
			break;
		case R.id.lifeButton:
			intent = new Intent(MenuActivity.this,LifeNoteActivity.class);
			intent.putExtra("isPhoto", "N");
			intent.putExtra("pageType", "生活");
			intent.putExtra("userId", "");
			startActivity(intent);
			break;
		case R.id.exploreButton:
			intent = new Intent();
			intent.putExtra("name", "探索");
			intent.setClass(MenuActivity.this, ExploreActivity.class);
			startActivity(intent);
			break;
		case R.id.friendsButton:
			// Same flow as messageButton, but the callback opens FriendActivity.
			if (!TextUtils.isEmpty(userId)) {
				final c chatManager = c.a();
				chatManager.a(userId);
				chatManager.a(userId, new a_2() {

					@Override
					public void a(b conversation, h e) {
						if (e != null) {
							e.printStackTrace();
						}
						Intent intent = new Intent(MenuActivity.this,FriendActivity.class);
						startActivity(intent);
					}
				});
			}

			break;
		case R.id.btn_publish:
			// Same as the publish button on the home screen: the static flag is set before
			// PublishPostActivity starts.
			Bimp.selectOnStart = true;
			intent = new Intent();
			intent.setClass(this, PublishPostActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
