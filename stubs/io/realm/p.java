/* Stand-in for the obfuscated RealmResults (io.realm.p): the same live results list. */
package io.realm;

public class p<E extends RealmObject> extends RealmResults<E> {

	p(RealmQuery<E> query) {
		super(query);
	}
}
