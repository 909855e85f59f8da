// Stand-in for the AMap search SDK's GeocodeSearch: the app only constructs it.
package com.amap.api.services.geocoder;

import android.content.Context;

public class GeocodeSearch {
	private final Context context;

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
