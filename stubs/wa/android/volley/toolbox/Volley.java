/*
 * Stand-in for Volley's toolbox entry point.
 */
package wa.android.volley.toolbox;

import android.content.Context;

import wa.android.volley.RequestQueue;

public class Volley {

	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue(context);
	}
}
