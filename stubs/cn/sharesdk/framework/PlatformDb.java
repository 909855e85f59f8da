/* Stand-in for ShareSDK's PlatformDb: the signed-in platform user (set by Platform.authorize). */
package cn.sharesdk.framework;

public class PlatformDb {
	String token;
	String userId;
	String userName;
	String userIcon;

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
