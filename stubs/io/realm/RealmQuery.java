/* Stand-in for Realm's RealmQuery: equality conditions on one model class, evaluated against the
 * in-memory store of Realm when its results are read. */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
	final Realm realm;
	final Class<E> clazz;
	// Field names and the values they must equal, all conditions ANDed
	final List<String> fields = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	RealmQuery(Realm realm, Class<E> clazz) {
		this.realm = realm;
		this.clazz = clazz;
	}

	public RealmQuery<E> equalTo(String field, String value) {
		fields.add(field);
		values.add(value);
		return this;
	}

	public RealmQuery<E> equalTo(String field, Boolean value) {
		fields.add(field);
		values.add(value);
		return this;
	}

	// ≈equalTo(String, Boolean)
	public RealmQuery<E> a(String field, Boolean value) {
		return equalTo(field, value);
	}

	public RealmResults<E> findAll() {
		realm.checkOpen();
		return new RealmResults<E>(this);
	}

	// ≈findAll
	public RealmResults<E> a() {
		return findAll();
	}
}
