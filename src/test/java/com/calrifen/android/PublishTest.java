/*
 * Covers publishing from the main page's publish button. An album or camera photo enters the
 * editor, a title, tag, recorded clip or share choice is added, and the post is sent either
 * directly or from the preview screen; the video branch and the validation toasts are also
 * covered. Before each test a user logs in, Gallery.install is called ahead of any Gallery.add,
 * and the main page opens, so every test starts from main. Robolectric only records the screens
 * the app starts. Helpers such as pickPhoto and takePhoto launch or imitate those screens and hand
 * their result back with receiveResult, and only after that can photosLoaded wait on Bimp's shared
 * static lists. Results are checked in the back end's store through newestPost and seeded, and
 * through the feed.
 */
package com.calrifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calrifen.android.activity.EditPublishActivity;
import com.calrifen.android.activity.ImagesGridActivity;
import com.calrifen.android.activity.MainPageActivity;
import com.calrifen.android.activity.PrePublishActivity;
import com.calrifen.android.activity.PublishPreviewPostActivity;
import com.calrifen.android.activity.PublishVideoActivity;
import com.calrifen.android.draggridview.DragReorderGridView;
import com.calrifen.android.multiphoto.Bimp;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import backend.Store;

/** Photo posts from the album and the camera, with audio, through the preview, and video posts. */
public class PublishTest extends AppTest {

	/**
	 * The main page opened before each test; publish clicks and returned results go through it
	 * until a test replaces it.
	 */
	private MainPageActivity main;

	@Before
	public void signedIn() throws Exception {
		loggedInAs("13300000001", "作者");
		Gallery.install();
		main = mainPage();
	}

	@Test
	public void twoAlbumPhotosWithATitleAndTagBecomeTheNewestPost() throws Exception {
		Gallery.add("a.png", PNG);
		Gallery.add("b.png", PNG);
		click(main, R.id.bottom_fabu);
		clickText(latestDialog().getWindow().getDecorView(), "相册");
		pickPhoto(main, 0);
		ActivityController<EditPublishActivity> editor = Robolectric.buildActivity(EditPublishActivity.class, nextStarted(main)).setup();
		EditPublishActivity edit = editor.get();
		// The editor loads the picked photo in the background, so grid taps are sent only after
		// the count reaches 1 and uploading is false.
		photosLoaded(edit, 1);

		// With one photo, cell 1 is the add cell, so this tap asks for the source again, and the
		// next album pick starts from the editor, not from main.
		clickGridCell(edit, 1);
		clickText(latestDialog().getWindow().getDecorView(), "相册");
		pickPhoto(edit, 1);
		photosLoaded(edit, 2);
		// a photo opens the viewer on it
		clickGridCell(edit, 1);
		ViewPager pager = (ViewPager) follow(edit).findViewById(R.id.pre_viewpager);
		// The viewer opens on the tapped photo's index, 1 here.
		assertEquals(1, pager.getCurrentItem());
		java.util.Set<Bitmap> shown = new java.util.HashSet<Bitmap>();
		for (int i = 0; i < pager.getChildCount(); i++)
			shown.add(((BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable()).getBitmap());
		// Every page's bitmap must be one of Bimp.bitmaps and every bitmap must have a page; the
		// comparison is by set, so order is not checked.
		assertEquals(new java.util.HashSet<Bitmap>(Bimp.bitmaps), shown);

		type(edit, R.id.title_edit, "两张照片");
		click(edit, R.id.tag_travel);
		click(edit, R.id.publish);
		Store.Post post = newestPost();
		assertEquals("两张照片", post.title);
		assertEquals(2, post.images.size());
		// The travel tag button publishes the tag text 旅行 as the post's first tag.
		assertEquals("旅行", post.tags.get(0));
		// A freshly opened main page must list the new post at the top of its feed.
		assertEquals("两张照片", titles(feed(mainPage())).get(0));

		// the editor is closed and the main page back: a second post in the same session
		editor.pause().stop().destroy();
		// Main is resumed by hand after the editor is destroyed, as it would be when it comes back
		// to the front, so it handles the next publish click.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		edit = editorWithOnePhoto();
		type(edit, R.id.title_edit, "第二张");
		click(edit, R.id.publish);
		// seeded is the store's post count before the test, so 2 + seeded means both posts from
		// this session arrived.
		waitFor(() -> server.store().posts.size() == 2 + seeded);
		assertEquals("第二张", newestPost().title);
	}

	@Test
	public void aCameraPhotoBecomesAPost() throws Exception {
		click(main, R.id.bottom_fabu);
		clickText(latestDialog().getWindow().getDecorView(), "拍照");
		// The camera result carries no data intent, so the editor has to read the photo from the
		// output path it put in the capture intent.
		takePhoto(main);
		EditPublishActivity edit = follow(main);
		photosLoaded(edit, 1);
		type(edit, R.id.title_edit, "刚拍的");
		click(edit, R.id.publish);
		assertEquals("刚拍的", newestPost().title);
	}

	@Test
	public void aRecordedClipIsPublishedWithThePost() throws Exception {
		EditPublishActivity edit = editorWithOnePhoto();
		click(edit, R.id.btn_recording);
		// the device's recorder writes the take while it records
		write(new File(Environment.getExternalStorageDirectory(), "xiaotangcai/audiorecord.m4a"), new byte[]{0, 0, 0, 32, 'f', 't', 'y', 'p'});
		// The second tap on the same button ends the recording, after the file has been written.
		click(edit, R.id.btn_recording);
		type(edit, R.id.title_edit, "有声音");
		click(edit, R.id.publish);
		Store.Post post = newestPost();
		assertEquals("有声音", post.title);
		assertTrue(post.audio.endsWith(".m4a"));
	}

	@Test
	public void aPreviewedPostIsPublishedFromThePreview() throws Exception {
		EditPublishActivity edit = editorWithOnePhoto();
		type(edit, R.id.title_edit, "先预览");
		click(edit, R.id.tag_food);
		// This button opens the preview screen instead of sending, and the post is sent from the
		// preview.
		click(edit, R.id.gopre_publish);
		PrePublishActivity preview = follow(edit);
		click(preview, R.id.publish);
		assertEquals("先预览", newestPost().title);
		// Sending from the preview must close both the preview and the editor under it.
		waitFor(() -> preview.isFinishing() && edit.isFinishing());
	}

	@Test
	public void aRecordedVideoIsPublished() throws Exception {
		File video = write(new File(Environment.getExternalStorageDirectory(), "recorded.mp4"), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
		// The property holds the written file's path and is cleared in finally, so it cannot carry
		// over into later tests in the same JVM.
		System.setProperty("qupai.video", video.getAbsolutePath());
		try {
			click(main, R.id.bottom_fabu);
			clickText(latestDialog().getWindow().getDecorView(), "视频");
			Intent record = nextStarted(main);
			// Whatever class the intent names is launched, so the test does not fix which recorder
			// screen the app uses.
			Activity recorder = launch(Class.forName(record.getComponent().getClassName()).asSubclass(Activity.class), record);
			// Handing the recorder's result back to main is what makes main start the publishing
			// screen read on the next line.
			shadowOf(main).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
			Intent publishing = nextStarted(main);
			// the device's decoder gives the video's first frame
			ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(publishing.getStringExtra("videoPath")), 1,
					Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
			PublishVideoActivity publish = launch(PublishVideoActivity.class, publishing);
			type(publish, R.id.title_edit, "一段视频");
			click(publish, R.id.tag_travel);
			click(publish, R.id.publish);
			Store.Post post = newestPost();
			assertEquals("一段视频", post.title);
			assertTrue(post.isVideo());
		} finally {
			System.clearProperty("qupai.video");
		}
	}

	@Test
	public void aNewPostIsSharedToWeChatMomentsWhenChosen() throws Exception {
		android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Installing a package under this name makes the package manager report the app as
		// present, which the share choice relies on.
		shadowOf(app().getPackageManager()).installPackage(wechat);
		EditPublishActivity edit = editorWithOnePhoto();
		type(edit, R.id.title_edit, "分享给朋友");
		click(edit, R.id.wechat);
		click(edit, R.id.publish);
		final String id = String.valueOf(newestPost().id);
		final cn.sharesdk.framework.Platform moments = cn.sharesdk.framework.ShareSDK.getPlatform(cn.sharesdk.wechat.moments.WechatMoments.NAME);
		// Sharing happens after the post is sent, so the test polls until the platform has
		// recorded share parameters.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return moments.getLastShareParams() != null;
			}
		});
		assertEquals("分享给朋友", moments.getLastShareParams().get("title"));
		// The shared url must end with the new post's id, as in show/?p=42 for a post with id 42.
		assertTrue(String.valueOf(moments.getLastShareParams().get("url")).endsWith("show/?p=" + id));
	}

	@Test
	public void withoutTitleOrPhotoNothingIsSent() throws Exception {
		EditPublishActivity edit = editorWithOnePhoto();
		click(edit, R.id.publish);
		waitForToast("帖子怎么可以没标题呢");
		// Clearing the shared list removes the photo without going through the UI, so the second
		// tap fails on the photo check rather than the title check.
		Bimp.bitmaps.clear();
		type(edit, R.id.title_edit, "没有照片");
		click(edit, R.id.publish);
		waitForToast("未上传照片啊");
		// Neither failed attempt may reach the store, so the count still equals the seeded posts.
		assertEquals(seeded, server.store().posts.size());
	}

	/** The other version's editor, from its manifest entry: an album photo comes in once and stays off the add cell. */
	@Test
	public void thePreviewEditorTakesAnAlbumPhotoOnce() throws Exception {
		Gallery.add("one.png", PNG);
		ActivityController<PublishPreviewPostActivity> screen = Robolectric.buildActivity(PublishPreviewPostActivity.class).setup();
		final DragReorderGridView grid = (DragReorderGridView) screen.get().findViewById(R.id.drag_gridview);
		// With no photos, cell 0 is the add cell, and tapping it opens the source dialog.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		clickText(latestDialog().getWindow().getDecorView(), "相册");
		// The editor is paused and stopped while the album is open, as it would be when it goes to
		// the background, and it is restarted only after the result is delivered.
		screen.pause().stop();
		pickPhoto(screen.get(), 0);
		// the pick is the editor's, not the main page's under it
		assertNull(shadowOf(main).peekNextStartedActivity());
		screen.restart().resume();
		// Two children are the one picked photo followed by the add cell.
		waitFor(() -> grid.getChildCount() == 2);
		workersDone(PublishPreviewPostActivity.class);
		// A single thumbnail shows that the returned photo was added once, not once for the result
		// and again on resume.
		assertEquals(1, Bimp.thumbnails.size());

		// a photo held and dropped on the add cell stays where it is
		View photo = grid.getChildAt(0), add = grid.getChildAt(1);
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, photo.getLeft() + 1, photo.getTop() + 1, 0));
		// Holding for a second on the main looper lets the long press start a drag before the
		// finger lifts over the add cell.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, add.getLeft() + 1, add.getTop() + 1, 0));
		// The adapter still has the photo and the add cell, so the drop neither moved nor removed
		// anything.
		assertEquals(2, grid.getAdapter().getCount());
	}

	private EditPublishActivity editorWithOnePhoto() throws Exception {
		Gallery.add("one.png", PNG);
		click(main, R.id.bottom_fabu);
		clickText(latestDialog().getWindow().getDecorView(), "相册");
		pickPhoto(main, 0);
		EditPublishActivity edit = follow(main);
		photosLoaded(edit, 1);
		assertEquals(4, ((GridView) edit.findViewById(R.id.drag_gridview)).getNumColumns());	// the cells are sized for four
		return edit;
	}

	/** Taps the photo at that place in the album grid the screen opened; the grid's result goes back. */
	private void pickPhoto(Activity from, int place) throws Exception {
		// The album screen is launched from the intent that from started, and its result goes back
		// through that same intent.
		Intent picking = nextStarted(from);
		final ImagesGridActivity grid = launch(ImagesGridActivity.class, picking);
		// The album grid fills after launch, so the test waits until its adapter has at least one
		// photo before tapping.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				GridView photos = find(grid.getWindow().getDecorView(), GridView.class);
				return photos != null && photos.getAdapter() != null && photos.getAdapter().getCount() > 0;
			}
		});
		GridView photos = find(grid.getWindow().getDecorView(), GridView.class);
		photos.performItemClick(photos.getAdapter().getView(place, null, photos), place, place);
		// One tap both selects the photo and finishes the album screen, so no separate confirm
		// step is needed.
		assertTrue(grid.isFinishing());
		shadowOf(from).receiveResult(picking, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
	}

	/** The camera app: saves a photo where the screen asked and reports success. */
	private void takePhoto(Activity from) throws Exception {
		Intent capture = nextStarted(from);
		// The capture intent must use the platform's capture action and name a file in
		// EXTRA_OUTPUT, where PNG bytes are written to imitate the camera.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		write(new File(output.getPath()), PNG);
		shadowOf(from).receiveResult(capture, Activity.RESULT_OK, null);
	}

	private void clickGridCell(EditPublishActivity edit, int position) {
		GridView grid = (GridView) edit.findViewById(R.id.drag_gridview);
		// The view passed to performItemClick is freshly rendered by the adapter for that
		// position.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** Waits till the editor has loaded that many photos and takes grid taps again. */
	private void photosLoaded(EditPublishActivity edit, final int count) throws Exception {
		// uploading is a private field of the editor, so it is read by reflection; the wait needs
		// both the photo count and the end of loading.
		final java.lang.reflect.Field uploading = EditPublishActivity.class.getDeclaredField("uploading");
		uploading.setAccessible(true);
		waitFor(() -> Bimp.bitmaps.size() == count && !uploading.getBoolean(edit));
	}
}
