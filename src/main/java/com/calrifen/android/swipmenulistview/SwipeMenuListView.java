/*
 * Splits each gesture at ACTION_DOWN and the first moves into three cases. A touch outside the
 * open row only closes it and consumes the rest of the gesture. A mainly horizontal drag past the
 * touch slop on a row with a menu becomes a swipe that the list takes over from its children.
 * Anything else goes to ListView unchanged. At most one row is open, held in openRow, and a row's
 * clamped offset alone positions both its content and its buttons.
 */
package com.calrifen.android.swipmenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose rows can be swiped left to reveal the menu built by the SwipeMenuCreator.
 * Each row view of the adapter is wrapped in a row holding it and the menu buttons; the swipe
 * slides both left. Tapping a button closes the row and calls
 * OnMenuItemClickListener.onMenuItemClick(position, menu, index).
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private MenuAdapter menuAdapter;
	private final int touchSlop;

	private float downX;
	private float downY;
	/**
	 * The row's offset at ACTION_DOWN, so dragging an already open row continues from menuWidth
	 * instead of jumping back to 0.
	 */
	private int startOffset;
	/**
	 * touchedRow is the row under the current gesture's ACTION_DOWN, or null; openRow is the
	 * single row left open.
	 */
	private MenuRow touchedRow;
	private MenuRow openRow;
	private boolean swiping;
	/**
	 * Marks a gesture whose ACTION_DOWN only closed the open row; all of its events are consumed
	 * until ACTION_UP or ACTION_CANCEL.
	 */
	private boolean swallow;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.menuCreator = creator;
		if (menuAdapter != null) {
			menuAdapter.notifyDataSetChanged();
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter's rows go away, so no row can stay open.
		openRow = null;
		menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
		super.setAdapter(menuAdapter);
	}

	private SwipeMenu createMenu(int position) {
		if (menuCreator == null || menuAdapter == null) {
			return null;
		}
		SwipeMenu menu = new SwipeMenu(getContext());
		// The creator gets a fresh empty menu for each bound row and is not told the position. An
		// empty result returns null, which makes the row not swipeable.
		menuCreator.create(menu);
		return menu.getMenuItems().isEmpty() ? null : menu;
	}

	private MenuRow rowAt(int position) {
		if (position == INVALID_POSITION) {
			return null;
		}
		// The child index is the position minus the first visible position. Views that are not a
		// MenuRow, such as header views, give null.
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof MenuRow ? (MenuRow) child : null;
	}

	private void onDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		swiping = false;
		swallow = false;
		touchedRow = rowAt(pointToPosition((int) downX, (int) downY));
		startOffset = touchedRow == null ? 0 : touchedRow.offset;
		if (openRow != null) {
			// The visible menu spans x from width - offset to width. For example, with width 1080
			// and offset 270, a touch at x 810 or more is on the menu.
			boolean onOpenMenu = touchedRow == openRow && downX >= openRow.getWidth() - openRow.offset;
			if (!onOpenMenu) {
				// a touch anywhere else just closes the open row
				openRow.setOffset(0);
				openRow = null;
				swallow = true;
			}
		}
	}

	private boolean shouldStartSwipe(MotionEvent ev) {
		if (touchedRow == null || touchedRow.menu == null) {
			return false;
		}
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		// Example: dx 20, dy 5 with slop 8 starts a swipe. Either direction counts, so a right
		// drag can close an open row.
		return dx > touchSlop && dx > dy;
	}

	private void onSwipe(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			// Moving left raises the offset, and setOffset clamps it to 0..menuWidth.
			touchedRow.setOffset(startOffset + (int) (downX - ev.getX()));
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Snaps open when more than half the menu shows: with menuWidth 270, an offset of 136
			// opens and 135 closes.
			if (touchedRow.offset > touchedRow.menuWidth / 2) {
				touchedRow.setOffset(touchedRow.menuWidth);
				openRow = touchedRow;
			} else {
				touchedRow.setOffset(0);
				if (openRow == touchedRow) {
					openRow = null;
				}
			}
			swiping = false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			onDown(ev);
			// Intercepting the ACTION_DOWN keeps the tap from reaching the row under it, and the
			// rest of the gesture comes to onTouchEvent.
			if (swallow) {
				return true;
			}
		}
		if (!swiping && action == MotionEvent.ACTION_MOVE && shouldStartSwipe(ev)) {
			swiping = true;
			// Returning true sends ACTION_CANCEL to the child that held the gesture, and the
			// following events come to onTouchEvent.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (swallow) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				swallow = false;
			}
			return true;
		}
		// Same check for gestures the list receives itself because no child took the ACTION_DOWN.
		if (!swiping && action == MotionEvent.ACTION_MOVE && shouldStartSwipe(ev)) {
			swiping = true;
			// the list stops treating this gesture as a press or a scroll
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (swiping) {
			onSwipe(ev);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Wraps the app's adapter: same data, each row view wrapped in a MenuRow. */
	private class MenuAdapter extends BaseAdapter implements WrapperListAdapter {
		private final ListAdapter inner;

		MenuAdapter(ListAdapter inner) {
			this.inner = inner;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return inner;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			// Registering with both lets the ListView hear the wrapped adapter's changes as well
			// as this adapter's own notifyDataSetChanged.
			inner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			inner.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return inner.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return inner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return inner.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			View content;
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				// The wrapped adapter recycles its own view: it gets back the content view, not
				// the MenuRow.
				content = inner.getView(position, row.content, parent);
			} else {
				row = new MenuRow(getContext());
				content = inner.getView(position, null, parent);
			}
			row.setContent(content);
			row.bind(position, createMenu(position));
			// bind has just closed this row, so it must no longer count as open.
			if (openRow == row) {
				openRow = null;
			}
			return row;
		}
	}

	/** One list row: the app's row view with the menu buttons just off its right edge. */
	private class MenuRow extends ViewGroup {
		View content;
		final LinearLayout menuView;
		SwipeMenu menu;
		int position;
		/**
		 * offset is how far content and buttons are shifted left: 0 when closed and menuWidth, the
		 * sum of the button widths, when open.
		 */
		int offset;
		int menuWidth;

		MenuRow(Context context) {
			super(context);
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			// Added first, and setContent inserts the content at index 0, so the buttons draw
			// above the content.
			addView(menuView);
		}

		void setContent(View view) {
			if (content == view) {
				return;
			}
			if (content != null) {
				removeView(content);
			}
			// A view can have only one parent, and addView would throw if the content were still
			// attached elsewhere.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			content = view;
			addView(view, 0);
		}

		void bind(final int position, final SwipeMenu menu) {
			this.position = position;
			this.menu = menu;
			menuView.removeAllViews();
			menuWidth = 0;
			if (menu != null) {
				float density = getResources().getDisplayMetrics().density;
				List<SwipeMenuItem> items = menu.getMenuItems();
				for (int i = 0; i < items.size(); i++) {
					SwipeMenuItem item = items.get(i);
					// A width of 0 or less means 90 dp, for example 270 px at density 3.
					int width = item.getWidth() > 0 ? item.getWidth() : (int) (90 * density);
					ImageView button = new ImageView(getContext());
					button.setBackground(item.getBackground());
					button.setImageDrawable(item.getIcon());
					button.setScaleType(ImageView.ScaleType.CENTER);
					final int index = i;
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Closes the row before calling the listener, which gets the position
							// and menu captured at bind time.
							setOffset(0);
							if (openRow == MenuRow.this) {
								openRow = null;
							}
							if (menuItemClickListener != null) {
								menuItemClickListener.onMenuItemClick(position, menu, index);
							}
						}
					});
					menuView.addView(button, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
					menuWidth += width;
				}
			}
			// -1 never equals a clamped value, so setOffset(0) always rewrites both translations,
			// even when the offset was already 0 but the content view was just replaced.
			offset = -1;
			setOffset(0);
			requestLayout();
		}

		void setOffset(int value) {
			// Example: with menuWidth 270, 400 gives 270 and -30 gives 0. A row without a menu has
			// menuWidth 0 and always stays at 0.
			int clamped = Math.max(0, Math.min(menuWidth, value));
			if (clamped == offset) {
				return;
			}
			offset = clamped;
			if (content != null) {
				content.setTranslationX(-offset);
			}
			menuView.setTranslationX(-offset);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = 0;
			if (content != null) {
				LayoutParams lp = content.getLayoutParams();
				// The content width is forced to the row width, and its height follows its own
				// LayoutParams, or WRAP_CONTENT when it has none.
				int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
						lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
				content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
				height = content.getMeasuredHeight();
			}
			// The buttons take exactly menuWidth by the content's height; with no content the row
			// is 0 high.
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			int height = b - t;
			if (content != null) {
				content.layout(0, 0, width, height);
			}
			// The buttons sit just past the row's right edge and come into view only through the
			// negative translation set in setOffset.
			menuView.layout(width, 0, width + menuWidth, height);
		}
	}
}
