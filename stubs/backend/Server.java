// Stand-in for the app's back end (not the real server): a small HTTP server that answers every
// path the app calls. The app reaches it as an HTTP proxy, so request lines carry absolute URIs
// with placeholder hosts; routing looks at the path only and falls back to the `function` field.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Server {

	public static final String SEED = "stubs/backend/seed.json";

	/** One parsed request: form / multipart / query fields plus uploaded file parts. */
	public static class Req {
		public final Map<String, String> fields = new LinkedHashMap<>();
		public final List<Part> files = new ArrayList<>();

		/** The field's value; missing, empty and "null" all read as "". */
		public String s(String name) {
			String v = fields.get(name);
			return v == null || v.equals("null") ? "" : v;
		}
	}

	public static class Part {
		public String name, fileName, contentType;
		public byte[] data;
	}

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store = new Store();
	private final AccountApi accounts = new AccountApi(store);
	private final PostApi postApi = new PostApi(store);

	private Server(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend-http");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
	}

	/** Starts a server on {@code port} (0 = any free port), seeded from stubs/backend/seed.json when present. */
	public static Server start(int port) throws IOException {
		Server s = new Server(port);
		Path seed = Paths.get(SEED);
		if (Files.exists(seed)) s.store.loadSeed(seed);
		s.setLatestVersion(s.store.latestVersion);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public Store store() {
		return store;
	}

	/** Sets the newest app version code; /updateVersion offers its APK to older clients. */
	public void setLatestVersion(int versionCode) {
		synchronized (store) {
			store.latestVersion = versionCode;
			store.makeApk(versionCode);
		}
	}

	// ---------------------------------------------------------------- plumbing

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = normalise(ex.getRequestURI().getRawPath());
			String method = ex.getRequestMethod().toUpperCase();
			if (method.equals("GET") && serveFile(ex, path)) return;
			Req r = parse(ex);
			JSONObject out = dispatch(path.substring(path.lastIndexOf('/') + 1), r);
			if (out == null) {
				if (method.equals("GET")) {
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
					return;
				}
				out = Api.fail("未知接口");
			}
			send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", Api.fail("服务器错误").toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Routes by the path's last segment, then by the `function` field; null when neither is known. */
	JSONObject dispatch(String name, Req r) {
		synchronized (store) {
			JSONObject out = call(name, r);
			if (out == null && !r.s("function").isEmpty()) out = call(r.s("function"), r);
			return out;
		}
	}

	private JSONObject call(String name, Req r) {
		if (name.isEmpty()) return null;
		JSONObject out = accounts.call(name, r);
		return out != null ? out : postApi.call(name, r);
	}

	/** "//login/" -> "/login"; "/" -> "". */
	static String normalise(String raw) {
		String p = raw == null ? "" : raw.replaceAll("/{2,}", "/");
		while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
		if (!p.isEmpty() && !p.startsWith("/")) p = "/" + p;
		return p;
	}

	private boolean serveFile(HttpExchange ex, String path) throws IOException {
		String rel = path.isEmpty() ? "" : decode(path.substring(1));
		if (rel.equals("show")) {
			showPage(ex);
			return true;
		}
		Store.Upload f;
		synchronized (store) {
			f = store.file(rel);
		}
		if (f == null) return false;
		send(ex, 200, f.contentType, f.bytes);
		return true;
	}

	/** The share page /show/?p=<id> named in the /pubPost answer. */
	private void showPage(HttpExchange ex) throws IOException {
		Req q = new Req();
		parseForm(ex.getRequestURI().getRawQuery(), q);
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
		synchronized (store) {
			Store.Post p = store.post(q.s("p"));
			if (p == null) {
				b.append("帖子不存在</title></head><body><p>帖子不存在</p>");
			} else {
				Store.User u = store.users.get(p.ownerId);
				b.append(esc(p.title)).append("</title></head><body><h1>").append(esc(p.title)).append("</h1>");
				b.append("<p>").append(esc(u == null ? "" : u.nickName)).append(" · ").append(Store.time(p.time)).append("</p>");
				for (String img : p.images) b.append("<img style=\"max-width:100%\" src=\"/").append(esc(img)).append("\">");
				b.append("<p>").append(esc(p.content)).append("</p>");
			}
		}
		b.append("</body></html>");
		send(ex, 200, "text/html; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
	}

	// ---------------------------------------------------------------- request parsing

	static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		parseForm(ex.getRequestURI().getRawQuery(), r);
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/")) parseMultipart(body, ct, r);
		else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), r);
		return r;
	}

	static void parseForm(String s, Req r) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			r.fields.put(k, v);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static void parseMultipart(byte[] body, String ct, Req r) {
		String boundary = null;
		for (String p : ct.split(";")) {
			p = p.trim();
			if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
		}
		if (boundary == null) return;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
			else if (start < body.length && body[start] == '\n') start += 1;
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
			else if (end >= 1 && body[end - 1] == '\n') end -= 1;
			part(body, start, end, r);
			pos = next;
		}
	}

	private static void part(byte[] body, int start, int end, Req r) {
		int sep = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
		int skip = 4;
		if (sep < 0 || sep > end) {
			sep = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
			skip = 2;
		}
		if (sep < 0 || sep > end) return;
		String headers = new String(body, start, sep - start, StandardCharsets.UTF_8);
		byte[] data = new byte[Math.max(0, end - (sep + skip))];
		System.arraycopy(body, sep + skip, data, 0, data.length);
		Part p = new Part();
		for (String h : headers.split("\r?\n")) {
			String lower = h.toLowerCase();
			if (lower.startsWith("content-disposition:")) {
				p.name = attr(h, "name");
				p.fileName = attr(h, "filename");
			} else if (lower.startsWith("content-type:")) {
				p.contentType = h.substring(13).trim();
			}
		}
		if (p.fileName != null) {
			p.data = data;
			if (data.length > 0) r.files.add(p);
		} else if (p.name != null) {
			r.fields.put(p.name, new String(data, StandardCharsets.UTF_8));
		}
	}

	private static String attr(String header, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern
				.compile("(?i)[;\\s]" + name + "=(\"([^\"]*)\"|([^;\\s]*))").matcher(header);
		if (!m.find()) return null;
		return m.group(2) != null ? m.group(2) : m.group(3);
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[16384];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
