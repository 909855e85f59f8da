/* Stand-in for the obfuscated RealmConfiguration of Realm (io.realm.j) and its Builder j.a_2. The
 * store is process-wide, so a configuration only carries the context. */
package io.realm;

import android.content.Context;

public class j {
	final Context context;

	j(Context context) {
		this.context = context;
	}

	// ≈RealmConfiguration.Builder
	public static class a_2 {
		private final Context context;

		public a_2(Context context) {
			this.context = context;
		}

		// ≈build
		public j a() {
			return new j(context);
		}
	}
}
