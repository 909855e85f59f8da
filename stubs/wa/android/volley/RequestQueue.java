/*
 * Stand-in for Volley's RequestQueue: sends each added request with HttpURLConnection on a
 * background thread and delivers the parsed reply or the error on the main thread.
 *
 * This stand-in has no TLS of its own: when the JVM is told to use a plain HTTP proxy
 * (http.proxyHost) and no HTTPS proxy, an https:// URL goes to that proxy as plain HTTP. That is
 * how the app reaches the back-end stand-in in stubs/backend, whatever host a call site names.
 */
package wa.android.volley;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {

	private static final ExecutorService NETWORK = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "volley-network");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Handler delivery = new Handler(Looper.getMainLooper());
	private final Set<Request<?>> current = Collections.synchronizedSet(new HashSet<Request<?>>());
	private volatile boolean stopped;

	/** Picks the requests that cancelAll cancels. */
	public interface RequestFilter {
		boolean apply(Request<?> request);
	}

	public RequestQueue(Context context) {
	}

	public <T> Request<T> add(final Request<T> request) {
		current.add(request);
		NETWORK.execute(new Runnable() {
			@Override
			public void run() {
				if (stopped || request.isCanceled()) {
					current.remove(request);
					return;
				}
				Response<T> response;
				try {
					NetworkResponse networkResponse = perform(request);
					response = request.parseNetworkResponse(networkResponse);
				} catch (VolleyError error) {
					response = Response.error(error);
				}
				final Response<T> result = response;
				delivery.post(new Runnable() {
					@Override
					public void run() {
						current.remove(request);
						if (request.isCanceled()) {
							return;
						}
						if (result.isSuccess()) {
							request.deliverResponse(result.result);
						} else {
							request.deliverError(result.error);
						}
					}
				});
			}
		});
		return request;
	}

	/** Cancels the queued and running requests that the filter picks: none of them is delivered. */
	public void cancelAll(RequestFilter filter) {
		synchronized (current) {
			for (Request<?> request : current) {
				if (filter.apply(request)) {
					request.cancel();
				}
			}
		}
	}

	/** Cancels the requests tagged with this tag. */
	public void cancelAll(final Object tag) {
		cancelAll(new RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return request.getTag() == tag;
			}
		});
	}

	/** Stops the queue: requests not yet sent are not sent; one already being sent is still delivered. */
	public void stop() {
		stopped = true;
	}

	/** One exchange, repeated on timeouts as the request's retry policy allows. */
	private static NetworkResponse perform(Request<?> request) throws VolleyError {
		while (true) {
			try {
				return send(request);
			} catch (SocketTimeoutException e) {
				request.getRetryPolicy().retry(new VolleyError(e));
			} catch (IOException e) {
				throw new VolleyError(e);
			}
		}
	}

	private static NetworkResponse send(Request<?> request) throws IOException, VolleyError {
		URL url = new URL(request.getUrl());
		if ("https".equals(url.getProtocol()) && System.getProperty("https.proxyHost") == null
				&& System.getProperty("http.proxyHost") != null) {
			url = new URL("http", url.getHost(), url.getPort(), url.getFile());
		}
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		int timeout = request.getRetryPolicy().getCurrentTimeout();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setUseCaches(false);
		for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		byte[] body = request.getBody();
		if (request.getMethod() == Request.Method.POST) {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", request.getBodyContentType());
			OutputStream out = connection.getOutputStream();
			if (body != null) {
				out.write(body);
			}
			out.close();
		}
		int status = connection.getResponseCode();
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				data.write(buffer, 0, n);
			}
			in.close();
		}
		Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			if (header.getKey() != null && !header.getValue().isEmpty()) {
				headers.put(header.getKey(), header.getValue().get(0));
			}
		}
		connection.disconnect();
		NetworkResponse response = new NetworkResponse(status, data.toByteArray(), headers);
		if (status < 200 || status > 299) {
			throw new VolleyError(response);
		}
		return response;
	}
}
