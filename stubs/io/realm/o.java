/* Stand-in for the obfuscated RealmQuery (io.realm.o): a RealmQuery whose results are p. */
package io.realm;

public class o<E extends RealmObject> extends RealmQuery<E> {

	o(Realm realm, Class<E> clazz) {
		super(realm, clazz);
	}

	// ≈equalTo
	@Override
	public o<E> a(String field, Boolean value) {
		equalTo(field, value);
		return this;
	}

	// ≈findAll
	@Override
	public p<E> a() {
		realm.checkOpen();
		return new p<E>(this);
	}
}
