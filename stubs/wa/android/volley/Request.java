/*
 * Stand-in for the app's renamed copy of the Volley HTTP library: a request with its method, URL,
 * form parameters and retry policy. The queue sends it and hands the parsed reply back on the
 * main thread.
 */
package wa.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class Request<T> {

	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	private final int method;
	private final String url;
	private final Response.ErrorListener errorListener;
	private RetryPolicy retryPolicy = new DefaultRetryPolicy();
	private Object tag;
	private volatile boolean canceled;

	public Request(int method, String url, Response.ErrorListener listener) {
		this.method = method;
		this.url = url;
		this.errorListener = listener;
	}

	public int getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
		this.retryPolicy = retryPolicy;
		return this;
	}

	public RetryPolicy getRetryPolicy() {
		return retryPolicy;
	}

	public Request<?> setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	public Object getTag() {
		return tag;
	}

	/** A canceled request is not delivered. */
	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/** Form fields of a POST; null sends no body. */
	protected Map<String, String> getParams() {
		return null;
	}

	public Map<String, String> getHeaders() {
		return new HashMap<String, String>();
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/** The params form-encoded in UTF-8; null values are left out. */
	public byte[] getBody() {
		Map<String, String> params = getParams();
		if (params == null || params.isEmpty()) {
			return null;
		}
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getKey() == null || entry.getValue() == null) {
					continue;
				}
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			return body.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	protected abstract void deliverResponse(T response);

	public void deliverError(VolleyError error) {
		if (errorListener != null) {
			errorListener.onErrorResponse(error);
		}
	}
}
