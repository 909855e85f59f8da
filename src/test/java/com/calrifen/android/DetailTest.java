/*
 * Drives the post detail screens against the test back end. Each test logs in a reader and
 * registers an author who publishes through the API. The post is then opened either from the home
 * feed through openDetail or by launching a detail activity with the post id. Assertions read
 * views on screen and the server's in-memory store, and they wait because results arrive
 * asynchronously. For the voice test, stopsAndLetsGo watches the screen's media player, and
 * cuttingProxy stands between the app and the back end by rewriting the http.proxyPort system
 * property, so that test points the property back itself.
 */
package com.calrifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrifen.android.activity.GalleryUrlActivity;
import com.calrifen.android.activity.MainPageActivity;
import com.calrifen.android.activity.PostContentActivity;
import com.calrifen.android.activity.ReportActivity;
import com.calrifen.android.activity.ScoreActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import backend.Store;

/** A post's detail, its comments, its actions and the route to it. */
public class DetailTest extends AppTest {

	@Test
	public void theDetailShowsTitleImagesAndAuthor() throws Exception {
		loggedInAs("13500000001", "读者");
		JSONObject author = register("13500000002", "pw", "摄影师");
		// The second image is uploaded first to keep its URL, and the first is uploaded inside the
		// call, so imageUrls joins two URLs with a pipe and the pager should end with two pages.
		String second = upload(author, "b.png", PNG);
		api("pubPost", "token", author.getString("token"), "postTitle", "胡同清晨", "postContent", "安静",
				"imageUrls", upload(author, "a.png", PNG) + "|" + second, "audio", "", "gps", "|", "tags", "旅行");
		final GalleryUrlActivity detail = openDetail("胡同清晨");
		assertEquals("摄影师", ((TextView) detail.findViewById(R.id.userNameView)).getText().toString());
		// The pager adapter fills after the post loads, so its count is polled rather than read
		// once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewPager) detail.findViewById(R.id.photoPager)).getAdapter().getCount() == 2;
			}
		});
		// the post's QR code, which a long press saves
		final ImageView qr = (ImageView) detail.findViewById(R.id.qrImageView);
		// The long press waits until the generated QR bitmap is in place.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return qr.getDrawable() instanceof BitmapDrawable;
			}
		});
		qr.performLongClick();
		// The long press opens a dialog; tapping its prompt text asks for the save, which the app
		// reports with a toast.
		clickText(latestDialog().getWindow().getDecorView(), "保存二维码到手机？");
		waitForToast("保存成功，请到format文件下查看");
	}

	@Test
	public void aCommentShowsInTheListAndAnEmptyOneIsRefused() throws Exception {
		loggedInAs("13500000003", "读者");
		publish(register("13500000004", "pw", "作者"), "早餐", "美食", "|");
		final GalleryUrlActivity detail = openDetail("早餐");
		// The first send goes out with the input still empty and must be turned down with a toast.
		click(detail, R.id.talkButton);
		click(detail, R.id.sendButton);
		waitForToast("您还没有评论呢");
		type(detail, R.id.commentInput, "看起来很好吃");
		click(detail, R.id.sendButton);
		// The new comment appears asynchronously; the wait ends when the list holds exactly one
		// row.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) detail.findViewById(R.id.commentList)).getAdapter().getCount() == 1;
			}
		});
		ListView comments = (ListView) detail.findViewById(R.id.commentList);
		TextView content = (TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.dis_content);
		assertEquals("看起来很好吃", content.getText().toString());
	}

	@Test
	public void likeCollectFollowReportAndScoreReachTheServer() throws Exception {
		JSONObject me = loggedInAs("13500000005", "读者");
		int myId = me.getJSONObject("userInfo").getInt("userId");
		JSONObject author = register("13500000006", "pw", "作者");
		String id = publish(author, "夜市", "美食", "|");
		// The store's own post object is held so that its likes, collects, reports and scores can
		// be read as the server records them, keyed by the reader's user id.
		final Store.Post post = server.store().post(id);
		final GalleryUrlActivity detail = openDetail("夜市");

		assertNotNull(((ImageView) detail.findViewById(R.id.likeButton)).getDrawable());	// it shows something to tap
		click(detail, R.id.likeButton);
		waitForToast("好评成功");
		assertTrue(post.likes.contains(myId));

		click(detail, R.id.collectButton);
		// The collect is checked by polling the store rather than by waiting on a toast.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !post.collects.isEmpty();
			}
		});
		assertTrue(post.collects.contains(myId));

		// Tapping the author's avatar opens a dialog whose follow item sends the follow, after
		// which the author must have exactly one follower.
		click(detail, R.id.headImageView);
		clickText(latestDialog().getWindow().getDecorView(), "关注");
		final int authorId = author.getJSONObject("userInfo").getInt("userId");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.store().followers(authorId).size() == 1;
			}
		});

		// The report screen is the activity the detail starts; after the typed reason is
		// submitted, the post should hold exactly one report.
		click(detail, R.id.reportView);
		ReportActivity report = follow(detail);
		type(report, R.id.report_edittext, "广告");
		click(report, R.id.recheck_report_button);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return post.reports.size() == 1;
			}
		});

		// The score screen is launched directly, with the post id under POSTDETAIL_ID, rather than
		// reached through the detail.
		Intent scoring = new Intent(app(), ScoreActivity.class);
		scoring.putExtra("POSTDETAIL_ID", id);
		ScoreActivity score = launch(ScoreActivity.class, scoring);
		click(score, R.id.body_layout_score1);
		// The first score row opens a choice dialog; picking item 0 and submitting should store a
		// score of 5 for the reader.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(score, R.id.recheck_score_submit_button);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Integer.valueOf(5).equals(post.scores.get(myId));
			}
		});
	}

	/** On the older detail screen, as the voice guide and the old lists start it: share and praise show. */
	@Test
	public void theOlderDetailOffersShareAndPraise() throws Exception {
		loggedInAs("13500000007", "读者");
		// This screen takes the id under POST_ID, while GalleryUrlActivity takes it under postId.
		Intent intent = new Intent(app(), PostContentActivity.class);
		intent.putExtra("POST_ID", publish(register("13500000008", "pw", "作者"), "灯会", "旅行", "|"));
		final PostContentActivity detail = launch(PostContentActivity.class, intent);
		// The QR bitmap signals that the post has loaded, so the share and praise checks run only
		// after it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) detail.findViewById(R.id.viewQRCodeImage)).getDrawable() instanceof BitmapDrawable;
			}
		});
		assertEquals(View.VISIBLE, detail.findViewById(R.id.shareButton).getVisibility());
		assertNotNull(((ImageView) detail.findViewById(R.id.praiseButton)).getDrawable());
	}

	/** Before the post has loaded, share and a tap on the author leave both detail screens up. */
	@Test
	public void shareAndTheAuthorWaitForThePostToLoad() throws Exception {
		loggedInAs("13500000009", "读者");
		String id = publish(register("13500000010", "pw", "作者"), "庙会", "旅行", "|");
		// the post's request waits in the queue until the taps are done
		CountDownLatch held = holdRequests();
		// Everything inside the try runs while the post's request is still held, so each tap meets
		// a screen that has no post data yet.
		try {
			Intent opening = new Intent(app(), GalleryUrlActivity.class);
			opening.putExtra("postId", id);
			GalleryUrlActivity detail = launch(GalleryUrlActivity.class, opening);
			click(detail, R.id.shareButton);
			click(detail, R.id.headImageView);
			Intent older = new Intent(app(), PostContentActivity.class);
			older.putExtra("POST_ID", id);
			PostContentActivity old = launch(PostContentActivity.class, older);
			click(old, R.id.shareButton);
			click(old, R.id.userAvatar);
		} finally {
			// Releasing in finally lets the held requests go even when a tap throws, so the queue
			// is not left blocked.
			held.countDown();
		}
		// The released answers are delivered after the taps, so both screens then load; the test
		// fails only if a tap or the delivery throws.
		requestsDelivered();
	}

	/** The voice plays as the post opens and a tap stops it and lets its player go; only a whole download is kept as the clip. */
	@Test
	public void theVoiceStopsOnATapAndOnlyAWholeDownloadIsKept() throws Exception {
		loggedInAs("13500000011", "读者");
		JSONObject author = register("13500000012", "pw", "作者");
		// The clip is 8192 zero bytes, which fixes the length the cache file must have after a
		// whole download.
		String audio = upload(author, "voice.m4a", new byte[8192]);
		api("pubPost", "token", author.getString("token"), "postTitle", "钟声", "postContent", "晨钟",
				"imageUrls", upload(author, "a.png", PNG), "audio", audio, "gps", "|", "tags", "旅行");
		// First, the detail opened from the feed plays the voice and is stopped with voiceButton.
		stopsAndLetsGo(openDetail("钟声"), R.id.voiceButton);

		// The cache name is a dot followed by the last path segment of the audio URL under
		// external storage: an URL ending in /v1.m4a is cached as postvoice/Voice/.v1.m4a.
		File cached = new File(Environment.getExternalStorageDirectory(), "postvoice/Voice/." + audio.substring(audio.lastIndexOf('/') + 1));
		// From here on, every .m4a answer is cut after half its bytes, so the older screen plays
		// from a broken download.
		HttpServer proxy = cuttingProxy(".m4a");
		Intent older = new Intent(app(), PostContentActivity.class);
		// The older screen is opened on the newest post in the store.
		older.putExtra("POST_ID", newestPost().id + "");
		PostContentActivity old = launch(PostContentActivity.class, older);
		stopsAndLetsGo(old, R.id.playButton);
		proxy.stop(0);
		// The half download, 4096 of 8192 bytes, must not have been kept under the cache name.
		assertFalse(cached.exists());
		// With the proxy stopped, the proxy port points back at the back end, so the next tap
		// fetches the whole file.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		click(old, R.id.playButton);
		requestsDelivered();
		// A whole download leaves the cache file at the full 8192 bytes.
		assertEquals(8192, cached.length());
	}

	/** Waits for the screen's voice to play, taps its button and waits for the player to be let go. */
	private void stopsAndLetsGo(Activity screen, int button) throws Exception {
		// The player is read by reflection from a field named mediaPlayer declared on the screen's
		// own class; get(null) needs that field to be static, so a missing or instance field ends
		// the test with an exception.
		final Field field = screen.getClass().getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		// Playback starts on its own when the screen opens, so the wait is for a player that
		// exists and reports playing.
		waitFor(() -> field.get(null) != null && ((MediaPlayer) field.get(null)).isPlaying());
		// The instance is kept so that its state can still be checked after the tap.
		final MediaPlayer playing = (MediaPlayer) field.get(null);
		requestsDelivered();
		click(screen, button);
		// A shadow player reaches END only after release(), so this waits for the player to be let
		// go, not merely stopped.
		waitFor(() -> shadowOf(playing).getState() == ShadowMediaPlayer.State.END);
	}

	/** Stands as the app's proxy in front of the back end, and breaks off each answer for a path ending so halfway. */
	private HttpServer cuttingProxy(final String suffix) throws Exception {
		// Port 0 lets the system pick a free port, read back later through getAddress(); a backlog
		// of 0 uses the default.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A request sent to a proxy carries an absolute URI, which is turned into a URL and
		// forwarded with the back end's port itself used as an HTTP proxy.
		proxy.createContext("/", ex -> {
			HttpURLConnection conn = (HttpURLConnection) ex.getRequestURI().toURL()
					.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
			conn.setRequestMethod(ex.getRequestMethod());
			// Only the Content-Type header is carried over, and a POST body is copied through
			// whole.
			if (ex.getRequestHeaders().containsKey("Content-Type")) {
				conn.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
			}
			if (ex.getRequestMethod().equals("POST")) {
				conn.setDoOutput(true);
				conn.getOutputStream().write(ex.getRequestBody().readAllBytes());
			}
			// HttpURLConnection throws from getInputStream for codes of 400 and above, so the
			// error stream is read instead; either way the whole answer is buffered before
			// anything is sent on.
			byte[] body = (conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()).readAllBytes();
			ex.getResponseHeaders().set("Content-Type", conn.getContentType());
			// For a matching path the headers go out with length 0, which HttpServer treats as
			// chunked with no declared size, followed by half the bytes: 8192 gives 4096 sent.
			if (ex.getRequestURI().getPath().endsWith(suffix)) {
				ex.sendResponseHeaders(200, 0);
				ex.getResponseBody().write(body, 0, body.length / 2);
				ex.getResponseBody().flush();
				// Throwing out of the handler drops the connection before the final chunk, so the
				// client sees a cut stream rather than a short complete one.
				throw new java.io.IOException("connection lost");
			}
			// A length of -1 tells HttpServer there is no body; otherwise the exact length is
			// declared.
			ex.sendResponseHeaders(conn.getResponseCode(), body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		proxy.start();
		// The app's traffic goes through this proxy only while http.proxyPort names its port, so
		// the caller has to set it back after stopping the proxy.
		System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
		return proxy;
	}

	/** Opens the post with that title from the home feed, as a reader would. */
	private GalleryUrlActivity openDetail(final String title) throws Exception {
		// The home feed loads asynchronously, so the test first waits for the post's title to
		// appear in the window.
		final MainPageActivity main = mainPage();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !withText(main.getWindow().getDecorView(), title).isEmpty();
			}
		});
		// The click goes to the item_layout around that title, as a tap on the card would.
		clickInItem(main.getWindow().getDecorView(), title, R.id.item_layout);
		final GalleryUrlActivity detail = follow(main);
		// The detail shows the title only once the post has loaded, so a match shows the right
		// post is on screen.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return title.equals(((TextView) detail.findViewById(R.id.postNameView)).getText().toString());
			}
		});
		return detail;
	}
}
