/*
 * Stand-in for the staggered grid view com.sarahlensing.staggeredgridview.StaggeredGridView: a
 * horizontally scrolling grid with rows (tracks) of equal height, as its callers size their items
 * (height = a track, width varies). Each item goes at the end of the shortest row, with the size
 * the adapter's a(position) gives. Only the items on screen are bound (views are recycled).
 * Taps go to the f listener; binding the last item fires the h (reaching end) listener.
 */
package com.sarahlensing.staggeredgridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class StaggeredGridView extends ViewGroup {

	/** ≈OnItemClickListener. */
	public interface f {
		void a(StaggeredGridView parent, View view, int position, long id);
	}

	/** ≈OnReachingEndListener: the last item (position) has been bound. */
	public interface h {
		void a(StaggeredGridView sgv, int position);
	}

	private b_2 adapter;
	private f itemClickListener;
	private h reachingEndListener;
	private final int itemMargin;

	private final ArrayList<Rect> frames = new ArrayList<Rect>();
	private int contentWidth;
	private final SparseArray<View> active = new SparseArray<View>();
	private final SparseArray<ArrayList<View>> scrap = new SparseArray<ArrayList<View>>();
	/** The adapter view type each bound view was made for. */
	private final WeakHashMap<View, Integer> typeOf = new WeakHashMap<View, Integer>();
	private boolean dataChanged = true;
	private int lastHeight = -1;
	private int endFiredFor = -1;

	private final OverScroller scroller;
	private VelocityTracker velocity;
	private final int touchSlop;
	private final int minFling;
	private final int maxFling;
	private boolean dragging;
	private float downX;
	private float lastX;
	private final Handler main = new Handler(Looper.getMainLooper());

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			endFiredFor = -1;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				context.getResources().getDisplayMetrics()));
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
		maxFling = vc.getScaledMaximumFlingVelocity();
		scroller = new OverScroller(context);
		setHorizontalScrollBarEnabled(true);
	}

	public void setAdapter(b_2 adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		removeAllViewsInLayout();
		active.clear();
		scrap.clear();
		frames.clear();
		contentWidth = 0;
		super.scrollTo(0, 0);
		observer.onChanged();
	}

	public b_2 getAdapter() {
		return adapter;
	}

	public void setOnItemClickListener(f listener) {
		itemClickListener = listener;
	}

	public void setmOnReachingEndListener(h listener) {
		reachingEndListener = listener;
	}

	/** The gap (px) around and between the items. */
	public int getItemMargin() {
		return itemMargin;
	}

	/** Calls the item click listener as a tap on view would. */
	public boolean performItemClick(View view, int position, long id) {
		if (itemClickListener == null) {
			return false;
		}
		playSoundEffect(SoundEffectConstants.CLICK);
		itemClickListener.a(this, view, position, id);
		return true;
	}

	// ---- layout ----

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getHeight() != lastHeight) {
			// Item sizes depend on the grid's height: bind everything anew.
			lastHeight = getHeight();
			dataChanged = true;
		}
		if (dataChanged) {
			dataChanged = false;
			for (int i = 0; i < active.size(); i++) {
				recycle(active.valueAt(i));
			}
			active.clear();
			computeFrames();
		}
		int max = Math.max(0, contentWidth - getWidth());
		if (getScrollX() > max) {
			super.scrollTo(max, 0);
		}
		fill(true);
	}

	private void computeFrames() {
		frames.clear();
		contentWidth = 0;
		int count = adapter != null ? adapter.getCount() : 0;
		if (count == 0) {
			return;
		}
		int m = itemMargin;
		a_2 first = adapter.a(0);
		int track = first != null ? Math.max(first.b, 0) : 0;
		int rows = track > 0 ? Math.max(1, (getHeight() - m) / (track + m)) : 1;
		int[] ends = new int[rows];
		for (int i = 0; i < rows; i++) {
			ends[i] = m;
		}
		for (int i = 0; i < count; i++) {
			a_2 size = i == 0 ? first : adapter.a(i);
			int w = size != null ? Math.max(size.a, 0) : 0;
			int h = size != null ? Math.max(size.b, 0) : 0;
			int row = 0;
			for (int k = 1; k < rows; k++) {
				if (ends[k] < ends[row]) {
					row = k;
				}
			}
			int left = ends[row];
			int top = m + row * (track + m);
			frames.add(new Rect(left, top, left + w, top + h));
			ends[row] = left + w + m;
			contentWidth = Math.max(contentWidth, ends[row]);
		}
	}

	/** Binds the items now on screen, recycles the others; relayout lays out kept views too. */
	private void fill(boolean relayout) {
		if (adapter == null) {
			return;
		}
		int from = getScrollX();
		int to = from + getWidth();
		// Recycle views gone off screen.
		for (int i = active.size() - 1; i >= 0; i--) {
			int pos = active.keyAt(i);
			if (pos >= frames.size() || !visible(frames.get(pos), from, to)) {
				recycle(active.valueAt(i));
				active.removeAt(i);
			}
		}
		int last = frames.size() - 1;
		boolean boundLast = false;
		for (int pos = 0; pos <= last; pos++) {
			Rect fr = frames.get(pos);
			if (!visible(fr, from, to)) {
				continue;
			}
			View child = active.get(pos);
			if (child == null) {
				child = obtain(pos);
				active.put(pos, child);
				if (pos == last) {
					boundLast = true;
				}
			} else if (!relayout && !child.isLayoutRequested()) {
				continue;
			}
			child.measure(MeasureSpec.makeMeasureSpec(fr.width(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(fr.height(), MeasureSpec.EXACTLY));
			child.layout(fr.left, fr.top, fr.left + child.getMeasuredWidth(), fr.top + child.getMeasuredHeight());
		}
		if (boundLast && reachingEndListener != null && endFiredFor != last) {
			endFiredFor = last;
			final int position = last;
			main.post(new Runnable() {
				@Override
				public void run() {
					if (reachingEndListener != null && adapter != null && position < adapter.getCount()) {
						reachingEndListener.a(StaggeredGridView.this, position);
					}
				}
			});
		}
		invalidate();
	}

	private static boolean visible(Rect fr, int from, int to) {
		return fr.right >= from && fr.left <= to;
	}

	private View obtain(int pos) {
		int type = adapter.getItemViewType(pos);
		ArrayList<View> list = scrap.get(type);
		View convert = list != null && !list.isEmpty() ? list.remove(list.size() - 1) : null;
		View child = adapter.getView(pos, convert, this);
		if (child.getParent() != this) {
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = generateDefaultLayoutParams();
			}
			addViewInLayout(child, -1, lp, true);
		}
		typeOf.put(child, type);
		return child;
	}

	private void recycle(View child) {
		removeViewInLayout(child);
		Integer type = typeOf.get(child);
		int t = type != null ? type : 0;
		ArrayList<View> list = scrap.get(t);
		if (list == null) {
			list = new ArrayList<View>();
			scrap.put(t, list);
		}
		list.add(child);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	// ---- scrolling and taps ----

	@Override
	public void scrollTo(int x, int y) {
		int max = Math.max(0, contentWidth - getWidth());
		x = Math.max(0, Math.min(x, max));
		if (x != getScrollX()) {
			super.scrollTo(x, 0);
			fill(false);
		}
	}

	@Override
	protected int computeHorizontalScrollRange() {
		return Math.max(contentWidth, getWidth());
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				dragging = !scroller.isFinished();
				scroller.abortAnimation();
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - downX) > touchSlop) {
					dragging = true;
					lastX = ev.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
			default:
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocity == null) {
			velocity = VelocityTracker.obtain();
		}
		velocity.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				scroller.abortAnimation();
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
					dragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (dragging) {
					scrollTo(getScrollX() + Math.round(lastX - ev.getX()), 0);
					lastX = ev.getX();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					velocity.computeCurrentVelocity(1000, maxFling);
					int vx = (int) velocity.getXVelocity();
					if (Math.abs(vx) > minFling) {
						scroller.fling(getScrollX(), 0, -vx, 0, 0, Math.max(0, contentWidth - getWidth()), 0, 0);
						postInvalidateOnAnimation();
					}
				} else {
					tapAt(ev.getX(), ev.getY());
				}
				endTouch();
				return true;
			case MotionEvent.ACTION_CANCEL:
				endTouch();
				return true;
			default:
				return true;
		}
	}

	private void endTouch() {
		dragging = false;
		if (velocity != null) {
			velocity.recycle();
			velocity = null;
		}
	}

	private void tapAt(float x, float y) {
		int cx = Math.round(x) + getScrollX();
		int cy = Math.round(y) + getScrollY();
		for (int i = 0; i < active.size(); i++) {
			View child = active.valueAt(i);
			if (cx >= child.getLeft() && cx < child.getRight() && cy >= child.getTop() && cy < child.getBottom()) {
				int pos = active.keyAt(i);
				performItemClick(child, pos, adapter.getItemId(pos));
				return;
			}
		}
	}
}
