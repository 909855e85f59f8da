package com.calrifen.android.tags;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * EditText that shows tags as bubbles. The text is a space separated list of tags; a word
 * becomes a bubble once it is followed by a space (or at once if it was given to addTag).
 * Tapping a bubble calls the OnBubbleClickListener with the bubble's Hyperlink.
 */
public class BubbleEditText extends EditText {
	private final List<Hyperlink> links = new ArrayList<Hyperlink>();
	private final List<String> addedTags = new ArrayList<String>();
	private OnBubbleClickListener bubbleClickListener;
	private Drawable rightDrawable;
	private boolean updating;

	public BubbleEditText(Context context) {
		this(context, null);
	}

	public BubbleEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public BubbleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshBubbles();
			}
		});
		refreshBubbles();
	}

	public void setOnBubbleClickListener(OnBubbleClickListener listener) {
		this.bubbleClickListener = listener;
	}

	/**
	 * Marks tag as a known tag: where it stands as a word of the text it is shown as a bubble
	 * even before a space follows. The text itself is not changed.
	 */
	public void addTag(String tag) {
		if (tag != null && tag.trim().length() > 0 && !addedTags.contains(tag.trim())) {
			addedTags.add(tag.trim());
			refreshBubbles();
		}
	}

	/** Deletes the bubble's tag (and the space after it) from the text. */
	public void removeHyperlink(Hyperlink link) {
		Editable e = getText();
		if (link == null || e == null) {
			return;
		}
		int start = e.getSpanStart(link.span);
		int end = e.getSpanEnd(link.span);
		if (start < 0 || end < start) {
			return;
		}
		if (end < e.length() && Character.isWhitespace(e.charAt(end))) {
			end++;
		}
		addedTags.remove(link.text);
		e.delete(start, end);
	}

	/** Default reaction to a bubble tap: the tag is removed. */
	public void handleBubbleClick(Hyperlink link) {
		removeHyperlink(link);
	}

	/** Icon drawn at the right end of every bubble (e.g. a delete mark). */
	public void setBubbleDrawableRight(int resId) {
		rightDrawable = resId == 0 ? null : getResources().getDrawable(resId, getContext().getTheme());
		refreshBubbles();
	}

	/** Re-creates the bubble spans from the current text. */
	private void refreshBubbles() {
		Editable e = getText();
		if (updating || e == null) {
			return;
		}
		updating = true;
		try {
			for (BubbleSpan old : e.getSpans(0, e.length(), BubbleSpan.class)) {
				e.removeSpan(old);
			}
			links.clear();
			int i = 0;
			int n = e.length();
			while (i < n) {
				while (i < n && Character.isWhitespace(e.charAt(i))) {
					i++;
				}
				int start = i;
				while (i < n && !Character.isWhitespace(e.charAt(i))) {
					i++;
				}
				if (i > start) {
					String word = e.subSequence(start, i).toString();
					if (i < n || addedTags.contains(word)) {
						BubbleSpan span = new BubbleSpan();
						e.setSpan(span, start, i, Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
						links.add(new Hyperlink(word, span));
					}
				}
			}
		} finally {
			updating = false;
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP && bubbleClickListener != null) {
			Hyperlink link = linkAt(event.getX(), event.getY());
			if (link != null) {
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				bubbleClickListener.onBubbleClick(this, link);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/** The bubble under a point in view coordinates, or null. */
	private Hyperlink linkAt(float x, float y) {
		Layout layout = getLayout();
		Editable e = getText();
		if (layout == null || e == null) {
			return null;
		}
		float lx = x - getTotalPaddingLeft() + getScrollX();
		float ly = y - getTotalPaddingTop() + getScrollY();
		int line = layout.getLineForVertical((int) ly);
		if (ly < layout.getLineTop(line) || ly > layout.getLineBottom(line)) {
			return null;
		}
		for (Hyperlink link : new ArrayList<Hyperlink>(links)) {
			int start = e.getSpanStart(link.span);
			int end = e.getSpanEnd(link.span);
			if (start < 0 || layout.getLineForOffset(start) != line) {
				continue;
			}
			float left = layout.getPrimaryHorizontal(start);
			float right = end >= layout.getLineEnd(line) ? layout.getLineRight(line) : layout.getPrimaryHorizontal(end);
			if (lx >= left && lx <= right) {
				return link;
			}
		}
		return null;
	}

	/** Draws one tag as a rounded bubble with optional right icon. */
	private class BubbleSpan extends ReplacementSpan {
		private final RectF rect = new RectF();

		private float density() {
			return getResources().getDisplayMetrics().density;
		}

		private int iconSize(Paint paint) {
			return rightDrawable == null ? 0 : (int) paint.getTextSize();
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			float d = density();
			if (fm != null) {
				paint.getFontMetricsInt(fm);
			}
			float width = paint.measureText(text, start, end) + 16 * d + 4 * d;
			if (rightDrawable != null) {
				width += 4 * d + iconSize(paint);
			}
			return (int) Math.ceil(width);
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
				int bottom, Paint paint) {
			float d = density();
			int oldColor = paint.getColor();
			Paint.Style oldStyle = paint.getStyle();
			float textWidth = paint.measureText(text, start, end);
			int icon = iconSize(paint);
			float width = textWidth + 16 * d + (rightDrawable != null ? 4 * d + icon : 0);

			rect.set(x + 2 * d, top + d, x + 2 * d + width, bottom - d);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#3A8FE8"));
			float r = rect.height() / 2;
			canvas.drawRoundRect(rect, r, r, paint);

			paint.setColor(Color.WHITE);
			canvas.drawText(text, start, end, rect.left + 8 * d, y, paint);
			if (rightDrawable != null) {
				int il = (int) (rect.left + 8 * d + textWidth + 4 * d);
				int it = (int) (rect.centerY() - icon / 2f);
				rightDrawable.setBounds(il, it, il + icon, it + icon);
				rightDrawable.draw(canvas);
			}
			paint.setColor(oldColor);
			paint.setStyle(oldStyle);
		}
	}
}
