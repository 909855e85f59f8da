/*
 * Stand-in for Volley's StringRequest: the reply body as text, decoded with the charset of its
 * Content-Type (ISO-8859-1 when none is given, as HTTP says).
 */
package wa.android.volley.toolbox;

import java.io.UnsupportedEncodingException;

import wa.android.volley.NetworkResponse;
import wa.android.volley.Request;
import wa.android.volley.Response;

public class StringRequest extends Request<String> {

	private final Response.Listener<String> listener;

	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String charset = "ISO-8859-1";
		String contentType = response.headers.get("Content-Type");
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
					charset = pair[1];
				}
			}
		}
		try {
			// This stub returns the decoded text with no cache entry, unlike Volley, whose
			// StringRequest also passes the cache headers parsed from the response.
			return Response.success(new String(response.data, charset));
		} catch (UnsupportedEncodingException e) {
			return Response.success(new String(response.data));
		}
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}
}
