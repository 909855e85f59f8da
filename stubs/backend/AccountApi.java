// Stand-in for the app's back end (not the real server): accounts, versions, follows, friends,
// chat, notifications, badges, coupons, enterprise data, cities and the VIP users' icons.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class AccountApi extends Api {

	AccountApi(Store st) {
		super(st);
	}

	@Override
	JSONObject handle(String name, Server.Req r) {
		switch (name) {
			case "register": return register(r);
			case "login": return login(r);
			case "login3rd": return login3rd(r);
			case "modifyPw": return modifyPw(r);
			case "getUser": return getUser(r);
			case "resetphone": return resetPhone(r);
			case "updateHeadPhoto": return updateHeadPhoto(r);
			case "updateVersion": return updateVersion(r);
			case "updateDevice": me(r).deviceId = r.s("device_id"); return ok();
			case "message": return message(r);
			case "badge": return badge(r);
			case "follow": return follow(r, true);
			case "unfollow": return follow(r, false);
			case "following": case "follower": return followList(r, name.equals("following"));
			case "getFriendList": return friendList(r);
			case "addfriendpost": return addFriend(r);
			case "friendsurepost": return answerFriend(r);
			case "delfriendpost": return delFriend(r);
			case "chatList": return chatList(r);
			case "sendMessage": return sendMessage(r);
			case "getmycoupon": return coupons(r);
			case "enterprise_register": return enterprise(r);
			case "userCity": return cities();
			case "homePgConIconList": return homeIcons(r);
			default: return null;
		}
	}

	// ---------------------------------------------------------------- account

	private JSONObject session(Store.User u) {
		return ok("token", u.token, "userInfo", o("account", u.account, "userId", u.id, "name", u.name,
				"nick_name", u.nickName, "headImage", Store.avatarUrl(u), "role", u.role));
	}

	/** {account, password, nick_name} -> the /login answer; a taken account -> "该账号已注册". */
	private JSONObject register(Server.Req r) {
		String account = r.s("account").trim(), pw = r.s("password");
		if (account.isEmpty() || pw.isEmpty()) return fail("账号和密码不能为空");
		if (st.byAccount(account) != null) return fail("该账号已注册");
		Store.User u = st.addUser(account, pw, r.s("nick_name").trim());
		return session(u);
	}

	private JSONObject login(Server.Req r) {
		Store.User u = st.byAccount(r.s("account").trim());
		if (u == null) return fail("账号不存在");
		if (u.password.isEmpty() || !u.password.equals(r.s("password"))) return fail("密码错误");
		return session(u);
	}

	private JSONObject login3rd(Server.Req r) {
		String type = r.s("social_type").toUpperCase(), id = r.s("social_id");
		if (id.isEmpty() || type.isEmpty()) return fail("缺少第三方账号信息");
		Store.User u = st.bySocial(type, id);
		if (u == null) {
			String account = type.toLowerCase() + "_" + id;
			String nick = r.s("social_name").isEmpty() ? account : r.s("social_name");
			u = st.addUser(account, "", nick);
			u.name = nick;
			u.loginType = type;
			u.socialId = id;
			u.avatar = r.s("social_icon");
		}
		u.socialToken = r.s("social_token");
		if (!r.s("social_icon").isEmpty() && u.socialIcon.equals(u.avatar)) u.avatar = r.s("social_icon");
		u.socialIcon = r.s("social_icon");
		JSONObject out = session(u);
		put(out, "social_info", o("social_id", id, "social_type", type, "social_name", u.name, "social_icon", u.socialIcon));
		return out;
	}

	/** {token, account, oldPassword, newPassword} -> "true", or "false" + "原密码错误"; the token names the user. */
	private JSONObject modifyPw(Server.Req r) {
		Store.User u = me(r);
		if (!u.password.equals(r.s("oldPassword"))) return fail("原密码错误");
		if (r.s("newPassword").isEmpty()) return fail("新密码不能为空");
		u.password = r.s("newPassword");
		return ok();
	}

	private JSONObject getUser(Server.Req r) {
		Store.User caller = r.s("userId").isEmpty() ? me(r) : maybeMe(r);
		Store.User u = r.s("userId").isEmpty() ? caller : st.user(r.s("userId"));
		if (u == null) return fail("用户不存在");
		boolean followed = caller != null && st.following(caller.id).contains(u.id);
		return ok("result", o("user_id", u.id, "nick_name", u.nickName, "name", u.name,
				"user_avatar", Store.avatarUrl(u), "following_count", st.following(u.id).size(),
				"follower_count", st.followers(u.id).size(), "post_count", st.stat(u.id, "posts"),
				"isFollowed", followed ? "true" : "false", "social_type", u.loginType, "role", u.role));
	}

	private JSONObject resetPhone(Server.Req r) {
		Store.User u = me(r);
		String phone = r.s("newphone").trim();
		if (phone.isEmpty()) phone = u.account;
		Store.User other = st.byAccount(phone);
		if (other != null && other != u) return fail("该手机号已被使用");
		u.account = phone;
		if (!r.s("nick_name").trim().isEmpty()) u.nickName = r.s("nick_name").trim();
		return ok("account", u.account, "nick_name", u.nickName);
	}

	private JSONObject updateHeadPhoto(Server.Req r) {
		Store.User u = me(r);
		String img = r.s("imgUrl");
		if (img.isEmpty()) return fail("图片地址为空");
		if (img.startsWith(Store.MEDIA)) img = img.substring(Store.MEDIA.length());
		u.avatar = img;
		return ok("imgUrl", Store.avatarUrl(u));
	}

	private JSONObject updateVersion(Server.Req r) {
		int code = num(r.s("version_code"), -1);
		if (code < 0) return fail("版本号无效");
		if (code >= st.latestVersion) return fail("已是最新版本");
		return ok("newVersionCode", st.latestVersion, "newVersionUrl", Store.abs(st.makeApk(st.latestVersion)));
	}

	// ---------------------------------------------------------------- notices and badges

	private JSONObject message(Server.Req r) {
		Store.User u = me(r);
		long since = 0;
		try {
			since = Long.parseLong(r.s("last_update").trim());
		} catch (NumberFormatException ignored) {
		}
		JSONArray a = new JSONArray();
		// only the message centre's kinds: nothing in the app reads a badge notice, so it would stay unread
		for (Store.Notice n : st.notices) {
			if (n.userId != u.id || n.type.equals("badge") || n.time / 1000 <= since) continue;
			Store.User from = st.users.get(n.fromUserId);
			a.put(o("id", n.id, "sender", from == null ? "系统" : from.nickName, "title", n.title,
					"content", n.content, "send_time", Store.time(n.time), "link", n.link, "type", n.type,
					"from_user_id", from == null ? "" : from.id, "from_user_name", from == null ? "系统" : from.nickName,
					"from_user_image", from == null ? "" : Store.avatarUrl(from),
					"post_id", n.postId == 0 ? "" : n.postId, "post_image", Store.abs(n.postImage)));
		}
		return ok("result", a);
	}

	private JSONObject badge(Server.Req r) {
		Store.User u = st.user(r.s("userId"));
		if (u == null) u = maybeMe(r);
		java.util.Set<String> own = u == null ? new java.util.HashSet<String>() : st.userBadges.getOrDefault(u.id, new java.util.HashSet<String>());
		JSONArray a = new JSONArray();
		for (Store.Badge b : st.badges)
			a.put(o("id", b.id, "image", Store.abs(b.image), "badge_name", b.name, "badge_desc", b.desc,
					"is_own", own.contains(b.id) ? "true" : "false"));
		return ok("result", a);
	}

	// ---------------------------------------------------------------- follows

	private JSONObject follow(Server.Req r, boolean on) {
		Store.User u = me(r);
		Store.User t = st.user(r.s("follow_userId"));
		if (t == null) return fail("用户不存在");
		if (t.id == u.id) return fail("不能关注自己");
		if (on) {
			if (st.following(u.id).add(t.id)) {
				st.notify(t.id, "newfriend", u, null, "新粉丝", u.nickName + " 关注了你");
				st.checkBadges(u.id);
				st.checkBadges(t.id);
			}
		} else {
			st.following(u.id).remove(t.id);
		}
		return ok();
	}

	private JSONObject followList(Server.Req r, boolean following) {
		Store.User u = r.s("userId").isEmpty() ? me(r) : st.user(r.s("userId"));
		if (u == null) return fail("用户不存在");
		List<Integer> ids = following ? new ArrayList<>(st.following(u.id)) : st.followers(u.id);
		JSONArray a = new JSONArray();
		for (Integer id : ids) if (st.users.containsKey(id)) a.put(userBrief(st.users.get(id)));
		return ok("result", a);
	}

	// ---------------------------------------------------------------- friends and chat

	private JSONObject friend(Store.User me, Store.User f) {
		boolean unread = false;
		for (Store.Chat c : st.chats) if (c.from == f.id && c.to == me.id && !c.read) unread = true;
		return o("friendId", f.id, "friendName", f.nickName, "friendIconUrl", Store.avatarUrl(f), "status", unread ? "0" : "1");
	}

	private JSONObject friendList(Server.Req r) {
		Store.User u = me(r);
		String q = r.s("username").trim();
		List<Store.User> list = new ArrayList<>();
		if (!q.isEmpty()) {
			for (Store.User x : st.users.values())
				if (x.id != u.id && (x.nickName.contains(q) || x.name.contains(q) || x.account.equals(q))) list.add(x);
		} else {
			for (Integer id : r.s("isRequestList").equals("Y") ? st.requestsTo(u.id) : st.friendsOf(u.id))
				if (st.users.containsKey(id)) list.add(st.users.get(id));
		}
		JSONArray a = new JSONArray();
		for (Store.User x : list) a.put(friend(u, x));
		return ok("friendList", a);
	}

	private JSONObject addFriend(Server.Req r) {
		Store.User u = me(r);
		Store.User t = st.user(r.s("user_id"));
		if (t == null) return fail("用户不存在");
		if (t.id == u.id) return fail("不能添加自己为好友");
		if (st.friendsOf(u.id).contains(t.id)) return fail("你们已经是好友了");
		if (st.requestsTo(u.id).remove(t.id)) {	// they asked first: become friends
			st.friendsOf(u.id).add(t.id);
			st.friendsOf(t.id).add(u.id);
			st.checkBadges(u.id);
			st.checkBadges(t.id);
			return ok("reason", "已成为好友");
		}
		if (st.requestsTo(t.id).add(u.id)) st.notify(t.id, "newfriend", u, null, "好友请求", u.nickName + " 请求加你为好友");
		return ok("reason", "好友请求已发送");
	}

	private JSONObject answerFriend(Server.Req r) {
		Store.User u = me(r);
		Store.User f = st.user(r.s("friend_id"));
		if (f == null || !st.requestsTo(u.id).remove(f.id)) return fail("没有该好友请求");
		if (r.s("agree").equals("Y")) {
			st.friendsOf(u.id).add(f.id);
			st.friendsOf(f.id).add(u.id);
			st.checkBadges(u.id);
			st.checkBadges(f.id);
		}
		return ok();
	}

	private JSONObject delFriend(Server.Req r) {
		Store.User u = me(r);
		int id = num(r.s("friend_id"), -1);
		if (!st.friendsOf(u.id).remove(id)) return fail("不是好友");
		st.friendsOf(id).remove(u.id);
		return ok();
	}

	private static String friendId(Server.Req r) {
		return r.s("firendId").isEmpty() ? r.s("friendId") : r.s("firendId");
	}

	private JSONObject chatList(Server.Req r) {
		Store.User u = me(r);
		Store.User f = st.user(friendId(r));
		if (f == null) return fail("用户不存在");
		int n = num(r.s("pageNum"), 15);
		List<Store.Chat> list = new ArrayList<>();
		for (Store.Chat c : st.chats)
			if ((c.from == u.id && c.to == f.id) || (c.from == f.id && c.to == u.id)) list.add(c);
		JSONArray a = new JSONArray();
		for (Store.Chat c : list.subList(Math.max(0, list.size() - n), list.size())) {
			if (c.to == u.id) c.read = true;
			a.put(o("show", c.from == u.id ? "right" : "left", "message", c.text, "imageUrl", "", "time", Store.time(c.time)));
		}
		return ok("chatMsgList", a);
	}

	private JSONObject sendMessage(Server.Req r) {
		Store.User u = me(r);
		Store.User f = st.user(friendId(r));
		if (f == null) return fail("用户不存在");
		if (r.s("message").trim().isEmpty()) return fail("消息不能为空");
		Store.Chat c = new Store.Chat();
		c.from = u.id;
		c.to = f.id;
		c.text = r.s("message");
		st.chats.add(c);
		return ok();
	}

	// ---------------------------------------------------------------- coupons, enterprise, catalogue

	private JSONObject coupons(Server.Req r) {
		Store.User u = me(r);
		List<Store.Coupon> all = st.coupons.getOrDefault(u.id, new ArrayList<Store.Coupon>());
		int start = Math.max(0, num(r.s("pageStart"), 0)), n = num(r.s("pageNum"), all.size());
		JSONArray a = new JSONArray();
		for (int i = start; i < all.size() && i < start + n; i++) {
			Store.Coupon c = all.get(i);
			a.put(o("title", c.title, "price", c.price, "address", c.address, "cardno", c.cardno));
		}
		return ok("couponlist", a);
	}

	private JSONObject enterprise(Server.Req r) {
		Store.User u = me(r);
		String[] keys = {"headImage", "businesslicense", "certificate", "codecertificate", "username", "address",
				"email", "enterprisename", "mobile", "tel", "main_people"};
		if (!r.s("mobile").isEmpty() && !r.s("mobile").matches("1\\d{10}")) return fail("手机号格式不正确");
		for (String k : keys) u.enterprise.put(k, r.s(k));
		return ok("headImage", Store.abs(r.s("headImage")), "imgUrl", Store.abs(r.s("headImage")));
	}

	private JSONObject cities() {
		JSONArray all = new JSONArray(), hot = new JSONArray();
		for (JSONObject c : st.cities) {
			JSONObject j = o("id", c.optString("id"), "name", c.optString("name"));
			all.put(j);
			if (c.optBoolean("hot")) hot.put(j);
		}
		return o("result", all, "hot", hot);
	}

	private JSONObject homeIcons(Server.Req r) {
		String abroad = "0";
		List<String> gps = Store.split(r.s("curCitygps"), "|");
		if (gps.size() == 2) {
			try {
				double lng = Double.parseDouble(gps.get(0)), lat = Double.parseDouble(gps.get(1));
				if (lng < 73 || lng > 135.1 || lat < 18 || lat > 53.6) abroad = "1";
			} catch (NumberFormatException ignored) {
			}
		}
		JSONArray a = new JSONArray();
		for (Store.User u : st.users.values())	// the VIP users: an icon opens that user's page
			if (u.role.equals("1")) a.put(o("id", u.id, "name", u.nickName, "image", Store.avatarUrl(u)));
		return ok("isAbroad", abroad, "hpConList", a);
	}
}
