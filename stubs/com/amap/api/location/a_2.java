// Stand-in for the AMap location SDK's obfuscated AMapLocationClient: a(c_2) ≈setLocationListener,
// a(b_2) ≈setLocationOption; a() start, b() stop, e() destroy as in AMapLocationClient.
package com.amap.api.location;

import android.content.Context;

public class a_2 extends AMapLocationClient {
	public a_2(Context context) {
		super(context);
	}

	public void a(final c_2 listener) {
		setLocationListener(listener == null ? null : new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				listener.a(location);
			}
		});
	}

	public void a(b_2 option) {
		setLocationOption(option);
	}
}
