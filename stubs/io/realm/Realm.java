/* Stand-in for the Realm database (io.realm.Realm): a small in-memory ORM. Rows are kept per model
 * class in a process-wide store shared by every Realm instance; objects added in a transaction
 * become visible on commit. Queries and sorts read the model's getters by reflection. */
package io.realm;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
	private static final String TAG = "Realm";
	// Committed rows per model class, in insertion order
	private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<Class<?>, List<RealmObject>>();

	final Context context;
	private boolean inTransaction;
	private boolean closed;
	// Rows copied in during the open transaction
	private final List<RealmObject> pending = new ArrayList<RealmObject>();

	Realm(Context context) {
		this.context = context;
	}

	public static Realm getInstance(Context context) {
		return new Realm(context);
	}

	public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
		checkOpen();
		return new RealmQuery<E>(this, clazz);
	}

	public void beginTransaction() {
		checkOpen();
		if (inTransaction) {
			Log.w(TAG, "beginTransaction: a transaction is already open");
		}
		inTransaction = true;
	}

	public void commitTransaction() {
		if (!inTransaction) {
			Log.w(TAG, "commitTransaction: no open transaction");
		}
		inTransaction = false;
		synchronized (STORE) {
			for (RealmObject row : pending) {
				table(row.getClass()).add(row);
			}
		}
		pending.clear();
	}

	// ≈beginTransaction
	public void b() {
		beginTransaction();
	}

	// ≈commitTransaction
	public void c() {
		commitTransaction();
	}

	/** Closes this instance; an open transaction is dropped. Other instances keep the rows. */
	public void close() {
		pending.clear();
		inTransaction = false;
		closed = true;
	}

	/** Deletes every row of every class (for a fresh start, e.g. between tests). */
	public void deleteAll() {
		synchronized (STORE) {
			STORE.clear();
		}
		pending.clear();
	}

	void checkOpen() {
		if (closed) {
			throw new IllegalStateException("This Realm instance has already been closed");
		}
	}

	// Adds a copy of object: visible on commit, or at once outside a transaction
	<E extends RealmObject> E copyToRealm(E object) {
		checkOpen();
		E copy = copyOf(object);
		if (inTransaction) {
			pending.add(copy);
		} else {
			synchronized (STORE) {
				table(copy.getClass()).add(copy);
			}
		}
		return copy;
	}

	// ---- store ----

	private static List<RealmObject> table(Class<?> clazz) {
		List<RealmObject> rows = STORE.get(clazz);
		if (rows == null) {
			rows = new ArrayList<RealmObject>();
			STORE.put(clazz, rows);
		}
		return rows;
	}

	/** A snapshot of the committed rows of clazz. */
	static List<RealmObject> rows(Class<?> clazz) {
		synchronized (STORE) {
			return new ArrayList<RealmObject>(table(clazz));
		}
	}

	/** Removes that very row (by identity) from the store. */
	static void deleteRow(Class<?> clazz, RealmObject row) {
		synchronized (STORE) {
			List<RealmObject> rows = table(clazz);
			for (int i = 0; i < rows.size(); i++) {
				if (rows.get(i) == row) {
					rows.remove(i);
					return;
				}
			}
		}
	}

	// ---- reflection ----

	/** Instance fields of a model class and its superclasses below RealmObject. */
	static List<Field> fieldsOf(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || f.isSynthetic()) {
					continue;
				}
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	/** Reads a field of a row through its getter (getX / isX), else the field itself. */
	static Object read(Object row, String field) {
		String cap = field.substring(0, 1).toUpperCase() + field.substring(1);
		for (String name : new String[] {"get" + cap, "is" + cap}) {
			try {
				Method m = row.getClass().getMethod(name);
				return m.invoke(row);
			} catch (NoSuchMethodException e) {
				// try the next form
			} catch (Exception e) {
				throw new IllegalStateException("Cannot read " + field, e);
			}
		}
		for (Field f : fieldsOf(row.getClass())) {
			if (f.getName().equals(field)) {
				try {
					return f.get(row);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("Cannot read " + field, e);
				}
			}
		}
		throw new IllegalArgumentException("Field '" + field + "' does not exist in " + row.getClass().getSimpleName());
	}

	@SuppressWarnings("unchecked")
	private static <E extends RealmObject> E copyOf(E object) {
		try {
			E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
			for (Field f : fieldsOf(object.getClass())) {
				f.set(copy, f.get(object));
			}
			return copy;
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot copy " + object.getClass().getName()
					+ " (it needs a no-argument constructor)", e);
		}
	}
}
