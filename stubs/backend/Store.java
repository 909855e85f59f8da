// Stand-in for the app's back end (not the real server): the in-memory data store of the
// replacement HTTP server. Plain objects; callers lock the Store while they use it.
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Store {

	/** Base of absolute media URLs: exactly 30 characters (the app strips them with substring(30)). */
	public static final String MEDIA = "http://media.calrifen.example/";
	public static final String DEFAULT_AVATAR = "seed/avatar/default.png";
	public static final long PK_DAYS = 7;

	public static class User {
		public int id;
		public String account = "", password = "", name = "", nickName = "", avatar = "", role = "0";
		public String loginType = "XTC", socialId = "", socialToken = "", socialIcon = "";
		public String token = "", deviceId = "";
		public Map<String, String> enterprise = new LinkedHashMap<>();
		public long created = System.currentTimeMillis();
	}

	public static class Upload {
		public String path, contentType;
		public byte[] bytes;
		public int w, h;
	}

	public static class Comment {
		public int id, postId, userId, parentId;
		public String content;
		public long time = System.currentTimeMillis();
	}

	public static class Post {
		public int id, ownerId;
		public String title = "", content = "", type = "", audio = "", video = "", city = "", pubTypeId = "";
		public List<String> tags = new ArrayList<>();
		public List<String> images = new ArrayList<>();
		public Double lat, lng;
		public long time = System.currentTimeMillis();
		public int clicks, shares;
		public int parentId;	// main post of a comment-post (pubComment)
		public int pkParentId;	// PK post this one challenges
		public Set<Integer> likes = new LinkedHashSet<>();
		public Set<Integer> collects = new LinkedHashSet<>();
		public Set<Integer> masters = new LinkedHashSet<>();
		public Set<Integer> votes = new LinkedHashSet<>();
		public Map<Integer, Integer> scores = new LinkedHashMap<>();
		public List<String> reports = new ArrayList<>();
		public List<Comment> comments = new ArrayList<>();

		public boolean isVideo() {
			return video.length() > 0;
		}
		public String cover() {
			return images.isEmpty() ? "" : images.get(0);
		}
	}

	public static class Notice {
		public int id, userId, fromUserId, postId;
		public String type, title, content, link = "", postImage = "";
		public long time = System.currentTimeMillis();
	}

	public static class Badge {
		public String id, name, desc, image, stat;
		public int min;
	}

	public static class Chat {
		public int from, to;
		public String text;
		public boolean read;
		public long time = System.currentTimeMillis();
	}

	/** A featured pick (ownerId 0, from seed.json) or a user's magazine (one line, id = pick id). */
	public static class Pick {
		public int id, ownerId, clicks;
		public String name = "", cover = "", audio = "";
		public List<Line> lines = new ArrayList<>();
		public List<JSONObject> ads = new ArrayList<>();
		public List<Integer> posts = new ArrayList<>();	// magazines only
	}

	public static class Line {
		public int id, clicks;
		public String name = "", subtitle = "", image = "", lat = "", lng = "";
		public List<String> tags = new ArrayList<>();
	}

	public static class Coupon {
		public String title, price, address, cardno;
	}

	// --- data ---
	public final Map<Integer, User> users = new LinkedHashMap<>();
	public final Map<String, Upload> files = new HashMap<>();
	public final Map<Integer, Post> posts = new LinkedHashMap<>();
	public final Map<Integer, Set<Integer>> follows = new HashMap<>();	// follower -> followees
	public final Map<Integer, Set<Integer>> friends = new HashMap<>();
	public final Map<Integer, Set<Integer>> friendRequests = new HashMap<>();	// target -> senders
	public final List<Chat> chats = new ArrayList<>();
	public final List<Notice> notices = new ArrayList<>();
	public final Map<Integer, Set<String>> userBadges = new HashMap<>();
	public final Map<Integer, List<Coupon>> coupons = new HashMap<>();
	public final Map<Integer, Pick> picks = new LinkedHashMap<>();

	// --- catalogue (seed.json) ---
	public final List<Badge> badges = new ArrayList<>();
	public final List<String> hotSearch = new ArrayList<>();
	public final List<JSONObject> cities = new ArrayList<>();
	public final List<JSONObject> pubTypes = new ArrayList<>();
	public final List<JSONObject> newUserCoupons = new ArrayList<>();
	public int curatedMinLikes = 2;
	public int latestVersion = 1;

	private int nextUser = 1, nextPost = 1, nextFile = 1, nextComment = 1, nextNotice = 1, nextPick = 1;

	// ---------------------------------------------------------------- seed

	public synchronized void loadSeed(Path file) throws IOException {
		try {
			loadSeed(new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new IOException("bad seed file " + file + ": " + e.getMessage(), e);
		}
	}

	private void loadSeed(JSONObject s) throws JSONException {
		curatedMinLikes = s.optInt("curatedMinLikes", curatedMinLikes);
		JSONArray a = s.optJSONArray("appVersions");
		for (int i = 0; a != null && i < a.length(); i++)
			latestVersion = Math.max(latestVersion, a.getJSONObject(i).optInt("version_code", 1));
		a = s.optJSONArray("badges");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Badge b = new Badge();
			b.id = o.getString("id");
			b.name = o.getString("name");
			b.desc = o.optString("desc");
			b.image = o.optString("image");
			b.stat = o.optString("stat");
			b.min = o.optInt("min", 1);
			badges.add(b);
		}
		a = s.optJSONArray("hotSearch");
		for (int i = 0; a != null && i < a.length(); i++) hotSearch.add(a.getString(i));
		addAll(cities, s.optJSONArray("cities"));
		addAll(pubTypes, s.optJSONArray("pubTypes"));
		addAll(newUserCoupons, s.optJSONArray("newUserCoupons"));
		a = s.optJSONArray("picks");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Pick p = new Pick();
			p.id = o.getInt("id");
			p.name = o.optString("name");
			p.cover = o.optString("cover");
			p.audio = o.optString("audio");
			JSONArray ls = o.optJSONArray("lines");
			for (int j = 0; ls != null && j < ls.length(); j++) {
				JSONObject lo = ls.getJSONObject(j);
				Line l = new Line();
				l.id = lo.getInt("id");
				l.name = lo.optString("name");
				l.subtitle = lo.optString("subtitle");
				l.image = lo.optString("image");
				l.lat = lo.optString("lat");
				l.lng = lo.optString("lng");
				l.tags = split(lo.optString("tags"), ",");
				p.lines.add(l);
				nextPick = Math.max(nextPick, l.id + 1);
			}
			addAll(p.ads, o.optJSONArray("ad"));
			picks.put(p.id, p);
			nextPick = Math.max(nextPick, p.id + 1);
		}
		a = s.optJSONArray("users");	// accounts with no password, so no one signs in as them
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			User u = addUser(o.getString("account"), "", o.optString("nick_name"));
			u.role = o.optString("role", u.role);
			u.avatar = o.optString("avatar");
		}
		a = s.optJSONArray("posts");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Post p = new Post();
			p.ownerId = byAccount(o.getString("owner")).id;
			p.title = o.getString("title");
			p.content = o.optString("content");
			p.tags = split(o.optString("tags"), ",");
			p.images.add(o.getString("image"));
			p.audio = o.optString("audio");
			p.lat = o.getDouble("lat");
			p.lng = o.getDouble("lng");
			p.city = cityAt(p.lat, p.lng);
			p.type = typeOf(p.tags, false);
			addPost(p);
		}
	}

	private static void addAll(List<JSONObject> to, JSONArray a) {
		for (int i = 0; a != null && i < a.length(); i++) to.add(a.optJSONObject(i));
	}

	// ---------------------------------------------------------------- users

	public synchronized User addUser(String account, String password, String nick) {
		User u = new User();
		u.id = nextUser++;
		u.account = account;
		u.password = password;
		u.name = account;
		u.nickName = nick.isEmpty() ? account : nick;
		u.token = UUID.randomUUID().toString().replace("-", "");
		users.put(u.id, u);
		// coupons handed to new users
		List<Coupon> cs = new ArrayList<>();
		for (int i = 0; i < newUserCoupons.size(); i++) {
			JSONObject o = newUserCoupons.get(i);
			Coupon c = new Coupon();
			c.title = o.optString("title");
			c.price = o.optString("price");
			c.address = o.optString("address");
			c.cardno = String.format("XTC%06d%02d", u.id, i + 1);
			cs.add(c);
		}
		coupons.put(u.id, cs);
		return u;
	}

	public synchronized User byToken(String token) {
		if (token == null || token.isEmpty()) return null;
		for (User u : users.values()) if (token.equals(u.token)) return u;
		return null;
	}

	public synchronized User byAccount(String account) {
		for (User u : users.values()) if (u.account.equals(account)) return u;
		return null;
	}

	public synchronized User bySocial(String type, String id) {
		for (User u : users.values()) if (u.loginType.equals(type) && u.socialId.equals(id)) return u;
		return null;
	}

	public synchronized User user(String id) {
		try {
			return users.get(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public synchronized Set<Integer> following(int uid) {
		return follows.computeIfAbsent(uid, k -> new LinkedHashSet<>());
	}

	public synchronized List<Integer> followers(int uid) {
		List<Integer> out = new ArrayList<>();
		for (Map.Entry<Integer, Set<Integer>> e : follows.entrySet())
			if (e.getValue().contains(uid)) out.add(e.getKey());
		return out;
	}

	public synchronized Set<Integer> friendsOf(int uid) {
		return friends.computeIfAbsent(uid, k -> new LinkedHashSet<>());
	}

	public synchronized Set<Integer> requestsTo(int uid) {
		return friendRequests.computeIfAbsent(uid, k -> new LinkedHashSet<>());
	}

	// ---------------------------------------------------------------- posts

	public synchronized Post post(String id) {
		try {
			return posts.get(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public synchronized Post addPost(Post p) {
		p.id = nextPost++;
		posts.put(p.id, p);
		return p;
	}

	/** The catalogue city within about 100 km of a place, the nearest one; "" when there is none. */
	public synchronized String cityAt(Double lat, Double lng) {
		String city = "";
		double best = 1;
		for (int i = 0; lat != null && i < cities.size(); i++) {
			JSONObject c = cities.get(i);
			double x = (c.optDouble("lng") - lng) * Math.cos(Math.toRadians(lat)), y = c.optDouble("lat") - lat;
			if (x * x + y * y < best) {
				best = x * x + y * y;
				city = c.optString("name");
			}
		}
		return city;
	}

	/** The share page of a post. */
	public static String shareLink(int postId) {
		return MEDIA + "show/?p=" + postId;
	}

	/** A QR image of the post's share link, made once and served under qr/. */
	public synchronized String qrCode(Post p) {
		String path = "qr/" + p.id + ".png";
		if (!files.containsKey(path)) {
			try {
				final BitMatrix m = new QRCodeWriter().encode(shareLink(p.id), BarcodeFormat.QR_CODE, 160, 160);
				putFile(path, png(m.getWidth(), m.getHeight(), (x, y) -> m.get(x, y) ? 0 : 0xffffff));
			} catch (WriterException e) {
				throw new IllegalStateException(e);
			}
		}
		return path;
	}

	public synchronized Comment addComment(Post p, int userId, int parentId, String text) {
		Comment c = new Comment();
		c.id = nextComment++;
		c.postId = p.id;
		c.userId = userId;
		c.parentId = parentId;
		c.content = text;
		p.comments.add(c);
		return c;
	}

	/** Category shown on the map, taken from the first known category among the tags. */
	public static String typeOf(List<String> tags, boolean video) {
		String[] known = {"语音导游", "美食", "博物馆", "旅行", "游览", "自拍", "生活"};
		for (String k : known) if (tags.contains(k)) return k;
		return video ? "视频" : "生活";
	}

	public synchronized Pick addPick(Pick p) {
		p.id = nextPick++;
		picks.put(p.id, p);
		return p;
	}

	// ---------------------------------------------------------------- files

	public synchronized Upload addFile(byte[] data, String fileName, String contentType) {
		String ext = extOf(fileName);
		if (ext.isEmpty() || ext.length() > 5) ext = sniff(data, contentType);
		Upload f = new Upload();
		f.path = "upload/" + (nextFile++) + "." + ext;
		f.bytes = data;
		f.contentType = contentType(f.path);
		int[] wh = imageSize(data);
		f.w = wh[0];
		f.h = wh[1];
		files.put(f.path, f);
		return f;
	}

	public synchronized Upload putFile(String path, byte[] data) {
		Upload f = new Upload();
		f.path = path;
		f.bytes = data;
		f.contentType = contentType(path);
		int[] wh = imageSize(data);
		f.w = wh[0];
		f.h = wh[1];
		files.put(path, f);
		return f;
	}

	/** A stored file, or a generated stand-in for the catalogue's seed/ media (PNG or WAV). */
	public synchronized Upload file(String path) {
		Upload f = files.get(path);
		if (f == null && path.startsWith("seed/")) {
			if (path.endsWith(".png") || path.endsWith(".jpg")) f = putFile(path, png(160, 120, path.hashCode()));
			else if (path.endsWith(".wav")) f = putFile(path, wav(1));
		}
		return f;
	}

	public static boolean isVideoPath(String p) {
		String e = extOf(p);
		return e.equals("mp4") || e.equals("3gp") || e.equals("mov") || e.equals("avi") || e.equals("mkv") || e.equals("webm");
	}

	public static boolean isAudioPath(String p) {
		String e = extOf(p);
		return e.equals("m4a") || e.equals("aac") || e.equals("mp3") || e.equals("amr") || e.equals("wav") || e.equals("ogg");
	}

	public static String extOf(String name) {
		if (name == null) return "";
		int slash = name.lastIndexOf('/');
		int dot = name.lastIndexOf('.');
		return dot > slash ? name.substring(dot + 1).toLowerCase() : "";
	}

	static String sniff(byte[] d, String ct) {
		if (d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "jpg";
		if (d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "png";
		if (d.length > 12 && d[4] == 'f' && d[5] == 't' && d[6] == 'y' && d[7] == 'p') {
			String brand = new String(d, 8, 4, StandardCharsets.ISO_8859_1);
			return brand.startsWith("M4A") ? "m4a" : brand.startsWith("3gp") ? "3gp" : "mp4";
		}
		if (d.length > 4 && d[0] == 'R' && d[1] == 'I' && d[2] == 'F' && d[3] == 'F') return "wav";
		if (d.length > 5 && d[0] == '#' && d[1] == '!' && d[2] == 'A') return "amr";
		if (ct != null && ct.contains("/")) {
			String sub = ct.substring(ct.indexOf('/') + 1).toLowerCase();
			if (sub.equals("jpeg")) return "jpg";
			if (sub.matches("[a-z0-9]{2,4}")) return sub;
		}
		return "bin";
	}

	public static String contentType(String path) {
		switch (extOf(path)) {
			case "jpg": case "jpeg": return "image/jpeg";
			case "png": return "image/png";
			case "gif": return "image/gif";
			case "webp": return "image/webp";
			case "mp4": return "video/mp4";
			case "3gp": return "video/3gpp";
			case "mov": return "video/quicktime";
			case "webm": return "video/webm";
			case "m4a": return "audio/mp4";
			case "aac": return "audio/aac";
			case "mp3": return "audio/mpeg";
			case "amr": return "audio/amr";
			case "wav": return "audio/wav";
			case "ogg": return "audio/ogg";
			case "apk": return "application/vnd.android.package-archive";
			case "html": return "text/html; charset=utf-8";
			default: return "application/octet-stream";
		}
	}

	/** Pixel width/height of a JPEG or PNG, {0,0} when unknown. */
	static int[] imageSize(byte[] d) {
		try {
			if (d.length > 24 && (d[0] & 0xff) == 0x89 && d[1] == 'P')
				return new int[]{be32(d, 16), be32(d, 20)};
			if (d.length > 4 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
				int i = 2;
				while (i + 9 < d.length) {
					if ((d[i] & 0xff) != 0xff) { i++; continue; }
					int m = d[i + 1] & 0xff;
					if (m == 0xff) { i++; continue; }
					if (m == 0xd8 || m == 0x01 || (m >= 0xd0 && m <= 0xd7)) { i += 2; continue; }
					int len = ((d[i + 2] & 0xff) << 8) | (d[i + 3] & 0xff);
					if (m >= 0xc0 && m <= 0xcf && m != 0xc4 && m != 0xc8 && m != 0xcc) {
						int h = ((d[i + 5] & 0xff) << 8) | (d[i + 6] & 0xff);
						int w = ((d[i + 7] & 0xff) << 8) | (d[i + 8] & 0xff);
						return new int[]{w, h};
					}
					i += 2 + len;
				}
			}
		} catch (RuntimeException ignored) {
		}
		return new int[]{0, 0};
	}

	private static int be32(byte[] d, int o) {
		return ((d[o] & 0xff) << 24) | ((d[o + 1] & 0xff) << 16) | ((d[o + 2] & 0xff) << 8) | (d[o + 3] & 0xff);
	}

	/** A plain one-colour RGB PNG. */
	static byte[] png(int w, int h, int seed) {
		int rgb = (0x60 + (seed & 0x7f)) << 16 | (0x60 + ((seed >> 8) & 0x7f)) << 8 | (0x60 + ((seed >> 16) & 0x7f));
		return png(w, h, (x, y) -> rgb);
	}

	/** An RGB PNG whose pixel (x, y) has the colour 0xRRGGBB that {@code rgb} gives. */
	static byte[] png(int w, int h, IntBinaryOperator rgb) {
		try {
			byte[] raw = new byte[(w * 3 + 1) * h];
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) {
					int o = y * (w * 3 + 1) + 1 + x * 3, c = rgb.applyAsInt(x, y);
					raw[o] = (byte) (c >> 16);
					raw[o + 1] = (byte) (c >> 8);
					raw[o + 2] = (byte) c;
				}
			Deflater def = new Deflater();
			def.setInput(raw);
			def.finish();
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			while (!def.finished()) z.write(buf, 0, def.deflate(buf));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			ihdr.write(int32(w));
			ihdr.write(int32(h));
			ihdr.write(new byte[]{8, 2, 0, 0, 0});
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		out.write(int32(data.length));
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(int32((int) crc.getValue()));
	}

	private static byte[] int32(int v) {
		return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
	}

	/** Silent 8 kHz 8-bit mono WAV. */
	static byte[] wav(int seconds) {
		int n = 8000 * seconds;
		byte[] d = new byte[44 + n];
		put(d, 0, "RIFF");
		le(d, 4, 36 + n);
		put(d, 8, "WAVEfmt ");
		le(d, 16, 16);
		d[20] = 1;
		d[22] = 1;
		le(d, 24, 8000);
		le(d, 28, 8000);
		d[32] = 1;
		d[34] = 8;
		put(d, 36, "data");
		le(d, 40, n);
		for (int i = 44; i < d.length; i++) d[i] = (byte) 0x80;
		return d;
	}

	private static void put(byte[] d, int o, String s) {
		for (int i = 0; i < s.length(); i++) d[o + i] = (byte) s.charAt(i);
	}

	private static void le(byte[] d, int o, int v) {
		for (int i = 0; i < 4; i++) d[o + i] = (byte) (v >> (8 * i));
	}

	/** A small zip standing in for the APK of version {@code code}, served under download/. */
	public synchronized String makeApk(int code) {
		String path = "download/app-" + code + ".apk";
		if (!files.containsKey(path)) {
			try {
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				ZipOutputStream zo = new ZipOutputStream(bo);
				zo.putNextEntry(new ZipEntry("version.txt"));
				zo.write(("com.calrifen.android versionCode=" + code + "\n").getBytes(StandardCharsets.UTF_8));
				zo.closeEntry();
				zo.close();
				putFile(path, bo.toByteArray());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return path;
	}

	// ---------------------------------------------------------------- notices and badges

	public synchronized Notice notify(int userId, String type, User from, Post post, String title, String content) {
		if (from != null && from.id == userId) return null;	// no notices about one's own actions
		Notice n = new Notice();
		n.id = nextNotice++;
		n.userId = userId;
		n.type = type;
		n.fromUserId = from == null ? 0 : from.id;
		n.postId = post == null ? 0 : post.id;
		n.postImage = post == null ? "" : post.cover();
		n.title = title;
		n.content = content;
		notices.add(n);
		return n;
	}

	/** The numbers badge rules are written against. */
	public synchronized int stat(int uid, String stat) {
		int n = 0;
		switch (stat) {
			case "posts":
				for (Post p : posts.values()) if (p.ownerId == uid && p.parentId == 0) n++;
				return n;
			case "followers": return followers(uid).size();
			case "following": return following(uid).size();
			case "comments":
				for (Post p : posts.values()) for (Comment c : p.comments) if (c.userId == uid) n++;
				return n;
			case "likes":
				for (Post p : posts.values()) if (p.ownerId == uid) n += p.likes.size();
				return n;
			case "collects":
				for (Post p : posts.values()) if (p.collects.contains(uid)) n++;
				return n;
			case "magazines":
				for (Pick p : picks.values()) if (p.ownerId == uid) n++;
				return n;
			case "friends": return friendsOf(uid).size();
			default: return 0;
		}
	}

	/** Awards every badge whose rule the user now meets; each new badge also becomes a notice. */
	public synchronized void checkBadges(int uid) {
		if (!users.containsKey(uid)) return;
		Set<String> own = userBadges.computeIfAbsent(uid, k -> new LinkedHashSet<>());
		for (Badge b : badges) {
			if (own.contains(b.id) || stat(uid, b.stat) < b.min) continue;
			own.add(b.id);
			Notice n = notify(uid, "badge", null, null, b.name, b.desc);
			n.postImage = b.image;
		}
	}

	// ---------------------------------------------------------------- helpers

	public static String abs(String path) {
		if (path == null || path.isEmpty()) return "";
		if (path.startsWith("http://") || path.startsWith("https://")) return path;
		return MEDIA + (path.startsWith("/") ? path.substring(1) : path);
	}

	public static String avatarUrl(User u) {
		return abs(u == null || u.avatar.isEmpty() ? DEFAULT_AVATAR : u.avatar);
	}

	public static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	public static List<String> split(String s, String sep) {
		List<String> out = new ArrayList<>();
		if (s == null) return out;
		for (String t : s.split(java.util.regex.Pattern.quote(sep))) {
			t = t.trim();
			if (!t.isEmpty() && !t.equals("null") && !out.contains(t)) out.add(t);
		}
		return out;
	}
}
