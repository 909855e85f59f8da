// Stand-in for the app's back end (not the real server): uploads, posts, the feed, comments,
// post actions, PK challenges, picks and magazines, tags and publish types.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PostApi extends Api {

	static final int PAGE = 10;
	static final String CURATED = "#X_优选_!#";
	/** Tag-filter words that narrow nothing (scope names the app sends as tags). */
	static final List<String> SCOPE_WORDS = java.util.Arrays.asList("全部", "探索", "VIP");

	PostApi(Store st) {
		super(st);
	}

	@Override
	JSONObject handle(String name, Server.Req r) {
		switch (name) {
			case "pubPostfile": return r.files.isEmpty() ? publish(r, 0, 0) : upload(r);
			case "pubPost": return publish(r, 0, 0);
			case "editPost": return editPost(r);
			case "delPost": return delPost(r);
			case "getPubTypeList": return pubTypes(r);
			case "pubComment": me(r); return publish(r, needPost(r.s("mainPostId")).id, 0);
			case "getComment": return getComment(r);
			case "streaming": return streaming(r);
			case "firstPgList": return firstPgList(r);
			case "hotSearch": return hotSearch(r);
			case "userTags": return userTags(r);
			case "getDetail": return detail(r);
			case "getDetailMore": return detailMore(r);
			case "discuss": return discuss(r);
			case "getDiscuss": return getDiscuss(r);
			case "reportPost": return like(r);
			case "report": return report(r);
			case "scorePost": return score(r);
			case "collectPost": return collect(r);
			case "beMaster": return beMaster(r);
			case "chosePost": return chosePost(r);
			case "challengePost": return challenge(r);
			case "publishChallengePost": me(r); return publish(r, 0, pkOpen(r.s("parentpostId")).id);
			case "getOnePkDetail": return pkDetail(r);
			case "supportPost": return vote(r);
			case "picks": return picks(r);
			case "showMagazine": return showMagazine(r);
			case "createMagazine": return createMagazine(r);
			default: return null;
		}
	}

	// ---------------------------------------------------------------- upload and publish

	private JSONObject upload(Server.Req r) {
		me(r);
		Server.Part p = r.files.get(0);
		Store.Upload f = st.addFile(p.data, p.fileName, p.contentType);
		return ok("url", f.path, "w", f.w, "h", f.h);
	}

	/** Strips our own media base so stored paths stay relative. */
	private static String rel(String s) {
		s = s.trim();
		return s.startsWith(Store.MEDIA) ? s.substring(Store.MEDIA.length()) : s;
	}

	/** Images / audio / video of a publish request; files are sorted by kind, whatever field they came in. */
	private static void media(Server.Req r, Store.Post p, boolean keepIfAbsent) {
		List<String> all = new ArrayList<>(Store.split(r.s("imageUrls"), "|"));
		all.addAll(Store.split(r.s("video"), "|"));
		all.addAll(Store.split(r.s("audio"), "|"));
		if (keepIfAbsent && all.isEmpty()) return;
		p.images.clear();
		p.audio = "";
		p.video = "";
		for (String m : all) {
			m = rel(m);
			if (Store.isVideoPath(m)) {
				if (p.video.isEmpty()) p.video = m;
			} else if (Store.isAudioPath(m)) {
				if (p.audio.isEmpty()) p.audio = m;
			} else if (!p.images.contains(m)) {
				p.images.add(m);
			}
		}
	}

	private static Double[] gps(String s) {
		List<String> g = Store.split(s, "|");
		if (g.size() != 2) return new Double[]{null, null};
		try {
			double lng = Double.parseDouble(g.get(0)), lat = Double.parseDouble(g.get(1));
			if (Double.isNaN(lat) || Double.isNaN(lng) || (lat == 0 && lng == 0) || Math.abs(lat) > 90 || Math.abs(lng) > 180)
				return new Double[]{null, null};
			return new Double[]{lat, lng};
		} catch (NumberFormatException e) {
			return new Double[]{null, null};
		}
	}

	/** pubPost, legacy publish (root path), pubComment (parentId) and publishChallengePost (pkParentId). */
	private JSONObject publish(Server.Req r, int parentId, int pkParentId) {
		Store.User u = me(r);
		Store.Post p = new Store.Post();
		p.ownerId = u.id;
		p.title = r.s("postTitle").trim();
		p.content = r.s("postContent");
		p.tags = Store.split(r.s("tags").replace('，', ','), ",");
		p.pubTypeId = r.s("pubTypeId");
		media(r, p, false);
		if (p.images.isEmpty() && p.video.isEmpty() && p.audio.isEmpty()) return fail("请至少上传一张图片");
		Double[] ll = gps(r.s("gps"));
		p.lat = ll[0];
		p.lng = ll[1];
		p.city = st.cityAt(p.lat, p.lng);
		p.type = Store.typeOf(p.tags, p.isVideo());
		p.parentId = parentId;
		p.pkParentId = pkParentId;
		st.addPost(p);
		if (parentId != 0) {
			Store.Post main = st.posts.get(parentId);
			st.notify(main.ownerId, "comment", u, main, "新回复", u.nickName + " 回复了你的帖子：" + main.title);
		}
		st.checkBadges(u.id);
		return ok("id", p.id, "post_id", p.id, "link", Store.shareLink(p.id), "image", Store.abs(p.cover()));
	}

	private Store.Post ownPost(Server.Req r) {
		Store.User u = me(r);
		Store.Post p = needPost(r.s("postDetailId"));
		if (p.ownerId != u.id) throw new Fail("只能操作自己的帖子");
		return p;
	}

	private JSONObject editPost(Server.Req r) {
		Store.Post p = ownPost(r);
		if (!r.s("postTitle").trim().isEmpty()) p.title = r.s("postTitle").trim();
		if (r.fields.containsKey("postContent")) p.content = r.s("postContent");
		media(r, p, true);
		if (r.fields.containsKey("tags")) {
			p.tags = Store.split(r.s("tags"), ",");
			p.type = Store.typeOf(p.tags, p.isVideo());
		}
		return ok();
	}

	private JSONObject delPost(Server.Req r) {
		Store.Post p = ownPost(r);
		st.posts.remove(p.id);
		for (Store.Pick k : st.picks.values()) k.posts.remove((Integer) p.id);
		return ok();
	}

	private JSONObject pubTypes(Server.Req r) {
		String parent = r.s("isgetfirst").equals("N") ? r.s("firstid") : "";
		JSONArray a = new JSONArray();
		for (JSONObject t : st.pubTypes)
			if (t.optString("parent").equals(parent)) a.put(o("pubTypeId", t.optString("pubTypeId"), "name", t.optString("name")));
		return ok("pubTypeList", a);
	}

	// ---------------------------------------------------------------- feed

	/** Main posts (comment-posts excluded), newest first. */
	private List<Store.Post> mainPosts() {
		List<Store.Post> out = new ArrayList<>();
		for (Store.Post p : st.posts.values()) if (p.parentId == 0) out.add(p);
		Collections.reverse(out);
		return out;
	}

	private static boolean hasTag(Store.Post p, String t) {
		return p.tags.contains(t) || p.type.equals(t) || p.title.contains(t);
	}

	/** 优选: at least curatedMinLikes likes, or an average score of 4 or more. */
	private boolean curated(Store.Post p) {
		if (p.likes.size() >= st.curatedMinLikes) return true;
		if (p.scores.isEmpty()) return false;
		double sum = 0;
		for (int s : p.scores.values()) sum += s;
		return sum / p.scores.size() >= 4;
	}

	private static long offset(String s) {
		s = s.trim();
		try {
			if (s.matches("\\d+-\\d+")) {
				String[] ab = s.split("-");
				return Long.parseLong(ab[0]) - Long.parseLong(ab[1]);
			}
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void sortNear(List<Store.Post> list, String loc) {
		final Double[] c = gps(loc);
		if (c[0] == null) return;
		final double lat = c[0], lng = c[1];
		list.sort(new Comparator<Store.Post>() {
			double d(Store.Post p) {
				if (p.lat == null) return Double.MAX_VALUE;
				double x = (p.lng - lng) * Math.cos(Math.toRadians((p.lat + lat) / 2)), y = p.lat - lat;
				return x * x + y * y;
			}
			public int compare(Store.Post a, Store.Post b) {
				int k = Double.compare(d(a), d(b));
				return k != 0 ? k : Integer.compare(b.id, a.id);
			}
		});
	}

	private JSONObject streaming(Server.Req r) {
		boolean legacy = r.fields.containsKey("pageType") || r.fields.containsKey("postPageStart") || r.fields.containsKey("gps");
		List<String> tags = Store.split(r.s("tags").replace('，', ','), ",");
		tags.removeAll(SCOPE_WORDS);
		boolean collected = tags.remove("收藏"), best = tags.remove(CURATED), placed = r.s("gps").equals("1");
		String uid = r.s("userId").isEmpty() ? r.s("friend_id") : r.s("userId");
		Store.User caller = collected || uid.startsWith("-") ? me(r) : maybeMe(r);
		long off = offset(r.s("offset"));
		String city = "";	// legacy pages send a city picked from /userCity (or a label such as 中国: no filter)
		for (JSONObject c : st.cities) if (c.optString("name").equals(r.s("city"))) city = r.s("city");
		List<Store.Post> list = new ArrayList<>();
		for (Store.Post p : mainPosts()) {
			if (off > 0 && p.id > off) continue;
			if (!city.isEmpty() && !city.equals(p.city)) continue;
			if (placed && p.lat == null) continue;
			if (collected && !p.collects.contains(caller.id)) continue;
			if (best && !curated(p)) continue;
			if (uid.equals("-1") || uid.equals("-3")) {
				if (p.ownerId != caller.id) continue;
			} else if (uid.equals("-2")) {
				if (!st.following(caller.id).contains(p.ownerId)) continue;
			} else if (!uid.isEmpty() && !String.valueOf(p.ownerId).equals(uid)) {
				continue;
			}
			boolean all = true;
			for (String t : tags) all &= hasTag(p, t);
			if (all) list.add(p);
		}
		sortNear(list, r.s("loc").isEmpty() ? r.s("curCitygps") : r.s("loc"));
		int from = 0, len = PAGE;
		if (off == 0 && !r.s("postPageLength").isEmpty()) {
			from = Math.max(0, num(r.s("postPageStart"), 1) - 1);
			len = Math.max(1, num(r.s("postPageLength"), PAGE));
		}
		JSONArray a = new JSONArray();
		for (int i = from; i < list.size() && i < from + len; i++) a.put(feedItem(list.get(i), legacy));
		JSONObject out = o("result", a, "has_more", list.size() > from + len ? "true" : "false");
		if (legacy) put(out, "month", "");
		return out;
	}

	/** Whether a post is of the publish type (or a subtype of it): by the type it was sent with, or a tag of its name. */
	private boolean ofType(Store.Post p, String id) {
		for (JSONObject t : st.pubTypes) {
			String tid = t.optString("pubTypeId");
			if ((tid.equals(id) || t.optString("parent").equals(id)) && (p.pubTypeId.equals(tid) || hasTag(p, t.optString("name"))))
				return true;
		}
		return false;
	}

	/**
	 * Legacy lists: pageType 6 = running PKs (posts with challengers), sorttypeId 2 = most liked;
	 * city (a catalogue city's id; any other id, such as the app's 443, is the whole country) and
	 * the classify ids (-1 = none) narrow them; curCity is the catalogue city at curCitygps.
	 */
	private JSONObject firstPgList(Server.Req r) {
		JSONObject city = null;
		for (JSONObject c : st.cities) if (c.optString("id").equals(r.s("city"))) city = c;
		Double[] at = gps(r.s("curCitygps"));
		String curCity = st.cityAt(at[0], at[1]);
		JSONObject centre = city;	// the chosen city's centre, else the one of the city the user is in
		for (JSONObject c : st.cities) if (centre == null && c.optString("name").equals(curCity)) centre = c;
		String kind = num(r.s("calssifysubId"), -1) >= 0 ? r.s("calssifysubId") : r.s("calssifyId");
		List<Store.Post> list = new ArrayList<>();
		String friend = r.s("friend_id");
		for (Store.Post p : mainPosts()) {
			if (r.s("pageType").equals("6") && challengers(p).isEmpty()) continue;
			if (!friend.isEmpty() && !String.valueOf(p.ownerId).equals(friend)) continue;
			if (city != null && !city.optString("name").equals(p.city)) continue;
			if (num(kind, -1) >= 0 && !ofType(p, kind)) continue;
			list.add(p);
		}
		sortNear(list, r.s("curCitygps"));
		if (r.s("sorttypeId").equals("2")) list.sort((a, b) -> b.likes.size() - a.likes.size());
		JSONObject out = firstPage(list, num(r.s("postPageStart"), 1), num(r.s("postPageLength"), 20), "");
		JSONArray sorts = new JSONArray();
		sorts.put(o("id", "1", "name", "最新"));
		sorts.put(o("id", "2", "name", "最热"));
		put(out, "sortTypeList", sorts);
		put(out, "curCity", curCity);
		put(out, "showCity", city == null ? "全国" : city.optString("name"));
		put(out, "cityCenterLng", centre == null ? "" : centre.optString("lng"));
		put(out, "cityCenterLa", centre == null ? "" : centre.optString("lat"));
		if (r.s("isGetCity").equals("Y")) {	// the catalogue's cities by province; it holds none abroad
			Map<String, JSONArray> provinces = new LinkedHashMap<>();
			for (JSONObject c : st.cities)
				provinces.computeIfAbsent(c.optString("province"), k -> new JSONArray()).put(o("id", c.optString("id"), "name", c.optString("name")));
			JSONArray home = new JSONArray();
			for (Map.Entry<String, JSONArray> e : provinces.entrySet())
				home.put(o("provinceId", home.length() + 1, "provinceName", e.getKey(), "cityList", e.getValue()));
			put(out, "homeCityList", home);
		}
		if (r.s("isGetClassify").equals("Y")) {
			JSONArray cl = new JSONArray();
			for (JSONObject t : st.pubTypes)
				if (t.optString("parent").isEmpty())
					cl.put(o("calssifyId", t.optString("pubTypeId"), "classifyName", t.optString("name"), "classifysubList", new JSONArray()));
			put(out, "classifyList", cl);
		}
		return out;
	}

	private List<String> topTags(List<Store.Post> posts, String within, List<String> skip) {
		final Map<String, Integer> count = new LinkedHashMap<>();
		for (Store.Post p : posts) {
			if (!within.isEmpty() && !hasTag(p, within)) continue;
			for (String t : p.tags) if (!skip.contains(t) && !t.equals(within)) count.merge(t, 1, Integer::sum);
		}
		List<String> out = new ArrayList<>(count.keySet());
		out.sort((a, b) -> count.get(b) - count.get(a));
		return out;
	}

	/** Seed hot tags first, then the most used tags; with user_id: that user's tags by use. */
	private JSONObject hotSearch(Server.Req r) {
		List<String> out = new ArrayList<>();
		if (!r.s("user_id").isEmpty()) {
			List<Store.Post> mine = new ArrayList<>();
			for (Store.Post p : mainPosts()) if (String.valueOf(p.ownerId).equals(r.s("user_id"))) mine.add(p);
			out.addAll(topTags(mine, "", out));
		} else {
			out.addAll(st.hotSearch);
			out.addAll(topTags(mainPosts(), "", out));
		}
		return ok("result", out.subList(0, Math.min(20, out.size())));
	}

	private JSONObject userTags(Server.Req r) {
		String uid = r.s("userId");
		if (uid.equals("-1")) uid = String.valueOf(me(r).id);
		List<Store.Post> scope = new ArrayList<>();
		for (Store.Post p : mainPosts())
			if (uid.isEmpty() || uid.equals("0") || String.valueOf(p.ownerId).equals(uid)) scope.add(p);
		String type = r.s("type").equals("lifenote") ? "生活" : r.s("type");	// the travel-note pages' tags are the 生活 posts'
		if (type.equals("个人") || SCOPE_WORDS.contains(type)) type = "";
		List<String> tags = topTags(scope, type, new ArrayList<String>());
		if (tags.isEmpty()) return fail("暂无标签");
		return ok("result", tags);
	}

	// ---------------------------------------------------------------- detail

	private JSONObject detail(Server.Req r) {
		Store.Post p = needPost(r.s("postId").isEmpty() ? r.s("postDetailId") : r.s("postId"));
		Store.User me = maybeMe(r), u = st.users.get(p.ownerId);
		p.clicks++;
		JSONArray imgs = new JSONArray();
		for (String i : p.images) imgs.put(o("image", Store.abs(i)));
		return ok("userId", p.ownerId, "QRCode", Store.abs(st.qrCode(p)),
				"isFollowed", me != null && st.following(me.id).contains(p.ownerId) ? "true" : "false",
				"userImage", Store.avatarUrl(u), "is_collect", yn(me != null && p.collects.contains(me.id)),
				"postTime", Store.time(p.time), "userName", u == null ? "" : u.nickName, "postName", p.title,
				"postDescript", p.content, "postDetailId", p.id, "voiceUrl", Store.abs(p.audio),
				"videoUrl", Store.abs(p.video), "is_video", p.isVideo() ? "1" : "0",
				"count_good", p.likes.size(), "count_comments", p.comments.size(), "headImgList", imgs,
				"cityName", p.city, "tags", String.join(",", p.tags), "type", p.type, "lat", p.lat, "lng", p.lng,
				"postPlace", o("postPlaceId", "", "postPlaceName", "", "postPlaceDes", "", "postPlaceImage", ""),
				"coupon", o("couponId", "", "price", "", "couponprice", "", "couponDes", ""));
	}

	private JSONObject detailMore(Server.Req r) {
		Store.Post p = needPost(r.s("postDetailId"));
		Store.User me = maybeMe(r), u = st.users.get(p.ownerId);
		int meId = me == null ? -1 : me.id;
		boolean own = p.ownerId == meId;
		double sum = 0;
		for (int s : p.scores.values()) sum += s;
		String cur = p.scores.isEmpty() ? "0" : String.format(java.util.Locale.US, "%.1f", sum / p.scores.size());
		return ok("isCanMakeFriend", yn(me != null && !own && !st.friendsOf(meId).contains(p.ownerId)),
				"isCanViewSamePost", "Y", "isCanCollect", yn(me != null), "isCanReport", yn(me != null && !own),
				"isCanDelete", yn(own), "isCanPraise", yn(me != null && !p.likes.contains(meId)), "isCanEdit", yn(own),
				"isCanBeMaster", yn(me != null && !own && !p.masters.contains(meId)),
				"is_collect", yn(p.collects.contains(meId)), "postTime", Store.time(p.time),
				"praiseNum", p.likes.size(), "shareNum", p.shares, "postPersionName", u == null ? "" : u.nickName,
				"postPersionId", p.ownerId, "pageTypeFlg", subPosts(p).isEmpty() ? "0" : "1",
				"score", o("isCanScore", yn(me != null && !own && !p.scores.containsKey(meId)), "curScore", cur));
	}

	private JSONObject getComment(Server.Req r) {
		Store.Post main = needPost(r.s("postDetailId"));
		List<Store.Post> list = new ArrayList<>();
		list.add(main);
		list.addAll(subPosts(main));
		return firstPage(list, num(r.s("postPageStart"), 1), num(r.s("postPageLength"), 20), main.title);
	}

	// ---------------------------------------------------------------- comments

	private JSONObject discuss(Server.Req r) {
		Store.User u = me(r);
		Store.Post p = needPost(r.s("postDetailId"));
		String text = r.s("discussContent").trim();
		if (text.isEmpty()) return fail("评论内容不能为空");
		int parent = num(r.s("parent_id"), 0);
		Store.Comment replied = null;
		if (parent != 0) {
			for (Store.Comment c : p.comments) if (c.id == parent) replied = c;
			if (replied == null) return fail("回复的评论不存在");
		}
		Store.Comment c = st.addComment(p, u.id, parent, text);
		st.notify(p.ownerId, "comment", u, p, "新评论", u.nickName + "：" + text);
		if (replied != null && replied.userId != p.ownerId)
			st.notify(replied.userId, "comment", u, p, "新回复", u.nickName + " 回复了你：" + text);
		st.checkBadges(u.id);
		return ok("reason", "评论成功", "id", c.id);
	}

	private JSONObject comment(Store.Comment c) {
		Store.User u = st.users.get(c.userId);
		return o("id", c.id, "post_id", c.postId, "user_id", c.userId, "username", u == null ? "" : u.nickName,
				"image", Store.avatarUrl(u), "discussContent", c.content, "date", Store.time(c.time), "parent_id", c.parentId);
	}

	/** Top-level comments, newest first, each with its whole reply thread in "parent" (oldest first). */
	private JSONObject getDiscuss(Server.Req r) {
		Store.Post p = needPost(r.s("postDetailId"));
		if (p.comments.isEmpty()) return fail("暂无评论");
		Map<Integer, Store.Comment> byId = new LinkedHashMap<>();
		for (Store.Comment c : p.comments) byId.put(c.id, c);
		Map<Integer, JSONArray> threads = new LinkedHashMap<>();
		for (Store.Comment c : p.comments) if (c.parentId == 0) threads.put(c.id, new JSONArray());
		for (Store.Comment c : p.comments) {
			if (c.parentId == 0) continue;
			Store.Comment root = c;
			while (root.parentId != 0 && byId.containsKey(root.parentId)) root = byId.get(root.parentId);
			JSONArray t = threads.get(root.id);
			if (t != null) t.put(comment(c));
		}
		JSONArray a = new JSONArray();
		List<Integer> ids = new ArrayList<>(threads.keySet());
		Collections.reverse(ids);
		for (Integer id : ids) a.put(put(comment(byId.get(id)), "parent", threads.get(id)));
		return ok("result", a);
	}

	// ---------------------------------------------------------------- post actions

	private JSONObject like(Server.Req r) {
		Store.User u = me(r);
		Store.Post p = needPost(r.s("postDetailId"));
		if (!p.likes.add(u.id)) return fail("您已经赞过了");
		st.notify(p.ownerId, "upvote", u, p, "新的赞", u.nickName + " 赞了你的帖子：" + p.title);
		st.checkBadges(p.ownerId);
		return ok("count_good", p.likes.size());
	}

	private JSONObject report(Server.Req r) {
		Store.User u = me(r);
		Store.Post p = needPost(r.s("postDetailId"));
		String text = r.s("reportContent").trim();
		if (text.isEmpty()) return fail("请填写举报内容");
		p.reports.add(u.id + ":" + text);
		return ok("reason", "举报成功");
	}

	private JSONObject score(Server.Req r) {
		Store.User u = me(r);
		Store.Post p = needPost(r.s("postDetailId"));
		int s = num(r.s("scoreMain"), 0);
		if (s < 1 || s > 5) return fail("评分无效");
		if (p.ownerId == u.id) return fail("不能给自己的帖子评分");
		p.scores.put(u.id, s);
		return ok("reason", "评分成功");
	}

	private JSONObject beMaster(Server.Req r) {
		Store.User u = me(r);
		needPost(r.s("postDetailId")).masters.add(u.id);
		return ok("reason", "申请成功");
	}

	private JSONObject collect(Server.Req r) {
		Store.User u = me(r);
		Store.Post p = needPost(r.s("postDetailId"));
		if (r.s("iscancel").equals("Y")) p.collects.remove(u.id);
		else p.collects.add(u.id);
		st.checkBadges(u.id);
		return ok("is_collect", yn(p.collects.contains(u.id)));
	}

	// ---------------------------------------------------------------- PK

	private List<Store.Post> challengers(Store.Post parent) {
		List<Store.Post> out = new ArrayList<>();
		for (Store.Post p : st.posts.values()) if (p.pkParentId == parent.id) out.add(p);
		return out;
	}

	private static long remainDays(Store.Post parent) {
		long left = parent.time + Store.PK_DAYS * 86400000L - System.currentTimeMillis();
		return left <= 0 ? 0 : (left + 86399999L) / 86400000L;
	}

	/** The PK (parent post) a request names; a challenger's id leads to its parent. */
	private Store.Post pk(String id) {
		Store.Post p = needPost(id);
		return p.pkParentId != 0 && st.posts.containsKey(p.pkParentId) ? st.posts.get(p.pkParentId) : p;
	}

	/** A PK that still takes challengers: running and fewer than 4 posts. */
	private Store.Post pkOpen(String id) {
		Store.Post parent = pk(id);
		if (remainDays(parent) == 0) throw new Fail("挑战已结束");
		if (challengers(parent).size() >= 3) throw new Fail("挑战人数已满");
		return parent;
	}

	private JSONObject chosePost(Server.Req r) {
		Store.User u = me(r);
		Store.Post parent = pk(r.s("parentpostId"));
		List<Store.Post> list = new ArrayList<>();
		for (Store.Post p : mainPosts())
			if (p.ownerId == u.id && p.id != parent.id && p.pkParentId == 0 && challengers(p).isEmpty()) list.add(p);
		return firstPage(list, num(r.s("postPageStart"), 1), num(r.s("postPageLength"), 20), parent.title);
	}

	private JSONObject challenge(Server.Req r) {
		Store.User u = me(r);
		Store.Post parent = pkOpen(r.s("parentpostId"));
		Store.Post p = needPost(r.s("postDetailId"));
		if (p.ownerId != u.id) return fail("只能用自己的帖子挑战");
		if (p.id == parent.id || p.pkParentId != 0) return fail("该帖子已在挑战中");
		p.pkParentId = parent.id;
		return ok();
	}

	private JSONObject pkDetail(Server.Req r) {
		Store.Post parent = pk(r.s("postid").isEmpty() ? r.s("postId") : r.s("postid"));
		Store.User owner = st.users.get(parent.ownerId);
		List<Store.Post> all = new ArrayList<>();
		all.add(parent);
		all.addAll(challengers(parent));
		JSONArray a = new JSONArray();
		for (Store.Post p : all) {
			Store.User u = st.users.get(p.ownerId);
			a.put(o("postId", p.id, "name", p.title, "userName", u == null ? "" : u.nickName,
					"imageurl_300", Store.abs(p.cover()), "longitude", p.lng == null ? "" : p.lng,
					"latitude", p.lat == null ? "" : p.lat, "isMaster", yn(p == parent), "ticketNum", p.votes.size()));
		}
		return ok("remainDays", remainDays(parent), "parentuserid", owner == null ? "" : owner.account,
				"parentpostId", parent.id, "postList", a);
	}

	private JSONObject vote(Server.Req r) {
		Store.User u = me(r);
		Store.Post parent = pk(r.s("parentpostId"));
		Store.Post p = needPost(r.s("postDetailId"));
		if (p != parent && p.pkParentId != parent.id) return fail("该帖子不在此挑战中");
		if (remainDays(parent) == 0) return fail("挑战已结束");
		if (parent.votes.contains(u.id)) return fail("您已经投过票了");
		for (Store.Post c : challengers(parent)) if (c.votes.contains(u.id)) return fail("您已经投过票了");
		p.votes.add(u.id);
		return ok("ticketNum", p.votes.size());
	}

	// ---------------------------------------------------------------- picks and magazines

	/** Posts of a featured line: main posts carrying any of the line's tags (title match counts). */
	private List<Store.Post> linePosts(Store.Line l) {
		List<Store.Post> out = new ArrayList<>();
		for (Store.Post p : mainPosts()) {
			for (String t : l.tags)
				if (hasTag(p, t)) {
					out.add(p);
					break;
				}
		}
		return out;
	}

	private List<Store.Post> magazinePosts(Store.Pick k) {
		List<Store.Post> out = new ArrayList<>();
		for (Integer id : k.posts) if (st.posts.containsKey(id)) out.add(st.posts.get(id));
		return out;
	}

	private static int[] counts(List<Store.Post> posts) {
		int good = 0, discuss = 0;
		for (Store.Post p : posts) {
			good += p.likes.size();
			discuss += p.comments.size();
		}
		return new int[]{good, discuss};
	}

	/** Centre of the located posts, or the given fallback. */
	private static JSONObject loc(List<Store.Post> posts, String lat, String lng) {
		double a = 0, b = 0;
		int n = 0;
		for (Store.Post p : posts)
			if (p.lat != null) {
				a += p.lat;
				b += p.lng;
				n++;
			}
		if (lat.isEmpty() && n > 0) {
			lat = String.valueOf(a / n);
			lng = String.valueOf(b / n);
		}
		return o("loc", o("lat", lat, "lng", lng));
	}

	private JSONObject pickJson(Store.Pick k) {
		JSONArray lines = new JSONArray(), ads = new JSONArray();
		int good = 0, discuss = 0, clicks = k.clicks;
		if (k.ownerId == 0) {
			for (Store.Line l : k.lines) {
				List<Store.Post> ps = linePosts(l);
				int[] c = counts(ps);
				good += c[0];
				discuss += c[1];
				clicks += l.clicks;
				lines.put(o("id", l.id, "name", l.name, "subtitle", l.subtitle, "image", Store.abs(l.image),
						"count_post", ps.size(), "count_click", l.clicks, "count_good", c[0], "map", loc(ps, l.lat, l.lng)));
			}
			for (JSONObject ad : k.ads) {
				String id = ad.optString("id"), image = ad.optString("image_url"), title = ad.optString("title");
				if (ad.optString("link").isEmpty()) {	// an ad opening the newest post with its tag
					Store.Post p = null;
					for (Store.Post q : mainPosts()) if (p == null && hasTag(q, ad.optString("tag"))) p = q;
					if (p == null) continue;
					id = String.valueOf(p.id);
					if (image.isEmpty()) image = p.cover();
					if (title.isEmpty()) title = p.title;
				}
				ads.put(o("id", id, "image_url", Store.abs(image), "link", Store.abs(ad.optString("link")), "title", title));
			}
		} else {
			List<Store.Post> ps = magazinePosts(k);
			int[] c = counts(ps);
			good = c[0];
			discuss = c[1];
			lines.put(o("id", k.id, "name", k.name, "subtitle", ps.size() + "篇", "image", Store.abs(k.cover),
					"count_post", ps.size(), "count_click", k.clicks, "count_good", good, "map", loc(ps, "", "")));
		}
		return o("id", k.id, "cover", Store.abs(k.cover), "name", k.name, "count_line", lines.length(),
				"count_click", clicks, "count_good", good, "count_discuss", discuss, "audio", Store.abs(k.audio),
				"user_id", k.ownerId == 0 ? "" : k.ownerId, "lines", lines, "ad", ads);
	}

	/** Featured picks, or with user_id that user's magazines (newest first). */
	private JSONObject picks(Server.Req r) {
		String uid = r.s("user_id");
		if (uid.equals("-1")) uid = String.valueOf(me(r).id);
		List<Store.Pick> list = new ArrayList<>();
		for (Store.Pick k : st.picks.values())
			if (uid.isEmpty() ? k.ownerId == 0 : String.valueOf(k.ownerId).equals(uid)) list.add(k);
		if (!uid.isEmpty()) Collections.reverse(list);
		JSONArray a = new JSONArray();
		for (Store.Pick k : list) a.put(pickJson(k));
		return ok("pickList", a);
	}

	/** A magazine's posts (id = its lines[0].id), or a featured line's posts. */
	private JSONObject showMagazine(Server.Req r) {
		Store.User me = maybeMe(r);
		int id = num(r.s("id"), -1);
		String name = null;
		List<Store.Post> ps = null;
		Store.Pick k = st.picks.get(id);
		if (k != null && k.ownerId != 0) {
			name = k.name;
			ps = magazinePosts(k);
			if (me == null || me.id != k.ownerId) k.clicks++;
		} else {
			for (Store.Pick f : st.picks.values())
				for (Store.Line l : f.lines)
					if (l.id == id) {
						name = l.name;
						ps = linePosts(l);
						l.clicks++;
					}
		}
		if (ps == null) return fail("游记不存在");
		JSONArray a = new JSONArray();
		for (Store.Post p : ps) {
			JSONArray imgs = new JSONArray();
			for (String i : p.images) imgs.put(o("image", Store.abs(i)));
			if (imgs.length() == 0) imgs.put(o("image", Store.MEDIA));	// keeps the app's substring(30) safe
			a.put(o("postId", p.id, "postName", p.title, "headImgList", imgs, "lat", p.lat, "lng", p.lng,
				"user_name", st.user(String.valueOf(p.ownerId)).nickName));
		}
		return ok("id", id, "name", name, "cover", k == null ? "" : Store.abs(k.cover), "posts", a);
	}

	private JSONObject createMagazine(Server.Req r) {
		Store.User u = me(r);
		Store.Pick k = null;
		if (!r.s("pick_id").isEmpty()) {
			k = st.picks.get(num(r.s("pick_id"), -1));
			if (k == null) return fail("游记不存在");
			if (k.ownerId != u.id) return fail("只能修改自己的游记");
		}
		if (r.s("del").equals("1")) {
			if (k == null) return fail("游记不存在");
			st.picks.remove(k.id);
			return ok();
		}
		List<Integer> ids = new ArrayList<>();
		for (String s : Store.split(r.s("posts"), ",")) {
			Store.Post p = st.post(s);
			if (p != null && !ids.contains(p.id)) ids.add(p.id);
		}
		if (ids.isEmpty()) return fail("请至少选择一篇帖子");
		String name = r.s("pick_name").trim();
		if (name.isEmpty()) return fail("请填写游记名称");
		if (k == null) {
			k = new Store.Pick();
			k.ownerId = u.id;
			st.addPick(k);
		}
		k.name = name;
		k.posts = ids;
		k.cover = rel(r.s("cover"));
		if (k.cover.isEmpty()) k.cover = st.posts.get(ids.get(0)).cover();
		st.checkBadges(u.id);
		return ok("pick_id", k.id);
	}
}
