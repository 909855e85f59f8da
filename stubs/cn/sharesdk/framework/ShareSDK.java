/* Stand-in for ShareSDK's entry point: one Platform object per known platform name, kept for the
 * process. initSDK / stopSDK only record the state. */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();
	private static Context context;
	private static boolean started;

	public static void initSDK(Context c) {
		context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
		started = true;
	}

	public static void stopSDK(Context c) {
		started = false;
	}

	/** The platform of that name, or null for an unknown name. */
	public static synchronized Platform getPlatform(String name) {
		Platform p = PLATFORMS.get(name);
		if (p == null) {
			if (SinaWeibo.NAME.equals(name)) {
				p = new SinaWeibo();
			} else if (QZone.NAME.equals(name)) {
				p = new QZone();
			} else if (QQ.NAME.equals(name)) {
				p = new QQ();
			} else if (Wechat.NAME.equals(name)) {
				p = new Wechat();
			} else if (WechatMoments.NAME.equals(name)) {
				p = new WechatMoments();
			} else {
				return null;
			}
			PLATFORMS.put(name, p);
		}
		return p;
	}

	public static Platform getPlatform(Context c, String name) {
		return getPlatform(name);
	}
}
