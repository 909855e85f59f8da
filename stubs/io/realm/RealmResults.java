/* Stand-in for Realm's RealmResults: a live list of the rows matching a query. Every read runs the
 * query again over the store (in the chosen sort order); remove and clear delete the rows from the
 * store. */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
	private final Class<E> clazz;
	private final List<String> fields;
	private final List<Object> values;
	private String sortField;
	private Sort sortOrder = Sort.ASCENDING;

	RealmResults(RealmQuery<E> query) {
		this.clazz = query.clazz;
		this.fields = new ArrayList<String>(query.fields);
		this.values = new ArrayList<Object>(query.values);
	}

	// The matching committed rows, sorted if asked
	@SuppressWarnings("unchecked")
	private List<E> rows() {
		List<E> out = new ArrayList<E>();
		for (RealmObject row : Realm.rows(clazz)) {
			boolean match = true;
			for (int i = 0; i < fields.size() && match; i++) {
				Object v = Realm.read(row, fields.get(i));
				Object want = values.get(i);
				match = want == null ? v == null : want.equals(v);
			}
			if (match) {
				out.add((E) row);
			}
		}
		if (sortField != null) {
			final String field = sortField;
			final int sign = sortOrder == Sort.DESCENDING ? -1 : 1;
			// Stable: equal keys keep insertion order; nulls come first in ascending order
			Collections.sort(out, new Comparator<E>() {
				@Override
				@SuppressWarnings({"unchecked", "rawtypes"})
				public int compare(E x, E y) {
					Object a = Realm.read(x, field);
					Object b = Realm.read(y, field);
					int c;
					if (a == null || b == null) {
						c = a == null ? (b == null ? 0 : -1) : 1;
					} else {
						c = ((Comparable) a).compareTo(b);
					}
					return sign * c;
				}
			});
		}
		return out;
	}

	@Override
	public int size() {
		return rows().size();
	}

	@Override
	public E get(int location) {
		return rows().get(location);
	}

	// ≈get
	public E a(int location) {
		return get(location);
	}

	/** Deletes the row at location from the store. */
	@Override
	public E remove(int location) {
		E row = rows().get(location);
		Realm.deleteRow(clazz, row);
		return row;
	}

	// ≈remove
	public E b(int location) {
		return remove(location);
	}

	/** Deletes every matching row from the store. */
	@Override
	public void clear() {
		for (E row : rows()) {
			Realm.deleteRow(clazz, row);
		}
	}

	public void sort(String field, Sort order) {
		sortField = field;
		sortOrder = order == null ? Sort.ASCENDING : order;
	}
}
