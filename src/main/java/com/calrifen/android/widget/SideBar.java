/*
 * Splits the content height into one equal cell per letter, both to draw the letters and to map a
 * touch's y to a letter. The chosen index is shared by touch and drawing: it decides which letter
 * is highlighted and is reset to -1 on release. The listener and the overlay are updated only when
 * the finger enters a different cell.
 */
package com.calrifen.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A-Z (+ "#") index. Touching or sliding over a letter reports it to the
 * OnTouchingLetterChangedListener and shows it in the overlay TextView (hidden on release).
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
		if (textView != null) {
			textView.setVisibility(View.INVISIBLE);
		}
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) (24 * density) + getPaddingLeft() + getPaddingRight();
		// For example, at density 2 the height is 27 letters × 16 × 2 = 864 px plus the vertical
		// padding; resolveSize lets the parent's spec limit or override it.
		int h = (int) (LETTERS.length * 16 * density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int top = getPaddingTop();
		int height = getHeight() - top - getPaddingBottom();
		float cell = height / (float) LETTERS.length;
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < LETTERS.length; i++) {
			boolean on = i == choose;
			paint.setColor(on ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
			paint.setTypeface(on ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float cy = top + cell * i + cell / 2f;
			// Subtracting half of ascent plus descent centers the glyph vertically on cy instead
			// of putting its baseline there.
			canvas.drawText(LETTERS[i], x, cy - (fm.ascent + fm.descent) / 2f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// The cell is found by proportion; e.g. a 540 px content height and a touch 100 px below
		// the top padding give (int)(100/540×27) = 5, which is "F". Truncation toward zero maps a
		// touch less than one cell above the content to 0. Touches farther above, or below the
		// content, fall outside 0..26 and are skipped.
		int index = height <= 0 ? -1
				: (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
		// Release or cancel clears the highlight and the overlay and consumes the event, without
		// calling the listener.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			setBackgroundColor(Color.TRANSPARENT);
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			setBackgroundColor(Color.parseColor("#22000000"));
		}
		// Only a change of cell notifies, so sliding within one letter calls the listener once.
		if (index >= 0 && index < LETTERS.length && index != choose) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (textView != null) {
				textView.setText(LETTERS[index]);
				textView.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		return true;
	}
}
