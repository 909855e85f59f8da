package com.calrifen.android.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import com.calrifen.android.R;

/**
 * Contains all the configuration settings for the FlowLayout.
 */
class LayoutConfiguration {

	private int orientation = 0;
	private boolean reverse = false;
	private float lineSpacing = 0;
	private int gravity = Gravity.LEFT | Gravity.TOP;
	private int singleLine = 0;

	public LayoutConfiguration (final Context context, final AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes (attrs, R.styleable.FlowLayout);
		// attribute indices of R.styleable.FlowLayout
		try {
			this.setOrientation (a.getInteger (1, 0));
			this.setReverse (a.getBoolean (3, false));
			this.setLineSpacing (a.getFloat (4, 0));
			this.setGravity (a.getInteger (0, Gravity.NO_GRAVITY));
			this.setSingleLine (a.getInteger (2, 0));
		} finally {
			a.recycle ();
		}
	}

	/**
	 * The orientation of the flow layout.
	 * @return 0 for horizontal or 1 for vertical
	 */
	public int getOrientation () {
		return this.orientation;
	}

	/**
	 * The space between lines of the layout.
	 * @return The desired space between lines in pixels.
	 */
	public float getLineSpacing () {
		return this.lineSpacing;
	}

	/**
	 * The reverse flag denotes whether
	 * lines should start at the bottom or at the right.
	 * @return flag as discussed in the method description
	 */
	public boolean getReverse () {
		return this.reverse;
	}

	/**
	 * Controls whether the layout should use just one line.
	 * @return 1 for a single line, 0 otherwise.
	 */
	public int getSingleLine () {
		return this.singleLine;
	}

	/**
	 * The default gravity if no gravities are set for LayoutParams.
	 */
	public int getGravity () {
		return this.gravity;
	}

	public void setLineSpacing (float lineSpacing) {
		this.lineSpacing = Math.max (0, lineSpacing);
	}

	public void setOrientation (int orientation) {
		// 1 is vertical, everything else falls back to horizontal
		if (orientation == 1) {
			this.orientation = orientation;
		} else {
			this.orientation = 0;
		}
	}

	public void setReverse (boolean reverse) {
		this.reverse = reverse;
	}

	public void setSingleLine (int singleLine) {
		if (singleLine == 1) {
			this.singleLine = singleLine;
		} else {
			this.singleLine = 0;
		}
	}

	public void setGravity (int gravity) {
		// add left/top gravity per default
		if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
			gravity |= Gravity.LEFT;
		}
		if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
			gravity |= Gravity.TOP;
		}
		this.gravity = gravity;
	}
}
