package com.calrifen.android.tags;

import android.view.View;

/**
 * Told when a tag bubble of a BubbleEditText is tapped.
 */
public interface OnBubbleClickListener {

	void onBubbleClick(View view, Hyperlink hyperlink);
}
