/*
 * Keeps the current index plus a pixel offset of the items from their rest position, and drawing
 * places row i at centerY + i·itemHeight + offset. Touch moves, flings and settling all go through
 * scrollItems. It adds to the offset, steps the index each time the offset passes half a row, and
 * stops at the ends. A fling runs a Scroller frame by frame through scrollStep, and afterwards
 * settle animates the leftover offset back to 0.
 */
package wa.android.common.conponets.wawheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: shows the current item in the middle between two neighbours above and below,
 * with an optional label beside it. Dragging scrolls item by item, a fling keeps turning and
 * the wheel then settles on the nearest item. Every change of the current item, by touch or by
 * setCurrentItem, is reported to the changing listeners.
 */
public class WAWheelView extends View {

	/** Items shown above and below the current one. */
	private static final int SIDE_ITEMS = 2;
	private static final int SETTLE_MILLIS = 300;

	private WANumericWheelAdapter adapter;
	private String label;
	private int currentItem;
	/** Pixels the items are moved from the rest position (positive: moved down). */
	private float offset;
	/**
	 * changeCurrentItem iterates over a copy, so a listener may add another during its callback
	 * without disturbing the loop.
	 */
	private final List<WAOnWheelChangedListener> changingListeners = new ArrayList<WAOnWheelChangedListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;
	private final int padding;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private float lastTouchY;
	private int lastScrollY;
	/**
	 * True while scrollStep runs the settle animation rather than a fling; it decides how a
	 * finished or blocked scroll ends.
	 */
	private boolean settling;

	public WAWheelView(Context context) {
		this(context, null);
	}

	public WAWheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WAWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.parseColor("#888888"));
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(textSize * 1.1f);
		valuePaint.setColor(Color.parseColor("#222222"));
		valuePaint.setFakeBoldText(true);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(textSize * 0.8f);
		labelPaint.setColor(Color.parseColor("#E04040"));
		linePaint.setColor(Color.parseColor("#CCCCCC"));
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		// The row height is 2.2 times the text size; e.g. 18sp at scaledDensity 3 gives 54 px text
		// and 118 px rows.
		itemHeight = (int) (textSize * 2.2f);
		padding = (int) (8 * getResources().getDisplayMetrics().density);

		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		setClickable(true);
	}

	public void setAdapter(WANumericWheelAdapter adapter) {
		// The current index is kept as it is; a caller moving it into a shorter list with
		// setCurrentItem then hears the change.
		this.adapter = adapter;
		stopScrolling();
		offset = 0;
		requestLayout();
		invalidate();
	}

	/** Text drawn beside the current item, e.g. "年". */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to index (kept inside the items) and reports the change. */
	public void setCurrentItem(int index) {
		stopScrolling();
		offset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(WAOnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// An out-of-range index is clamped, e.g. 40 with 31 items becomes 30. An index that is
		// unchanged after clamping reports nothing.
		index = Math.max(0, Math.min(index, count - 1));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (WAOnWheelChangedListener listener : new ArrayList<WAOnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	/** Moves the items by dy pixels, stepping the current item each half item passed. */
	private boolean scrollItems(float dy) {
		int count = getItemsCount();
		if (count == 0) {
			return false;
		}
		offset += dy;
		int target = currentItem;
		// Each step moves the offset by one row while keeping the same visual position; e.g. with
		// 100 px rows, an offset of 130 becomes index - 1 with offset 30. The loops allow several
		// rows in one call.
		while (offset > itemHeight / 2f && target > 0) {
			target--;
			offset -= itemHeight;
		}
		while (offset < -itemHeight / 2f && target < count - 1) {
			target++;
			offset += itemHeight;
		}
		boolean blocked = false;
		// No items beyond the ends: the wheel stops there.
		if (target == 0 && offset > 0) {
			offset = 0;
			blocked = true;
		} else if (target == count - 1 && offset < 0) {
			offset = 0;
			blocked = true;
		}
		// The index is changed once per call even when several rows were passed, so listeners get
		// a single old-to-new report.
		changeCurrentItem(target);
		invalidate();
		return blocked;
	}

	private void stopScrolling() {
		scroller.forceFinished(true);
		removeCallbacks(scrollStep);
		settling = false;
	}

	private void settle() {
		if (Math.round(offset) == 0) {
			offset = 0;
			settling = false;
			invalidate();
			return;
		}
		settling = true;
		lastScrollY = 0;
		// The Scroller runs from 0 to -offset, so the summed deltas cancel the offset; lastScrollY
		// is reset to 0 to match that start.
		scroller.startScroll(0, 0, 0, -Math.round(offset), SETTLE_MILLIS);
		postOnAnimation(scrollStep);
	}

	/** One frame of a fling or of settling on an item. */
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			boolean running = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			boolean blocked = scrollItems(y - lastScrollY);
			lastScrollY = y;
			// Frames keep coming while the animation runs. A fling that hits an end stops early,
			// but settling goes on even when blocked.
			if (running && !scroller.isFinished() && !(blocked && !settling)) {
				postOnAnimation(this);
				return;
			}
			scroller.forceFinished(true);
			// Settling ends exactly on an item. A finished or blocked fling may leave some offset,
			// so it settles next.
			if (settling) {
				offset = 0;
				settling = false;
				invalidate();
			} else {
				settle();
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopScrolling();
			lastTouchY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollItems(event.getY() - lastTouchY);
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in px per second, capped at the system maximum. A positive value means
			// the finger moved down, which moves the items down toward lower indexes.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (event.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(velocity) > minFlingVelocity) {
				lastScrollY = 0;
				// The fling range is half of Integer.MAX_VALUE either way, so the wheel's own end
				// blocking, not the Scroller, is what stops it at an end.
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2,
						Integer.MAX_VALUE / 2);
				postOnAnimation(scrollStep);
			} else {
				settle();
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		stopScrolling();
		offset = 0;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		int count = getItemsCount();
		if (count > 0) {
			// Only the first and last items are measured, as the widest texts; e.g. "1" and "12"
			// for 1..12.
			textWidth = Math.max(valuePaint.measureText(adapter.getItem(0)),
					valuePaint.measureText(adapter.getItem(count - 1)));
		}
		float labelWidth = label == null ? 0 : labelPaint.measureText(label) + padding / 2f;
		// labelWidth is counted twice so the value stays centered, with room for the label on its
		// right and matching space on the left.
		int width = (int) Math.ceil(textWidth + 2 * labelWidth) + 2 * padding
				+ getPaddingLeft() + getPaddingRight();
		int height = itemHeight * (2 * SIDE_ITEMS + 1) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float top = centerY - itemHeight / 2f;
		float bottom = centerY + itemHeight / 2f;
		canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, linePaint);
		canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, linePaint);
		if (count == 0) {
			return;
		}
		// One extra row is drawn on each side so an item sliding in during a scroll appears at
		// once. getItem returns null past the ends, and those rows are skipped.
		for (int i = -SIDE_ITEMS - 1; i <= SIDE_ITEMS + 1; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + offset;
			float distance = Math.abs(y - centerY) / itemHeight;
			// The bold value paint is used only for the row within half a row of the center, so
			// the highlight moves with the scroll.
			Paint paint = distance < 0.5f ? valuePaint : itemPaint;
			// Alpha fades with distance over three rows, with a floor of 15%; e.g. a row one item
			// away gets 255 × (1 − 1/3) = 170.
			int alpha = (int) (255 * Math.max(0.15f, 1f - distance / (SIDE_ITEMS + 1)));
			paint.setAlpha(alpha);
			canvas.drawText(text, centerX, y - (paint.descent() + paint.ascent()) / 2f, paint);
		}
		valuePaint.setAlpha(255);
		itemPaint.setAlpha(255);
		String value = adapter.getItem(currentItem);
		if (label != null && value != null) {
			float valueWidth = valuePaint.measureText(value);
			float x = centerX + valueWidth / 2f + padding / 2f;
			canvas.drawText(label, x, centerY - (labelPaint.descent() + labelPaint.ascent()) / 2f,
					labelPaint);
		}
	}
}
