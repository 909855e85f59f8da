/*
 * Launches each detail viewer directly, with the intent extras its opener passes, and checks what
 * the viewer shows. The two photo viewers get two photos uploaded through `photos()` and are asked
 * to open on the second one. The test then waits until each pager page holds a loaded image. The
 * text viewer is checked for its fields and for closing on a tap. The video viewer's prepared
 * callback is fired by hand and the viewer's reaction is checked.
 */
package com.calrifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.calrifen.android.activity.BigImageActivity;
import com.calrifen.android.activity.DetailImageActivity;
import com.calrifen.android.activity.DetailTextActivity;
import com.calrifen.android.activity.NewVideoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

/** The detail viewers a post's page opens. */
public class ViewerTest extends AppTest {

	@Test
	public void theImageViewerOpensOnTheGivenPhotoAndShowsEach() throws Exception {
		ArrayList<String> photos = photos();
		Intent intent = new Intent(app(), DetailImageActivity.class);
		intent.putStringArrayListExtra("image_list", photos);
		// Position 1 is the second of the two photos, so a current item of 1 shows the extra was
		// read rather than the default of 0.
		intent.putExtra("position", 1);
		DetailImageActivity viewer = launch(DetailImageActivity.class, intent);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// `ViewPager` keeps one page on each side by default, so with item 1 current, page 0 is
		// also created and both pages count.
		waitForPhotos(pager, R.id.image, 2);
	}

	@Test
	public void theGalleryOpensOnTheGivenPhotoAndShowsEach() throws Exception {
		ArrayList<String> photos = photos();
		Intent intent = new Intent(app(), BigImageActivity.class);
		// This viewer reads the list under a different extra key than the image viewer above.
		intent.putStringArrayListExtra("imagePathes", photos);
		intent.putExtra("position", 1);
		BigImageActivity gallery = launch(BigImageActivity.class, intent);
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.iv_gallery);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		waitForPhotos(pager, R.id.iv_small, 2);
	}

	@Test
	public void theTextViewerShowsTitleTimeAndTextAndATapCloses() {
		Intent intent = new Intent(app(), DetailTextActivity.class);
		intent.putExtra("title", "胡同清晨");
		intent.putExtra("time", "2016-05-01 08:00");
		intent.putExtra("text", "安静的早晨");
		DetailTextActivity viewer = launch(DetailTextActivity.class, intent);
		assertEquals("胡同清晨", ((TextView) viewer.findViewById(R.id.title)).getText().toString());
		assertEquals("2016-05-01 08:00", ((TextView) viewer.findViewById(R.id.time)).getText().toString());
		// The viewer shows the text followed by a newline, so the expected value ends in "\n".
		assertEquals("安静的早晨\n", ((TextView) viewer.findViewById(R.id.text)).getText().toString());
		// `performClick` calls the listener directly, without the touch checks of the walk test.
		viewer.findViewById(R.id.text).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void theVideoViewerPlaysTheVideoOnceReady() {
		String url = "http://media.calrifen.example/files/clip.mp4";
		Intent intent = new Intent(app(), NewVideoActivity.class);
		intent.putExtra("video_url", url);
		NewVideoActivity viewer = launch(NewVideoActivity.class, intent);
		VideoView video = (VideoView) viewer.findViewById(R.id.video_part);
		ShadowVideoView shadow = shadowOf(video);
		assertEquals(url, shadow.getVideoURIString());
		// Robolectric's `VideoView` shadow does not prepare media on its own, so the stored
		// listener is run by hand with a null player.
		shadow.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		// Once playback starts, the loading view must be gone rather than only invisible.
		assertEquals(View.GONE, viewer.findViewById(R.id.loading_view).getVisibility());
	}

	/** Two uploaded photos, as absolute URLs. */
	private ArrayList<String> photos() throws Exception {
		JSONObject me = loggedInAs("14100000002", "看客");
		// The value each `upload` returns is joined to a fixed host prefix to form the absolute
		// URL the viewers get.
		return new ArrayList<String>(Arrays.asList("http://media.example/" + upload(me, "a.png", PNG),
				"http://media.example/" + upload(me, "b.png", PNG)));
	}

	/** Waits until the pager's pages show a loaded photo in each image view of that id. */
	private void waitForPhotos(final ViewPager pager, final int imageId, final int count) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				int loaded = 0;
				for (int i = 0; i < pager.getChildCount(); i++) {
					// Each pager child is a page layout. A page without a view of that id gives
					// null and is not counted.
					ImageView image = (ImageView) ((ViewGroup) pager.getChildAt(i)).findViewById(imageId);
					if (image != null && image.getDrawable() != null) {
						loaded++;
					}
				}
				// The count must match exactly: with two pages and only one drawable loaded,
				// `loaded` is 1 and the wait goes on.
				return loaded == count;
			}
		});
	}
}
