package com.calrifen.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView whose screens are told of a "turn" (a pull down past the top) through OnTurnListener.
 * No layout holds one; the screens implement only the listener.
 */
public class PullScrollView extends ScrollView {

	/** Told when the user pulls the top of the content down far enough and lets go. */
	public interface OnTurnListener {
		void onTurn();
	}

	public PullScrollView(Context context) {
		super(context);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
