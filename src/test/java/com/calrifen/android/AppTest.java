package com.calrifen.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import backend.Server;
import backend.Store;

import com.calrifen.android.activity.MainPageActivity;
import com.calrifen.android.multiphoto.Bimp;
import com.calrifen.android.application.XiaoTangCaiApplication;

/**
 * Runs the app under Robolectric against the back-end stand-in in stubs/backend, which each test
 * starts afresh and the app reaches as its HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTest.HostApplication.class)
public abstract class AppTest {

	/**
	 * The app under its host, whose storage card is in. Robolectric calls onTerminate after each
	 * test, which a device never does; the app's onTerminate would end the whole JVM, so the host
	 * leaves it out.
	 */
	public static class HostApplication extends XiaoTangCaiApplication {
		@Override
		public void onCreate() {
			// the device's storage card is in
			org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
			super.onCreate();
		}

		@Override
		public void onTerminate() {
		}
	}

	protected Server server;
	/** How many posts the back end starts with (seed.json's voice guides, each with a place). */
	protected int seeded;

	/**
	 * Each test is a fresh start of the app; the JVM outlives it, so the app's static state (the
	 * photo lists, the picker, the message store) is emptied here.
	 */
	@Before
	public void freshProcess() throws Exception {
		Bimp.selectedPaths.clear();
		Bimp.selectedBitmaps.clear();
		Bimp.bitmapList.clear();
		Bimp.loadedCount = 0;
		Bimp.selectedIndex = 0;
		Bimp.isEnabled = true;
		Bimp.selectOnStart = false;
		XiaoTangCaiApplication.activities.clear();
		java.lang.reflect.Field picker = com.pizidea.imagepicker.a_2.class.getDeclaredField("instance");
		picker.setAccessible(true);
		picker.set(null, null);
		io.realm.Realm.getInstance(app()).deleteAll();
	}

	@Before
	public void startServer() throws Exception {
		// the host's media player plays any source
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
		server = Server.start(0);
		seeded = server.store().posts.size();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected SharedPreferences prefs() {
		return app().getSharedPreferences("COMMON", Context.MODE_PRIVATE);
	}

	/** Runs the main looper until the condition holds, while network and task threads finish. */
	protected void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out waiting");
	}

	/** Posts a form to the back end directly, as another client would. */
	protected JSONObject api(String function, String... keyValues) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + function)
				.openConnection(java.net.Proxy.NO_PROXY);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		StringBuilder body = new StringBuilder("function=" + function);
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			data.write(buffer, 0, n);
		}
		return new JSONObject(new String(data.toByteArray(), "UTF-8"));
	}

	/** A 4x3 PNG photo. */
	protected static final byte[] PNG = android.util.Base64.decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGM4UaEBRww4OQBQxhDhqjivfwAAAABJRU5ErkJggg==",
			android.util.Base64.DEFAULT);

	/** Uploads a file as the app does (multipart /pubPostfile); returns its relative url. */
	protected String upload(JSONObject login, String fileName, byte[] data) throws Exception {
		String boundary = "----test" + System.nanoTime();
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/pubPostfile")
				.openConnection(java.net.Proxy.NO_PROXY);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n"
				+ login.getString("token") + "\r\n--" + boundary
				+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n\r\n";
		out.write(head.getBytes("UTF-8"));
		out.write(data);
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			reply.write(buffer, 0, n);
		}
		return new JSONObject(new String(reply.toByteArray(), "UTF-8")).getString("url");
	}

	/** Publishes a one-photo post as another client would; returns its id. */
	protected String publish(JSONObject login, String title, String tags, String gps) throws Exception {
		String url = upload(login, "photo.png", PNG);
		JSONObject reply = api("pubPost", "token", login.getString("token"), "account",
				login.getJSONObject("userInfo").getString("account"), "postTitle", title, "postContent", title + "!",
				"imageUrls", url, "audio", "", "gps", gps, "tags", tags);
		return reply.optString("id", reply.optString("postId"));
	}

	/** Signs an account up on the back end; returns the /login reply. */
	protected JSONObject register(String account, String password, String nickName) throws Exception {
		api("register", "account", account, "password", password, "nick_name", nickName);
		return api("login", "account", account, "password", password);
	}

	/** A signed-up account whose session the app has stored, as after a log in. */
	protected JSONObject loggedInAs(String account, String nickName) throws Exception {
		JSONObject login = register(account, "secret", nickName);
		JSONObject user = login.getJSONObject("userInfo");
		prefs().edit().putString("GROUP_TOKEN", login.getString("token"))
				.putString("GROUP_ACCOUNT", user.getString("account"))
				.putString("GROUP_USERID", user.getString("userId"))
				.putString("GROUP_NAME", user.getString("name"))
				.putString("GROUP_NICKNAME", user.getString("nick_name"))
				.putString("GROUP_HEADIMAGE", user.getString("headImage"))
				.putString("", "XTC")
				.putString("lat", "39.9163").putString("lng", "116.3972")
				.putString("LOCATION", "116.3972|39.9163").commit();
		return login;
	}

	protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	protected <T extends Activity> T launch(Class<T> activityClass) {
		return launch(activityClass, new Intent(app(), activityClass));
	}

	/** The next activity the given one starts, once it has started one. */
	protected Intent nextStarted(final Activity from) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(from).getNextStartedActivity();
	}

	/** Launches the activity that the given one started, as the host would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from) throws Exception {
		Intent intent = nextStarted(from);
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return launch(cls, intent);
	}

	/** The main page as Welcome or Login opens it for a signed-in user. */
	protected MainPageActivity mainPage() {
		Intent intent = new Intent(app(), MainPageActivity.class);
		intent.putExtra("type", "");
		return launch(MainPageActivity.class, intent);
	}

	/** The feed list of the home tab once it has its first page. */
	protected android.support.v7.widget.RecyclerView feed(final MainPageActivity main) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) main.findViewById(R.id.streaming_recycler);
				return list != null && list.getAdapter() != null;
			}
		});
		return (android.support.v7.widget.RecyclerView) main.findViewById(R.id.streaming_recycler);
	}

	/** The titles the feed shows, item by item. */
	protected static List<String> titles(android.support.v7.widget.RecyclerView list) {
		List<String> titles = new ArrayList<String>();
		android.support.v7.widget.RecyclerView.Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			android.support.v7.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
			adapter.bindViewHolder(holder, i);
			titles.add(((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}
	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the view once it is on screen (fragments and lists show it after the looper runs). */
	protected void click(final Activity activity, final int id) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(id) != null;
			}
		});
		activity.findViewById(id).performClick();
	}

	/** The newest post on the back end, once the test's own posts have come in. */
	protected Store.Post newestPost() {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.store().posts.size() > seeded;
			}
		});
		return server.store().post(String.valueOf(java.util.Collections.max(server.store().posts.keySet())));
	}

	/** Lets the screen's request tasks finish and deliver their answers, as a person typing gives them time to. */
	protected void requestsDelivered() {
		// a task still queued behind another one is done once a task queued after it runs
		final java.util.concurrent.CountDownLatch after = new java.util.concurrent.CountDownLatch(1);
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(after::countDown);
		waitFor(() -> after.getCount() == 0);
		final java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds the screen's request tasks in their queue, as a slow network does, until the latch is counted down. */
	protected java.util.concurrent.CountDownLatch holdRequests() {
		final java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		return held;
	}

	/** Waits until no thread runs the screen's own background work (such as its photo loader). */
	protected void workersDone(final Class<?> screen) {
		waitFor(() -> {
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				for (StackTraceElement frame : stack) {
					if (frame.getClassName().startsWith(screen.getName() + "$")) {
						return false;
					}
				}
			}
			return true;
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected Dialog latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shown", dialog);
		return dialog;
	}

	/** The text of the TextView with that id under root. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Whether some view under root shows exactly that text, for waitFor. */
	protected static Callable<Boolean> shows(final View root, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return !withText(root, text).isEmpty();
			}
		};
	}

	/** The first view under root of that type. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until the page's staggered grid shows exactly these titles, in this order. */
	protected void waitForTitles(final Activity page, final String... titles) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<String> shown = new ArrayList<String>();
				com.sarahlensing.staggeredgridview.StaggeredGridView grid =
						(com.sarahlensing.staggeredgridview.StaggeredGridView) page.findViewById(R.id.gridView);
				for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
					shown.add(text(grid.getAdapter().getView(i, null, grid), R.id.title));
				}
				return shown.equals(java.util.Arrays.asList(titles));
			}
		});
	}

	/** Writes a file as a device app (camera, recorder) would. */
	protected static java.io.File write(java.io.File file, byte[] data) throws Exception {
		file.getParentFile().mkdirs();
		OutputStream out = new java.io.FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	/** Every view under root whose text is exactly the given text. */
	protected static List<View> withText(View root, String text) {
		List<View> found = new ArrayList<View>();
		collect(root, text, found);
		return found;
	}

	private static void collect(View view, String text, List<View> found) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), text, found);
			}
		}
	}

	/** Clicks the view with that text, as a person would: a tap on a word reaches the row it stands in. */
	protected static void clickText(View root, String text) {
		List<View> found = withText(root, text);
		if (found.isEmpty()) {
			fail("no view with text " + text);
		}
		View view = found.get(0);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Clicks the view with that id in the list item that shows the given text. */
	protected static void clickInItem(View root, String text, int id) {
		List<View> found = withText(root, text);
		if (found.isEmpty()) {
			fail("no item shows " + text);
		}
		View item = found.get(0);
		while (!(item.getParent() instanceof android.support.v7.widget.RecyclerView)
				&& !(item.getParent() instanceof android.widget.AdapterView)) {
			item = (View) item.getParent();
		}
		item.findViewById(id).performClick();
	}

	protected static String texts(View root) {
		StringBuilder out = new StringBuilder();
		appendTexts(root, out);
		return out.toString();
	}

	private static void appendTexts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				appendTexts(group.getChildAt(i), out);
			}
		}
	}
}
