/*
 * Stand-in for the Glide-style loader's disk cache strategy (obfuscated com.a.a.d.b.b_2).
 * NONE keeps downloads out of the disk cache; the other values write them to it.
 */
package com.a.a.d.b;

public enum b_2 {
	ALL,
	NONE,
	SOURCE,
	RESULT
}
