/*
 * Stand-in for Volley's VolleyError: a failed request, with the server's reply when there was one.
 * Built from a cause, its message is the cause's toString() (e.g. "java.net.SocketTimeoutException: ..."),
 * which MyBaseActivity sorts errors by.
 */
package wa.android.volley;

public class VolleyError extends Exception {

	public final NetworkResponse networkResponse;

	public VolleyError(String message) {
		super(message);
		networkResponse = null;
	}

	public VolleyError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}

	public VolleyError(NetworkResponse response) {
		super("HTTP " + response.statusCode);
		networkResponse = response;
	}
}
