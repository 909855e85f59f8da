/* Stand-in for ShareSDK's Platform: one social platform (sign-in and share). Nothing leaves the
 * device. authorize() signs in the account given by the JVM system property
 * "sharesdk.user.<NAME>" = "userId|userName|token|iconUrl" and reports onComplete(ACTION_USER_INFOR),
 * or onError when the property is absent. share() records the params and reports onComplete
 * (ACTION_SHARE). Callbacks arrive on the main looper. */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private ShareParams lastShareParams;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** Signs in the account of the system property "sharesdk.user.<NAME>". */
	public void authorize() {
		String account = System.getProperty("sharesdk.user." + name);
		if (account == null || account.length() == 0) {
			final PlatformActionListener l = listener;
			post(new Runnable() {
				@Override
				public void run() {
					if (l != null) {
						l.onError(Platform.this, ACTION_USER_INFOR, new Throwable("no account"));
					}
				}
			});
			return;
		}
		String[] parts = account.split("\\|", -1);
		db.userId = part(parts, 0);
		db.userName = part(parts, 1);
		db.token = part(parts, 2);
		db.userIcon = part(parts, 3);
		final HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.userId);
		res.put("nickname", db.userName);
		res.put("icon", db.userIcon);
		deliverComplete(ACTION_USER_INFOR, res);
	}

	/** Records the params (see getLastShareParams) and reports the share as done. */
	public void share(ShareParams params) {
		lastShareParams = params;
		deliverComplete(ACTION_SHARE, new HashMap<String, Object>());
	}

	/** The params of the last share() on this platform, or null (for tests). */
	public ShareParams getLastShareParams() {
		return lastShareParams;
	}

	private void deliverComplete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static String part(String[] parts, int i) {
		return i < parts.length ? parts[i] : "";
	}

	@Override
	public String toString() {
		return "Platform{" + name + "}";
	}

	/** What to share; values are kept by key ("text", "title", "url", ...). */
	public static class ShareParams {
		private final Map<String, Object> values = new LinkedHashMap<String, Object>();

		public void setText(String text) {
			values.put("text", text);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}

		public Object get(String key) {
			return values.get(key);
		}

		@Override
		public String toString() {
			return values.toString();
		}
	}
}
