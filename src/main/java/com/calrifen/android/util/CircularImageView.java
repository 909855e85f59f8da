/*
 * Draws the drawable as a circle, with an optional filled ring around it. onDraw gets a bitmap
 * from currentBitmap, fills the outer circle with borderPaint when borderWidth is positive, then
 * paints the inner circle with a BitmapShader whose matrix scales and centres the bitmap to cover
 * it. A BitmapDrawable supplies its own bitmap; any other drawable is rendered into an ARGB bitmap
 * that is kept in cachedBitmap until getDrawable returns a different object.
 */
package com.calrifen.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round avatar: draws the image centre-cropped into a circle inside a border ring.
 */
public class CircularImageView extends ImageView {

	private int borderWidth = 0;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	// bitmap of the current drawable, rebuilt when the drawable changes
	private Drawable cachedDrawable;
	private Bitmap cachedBitmap;

	public CircularImageView(Context context) {
		super(context);
		init();
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.FILL);
	}

	public void setBorderWidth(int width) {
		// Negative widths become 0, which turns the ring off.
		borderWidth = Math.max(0, width);
		invalidate();
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = currentBitmap();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bitmap == null || bitmap.isRecycled() || w <= 0 || h <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// The radius comes from the shorter padded side, so a non-square view shows a centred
		// circle.
		float outer = Math.min(w, h) / 2f;
		// A border at least as wide as the radius leaves inner at 0, so only the ring is drawn.
		float inner = Math.max(0, outer - borderWidth);
		if (borderWidth > 0) {
			canvas.drawCircle(cx, cy, outer, borderPaint);
		}
		// centre-crop the bitmap onto the inner circle
		float size = inner * 2;
		// The larger ratio makes the shorter bitmap side fill the diameter; a 200x100 bitmap with
		// inner 40 gives size 80 and scale max(0.4, 0.8) = 0.8, so it becomes 160x80 with 40 px
		// cropped from each side.
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		shaderMatrix.reset();
		shaderMatrix.setScale(scale, scale);
		// Moves the scaled bitmap's centre onto the circle's centre.
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		imagePaint.setShader(shader);
		canvas.drawCircle(cx, cy, inner, imagePaint);
	}

	private Bitmap currentBitmap() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			cachedDrawable = null;
			cachedBitmap = null;
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		if (drawable != cachedDrawable || cachedBitmap == null) {
			// Drawables without an intrinsic size use the view's size, never below 1 px, because
			// createBitmap needs positive dimensions.
			int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, getWidth());
			int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, getHeight());
			Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			drawable.setBounds(0, 0, bw, bh);
			drawable.draw(c);
			cachedDrawable = drawable;
			cachedBitmap = bitmap;
		}
		return cachedBitmap;
	}
}
