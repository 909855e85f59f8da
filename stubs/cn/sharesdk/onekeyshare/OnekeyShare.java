/* Stand-in for ShareSDK's OnekeyShare (the share chooser): records what was set and that it was
 * shown; shows nothing. Tests read it back with getLastShown() / get(key). */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class OnekeyShare {
	private static OnekeyShare lastShown;

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private boolean ssoDisabled;

	public void setNotification(int icon, String title) {
		values.put("notificationIcon", icon);
		values.put("notificationTitle", title);
	}

	public void setTitle(String title) {
		values.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		values.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		values.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		values.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		values.put("url", url);
	}

	public void setComment(String comment) {
		values.put("comment", comment);
	}

	public void setSite(String site) {
		values.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		values.put("siteUrl", siteUrl);
	}

	public void setMusicUrl(String musicUrl) {
		values.put("musicUrl", musicUrl);
	}

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	/** Records that the chooser was shown in context (nothing is displayed). */
	public void show(Context context) {
		synchronized (OnekeyShare.class) {
			lastShown = this;
		}
	}

	// ---- read back (tests) ----

	public static synchronized OnekeyShare getLastShown() {
		return lastShown;
	}

	/** A value set by a setter: "title", "text", "url", "notificationIcon", ... */
	public Object get(String key) {
		return values.get(key);
	}
}
