/*
 * Orders entries for an index. A null letter counts as "#", and "#" entries go after all lettered
 * ones. Equal letters fall back to a Chinese-locale Collator comparison of names, with a null name
 * treated as empty.
 */
package com.calrifen.android.widget;

import com.calrifen.android.model.SortModel;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders SortModels by their sort letter (A..Z, "#" last), then by name.
 */
public class PinyinComparator implements Comparator<SortModel> {
	private final Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
		String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
		boolean other1 = "#".equals(l1);
		boolean other2 = "#".equals(l2);
		// Exactly one side is "#", so it sorts last whatever the other letter is; e.g. "#" against
		// "B" returns 1.
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		int result = l1.compareTo(l2);
		if (result != 0) {
			return result;
		}
		String n1 = o1.getName() == null ? "" : o1.getName();
		String n2 = o2.getName() == null ? "" : o2.getName();
		return collator.compare(n1, n2);
	}
}
