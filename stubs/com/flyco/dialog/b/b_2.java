/*
 * Stand-in for FlycoDialog's item click listener (obfuscated com.flyco.dialog.b.b_2): called
 * with the list, the row view, its position and id when an action sheet item is clicked.
 */
package com.flyco.dialog.b;

import android.view.View;
import android.widget.AdapterView;

public interface b_2 {
	void a(AdapterView<?> parent, View view, int position, long id);
}
