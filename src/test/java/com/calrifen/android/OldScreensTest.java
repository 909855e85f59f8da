/*
 * Exercises publishing, PK, edit, delete and master-application screens, each started with the
 * intent extras its host would send, against the test server's Store. Child screens such as the
 * camera, crop, album and audio recorder are stood in for by reading the next started intent,
 * writing files where the intent points and passing results back with receiveResult. Several tests
 * set the amap.location system property to supply a position fix; the After step clears it.
 * Assertions then read the server's stored posts, files and votes, or the text shown on screen.
 */
package com.calrifen.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrifen.android.activity.AddAudioActivity;
import com.calrifen.android.activity.CommentPostActivity;
import com.calrifen.android.activity.EditPostActivity;
import com.calrifen.android.activity.PKActivity;
import com.calrifen.android.activity.PKDetailActivity;
import com.calrifen.android.activity.PostMoreActivity;
import com.calrifen.android.activity.PublishCommentPostActivity;
import com.calrifen.android.activity.PublishClassifyActivity;
import com.calrifen.android.activity.PublishPKPostActivity;
import com.calrifen.android.activity.PublishPostActivity;
import com.calrifen.android.activity.PublishRandomPostActivity;
import com.calrifen.android.activity.SelectPostToPKActivity;
import com.calrifen.android.album.SelectPhotoActivity;
import com.calrifen.android.multiphoto.Bimp;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Store;

/** Screens of the other version, started as their hosts start them. */
public class OldScreensTest extends AppTest {

	/**
	 * Several tests set a fix without clearing it themselves; removing it here keeps it from
	 * reaching the next test.
	 */
	@After
	public void noFix() {
		System.clearProperty("amap.location");
	}

	/** From the list of comment posts that a post with comment posts opens (old home pages). */
	@Test
	public void aCommentPostWithAPhotoShowsUnderItsPost() throws Exception {
		loggedInAs("13700000001", "食客");
		Gallery.install();
		// The replies are written under this post, whose id is kept as main.
		final String main = publish(register("13700000002", "pw", "店主"), "老街小吃", "美食", "116.40|39.91");
		// The fix is 39.92,116.41, a little apart from the post's own place, so the reply's
		// latitude shows which position was used.
		System.setProperty("amap.location", "39.92,116.41");

		Intent opening = new Intent(app(), CommentPostActivity.class);
		opening.putExtra("postId", main);
		// The comment-post list opens here with pageTypeFlg "1", as a post's detail would send.
		opening.putExtra("pageTypeFlg", "1");
		final CommentPostActivity list = launch(CommentPostActivity.class, opening);
		waitFor(() -> "老街小吃".equals(((TextView) list.findViewById(R.id.comment_post_activity_subContent)).getText().toString()));

		click(list, R.id.comment_post_activity_commentbtn);
		Intent writing = nextStarted(list);
		// Built through a controller, and not launch, so the screen can be paused, stopped and
		// destroyed before the second reply.
		ActivityController<PublishCommentPostActivity> screen = Robolectric.buildActivity(PublishCommentPostActivity.class, writing).setup();
		final PublishCommentPostActivity publish = screen.get();
		addPhoto(publish);

		click(publish, R.id.audio_button);
		recordClip(publish);

		type(publish, R.id.title_edit, "我也来过");
		click(publish, R.id.publish_button);
		// the photo has no GPS tags: the screen offers the current place
		latestDialog().findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> publish.isFinishing());
		// The list only needs the result code to reload; no data comes back.
		shadowOf(list).receiveResult(writing, shadowOf(publish).getResultCode(), null);
		waitFor(() -> !withText(list.getWindow().getDecorView(), "我也来过").isEmpty());

		Store.Post reply = null;
		for (Store.Post p : server.store().posts.values()) {
			if (p.title.equals("我也来过")) {
				reply = p;
			}
		}
		// The reply is stored as a child of the main post, and it carries the photo, the recorded
		// clip and the fix's latitude.
		assertEquals(Integer.parseInt(main), reply.parentId);
		assertEquals(1, reply.images.size());
		assertTrue(reply.audio.endsWith(".m4a"));
		assertEquals(39.92, reply.lat, 0.01);

		// a second reply, with a photo from the album and no clip: its first upload finds no way to the server, so it is published again
		screen.pause().stop().destroy();
		click(list, R.id.comment_post_activity_commentbtn);
		final PublishCommentPostActivity second = launch(PublishCommentPostActivity.class, nextStarted(list));
		GridView photos = (GridView) second.findViewById(R.id.photo_grid);
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		latestDialog().findViewById(R.id.album_button).performClick();
		Intent pick = nextStarted(second);
		// The album photo only joins the gallery once the album has been requested.
		String photo = Gallery.add("street.png", PNG);
		// the photo's copy waits in the queue behind another task: the crop waits for it
		java.util.concurrent.CountDownLatch copying = holdRequests();
		try {
			shadowOf(second).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Gallery.uri(photo)));
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// While the copy is held back, no crop screen may be started: the crop waits for the
			// copy.
			assertNull(shadowOf(second).peekNextStartedActivity());
		} finally {
			copying.countDown();
		}
		Intent crop = nextStarted(second);
		// The crop's input file has the full PNG length, so the copy had finished before the crop
		// began.
		assertEquals(PNG.length, new File(crop.getData().getPath()).length());
		shadowOf(second).receiveResult(crop, Activity.RESULT_OK, null);
		waitForToast("还可选9张");
		type(second, R.id.title_edit, "只拍了照");
		// Binding port 0 takes a free port, and closing it leaves nothing listening there;
		// pointing http.proxyPort at it makes the first publish attempt fail to connect.
		java.net.ServerSocket gone = new java.net.ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(gone.getLocalPort()));
		gone.close();
		click(second, R.id.publish_button);
		latestDialog().findViewById(R.id.btn_confirm).performClick();
		final Dialog locating = latestDialog();
		// The locating dialog closes once the failed attempt is over.
		waitFor(() -> !locating.isShowing());
		requestsDelivered();
		// The proxy is pointed back at the test server before the same screen publishes again.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		click(second, R.id.publish_button);
		waitFor(() -> second.isFinishing());
		// Three new posts: the main post and the two replies, so the failed attempt stored none.
		assertEquals(3 + seeded, server.store().posts.size());
		assertEquals(1, newestPost().images.size());
	}

	/** Takes a photo into the first slot of the comment-post screen. */
	private void addPhoto(PublishCommentPostActivity publish) throws Exception {
		GridView photos = (GridView) publish.findViewById(R.id.photo_grid);
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		latestDialog().findViewById(R.id.take_photo_button).performClick();
		takeAndCropPhoto(publish);
		waitForToast("还可选9张");
	}

	/** An own post challenges a running PK from the PK list, then a vote. */
	@Test
	public void aChallengeJoinsThePKAndAVoteCountsForIt() throws Exception {
		JSONObject me = loggedInAs("13600000001", "挑战者");
		// The location "|" gives the post no coordinates.
		String mine = publish(me, "我的拉面", "美食", "|");
		JSONObject owner = register("13600000002", "pw", "擂主");
		String master = publish(owner, "擂台拉面", "美食", "|");
		JSONObject rival = register("13600000003", "pw", "对手");
		String rivalPost = publish(rival, "对手拉面", "美食", "|");
		final PKActivity pk = launch(PKActivity.class);
		final Dialog loading = latestDialog();
		waitFor(() -> !loading.isShowing());
		// the PK starts after the list was loaded; closing the filter dialog reloads it
		api("challengePost", "token", rival.getString("token"), "parentpostId", master, "postDetailId", rivalPost);
		click(pk, R.id.btn_good_filter);
		// Confirming the filter dialog with no classify picked reloads the list.
		clickText(latestDialog().getWindow().getDecorView(), "确定");
		waitFor(() -> !withText(pk.getWindow().getDecorView(), "擂台拉面").isEmpty());
		// the filter keeps the PKs of the chosen classify
		filter(pk, "旅行");
		waitFor(() -> withText(pk.getWindow().getDecorView(), "擂台拉面").isEmpty());
		filter(pk, "美食");
		waitFor(() -> !withText(pk.getWindow().getDecorView(), "擂台拉面").isEmpty());
		clickInItem(pk.getWindow().getDecorView(), "擂台拉面", R.id.map_post_item_leftimage);
		final PKDetailActivity detail = follow(pk);
		waitFor(() -> !withText(detail.getWindow().getDecorView(), "对手拉面").isEmpty());

		click(detail, R.id.pk_detail_join_id);
		Intent choosing = nextStarted(detail);
		final SelectPostToPKActivity select = launch(SelectPostToPKActivity.class, choosing);
		waitFor(() -> !withText(select.getWindow().getDecorView(), "我的拉面").isEmpty());
		// Tapping my post in the selection finishes the screen with it as the PK entry.
		clickInItem(select.getWindow().getDecorView(), "我的拉面", R.id.city_pic_imageview1);
		waitFor(() -> select.isFinishing());
		shadowOf(detail).receiveResult(choosing, shadowOf(select).getResultCode(), null);
		waitFor(() -> !withText(detail.getWindow().getDecorView(), "我的拉面").isEmpty());
		// My post now points at the PK's master post as its parent.
		assertEquals(Integer.parseInt(master), server.store().post(mine).pkParentId);

		vote(detail, "我的拉面");
		final Store.Post voted = server.store().post(mine);
		// The vote is counted on the server before the toast and the on-screen count are checked.
		waitFor(() -> voted.votes.size() == 1);
		waitForToast("投票成功");
		assertEquals("1", ticketsOf(detail, "我的拉面"));
		// one vote per PK
		vote(detail, "擂台拉面");
		waitForToast("您已经投过票了");
		// The refused second vote leaves the master post at zero tickets.
		assertEquals("0", ticketsOf(detail, "擂台拉面"));
	}

	/** A new post written for the PK challenges it. */
	@Test
	public void aNewPostCanChallengeAPK() throws Exception {
		loggedInAs("13600000004", "挑战者");
		Gallery.install();
		String master = publish(register("13600000005", "pw", "擂主"), "擂台烤鸭", "美食", "|");
		Intent opening = new Intent(app(), PKDetailActivity.class);
		opening.putExtra("POST_ID", master);
		// isOver "N" opens a PK that is still running, so the join button is offered.
		opening.putExtra("isOver", "N");
		final PKDetailActivity detail = launch(PKDetailActivity.class, opening);
		waitFor(() -> !withText(detail.getWindow().getDecorView(), "擂台烤鸭").isEmpty());
		click(detail, R.id.pk_detail_join_id);
		Intent choosing = nextStarted(detail);
		SelectPostToPKActivity select = launch(SelectPostToPKActivity.class, choosing);
		// Instead of picking an existing post, the selection screen starts a new PK post.
		click(select, R.id.selectpost_topk_new_buttonId);
		Intent writing = nextStarted(select);
		final PublishPKPostActivity publish = launch(PublishPKPostActivity.class, writing);

		GridView photos = (GridView) publish.findViewById(R.id.myGridView);
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		latestDialog().findViewById(R.id.cameraButton).performClick();
		takeAndCropPhoto(publish);
		waitForToast("还可选9张");
		click(publish, R.id.audioButton);
		recordClip(publish);
		type(publish, R.id.titleEdit, "我的烤鸭");
		type(publish, R.id.contentEdit, "更香");
		click(publish, R.id.submitButton);
		waitFor(() -> publish.isFinishing());
		// The new post's result finishes the selection screen, whose result in turn reaches the PK
		// detail.
		shadowOf(select).receiveResult(writing, shadowOf(publish).getResultCode(), null);
		assertTrue(select.isFinishing());
		shadowOf(detail).receiveResult(choosing, shadowOf(select).getResultCode(), null);
		waitFor(() -> !withText(detail.getWindow().getDecorView(), "我的烤鸭").isEmpty());
	}

	/** From the "more" page of an own post. */
	@Test
	public void anEditedPostShowsItsNewTextAndADeletedOneIsGone() throws Exception {
		JSONObject me = loggedInAs("13800000001", "作者");
		String edited = publish(me, "旧标题", "美食", "|");
		String deleted = publish(me, "要删掉的", "旅行", "|");
		Gallery.install();
		Gallery.add("new.png", PNG);

		PostMoreActivity more = postMore(edited, "旧标题", "作者");
		// Our own post's more page offers no master application.
		assertFalse(texts(more.getWindow().getDecorView()).contains("申请达人"));
		click(more, R.id.layout_edit);
		Intent editing = nextStarted(more);
		ActivityController<EditPostActivity> editor = Robolectric.buildActivity(EditPostActivity.class, editing).setup();
		EditPostActivity edit = editor.get();
		assertEquals("旧标题", ((TextView) edit.findViewById(R.id.zsfb_title_edit)).getText().toString());
		// a new photo from the album: tick it, then back out of the album to the editor
		GridView cells = (GridView) edit.findViewById(R.id.pic_selected_listview);
		cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
		Intent picking = nextStarted(edit);
		// The editor is paused and stopped while the album is in front, and restarted and resumed
		// after, as a device would do.
		editor.pause().stop();
		SelectPhotoActivity album = launch(SelectPhotoActivity.class, picking);
		tapFirstItem(album, ListView.class);
		tapFirstItem(album, GridView.class);
		// After two back presses the album finishes, having handed over the ticked photo.
		album.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		album.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(album.isFinishing());
		editor.restart().resume();
		// The editor has taken the ticked photo when exactly one bitmap is selected.
		waitFor(() -> Bimp.selectedBitmaps.size() == 1);
		workersDone(EditPostActivity.class);

		type(edit, R.id.zsfb_title_edit, "新标题");
		type(edit, R.id.report_edittext, "改过的内容");
		click(edit, R.id.publish);
		waitFor(() -> edit.isFinishing());
		shadowOf(more).receiveResult(editing, shadowOf(edit).getResultCode(), null);
		// The edit's result also finishes the more page.
		assertTrue(more.isFinishing());
		Store.Post post = server.store().post(edited);
		assertEquals("改过的内容", post.content);

		PostMoreActivity other = postMore(deleted, "要删掉的", "作者");
		click(other, R.id.layout_delete);
		latestDialog().findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> other.isFinishing());
		// The main page feed must show the new title and neither the old one nor the deleted post.
		List<String> feed = titles(feed(mainPage()));
		assertTrue(feed.contains("新标题"));
		assertFalse(feed.contains("旧标题"));
		assertFalse(feed.contains("要删掉的"));
	}

	/** The "more" page of another user's post. */
	@Test
	public void applyingToBeMasterOfAPostReachesTheServer() throws Exception {
		// My user id, kept as an int to match the post's list of masters.
		int me = loggedInAs("13800000002", "达人").getJSONObject("userInfo").getInt("userId");
		String id = publish(register("13800000003", "pw", "摄影师"), "胡同", "旅行", "|");
		PostMoreActivity more = postMore(id, "胡同", "摄影师");
		String shown = texts(more.getWindow().getDecorView());
		// Another user's post offers the master application but neither edit nor delete.
		assertTrue(shown.contains("申请达人") && !shown.contains("编辑") && !shown.contains("删除"));
		click(more, R.id.layout_be_master);
		waitForToast("申请成功");
		assertTrue(server.store().post(id).masters.contains(me));
	}

	/** As the old main page opens the random-post page with its camera shot. */
	@Test
	public void aCameraPhotoFromTheOldFlowReachesTheFeed() throws Exception {
		loggedInAs("13900000001", "随手拍");
		System.setProperty("amap.location", "31.23,121.47");
		// the old main page has taken the photo with the camera
		File photo = write(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/shot.jpg"), PNG);
		Intent intent = new Intent(app(), PublishRandomPostActivity.class);
		// Type "2" with a photoPath opens the random-post page for a camera shot.
		intent.putExtra("type", "2");
		intent.putExtra("photoPath", photo.getAbsolutePath());
		PublishRandomPostActivity publish = launch(PublishRandomPostActivity.class, intent);
		// the located screen uploads the photo at once
		waitFor(() -> server.store().files.keySet().stream().anyMatch(path -> path.startsWith("upload/")));
		// Lets the upload's delivery finish before the record button is used.
		requestsDelivered();
		click(publish, R.id.btn_record);
		recordClip(publish);
		type(publish, R.id.et_conent_title, "外滩夜景");
		type(publish, R.id.et_content, "随手拍的");
		click(publish, R.id.btn_publish_submit);
		waitForToast("发布成功！");

		// The first post after the seeded ones is read under the key seeded + 1.
		Store.Post post = server.store().posts.get(seeded + 1);
		assertEquals("外滩夜景", post.title);
		assertEquals(1, post.images.size());
		assertTrue(post.audio.endsWith(".m4a"));
		assertEquals(31.23, post.lat, 0.01);
		// The new post heads the main page feed.
		assertEquals("外滩夜景", titles(feed(mainPage())).get(0));
	}

	/** A photo retaken on the random-post page after the fix is the one that is published. */
	@Test
	public void aPhotoRetakenOnTheRandomPostPageIsTheOnePublished() throws Exception {
		loggedInAs("13900000004", "重拍");
		Gallery.install();
		System.setProperty("amap.location", "31.23,121.47");
		File photo = write(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/shot.jpg"), PNG);
		Intent intent = new Intent(app(), PublishRandomPostActivity.class);
		intent.putExtra("type", "2");
		intent.putExtra("photoPath", photo.getAbsolutePath());
		PublishRandomPostActivity publish = launch(PublishRandomPostActivity.class, intent);
		waitFor(() -> server.store().files.keySet().stream().anyMatch(path -> path.startsWith("upload/")));
		requestsDelivered();
		click(publish, R.id.btn_takephoto);
		takeAndCropPhoto(publish);
		// The retaken photo makes a second upload, so two files under upload/ mark its arrival.
		waitFor(() -> server.store().files.keySet().stream().filter(path -> path.startsWith("upload/")).count() == 2);
		requestsDelivered();
		type(publish, R.id.et_conent_title, "重拍的");
		click(publish, R.id.btn_publish_submit);
		waitForToast("发布成功！");

		Store.Post post = server.store().posts.get(seeded + 1);
		assertEquals(1, post.images.size());
		// The published image's bytes must equal those of the photo file as it is now.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), server.store().file(post.images.get(0)).bytes);
	}

	/** From the classify page its host opens: the chosen type goes with the post. */
	@Test
	public void aPostFromTheClassifyPageCarriesItsType() throws Exception {
		loggedInAs("13900000003", "分类");
		Gallery.install();
		Gallery.add("a.png", PNG);
		System.setProperty("amap.location", "31.23,121.47");
		PublishClassifyActivity classify = launch(PublishClassifyActivity.class);
		// The first classify entry is tapped, which starts the publish screen.
		tapFirstItem(classify, ListView.class);
		ActivityController<PublishPostActivity> screen = Robolectric.buildActivity(PublishPostActivity.class, nextStarted(classify)).setup();
		PublishPostActivity publish = screen.get();
		GridView cells = (GridView) publish.findViewById(R.id.phoneGrid);
		cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
		Intent picking = nextStarted(publish);
		// The publish screen is paused and stopped while the album is in front, then restarted and
		// resumed, as with the editor.
		screen.pause().stop();
		SelectPhotoActivity album = launch(SelectPhotoActivity.class, picking);
		tapFirstItem(album, ListView.class);
		tapFirstItem(album, GridView.class);
		album.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		album.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.restart().resume();
		// The picked photo has loaded once exactly one bitmap is held.
		waitFor(() -> Bimp.bitmaps.size() == 1);
		workersDone(PublishPostActivity.class);
		type(publish, R.id.et_title, "按分类发");
		click(publish, R.id.btn_top_right);
		waitForToast("发布成功！");
		Store.Post post = newestPost();
		assertEquals("按分类发", post.title);
		// The post carries the classify id "1", from the first entry tapped on the classify page.
		assertEquals("1", post.pubTypeId);
	}

	/** Taps the vote button under the post with that title (a row shows two posts side by side). */
	private static void vote(Activity detail, String title) {
		// The row's left and right halves have their own vote buttons, so the half holding the
		// title picks the button.
		clickInItem(detail.getWindow().getDecorView(), title, isLeft(detail, title)
				? R.id.pkdetail_post_item_left_vote : R.id.pkdetail_post_item_right_vote);
	}

	/**
	 * Reads the ticket count of the half that shows the title; the title's parent view is taken as
	 * the row holding both halves' counts.
	 */
	private static String ticketsOf(Activity detail, String title) {
		View row = (View) withText(detail.getWindow().getDecorView(), title).get(0).getParent();
		return ((TextView) row.findViewById(isLeft(detail, title)
				? R.id.pkdetail_post_item_left_ticketnum : R.id.pkdetail_post_item_right_ticketnum)).getText().toString();
	}

	private static boolean isLeft(Activity detail, String title) {
		// Only the first view with that title is checked: it is the left post when its id is the
		// left title's id, and the right post otherwise.
		return withText(detail.getWindow().getDecorView(), title).get(0).getId() == R.id.map_post_item_left_title;
	}

	/** The "more" page of a post, as the post's detail opens it, once it shows the author. */
	private void filter(PKActivity pk, String classify) {
		// Opens the filter dialog, picks the classify by its shown text and confirms, which
		// reloads the list.
		click(pk, R.id.btn_good_filter);
		View dialog = latestDialog().getWindow().getDecorView();
		clickText(dialog, classify);
		clickText(dialog, "确定");
	}

	/**
	 * Opens a post's more page with the POSTDETAIL_ID and postName extras, and returns once the
	 * shown author name equals the given one, so the detail has loaded.
	 */
	private PostMoreActivity postMore(String id, String title, final String author) {
		Intent intent = new Intent(app(), PostMoreActivity.class);
		intent.putExtra("POSTDETAIL_ID", id);
		intent.putExtra("postName", title);
		final PostMoreActivity more = launch(PostMoreActivity.class, intent);
		waitFor(() -> ((TextView) more.findViewById(R.id.tv_person_name)).getText().toString().equals(author));
		return more;
	}

	/** Taps the first entry of the first list of that kind on the screen. */
	private void tapFirstItem(final Activity activity, final Class<? extends AbsListView> kind) {
		// Waits for a visible list of that kind with at least one entry, then finds it again to
		// tap entry 0.
		waitFor(() -> {
			AbsListView list = findShown(activity.getWindow().getDecorView(), kind);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
		});
		AbsListView list = findShown(activity.getWindow().getDecorView(), kind);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T findShown(View view, Class<T> type) {
		if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = findShown(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Records a clip on the audio page the screen opened and returns to the screen with it. */
	private void recordClip(Activity from) throws Exception {
		// The screen has already started the audio page; its intent is taken here so the result
		// can be returned to it.
		Intent recording = nextStarted(from);
		AddAudioActivity audio = launch(AddAudioActivity.class, recording);
		// The first tap starts recording; the file is written before the second tap stops it.
		click(audio, R.id.zsfb_voice_action);
		// the device's recorder writes the take while it records
		write(new File(Environment.getExternalStorageDirectory(), "xiaotangcai/audiorecord.m4a"), new byte[]{0, 0, 0, 32, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
		click(audio, R.id.zsfb_voice_action);
		// Publishing the clip finishes the audio page, and its result code and intent are passed
		// back to the screen.
		click(audio, R.id.lzyy_btn_publish);
		assertTrue(audio.isFinishing());
		shadowOf(from).receiveResult(recording, shadowOf(audio).getResultCode(), shadowOf(audio).getResultIntent());
	}

	/** The camera app saves a photo where the screen asked, then the crop app crops it in place. */
	private void takeAndCropPhoto(Activity from) throws Exception {
		Intent capture = nextStarted(from);
		// The screen must start an image capture and name its output file in EXTRA_OUTPUT.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The PNG is written to the path the screen asked for, as the camera app would.
		write(new File(output.getPath()), PNG);
		shadowOf(from).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = nextStarted(from);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop returns no data, so the screen keeps using the file it gave to the camera.
		shadowOf(from).receiveResult(crop, Activity.RESULT_OK, null);
	}
}
