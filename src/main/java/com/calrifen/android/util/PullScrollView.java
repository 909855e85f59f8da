package com.calrifen.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports a "turn" when it is pulled down past a threshold at the top and released.
 */
public class PullScrollView extends ScrollView {

	/** Told when the user pulls the top of the content down far enough and lets go. */
	public interface OnTurnListener {
		void onTurn();
	}

	private OnTurnListener turnListener;
	private float startY = -1;
	private boolean pulledFar;

	public PullScrollView(Context context) {
		super(context);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTurnListener(OnTurnListener listener) {
		turnListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startY = getScrollY() == 0 ? ev.getY() : -1;
				pulledFar = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getScrollY() == 0) {
					startY = ev.getY();
				}
				float threshold = 80 * getResources().getDisplayMetrics().density;
				pulledFar = startY >= 0 && getScrollY() == 0 && ev.getY() - startY > threshold;
				break;
			case MotionEvent.ACTION_UP:
				if (pulledFar && turnListener != null) {
					turnListener.onTurn();
				}
				startY = -1;
				pulledFar = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				pulledFar = false;
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
