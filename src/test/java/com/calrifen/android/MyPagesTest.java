/*
 * Covers the user tab and the screens reached from it: counts and profile, the footprints map,
 * collections, medals, cache, invite, about, profile edits, head photo, my posts and tags, travel
 * notes, and enterprise registration. Setup goes through the API as a logged-in user; each screen
 * is then reached by clicking on main and taking the started activity with follow, and checks read
 * views or the server's store. userTab must run before the helpers that read main, since it is
 * what sets that field. Gallery fills the media store for tests that pick photos, and
 * pickFromAlbum answers the picker with one of them.
 */
package com.calrifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.calrifen.android.activity.AboutUsActivity;
import com.calrifen.android.activity.ChangeInfoActivity;
import com.calrifen.android.activity.ChoosePostActivity;
import com.calrifen.android.activity.CreatMagezineActivity;
import com.calrifen.android.activity.EnterpriseActivity;
import com.calrifen.android.activity.LineMapActivity;
import com.calrifen.android.activity.ShowLineDetailActivity;
import com.calrifen.android.activity.MyHomePageActivity;
import com.calrifen.android.activity.ImageCropActivity;
import com.calrifen.android.activity.ImagesGridActivity;
import com.calrifen.android.activity.ExploreActivity;
import com.calrifen.android.activity.InvitingActivity;
import com.calrifen.android.activity.MainPageActivity;
import com.calrifen.android.activity.MedalActivity;
import com.calrifen.android.activity.MedalRuleActivity;
import com.calrifen.android.activity.MyCollectionActivity;
import com.calrifen.android.activity.PersonalInfoActivity;
import com.calrifen.android.activity.PrivacyPolicyActivity;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** The user tab and the screens it opens, less the account jobs. */
public class MyPagesTest extends AppTest {

	private JSONObject me;
	/**
	 * Set by userTab, which every test calls before reading it.
	 */
	private MainPageActivity main;

	@Before
	public void signedIn() throws Exception {
		me = loggedInAs("13200000001", "旅人");
	}

	@Test
	public void theUserTabShowsMyCountsNameAndAvatar() throws Exception {
		JSONObject friend = register("13200000002", "pw", "朋友");
		api("follow", "token", me.getString("token"), "follow_userId", userId(friend));
		api("follow", "token", friend.getString("token"), "follow_userId", userId(me));
		api("follow", "token", register("13200000003", "pw", "粉丝").getString("token"), "follow_userId", userId(me));
		userTab();
		waitForText("粉丝：2");
		assertEquals("关注：1", text(R.id.guanzhu));
		assertEquals("旅人", text(R.id.username));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) main.findViewById(R.id.head_photo)).getDrawable() != null;
			}
		});
	}

	@Test
	public void myFootprintsMapShowsMyLocatedPosts() throws Exception {
		publish(me, "故宫", "旅行", "116.3970|39.9175");
		publish(me, "颐和园", "旅行", "116.2755|39.9999");
		publish(me, "家里", "生活", "|");
		publish(register("13200000004", "pw", "别人"), "别人的", "旅行", "116.40|39.90");
		userTab();
		// Only my two located posts are markers: the "|" post has no place and the other user's
		// post is not mine.
		final AMap mini = ((MapView) userFragment().getView().findViewById(R.id.map)).getMap();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mini.getMapScreenMarkers().size() == 2;
			}
		});
		// A tap at the camera's b position opens the full footprints map, which must show the same
		// two markers.
		mini.clickMap(mini.getCameraPosition().b);
		final ExploreActivity footprints = follow(main);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((MapView) footprints.findViewById(R.id.map)).getMap().getMapScreenMarkers().size() == 2;
			}
		});
	}

	@Test
	public void aCollectedPostShowsInMyCollection() throws Exception {
		String id = publish(register("13200000005", "pw", "作者"), "收藏的帖子", "美食", "|");
		publish(register("13200000006", "pw", "作者二"), "没收藏的", "美食", "|");
		// "N" collects the post; the second post is not collected and must not appear.
		api("collectPost", "token", me.getString("token"), "postDetailId", id, "iscancel", "N");
		userTab();
		click(main, R.id.collect_linear);
		final MyCollectionActivity collection = follow(main);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				RecyclerView list = (RecyclerView) collection.findViewById(R.id.streaming_recycler);
				return list != null && list.getAdapter() != null;
			}
		});
		assertEquals(java.util.Arrays.asList("收藏的帖子"), titles((RecyclerView) collection.findViewById(R.id.streaming_recycler)));
	}

	@Test
	public void medalsShowOwnedAndNotOwnedAndOpenTheirRule() throws Exception {
		publish(me, "第一帖", "旅行", "|");
		userTab();
		click(main, R.id.medal_linear);
		final MedalActivity medals = follow(main);
		// The full badge list from the API, which the all-medals view should match in count.
		final int all = api("badge", "userId", userId(me)).getJSONArray("result").length();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return medalCount(medals) == all;
			}
		});
		// With one post published, my medals show exactly the one for a first post.
		click(medals, R.id.rbtn_mymedal);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return medalCount(medals) == 1;
			}
		});
		assertNotNull(withText(medals.getWindow().getDecorView(), "初来乍到"));
		clickInItem(medals.getWindow().getDecorView(), "初来乍到", R.id.item_layout);
		MedalRuleActivity rule = follow(medals);
		assertEquals("发布第一篇帖子", ((TextView) rule.findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void clearingTheCacheEmptiesIt() throws Exception {
		// 4096 bytes make the shown size end in "KB" before the clear, and "0B" after it.
		File cached = new File(com.a.a.e_2.a(app()), "old-image");
		cached.getParentFile().mkdirs();
		java.nio.file.Files.write(cached.toPath(), new byte[4096]);
		userTab();
		click(main, R.id.set_linear);
		final PersonalInfoActivity settings = follow(main);
		assertTrue(((TextView) settings.findViewById(R.id.cacheSize)).getText().toString().endsWith("KB"));
		clickText(settings.getWindow().getDecorView(), "清除缓存");
		waitForToast("清理成功");
		assertEquals("0B", ((TextView) settings.findViewById(R.id.cacheSize)).getText().toString());
		assertTrue(!cached.exists());
	}

	@Test
	public void inviteSharesTheAppLink() throws Exception {
		userTab();
		clickText(main.getWindow().getDecorView(), "邀请好友");
		InvitingActivity invite = follow(main);
		click(invite, R.id.btn_invting);
		OnekeyShare shown = OnekeyShare.getLastShown();
		assertNotNull(shown);
		// The shared url must be the app's store page for this package.
		assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.calrifen.android", shown.get("url"));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		userTab();
		click(main, R.id.set_linear);
		PersonalInfoActivity settings = follow(main);
		clickText(settings.getWindow().getDecorView(), "关于我们");
		AboutUsActivity about = follow(settings);
		assertEquals("1.0(1)", ((TextView) about.findViewById(R.id.versionCode)).getText().toString());
		// The about screen is not finished, so the settings screen is still there to click again.
		clickText(settings.getWindow().getDecorView(), "隐私政策");
		PrivacyPolicyActivity privacy = follow(settings);
		clickText(privacy.getWindow().getDecorView(), "返回");
		assertTrue(privacy.isFinishing());
	}

	@Test
	public void aNewNicknameIsSavedAndShown() throws Exception {
		userTab();
		click(main, R.id.head_photo);
		Intent opened = nextStarted(main);
		ChangeInfoActivity change = launch(ChangeInfoActivity.class, opened);
		// modify_info is clicked before typing and again after it; the second click saves.
		click(change, R.id.modify_info);
		type(change, R.id.nick_edit_text, "新名字");
		click(change, R.id.modify_info);
		waitForToast("修改成功");
		assertEquals("新名字", prefs().getString("GROUP_NICKNAME", ""));
		// Checked on both sides: the local preference and the user saved on the server.
		assertEquals("新名字", server.store().byAccount("13200000001").nickName);
		change.onBackPressed();
		// The edit screen's result is handed back so the main page refreshes the name it shows.
		shadowOf(main).receiveResult(opened, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertEquals("新名字", text(R.id.username));
	}

	@Test
	public void aRefusedPhoneChangeShowsTheNumberSavedBefore() throws Exception {
		// A second account takes this number so that changing to it is refused.
		register("13200000002", "pw", "朋友");
		userTab();
		click(main, R.id.head_photo);
		ChangeInfoActivity change = follow(main);
		click(change, R.id.modify_info);
		type(change, R.id.tel_edit_text, "13200000009");
		click(change, R.id.modify_info);
		waitForToast("修改成功");
		click(change, R.id.modify_info);
		type(change, R.id.tel_edit_text, "13200000002");
		click(change, R.id.modify_info);
		waitForToast("该手机号已被使用");
		// After the refusal the field goes back to the last number that was saved, not the one
		// typed.
		assertEquals("13200000009", ((TextView) change.findViewById(R.id.tel_edit_text)).getText().toString());
	}

	@Test
	public void aNewHeadPhotoIsUploadedAndShown() throws Exception {
		// install clears the list, so the grid holds only the photo added next.
		Gallery.install();
		Gallery.add("me.png", PNG);
		String before = prefs().getString("GROUP_HEADIMAGE", "");
		userTab();
		click(main, R.id.head_photo);
		final ChangeInfoActivity change = follow(main);
		click(change, R.id.layout_headphoto);
		ListView items = find(latestDialog().getWindow().getDecorView(), ListView.class);
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		ImagesGridActivity grid = follow(change);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				GridView photos = find(grid.getWindow().getDecorView(), GridView.class);
				// Two cells: the camera cell and the one gallery photo.
				return photos != null && photos.getAdapter() != null && photos.getAdapter().getCount() == 2;
			}
		});
		// the camera cell comes first
		GridView photos = find(grid.getWindow().getDecorView(), GridView.class);
		// Position 1 is the photo, since position 0 is the camera cell.
		photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
		ImageCropActivity crop = follow(grid);
		click(crop, R.id.btn_pic_ok);
		waitForToast("头像修改成功");
		String after = prefs().getString("GROUP_HEADIMAGE", "");
		assertTrue(!after.equals(before) && after.contains("upload/"));
		// The saved avatar path must be the file the server now holds for me, under "upload/".
		assertTrue(after.endsWith(server.store().byAccount("13200000001").avatar));
	}

	@Test
	public void myPostsFilterByMyTags() throws Exception {
		publish(me, "故宫", "旅行", "|");
		publish(me, "烤鸭", "美食", "|");
		userTab();
		click(main, R.id.all_linear);
		final MyHomePageActivity mine = follow(main);
		// Newest first: the food post was published after the travel post.
		assertEquals(java.util.Arrays.asList("烤鸭", "故宫"), titles(list(mine)));
		click(mine, R.id.choose);
		RecyclerView shown = list(mine);
		clickText(shadowOf(app()).getLatestPopupWindow().getContentView(), "美食");
		// Filtering puts a new list in place, so listOtherThan waits for a view other than the one
		// shown before.
		assertEquals(java.util.Arrays.asList("烤鸭"), titles(listOtherThan(mine, shown)));
	}

	@Test
	public void aTravelNoteIsCreatedFromTwoPostsRenamedAndDeleted() throws Exception {
		publish(me, "天坛", "旅行", "|");
		publish(me, "景山", "旅行", "|");
		userTab();
		click(main, R.id.all_linear);
		MyHomePageActivity mine = follow(main);
		click(mine, R.id.radioButton_youji);
		// false picks the last card, which adds a note, since it has no book name.
		click(youjiPage(mine, false), R.id.elite_detail);
		final ChoosePostActivity choose = follow(mine);
		final RecyclerView posts = list(choose);
		clickInItem(choose.getWindow().getDecorView(), "天坛", R.id.item_layout);
		clickInItem(choose.getWindow().getDecorView(), "景山", R.id.item_layout);
		click(choose, R.id.btn_ok);
		CreatMagezineActivity create = follow(choose);
		type(create, R.id.cover_name, "北京一日");
		click(create, R.id.finish);
		waitForToast("创建成功");
		assertEquals("北京一日", magazineName());

		// Each change is checked again from a freshly reopened list, where the note card now
		// exists.
		mine = follow(reopen());
		click(mine, R.id.radioButton_youji);
		click(youjiPage(mine, true), R.id.edit);
		CreatMagezineActivity edit = follow(mine);
		assertEquals("北京一日", ((TextView) edit.findViewById(R.id.cover_name)).getText().toString());
		type(edit, R.id.cover_name, "北京两日");
		click(edit, R.id.finish);
		waitForToast("修改成功");
		assertEquals("北京两日", magazineName());

		mine = follow(reopen());
		click(mine, R.id.radioButton_youji);
		click(youjiPage(mine, true), R.id.edit);
		edit = follow(mine);
		click(edit, R.id.del);
		clickText(latestDialog().getWindow().getDecorView(), "确定");
		waitForToast("删除成功");
		// After deleting, the API lists no notes for me.
		assertEquals(0, api("picks", "token", me.getString("token"), "user_id", userId(me)).getJSONArray("pickList").length());
	}

	@Test
	public void aTravelNoteOpensWithItsPostsAndTheirMap() throws Exception {
		String a = publish(me, "前门", "旅行", "116.3980|39.8990");
		String b = publish(me, "大栅栏", "旅行", "116.3930|39.8960");
		// Post ids are joined with ", ", the same form the app sends.
		api("createMagazine", "token", me.getString("token"), "pick_name", "南城", "pick_id", "", "cover",
				"seed/pick/1.png", "posts", a + ", " + b);
		userTab();
		click(main, R.id.all_linear);
		MyHomePageActivity mine = follow(main);
		click(mine, R.id.radioButton_youji);
		android.view.View notes = youjiPage(mine, true);
		// the notes page lies over the posts page in the same container: it must hide it
		android.graphics.drawable.Drawable ground = ((android.view.View) mine.findViewById(R.id.youji_pager).getParent()).getBackground();
		// Alpha 255 means an opaque background that hides the posts page beneath.
		assertEquals(255, ((android.graphics.drawable.ColorDrawable) ground).getAlpha());
		click(notes, R.id.elite_detail);
		final ShowLineDetailActivity line = follow(mine);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) line.findViewById(R.id.line_post_list)).getAdapter().getCount() == 2;
			}
		});
		click(line, R.id.btn_line_map);
		LineMapActivity map = follow(line);
		assertEquals("南城", ((TextView) map.findViewById(R.id.linemap_title)).getText().toString());
		// One marker for each of the note's two located posts.
		assertEquals(2, ((MapView) map.findViewById(R.id.line_map)).getMap().getMapScreenMarkers().size());
	}

	@Test
	public void enterpriseRegistrationRefusesABadMobileAndTakesAFullOne() throws Exception {
		Gallery.install();
		// Four photos: the head image, then one for each of the three rows below.
		String[] photos = {Gallery.add("head.png", PNG), Gallery.add("licence.png", PNG), Gallery.add("cert.png", PNG), Gallery.add("org.png", PNG)};
		userTab();
		click(main, R.id.set_linear);
		PersonalInfoActivity settings = follow(main);
		clickText(settings.getWindow().getDecorView(), "企业入驻");
		final EnterpriseActivity enterprise = follow(settings);
		type(enterprise, R.id.txt_enterprise_name, "小棠菜餐厅");
		type(enterprise, R.id.txt_enterprise_email, "shop@example.org");
		type(enterprise, R.id.txt_enterprise_fullname, "北京小棠菜餐饮有限公司");
		type(enterprise, R.id.txt_contact_person, "王经理");
		type(enterprise, R.id.txt_mobilephone, "12345");
		type(enterprise, R.id.txt_address, "北京市东城区");
		type(enterprise, R.id.txt_telephone, "010-12345678");
		click(enterprise, R.id.img_add_photo);
		ListView items = find(latestDialog().getWindow().getDecorView(), ListView.class);
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		pickFromAlbum(enterprise, photos[0]);
		// With i from 0 to 2: rows 1 and 3 take photos[1] and photos[3] from the album, row 2 is a
		// camera shot.
		int[] rows = {R.id.layout1, R.id.layout2, R.id.layout3};
		for (int i = 0; i < rows.length; i++) {
			click(enterprise, rows[i]);
			// the certificate is a camera shot, the others come from the album
			shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i == 1 ? 1 : 0);
			if (i == 1) {
				Intent capture = nextStarted(enterprise);
				// The shot is written where the camera intent asked for its output, and then
				// RESULT_OK is handed back.
				write(new java.io.File(((android.net.Uri) capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()),
						android.util.Base64.decode(SHOT_40X30, android.util.Base64.DEFAULT));
				shadowOf(enterprise).receiveResult(capture, android.app.Activity.RESULT_OK, null);
			} else {
				pickFromAlbum(enterprise, photos[i + 1]);
			}
		}
		click(enterprise, R.id.btn_finish);
		waitForToast("手机号码格式不正确");
		// A mobile number of five digits is refused before anything is stored.
		assertTrue(server.store().byAccount("13200000001").enterprise.isEmpty());

		type(enterprise, R.id.txt_mobilephone, "13912345678");
		click(enterprise, R.id.btn_finish);
		waitForToast("企业注册成功");
		java.util.Map<String, String> registered = server.store().byAccount("13200000001").enterprise;
		assertEquals("13912345678", registered.get("mobile"));
		assertTrue(registered.get("businesslicense").startsWith("upload/"));
		// each image in its own field: the shot (scaled to a quarter) is the certificate
		assertEquals(10, server.store().files.get(registered.get("certificate")).w);
		assertEquals(4, server.store().files.get(registered.get("headImage")).w);
	}

	/** Back on the enterprise form asks first; the form stays until the user confirms. */
	@Test
	public void backOnTheEnterpriseFormAsksBeforeLeaving() throws Exception {
		userTab();
		click(main, R.id.set_linear);
		PersonalInfoActivity settings = follow(main);
		clickText(settings.getWindow().getDecorView(), "企业入驻");
		EnterpriseActivity enterprise = follow(settings);
		type(enterprise, R.id.txt_enterprise_name, "小棠菜餐厅");
		// Both key events are sent so the back press runs as a real one does; it should open the
		// confirm dialog.
		enterprise.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		enterprise.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		assertFalse(enterprise.isFinishing());
		clickText(latestDialog().getWindow().getDecorView(), "确定");
		assertTrue(enterprise.isFinishing());
	}

	/** A 40x30 camera shot. */
	private static final String SHOT_40X30 = "iVBORw0KGgoAAAANSUhEUgAAACgAAAAeCAIAAADRv8uKAAAAK0lEQVR42u3NMQ0AAAgDsGlCE2KRhQw4mvRvputExGKxWCwWi8VisVj8N149iWj7Looc9gAAAABJRU5ErkJggg==";

	/** The system picker hands back the chosen gallery photo. */
	private void pickFromAlbum(android.app.Activity screen, String photo) {
		// The screen must have started the system picker; its answer carries the photo's content
		// uri from Gallery.
		Intent pick = nextStarted(screen);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(screen).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Gallery.uri(photo)));
	}

	/** The user tab's "all" row again, as after coming back to the main page. */
	private MainPageActivity reopen() {
		userTab();
		click(main, R.id.all_linear);
		// Returns main so follow can take the screen that the click started.
		return main;
	}

	private String magazineName() throws Exception {
		org.json.JSONArray picks = api("picks", "token", me.getString("token"), "user_id", userId(me)).getJSONArray("pickList");
		// Exactly one note must exist, so the name read is surely the one just saved.
		assertEquals(1, picks.length());
		return picks.getJSONObject(0).getString("name");
	}

	/** The travel-note pager's card for a note (or the last one, which adds a note). */
	private android.view.View youjiPage(final MyHomePageActivity mine, final boolean note) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The pager fills its pages later, so the card is looked for until it appears.
				return page(mine, note) != null;
			}
		});
		return page(mine, note);
	}

	private static android.view.View page(MyHomePageActivity mine, boolean note) {
		android.view.ViewGroup pager = (android.view.ViewGroup) mine.findViewById(R.id.youji_pager);
		if (pager == null) {
			return null;
		}
		for (int i = 0; i < pager.getChildCount(); i++) {
			android.view.View child = pager.getChildAt(i);
			// Only note cards have a book name, so note=true takes the first of those and
			// note=false the first without one.
			if ((child.findViewById(R.id.book_name) != null) == note) {
				return child;
			}
		}
		return null;
	}

	private void click(android.view.View root, int id) {
		// Works on any view root, so it also serves pager cards that are not activities.
		root.findViewById(id).performClick();
	}

	private RecyclerView list(final android.app.Activity screen) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				RecyclerView list = (RecyclerView) screen.findViewById(R.id.streaming_recycler);
				return list != null && list.getAdapter() != null;
			}
		});
		return (RecyclerView) screen.findViewById(R.id.streaming_recycler);
	}

	private RecyclerView listOtherThan(final android.app.Activity screen, final RecyclerView old) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				RecyclerView list = (RecyclerView) screen.findViewById(R.id.streaming_recycler);
				// Comparing identity with old skips the list that was shown before the filter.
				return list != null && list != old && list.getAdapter() != null;
			}
		});
		return (RecyclerView) screen.findViewById(R.id.streaming_recycler);
	}

	private void userTab() {
		main = mainPage();
		click(main, R.id.bottom_user);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// set_linear exists only once the user tab has drawn.
				return main.findViewById(R.id.set_linear) != null;
			}
		});
	}

	private android.support.v4.app.Fragment userFragment() {
		for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof com.calrifen.android.fragments.UserFragment) {
				return fragment;
			}
		}
		// No UserFragment is attached, i.e. userTab has not run.
		throw new AssertionError("no user tab");
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void waitForText(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !withText(main.getWindow().getDecorView(), text).isEmpty();
			}
		});
	}

	private static int medalCount(MedalActivity medals) {
		RecyclerView list = (RecyclerView) medals.findViewById(R.id.medal_recycler);
		// -1 while the list or its adapter is missing, so a wait never matches before the list is
		// ready.
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
	}

	private static String userId(JSONObject login) throws Exception {
		// The id sits under userInfo in the login response.
		return login.getJSONObject("userInfo").getString("userId");
	}
}
