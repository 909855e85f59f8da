/*
 * Stand-in for FlycoDialog's button click listener (obfuscated com.flyco.dialog.b.a_2):
 * called when the dialog button at the listener's index is clicked.
 */
package com.flyco.dialog.b;

public interface a_2 {
	void a();
}
