/* Stand-in for the obfuscated Realm (io.realm.g): the same in-memory Realm, opened from a
 * configuration j. b(j) ≈getInstance, a(Class) ≈where, b(object) ≈copyToRealm. */
package io.realm;

import android.content.Context;

public class g extends Realm {

	g(Context context) {
		super(context);
	}

	// ≈getInstance(RealmConfiguration)
	public static g b(j configuration) {
		return new g(configuration.context);
	}

	// ≈where
	public <E extends RealmObject> o<E> a(Class<E> clazz) {
		checkOpen();
		return new o<E>(this, clazz);
	}

	// ≈copyToRealm: stores a copy, visible when the transaction commits
	public <E extends RealmObject> E b(E object) {
		return copyToRealm(object);
	}
}
