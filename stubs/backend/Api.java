// Stand-in for the app's back end (not the real server): shared helpers of the request handlers
// (JSON building, the result/reason envelope, session lookup, post views).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.List;

abstract class Api {

	/** Thrown by handlers to answer {"result":"false","reason":...}. */
	static class Fail extends RuntimeException {
		Fail(String reason) {
			super(reason);
		}
	}

	static final String BAD_TOKEN = "非法参数";

	final Store st;

	Api(Store st) {
		this.st = st;
	}

	/** Answers the named function, or null when this class does not know it. */
	final JSONObject call(String name, Server.Req r) {
		try {
			return handle(name, r);
		} catch (Fail f) {
			return fail(f.getMessage());
		}
	}

	abstract JSONObject handle(String name, Server.Req r);

	// ---------------------------------------------------------------- JSON

	/** An object from key/value pairs; scalars become strings, null becomes JSON null. */
	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) put(j, (String) kv[i], kv[i + 1]);
		return j;
	}

	static JSONObject put(JSONObject j, String k, Object v) {
		try {
			if (v == null) j.put(k, JSONObject.NULL);
			else if (v instanceof JSONObject || v instanceof JSONArray) j.put(k, v);
			else if (v instanceof Collection) j.put(k, arr((Collection<?>) v));
			else j.put(k, String.valueOf(v));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return j;
	}

	static JSONArray arr(Collection<?> items) {
		JSONArray a = new JSONArray();
		for (Object v : items) a.put(v instanceof JSONObject || v instanceof JSONArray ? v : String.valueOf(v));
		return a;
	}

	static JSONObject ok(Object... kv) {
		JSONObject j = o("result", "true", "reason", "");
		for (int i = 0; i + 1 < kv.length; i += 2) put(j, (String) kv[i], kv[i + 1]);
		return j;
	}

	static JSONObject fail(String reason) {
		return o("result", "false", "reason", reason == null ? "" : reason);
	}

	// ---------------------------------------------------------------- session

	/** The caller by token; a missing or unknown token answers "非法参数". */
	Store.User me(Server.Req r) {
		Store.User u = st.byToken(r.s("token"));
		if (u == null) throw new Fail(BAD_TOKEN);
		return u;
	}

	/** The caller when the token is valid, else null (for paths where a token is optional). */
	Store.User maybeMe(Server.Req r) {
		return st.byToken(r.s("token"));
	}

	Store.Post needPost(String id) {
		Store.Post p = st.post(id);
		if (p == null) throw new Fail("帖子不存在");
		return p;
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static String yn(boolean b) {
		return b ? "Y" : "N";
	}

	// ---------------------------------------------------------------- views

	JSONObject userBrief(Store.User u) {
		return o("user_id", u.id, "user_name", u.nickName, "user_avatar", Store.avatarUrl(u));
	}

	/** Image size of a stored upload as {w, h}; 640x640 when unknown. */
	int[] size(String path) {
		Store.Upload f = path.isEmpty() ? null : st.files.get(path);
		if (f == null || f.w <= 0 || f.h <= 0) return new int[]{640, 640};
		return new int[]{f.w, f.h};
	}

	/** A /streaming feed item (keys read by the app's org.json parsers). */
	JSONObject feedItem(Store.Post p, boolean legacy) {
		Store.User u = st.users.get(p.ownerId);
		int[] wh = size(p.cover());
		JSONObject j = o("id", p.id, "title", p.title, "image_url", p.cover(), "w", wh[0], "h", wh[1],
				"user", o("user_name", u == null ? "" : u.nickName, "user_image", Store.avatarUrl(u)),
				"count_good", p.likes.size(), "count_comments", p.comments.size(),
				"is_video", p.isVideo() ? "1" : "0", "lat", p.lat, "lng", p.lng, "type", p.type,
				"audio_url", p.audio, "thumbnail", p.cover(), "tags", String.join(",", p.tags));
		if (legacy) put(put(j, "dt", Store.time(p.time)), "subPost", subPosts(p).size());
		return j;
	}

	/** A legacy model.Post (FirstPageResult.postList). */
	JSONObject legacyPost(Store.Post p) {
		Store.User u = st.users.get(p.ownerId);
		return o("postId", p.id, "postName", p.title, "name", u == null ? "" : u.nickName,
				"image", Store.abs(p.cover()), "imageurl_90", Store.abs(p.cover()), "imageurl_300", Store.abs(p.cover()),
				"latitude", p.lat == null ? "" : p.lat, "longitude", p.lng == null ? "" : p.lng,
				"count_good", p.likes.size(), "postTime", Store.time(p.time));
	}

	/** The comment-posts (pubComment) under a main post, oldest first. */
	List<Store.Post> subPosts(Store.Post main) {
		List<Store.Post> out = new java.util.ArrayList<>();
		for (Store.Post p : st.posts.values()) if (p.parentId == main.id) out.add(p);
		return out;
	}

	/** A msg.FirstPageResult body holding {@code list[start-1 .. start-1+len)}. */
	JSONObject firstPage(List<Store.Post> list, int start, int len, String postName) {
		JSONArray a = new JSONArray();
		int from = Math.max(0, start - 1);
		for (int i = from; i < list.size() && i < from + len; i++) a.put(legacyPost(list.get(i)));
		Store.Post center = null; // the map opens on the first located post, else at 0,0
		for (Store.Post p : list) if (center == null && p.lat != null) center = p;
		return ok("postName", postName, "curCity", "", "postList", a, "classifyList", new JSONArray(),
				"sortTypeList", new JSONArray(), "homeCityList", new JSONArray(), "abroadCityList", new JSONArray(),
				"cityCenterLng", "", "cityCenterLa", "", "postPagecount", (list.size() + Math.max(1, len) - 1) / Math.max(1, len),
				"showCity", "", "showCenterLng", center == null ? "0" : String.valueOf(center.lng),
				"showCenterLat", center == null ? "0" : String.valueOf(center.lat));
	}
}
