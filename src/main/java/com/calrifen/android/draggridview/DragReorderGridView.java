/*
 * Lets a grid cell be dragged after a long press. The grid's own long-click listener starts the
 * drag: it saves the cell, takes a bitmap snapshot of it and hides the real cell.
 * dispatchTouchEvent records every touch position, takes over MOVE events while dragging, scrolls
 * near the top and bottom edges and ends the drag on UP or CANCEL. dispatchDraw paints the
 * snapshot under the finger. endDrag finds the cell under the last touch point, resets all drag
 * state and calls onItemMoved only for a real, allowed move; onDragEnd is called on every drag
 * end.
 */
package com.calrifen.android.draggridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose cells can be long-pressed and dragged onto another cell. On the drop the
 * DragReorderListener gets onItemMoved(from, to); the adapter does the reordering. Cells refused by
 * DragReorderListAdapter.canDrag are neither picked up nor dropped on.
 */
public class DragReorderGridView extends GridView {

	private DragReorderListener dragListener;
	/**
	 * The caller's long-click listener, kept separately because the grid holds the real listener
	 * slot itself.
	 */
	private OnItemLongClickListener userLongClickListener;

	private boolean dragging;
	private int dragFrom = INVALID_POSITION;
	private View dragView;
	private Bitmap dragBitmap;
	/**
	 * Alpha is set to 200 in init, so the floating snapshot is partly see-through.
	 */
	private final Paint dragPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private float touchX;
	private float touchY;
	// finger position inside the picked-up cell
	private float grabX;
	private float grabY;

	public DragReorderGridView(Context context) {
		super(context);
		init();
	}

	public DragReorderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragReorderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		dragPaint.setAlpha(200);
		// Registers through super, because this class's override only stores the listener and
		// would never install it.
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (startDrag(position, view)) {
					return true;
				}
				// Only reached when no drag started; returns false if there is no user listener.
				return userLongClickListener != null
						&& userLongClickListener.onItemLongClick(parent, view, position, id);
			}
		});
	}

	public void setDragReorderListener(DragReorderListener listener) {
		dragListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		// the grid keeps its own long-click listener for dragging and forwards the rest
		userLongClickListener = listener;
	}

	private boolean canDrag(int position) {
		ListAdapter adapter = getAdapter();
		// If the adapter does not implement DragReorderListAdapter, every position counts as
		// draggable.
		return !(adapter instanceof DragReorderListAdapter) || ((DragReorderListAdapter) adapter).canDrag(position);
	}

	private boolean startDrag(int position, View view) {
		if (dragging || view == null || position == INVALID_POSITION || !canDrag(position)) {
			return false;
		}
		dragging = true;
		dragFrom = position;
		dragView = view;
		// The grab offset keeps the snapshot at the same spot under the finger. For example, a
		// touch at (150, 90) on a cell whose left and top are 100 and 60 gives a grab offset of
		// (50, 30), so the bitmap is drawn at touch minus (50, 30).
		grabX = touchX - view.getLeft();
		grabY = touchY - view.getTop();
		// A cell with zero width or height gets no snapshot; the drag still runs but nothing is
		// drawn under the finger.
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(dragBitmap));
		}
		// Hides the real cell so that only the floating copy is visible while it moves.
		view.setVisibility(INVISIBLE);
		if (getParent() != null) {
			// Stops scrolling parents from taking the gesture while the cell is being dragged.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (dragListener != null) {
			dragListener.onDragStart();
		}
		invalidate();
		return true;
	}

	private void endDrag(boolean drop) {
		// from is read before the state is reset below, because the listener still needs it.
		int from = dragFrom;
		int to = drop ? pointToPosition((int) touchX, (int) touchY) : INVALID_POSITION;
		dragging = false;
		dragFrom = INVALID_POSITION;
		if (dragView != null) {
			dragView.setVisibility(VISIBLE);
			dragView = null;
		}
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
		invalidate();
		if (dragListener != null) {
			// Dropping outside any cell, on the starting cell or on a refused cell moves nothing,
			// but onDragEnd is still called.
			if (to != INVALID_POSITION && to != from && canDrag(to)) {
				dragListener.onItemMoved(from, to);
			}
			dragListener.onDragEnd();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The position is stored before any other check, so a drag that starts from a long press
		// uses the latest finger position for the grab offset.
		touchX = ev.getX();
		touchY = ev.getY();
		if (!dragging) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				autoScroll();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				endDrag(ev.getActionMasked() == MotionEvent.ACTION_UP);
				// let the grid finish its own touch sequence
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				break;
		}
		// Every event during a drag is consumed here; the grid itself sees only the final CANCEL.
		return true;
	}

	// scrolls when the finger is near the top or bottom edge
	private void autoScroll() {
		// For example, a grid 800 px tall has an edge band of 100 px and a step of 26 px. Touches
		// in the top or bottom 100 px scroll by 26 px on each move.
		int edge = getHeight() / 8;
		int step = Math.max(1, getHeight() / 30);
		if (touchY < edge) {
			smoothScrollBy(-step, 0);
		} else if (touchY > getHeight() - edge) {
			smoothScrollBy(step, 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragging && dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, touchX - grabX, touchY - grabY, dragPaint);
		}
	}
}
