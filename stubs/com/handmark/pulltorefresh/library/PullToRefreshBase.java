/*
 * Stand-in for Android-PullToRefresh's PullToRefreshBase: a vertical LinearLayout holding a
 * header, the refreshable view and a footer. Pulling down at the top (or up at the end) past a
 * threshold and releasing starts a refresh: the header (footer) shows "refreshing" and the
 * listener hears onPullDown/onPullUp (obfuscated a/b). onRefreshComplete() (obfuscated j())
 * hides it again. setRefreshing() / performPullRefresh(boolean) start a refresh from code as a
 * completed user pull would.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private static final float FRICTION = 2f;

	/** Listener with separate pull-down and pull-up callbacks; a/b are the obfuscated forms. */
	public interface OnRefreshListener2<V extends View> {
		default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
			a(refreshView);
		}

		default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
			b(refreshView);
		}

		/** ≈onPullDownToRefresh. */
		default void a(PullToRefreshBase<V> refreshView) {
		}

		/** ≈onPullUpToRefresh. */
		default void b(PullToRefreshBase<V> refreshView) {
		}
	}

	/** Obfuscated pull-down (a) / pull-up (b) listener. */
	public interface f<V extends View> {
		void a(PullToRefreshBase<V> refreshView);

		void b(PullToRefreshBase<V> refreshView);
	}

	/** ≈ILoadingLayout: the texts of the header and footer. */
	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			header.setLastUpdated(label);
			footer.setLastUpdated(label);
		}
	}

	private final T refreshableView;
	private final Indicator header;
	private final Indicator footer;
	private final LoadingLayoutProxy proxy = new LoadingLayoutProxy();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final int touchSlop;

	private OnRefreshListener2<T> listener2;
	private f<T> listenerF;
	private i<T> listenerI;

	private boolean refreshing;
	private boolean dragging;
	/** True while the current pull (or refresh) is from the start (top). */
	private boolean fromStart = true;
	private float initialY;
	private float lastY;
	private float lastX;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new Indicator(context, "下拉刷新", "松开刷新");
		footer = new Indicator(context, "上拉加载更多", "松开加载");
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its very end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return proxy;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		listener2 = listener;
		listenerF = null;
		listenerI = null;
	}

	public void setOnRefreshListener(f<T> listener) {
		listenerF = listener;
		listener2 = null;
		listenerI = null;
	}

	public void setOnRefreshListener(i<T> listener) {
		listenerI = listener;
		listener2 = null;
		listenerF = null;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/** ≈isRefreshing. */
	public final boolean i() {
		return isRefreshing();
	}

	/** Ends the refresh and hides the header / footer. */
	public final void onRefreshComplete() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			main.post(new Runnable() {
				@Override
				public void run() {
					onRefreshComplete();
				}
			});
			return;
		}
		if (!refreshing) {
			return;
		}
		refreshing = false;
		header.hide();
		footer.hide();
	}

	/** ≈onRefreshComplete. */
	public final void j() {
		onRefreshComplete();
	}

	/** Starts a pull-down refresh as if the user had pulled and released. */
	public final void setRefreshing() {
		performPullRefresh(true);
	}

	/**
	 * Starts a refresh as a completed user pull would: from the start (pull down) or from the
	 * end (pull up). Does nothing while a refresh runs. Returns whether a refresh started.
	 */
	public boolean performPullRefresh(boolean fromStart) {
		if (refreshing) {
			return false;
		}
		this.fromStart = fromStart;
		refreshing = true;
		(fromStart ? header : footer).showRefreshing();
		if (listener2 != null) {
			if (fromStart) {
				listener2.onPullDownToRefresh(this);
			} else {
				listener2.onPullUpToRefresh(this);
			}
		} else if (listenerF != null) {
			if (fromStart) {
				listenerF.a(this);
			} else {
				listenerF.b(this);
			}
		} else if (listenerI != null) {
			if (fromStart) {
				listenerI.a(this);
			} else {
				listenerI.b(this);
			}
		}
		return true;
	}

	// ---- touch: pulling ----

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing) {
			return false;
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			dragging = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && dragging) {
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			initialY = lastY = ev.getY();
			lastX = ev.getX();
			dragging = false;
		} else if (action == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - lastY;
			float dx = ev.getX() - lastX;
			if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
				if (dy > 0 && isReadyForPullStart()) {
					startDrag(true, ev.getY());
				} else if (dy < 0 && isReadyForPullEnd()) {
					startDrag(false, ev.getY());
				}
			}
		}
		return dragging;
	}

	private void startDrag(boolean start, float y) {
		dragging = true;
		fromStart = start;
		initialY = lastY = y;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPullStart() || isReadyForPullEnd()) {
					initialY = lastY = ev.getY();
					lastX = ev.getX();
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (!dragging) {
					float dy = ev.getY() - initialY;
					if (dy > touchSlop && isReadyForPullStart()) {
						startDrag(true, ev.getY());
					} else if (dy < -touchSlop && isReadyForPullEnd()) {
						startDrag(false, ev.getY());
					}
					return dragging;
				}
				lastY = ev.getY();
				(fromStart ? header : footer).pullTo(pullDistance());
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!dragging) {
					return false;
				}
				dragging = false;
				Indicator ind = fromStart ? header : footer;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance() >= ind.threshold()) {
					performPullRefresh(fromStart);
				} else {
					ind.hide();
				}
				return true;
			default:
				return false;
		}
	}

	private int pullDistance() {
		float d = fromStart ? lastY - initialY : initialY - lastY;
		return Math.max(0, Math.round(d / FRICTION));
	}

	/** Header or footer: a state text and an optional last-updated text. */
	private static class Indicator extends LinearLayout {
		private final TextView state;
		private final TextView updated;
		private final String pullText;
		private final String releaseText;
		private final int height;

		Indicator(Context context, String pullText, String releaseText) {
			super(context);
			this.pullText = pullText;
			this.releaseText = releaseText;
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
					context.getResources().getDisplayMetrics()));
			state = new TextView(context);
			state.setText(pullText);
			updated = new TextView(context);
			updated.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			updated.setVisibility(GONE);
			addView(state);
			addView(updated);
		}

		int threshold() {
			return height;
		}

		void setLastUpdated(CharSequence label) {
			updated.setText(label);
			updated.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
		}

		void pullTo(int distance) {
			state.setText(distance >= height ? releaseText : pullText);
			setHeight(distance);
		}

		void showRefreshing() {
			state.setText("正在刷新…");
			setHeight(height);
		}

		void hide() {
			state.setText(pullText);
			setHeight(0);
		}

		private void setHeight(int h) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			if (lp != null && lp.height != h) {
				lp.height = h;
				setLayoutParams(lp);
			}
		}
	}
}
