/*
 * Stacks its children in a centered column, with the built-in main button at the bottom. The main
 * button's click and toggle() switch every other child between VISIBLE and GONE, turn the plus
 * icon into an x, and request a new layout. onMeasure sums only the visible children plus the
 * spacing between them. onLayout places the main button at the bottom and the visible children
 * upward from it. Children added later take the current state through onViewAdded.
 */
package com.calrifen.android.floatingactionbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Column of FloatingActionButtons above a main "+" button. The main button (or toggle()) expands
 * the menu, showing the child buttons, or collapses it, hiding them.
 */
public class FloatingActionsMenu extends ViewGroup {

	/**
	 * Created and added in the constructor, so it is always child 0.
	 */
	private final FloatingActionButton mainButton;
	private final PlusDrawable plus = new PlusDrawable();
	private boolean expanded;
	/**
	 * 12dp in pixels, used as the gap between stacked buttons.
	 */
	private int spacing;

	public FloatingActionsMenu(Context context) {
		this(context, null);
	}

	public FloatingActionsMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) (12 * getResources().getDisplayMetrics().density);
		mainButton = new FloatingActionButton(context);
		mainButton.setImageDrawable(plus);
		mainButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		// Adding the main button here also triggers onViewAdded, which skips it, so it stays
		// visible.
		addView(mainButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void toggle() {
		if (expanded) {
			collapse();
		} else {
			expand();
		}
	}

	public void expand() {
		setExpanded(true);
	}

	public void collapse() {
		setExpanded(false);
	}

	private void setExpanded(boolean value) {
		expanded = value;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mainButton) {
				child.setVisibility(expanded ? VISIBLE : GONE);
			}
		}
		plus.setOpen(expanded);
		// Needed because hiding or showing children changes the measured height.
		requestLayout();
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (child != mainButton) {
			// Keeps children added later in step with the current state; while the menu is
			// collapsed they start out GONE.
			child.setVisibility(expanded ? VISIBLE : GONE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		int visible = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			width = Math.max(width, child.getMeasuredWidth());
			height += child.getMeasuredHeight();
			visible++;
		}
		// Gaps only go between visible children; for example, 3 visible buttons with 24 px spacing
		// add 2 × 24 = 48 px.
		height += Math.max(0, visible - 1) * spacing;
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// main button at the bottom, the others stacked above it, all centred
		int centerX = (r - l) / 2;
		int bottom = (b - t) - getPaddingBottom();
		int top = bottom - mainButton.getMeasuredHeight();
		layoutCentered(mainButton, centerX, top);
		// Walking from the last child toward index 0 puts the last-added child directly above the
		// main button and the first-added one at the top.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child == mainButton || child.getVisibility() == GONE) {
				continue;
			}
			// top moves up by the child's height plus one gap before each placement.
			top -= spacing + child.getMeasuredHeight();
			layoutCentered(child, centerX, top);
		}
	}

	private static void layoutCentered(View child, int centerX, int top) {
		// Centers the child on centerX, which is half the menu's width.
		int left = centerX - child.getMeasuredWidth() / 2;
		child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
	}

	/** White "+" that turns into an "x" when the menu is open. */
	private static class PlusDrawable extends Drawable {

		/**
		 * Stroked with round caps and no fill, so the two strokes draw as plain bars.
		 */
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private boolean open;

		PlusDrawable() {
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
		}

		void setOpen(boolean open) {
			this.open = open;
			invalidateSelf();
		}

		@Override
		public int getIntrinsicWidth() {
			// 48 px each way; the bounds given by the button decide the real drawing size.
			return 48;
		}

		@Override
		public int getIntrinsicHeight() {
			return 48;
		}

		@Override
		public void draw(Canvas canvas) {
			float w = getBounds().width();
			float h = getBounds().height();
			float cx = getBounds().left + w / 2f;
			float cy = getBounds().top + h / 2f;
			// Arm length is 35% of the smaller side. For 48×48 bounds that gives half = 16.8 and a
			// stroke width of max(2, 4.2) = 4.2.
			float half = Math.min(w, h) * 0.35f;
			paint.setStrokeWidth(Math.max(2f, half / 4f));
			canvas.save();
			// A 45-degree turn around the center makes the plus look like an x; save and restore
			// keep the rotation from affecting later drawing.
			canvas.rotate(open ? 45 : 0, cx, cy);
			canvas.drawLine(cx - half, cy, cx + half, cy, paint);
			canvas.drawLine(cx, cy - half, cx, cy + half, paint);
			canvas.restore();
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
