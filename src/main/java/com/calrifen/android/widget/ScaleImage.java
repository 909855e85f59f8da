/*
 * Keeps two matrices: baseMatrix fits and centers the drawable inside the padding, and suppMatrix
 * holds the user's zoom and pan on top of it. Gestures edit suppMatrix, then apply() corrects it
 * with checkBounds and sets base followed by supp as the image matrix. A new drawable, image
 * resource or view size clears suppMatrix and recomputes the fit. getDisplayRect maps the drawable
 * through both matrices for bounds checks, tap fractions and canScrollHorizontally.
 */
package com.calrifen.android.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.b.k;

/**
 * Zoomable ImageView: the image is fitted to the view, pinch scales it (1x..3x), double tap
 * toggles 1x/2x, a drag pans a zoomed image. A single tap calls the photo tap listener with
 * the tap position as fractions of the shown image (0..1 inside the image).
 * canScrollHorizontally() tells a parent ViewPager whether the zoomed image can still pan.
 */
public class ScaleImage extends ImageView {
	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] values = new float[9];
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private k.d photoTapListener;

	public ScaleImage(Context context) {
		this(context, null);
	}

	public ScaleImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This calls super because this class's own setScaleType ignores every request; MATRIX
		// lets the matrix from apply() control drawing.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// Clamps the resulting zoom to 1..3 and applies only the ratio needed to reach it;
				// e.g. at 2.8x with a factor of 1.2 the target is 3, so the post-scale is 3/2.8 ≈
				// 1.07.
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				float factor = target / scale;
				// The focus is shifted by the padding because ImageView draws the matrix-mapped
				// image translated to the padding's top-left.
				suppMatrix.postScale(factor, factor, detector.getFocusX() - getPaddingLeft(),
						detector.getFocusY() - getPaddingTop());
				apply();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scaleDetector.isInProgress()) {
					return false;
				}
				// GestureDetector reports the distance as previous minus current position, so it
				// is negated to move the image with the finger.
				suppMatrix.postTranslate(-dx, -dy);
				apply();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// Below about 2x, with a small tolerance for float error, the image zooms to 2x
				// around the tap; at or above 2x it returns to 1x.
				float target = scale < MID_SCALE - 0.01f ? MID_SCALE : MIN_SCALE;
				float factor = target / scale;
				suppMatrix.postScale(factor, factor, e.getX() - getPaddingLeft(), e.getY() - getPaddingTop());
				apply();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				performClick();
				if (photoTapListener != null) {
					RectF r = getDisplayRect();
					float fx;
					float fy;
					if (r != null && r.width() > 0 && r.height() > 0) {
						// Fraction inside the shown image; e.g. an image drawn from 100 to 300 px
						// and a tap at 150 gives (150-100)/200 = 0.25. Taps outside the image give
						// values below 0 or above 1.
						fx = (e.getX() - getPaddingLeft() - r.left) / r.width();
						fy = (e.getY() - getPaddingTop() - r.top) / r.height();
					} else {
						fx = getWidth() > 0 ? e.getX() / getWidth() : 0;
						fy = getHeight() > 0 ? e.getY() / getHeight() : 0;
					}
					photoTapListener.a(ScaleImage.this, fx, fy);
				}
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(k.d listener) {
		this.photoTapListener = listener;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// always MATRIX: the zoom matrix does the fitting
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null || scaleDetector == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (event.getPointerCount() > 1 && getParent() != null) {
			// a pinch belongs to the image, not to a parent pager
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Consumes every event once a drawable is set, so the down event keeps later moves and
		// taps coming to both detectors.
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF r = getDisplayRect();
		if (r == null) {
			return false;
		}
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		if (direction > 0) {
			return r.right > viewWidth + 0.5f;
		}
		return r.left < -0.5f;
	}

	/** Current zoom relative to the fitted image. */
	public float getScale() {
		// Reads only the X scale; every gesture here scales both axes by the same factor, and
		// translations leave it unchanged.
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void resetMatrix() {
		// ImageView's constructor may set a drawable before this class's fields are initialized;
		// scaleDetector is still null then, so nothing is touched.
		if (scaleDetector == null) {
			return;
		}
		suppMatrix.reset();
		updateBaseMatrix();
		apply();
	}

	private void updateBaseMatrix() {
		baseMatrix.reset();
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d == null || vw <= 0 || vh <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		// CENTER fits the whole drawable inside the content area, keeps its aspect ratio and
		// centers it. For example, a 200×100 drawable in a 400×400 area is scaled by 2 to 400×200
		// and placed 100 px down.
		baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
	}

	private void apply() {
		checkBounds();
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	/** Centers an image smaller than the view, and keeps a larger one from leaving gaps. */
	private void checkBounds() {
		RectF r = getDisplayRect();
		if (r == null) {
			return;
		}
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		float dx = 0;
		float dy = 0;
		if (r.width() <= vw) {
			// An image narrower than the area is centered; e.g. width 200 in 400 with left at 50
			// gives dx = 100 - 50 = 50.
			dx = (vw - r.width()) / 2 - r.left;
		} else if (r.left > 0) {
			// A wider image may not leave a gap: a left edge inside the area is pulled back to 0,
			// and a right edge inside it is pushed out to the area's right.
			dx = -r.left;
		} else if (r.right < vw) {
			dx = vw - r.right;
		}
		if (r.height() <= vh) {
			dy = (vh - r.height()) / 2 - r.top;
		} else if (r.top > 0) {
			dy = -r.top;
		} else if (r.bottom < vh) {
			dy = vh - r.bottom;
		}
		suppMatrix.postTranslate(dx, dy);
	}

	/** Bounds of the shown image inside the padding, or null without a sized drawable. */
	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
				|| getWidth() <= 0 || getHeight() <= 0) {
			return null;
		}
		Matrix m = new Matrix(baseMatrix);
		m.postConcat(suppMatrix);
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		m.mapRect(displayRect);
		return displayRect;
	}
}
