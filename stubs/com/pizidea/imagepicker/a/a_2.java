/*
 * Stand-in for the image picker's image item (obfuscated com.pizidea.imagepicker.a.a_2,
 * ≈ImageItem): a = the image's file path.
 */
package com.pizidea.imagepicker.a;

public class a_2 {
	public String a;

	public a_2(String path) {
		a = path;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof a_2 && a != null && a.equals(((a_2) o).a);
	}

	@Override
	public int hashCode() {
		return a != null ? a.hashCode() : 0;
	}
}
