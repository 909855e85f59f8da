/*
 * Stand-in for the "sweet alert" dialog (obfuscated com.flyco.sweetalert.c_2): a real Dialog
 * with a state icon drawn in code and a title. Types: 0 plain, 1 error (red cross), 2 success
 * (green tick), 3 warning (orange mark), 5 progress (spinning arc). a(int) changes the type
 * in place, e.g. from progress to success when the work ends.
 */
package com.flyco.sweetalert;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike SweetAlertDialog, this stub has no content text and no confirm or cancel button. Its card
 * holds only the state icon and the title.
 */
public class c_2 extends Dialog {
	private static final int ERROR_TYPE = 1;
	private static final int SUCCESS_TYPE = 2;
	private static final int WARNING_TYPE = 3;
	private static final int PROGRESS_TYPE = 5;

	private final StateView stateView;
	private final TextView titleView;
	private int type;

	public c_2(Context context, int alertType) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (20 * density);

		LinearLayout card = new LinearLayout(context);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setGravity(Gravity.CENTER_HORIZONTAL);
		card.setPadding(pad, pad, pad, pad);
		card.setMinimumWidth((int) (240 * density));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(6 * density);
		card.setBackground(bg);

		stateView = new StateView(context);
		int size = (int) (53 * density);
		card.addView(stateView, new LinearLayout.LayoutParams(size, size));

		titleView = new TextView(context);
		titleView.setTextColor(Color.parseColor("#575757"));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		titleView.setGravity(Gravity.CENTER);
		titleView.setVisibility(View.GONE);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.topMargin = (int) (12 * density);
		card.addView(titleView, titleParams);
		setContentView(card);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		a(alertType);
	}

	/** Title text; empty hides the line. */
	public c_2 a(String title) {
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		return this;
	}

	/** Changes the state shown (1 error, 2 success, 3 warning, 5 progress, else none). */
	public void a(int alertType) {
		// Type 4 shows no icon in this stub, whereas SweetAlertDialog shows a custom image for it.
		type = alertType;
		boolean icon = alertType == ERROR_TYPE || alertType == SUCCESS_TYPE
				|| alertType == WARNING_TYPE || alertType == PROGRESS_TYPE;
		stateView.setVisibility(icon ? View.VISIBLE : View.GONE);
		stateView.update();
	}

	/** The state icon: a spinning arc, or a circle with a cross, tick or mark. */
	private class StateView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF box = new RectF();
		private ValueAnimator spin;
		private float angle;

		StateView(Context context) {
			super(context);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
		}

		void update() {
			if (type == PROGRESS_TYPE && isAttachedToWindow()) {
				startSpin();
			} else if (type != PROGRESS_TYPE) {
				stopSpin();
			}
			invalidate();
		}

		private void startSpin() {
			if (spin != null) {
				return;
			}
			spin = ValueAnimator.ofFloat(0, 360);
			spin.setDuration(1000);
			spin.setRepeatCount(ValueAnimator.INFINITE);
			spin.setInterpolator(new LinearInterpolator());
			spin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					angle = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			spin.start();
		}

		private void stopSpin() {
			if (spin != null) {
				spin.cancel();
				spin = null;
			}
		}

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			update();
		}

		@Override
		protected void onDetachedFromWindow() {
			stopSpin();
			super.onDetachedFromWindow();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float w = getWidth();
			float h = getHeight();
			float stroke = w / 14f;
			paint.setStrokeWidth(stroke);
			box.set(stroke, stroke, w - stroke, h - stroke);
			if (type == PROGRESS_TYPE) {
				paint.setColor(Color.parseColor("#A5DC86"));
				canvas.drawArc(box, angle - 90, 270, false, paint);
			} else if (type == ERROR_TYPE) {
				paint.setColor(Color.parseColor("#F27474"));
				canvas.drawOval(box, paint);
				canvas.drawLine(w * 0.32f, h * 0.32f, w * 0.68f, h * 0.68f, paint);
				canvas.drawLine(w * 0.68f, h * 0.32f, w * 0.32f, h * 0.68f, paint);
			} else if (type == SUCCESS_TYPE) {
				paint.setColor(Color.parseColor("#A5DC86"));
				canvas.drawOval(box, paint);
				canvas.drawLine(w * 0.28f, h * 0.52f, w * 0.44f, h * 0.68f, paint);
				canvas.drawLine(w * 0.44f, h * 0.68f, w * 0.74f, h * 0.36f, paint);
			} else if (type == WARNING_TYPE) {
				paint.setColor(Color.parseColor("#F8BB86"));
				canvas.drawOval(box, paint);
				canvas.drawLine(w * 0.5f, h * 0.26f, w * 0.5f, h * 0.6f, paint);
				canvas.drawPoint(w * 0.5f, h * 0.74f, paint);
			}
		}
	}
}
