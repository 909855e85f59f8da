/* Stand-in for Realm's RealmObject: base class of the app's models. Rows are plain Java objects kept
 * by the in-memory store in Realm; toString lists the fields like Realm's generated proxies. */
package io.realm;

import java.lang.reflect.Field;

public abstract class RealmObject {

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append(" = [");
		boolean first = true;
		for (Field f : Realm.fieldsOf(getClass())) {
			if (!first) {
				sb.append(",");
			}
			first = false;
			Object v;
			try {
				v = f.get(this);
			} catch (IllegalAccessException e) {
				v = "?";
			}
			sb.append("{").append(f.getName()).append(":").append(v).append("}");
		}
		return sb.append("]").toString();
	}
}
