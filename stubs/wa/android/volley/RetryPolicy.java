/*
 * Stand-in for Volley's RetryPolicy: the timeout of the next attempt and whether to try again.
 */
package wa.android.volley;

public interface RetryPolicy {

	int getCurrentTimeout();

	int getCurrentRetryCount();

	/** Throws the error when no attempt is left. */
	void retry(VolleyError error) throws VolleyError;
}
