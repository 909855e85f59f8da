/*
 * Stand-in for the staggered grid's item size (obfuscated com.sarahlensing.staggeredgridview.a_2):
 * a = width, b = height, in pixels.
 */
package com.sarahlensing.staggeredgridview;

public class a_2 {
	public int a;
	public int b;

	public a_2(int width, int height) {
		a = width;
		b = height;
	}
}
