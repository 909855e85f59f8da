/*
 * Wraps one content view so that a horizontal pull at either edge reveals a header and can start a
 * refresh or a load. Interception and touch handling detect a mostly horizontal drag past the
 * touch slop toward a side that has a header and start the drag. onDrag turns finger travel into a
 * clamped offset and updates the header's progress and state. On release, beginRefresh holds the
 * header open and calls the callback, or else the offset animates back to 0. applyOffset moves the
 * content and both headers by the current offset, and setState reports each state change to the
 * active header. While refreshing, touches are ignored until onRefreshComplete resets the state
 * and closes the header.
 */
package com.calrifen.android.horizontalRefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * Hosts one horizontally scrolling content view. Pulling it right at its left edge shows the left
 * header and asks for a refresh; pulling it left at its right edge shows the right header and asks
 * for more items. onRefreshComplete() closes the open header.
 */
public class HorizontalRefreshLayout extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	/** States passed to RefreshHeader.onStateChanged. */
	public static final int STATE_IDLE = 0;
	public static final int STATE_PULLING = 1;
	public static final int STATE_RELEASE_TO_REFRESH = 2;
	public static final int STATE_REFRESHING = 3;

	/**
	 * The content moves half as far as the finger; a 200 px drag gives an offset of 100 px.
	 */
	private static final float DRAG_RATE = 0.5f;

	/**
	 * Both arrays are indexed by LEFT or RIGHT.
	 */
	private final RefreshHeader[] headers = new RefreshHeader[2];
	private final View[] headerViews = new View[2];
	private RefreshCallBack callback;

	private int state = STATE_IDLE;
	/**
	 * Stays -1 until the first drag; afterwards it keeps the last side used.
	 */
	private int activeSide = -1;
	// >0 shows the left header, <0 the right one
	private float offset;
	private float downX;
	private float downY;
	private boolean dragging;
	/**
	 * Taken from the system's touch slop; horizontal travel at or below it never starts a drag.
	 */
	private final int touchSlop;
	private ValueAnimator animator;

	public HorizontalRefreshLayout(Context context) {
		this(context, null);
	}

	public HorizontalRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRefreshCallback(RefreshCallBack callback) {
		this.callback = callback;
	}

	/** Sets the header for side 0 (left, refresh) or 1 (right, load more). */
	public void setRefreshHeader(RefreshHeader header, int side) {
		if (side != LEFT && side != RIGHT) {
			throw new IllegalArgumentException("side must be 0 (left) or 1 (right)");
		}
		// Replacing a header removes its old view first, so at most one view per side is attached.
		if (headerViews[side] != null) {
			removeView(headerViews[side]);
		}
		headers[side] = header;
		// Cleared before the null check, so a null header leaves that side with no header and no
		// view.
		headerViews[side] = null;
		if (header == null) {
			return;
		}
		View view = header.createView(this);
		// Full height, pinned to its side and vertically centered; applyOffset then slides it out
		// past that edge.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
				(side == LEFT ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
		view.setVisibility(INVISIBLE);
		addView(view, lp);
		headerViews[side] = view;
		// Positions the new header for the current offset straight away.
		applyOffset();
	}

	/** Closes the open header after a refresh or load. */
	public void onRefreshComplete() {
		// Calls onComplete on the active side's header, if one is set, before the state returns to
		// idle.
		if (activeSide >= 0 && headers[activeSide] != null) {
			headers[activeSide].onComplete(headerViews[activeSide]);
		}
		setState(STATE_IDLE);
		animateOffset(0);
	}

	private View contentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Returns the first child that is not a header view, so the content can be added
			// before or after the headers.
			if (child != headerViews[LEFT] && child != headerViews[RIGHT]) {
				return child;
			}
		}
		return null;
	}

	private int headerWidth(int side) {
		View view = headerViews[side];
		// The minimum is 60dp. Before layout the view's width is 0, so the minimum applies; at
		// density 2 that is 120 px.
		int min = (int) (60 * getResources().getDisplayMetrics().density);
		return view == null ? min : Math.max(view.getWidth(), min);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || state == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				float dy = ev.getY() - downY;
				// Starts a drag only when horizontal travel passes the slop and is larger than
				// vertical travel, so vertical scrolling stays with the content.
				if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
					View content = contentView();
					// canScrollHorizontally(-1) being false means the content is already at its
					// left edge; with no content view, the pull is always allowed.
					if (dx > 0 && headers[LEFT] != null && (content == null || !content.canScrollHorizontally(-1))) {
						startDrag(LEFT, ev.getX());
					} else if (dx < 0 && headers[RIGHT] != null && (content == null || !content.canScrollHorizontally(1))) {
						startDrag(RIGHT, ev.getX());
					}
				}
				break;
		}
		// Once dragging is true, the rest of the gesture is taken from the children and goes to
		// onTouchEvent.
		return dragging;
	}

	private void startDrag(int side, float x) {
		dragging = true;
		activeSide = side;
		// Resetting the start point to the current x makes the offset start from 0 instead of
		// jumping by the slop distance.
		downX = x;
		if (animator != null) {
			// Stops any return or hold animation so it cannot overwrite the offset set by the
			// finger.
			animator.cancel();
		}
		setState(STATE_PULLING);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || state == STATE_REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				// Returning true on DOWN keeps this view receiving the rest of the gesture when no
				// child took it.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging) {
					float dx = ev.getX() - downX;
					// Unlike onInterceptTouchEvent, this path does not ask the content whether it
					// can scroll.
					if (Math.abs(dx) > touchSlop) {
						if (dx > 0 && headers[LEFT] != null) {
							startDrag(LEFT, ev.getX());
						} else if (dx < 0 && headers[RIGHT] != null) {
							startDrag(RIGHT, ev.getX());
						}
					}
				}
				if (dragging) {
					onDrag(ev.getX() - downX);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					// Only an UP can start a refresh; a CANCEL always returns the layout to idle.
					onRelease(ev.getActionMasked() == MotionEvent.ACTION_UP);
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}

	private void onDrag(float dx) {
		int width = headerWidth(activeSide);
		float pulled = dx * DRAG_RATE;
		// only towards the active side, at most twice the header width
		if (activeSide == LEFT) {
			// For example, with a header width of 120 px, a 300 px drag gives 150, which is within
			// the 240 limit; that is at least 120, so the state becomes RELEASE_TO_REFRESH and the
			// progress is 1. A 100 px drag gives 50, progress 0.42 and PULLING.
			pulled = Math.max(0, Math.min(pulled, width * 2));
		} else {
			pulled = Math.min(0, Math.max(pulled, -width * 2));
		}
		offset = pulled;
		applyOffset();
		float step = Math.min(1f, Math.abs(offset) / width);
		headers[activeSide].onPull(step, headerViews[activeSide]);
		setState(Math.abs(offset) >= width ? STATE_RELEASE_TO_REFRESH : STATE_PULLING);
	}

	private void onRelease(boolean up) {
		if (up && state == STATE_RELEASE_TO_REFRESH) {
			beginRefresh();
		} else {
			setState(STATE_IDLE);
			animateOffset(0);
		}
	}

	private void beginRefresh() {
		int side = activeSide;
		// The state becomes REFRESHING before onStart, so the header hears the state change first,
		// and new touches are ignored until onRefreshComplete.
		setState(STATE_REFRESHING);
		if (headers[side] != null) {
			headers[side].onStart(headerViews[side]);
		}
		if (headers[side] != null) {
			// Animates to exactly the header width, leaving the header fully in view while work
			// runs.
			animateOffset(side == LEFT ? headerWidth(side) : -headerWidth(side));
		}
		if (callback != null) {
			// The left side asks for a refresh, the right side for more items.
			if (side == LEFT) {
				callback.onRefresh();
			} else {
				callback.onLoadMore();
			}
		}
	}

	private void setState(int newState) {
		// Setting the same state again does nothing, so headers hear only real transitions.
		if (state == newState) {
			return;
		}
		state = newState;
		if (activeSide >= 0 && headers[activeSide] != null) {
			headers[activeSide].onStateChanged(newState, headerViews[activeSide]);
		}
	}

	private void animateOffset(float target) {
		if (animator != null) {
			animator.cancel();
		}
		// Starts from the current offset, so an interrupted animation continues smoothly from
		// where it stopped.
		animator = ValueAnimator.ofFloat(offset, target);
		animator.setDuration(200);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				applyOffset();
			}
		});
		animator.start();
	}

	// content moves with the pull; each header slides in from its edge
	private void applyOffset() {
		View content = contentView();
		if (content != null) {
			content.setTranslationX(offset);
		}
		View left = headerViews[LEFT];
		if (left != null) {
			// At offset 0 the left header sits one header width past the left edge; at offset
			// equal to its width the translation is 0 and it is fully shown. The right header
			// mirrors this.
			left.setTranslationX(offset - headerWidth(LEFT));
			left.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
		}
		View right = headerViews[RIGHT];
		if (right != null) {
			right.setTranslationX(offset + headerWidth(RIGHT));
			right.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Reapplied after layout, because header widths are only known once the headers have been
		// laid out.
		applyOffset();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling here stops update callbacks from moving views after the layout leaves the
		// window.
		if (animator != null) {
			animator.cancel();
		}
		super.onDetachedFromWindow();
	}
}
