/*
 * Stand-in for the image picker's crop fragment (obfuscated com.pizidea.imagepicker.c.a_2): shows
 * the picture named by the argument "key_pic_path" (a file path, file:// or content:// uri) in a
 * square frame (centre crop); a(size) returns that square as a size x size bitmap.
 */
package com.pizidea.imagepicker.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * In this stub the picture sits fixed in a centre crop that cannot be dragged or zoomed, so
 * a(size) always gives the middle square, while the picker's own crop screen lets the user place
 * the picture under its frame.
 */
public class a_2 extends Fragment {
	private Bitmap source;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		FrameLayout root = new FrameLayout(context);
		ImageView image = new ImageView(context) {
			@Override
			protected void onMeasure(int widthSpec, int heightSpec) {
				// Square: as wide as the space allows.
				super.onMeasure(widthSpec, heightSpec);
				int side = getMeasuredWidth();
				setMeasuredDimension(side, side);
			}
		};
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		int screen = context.getResources().getDisplayMetrics().widthPixels;
		source = decode(context, path(), Math.max(screen, 800));
		if (source != null) {
			image.setImageBitmap(source);
		}
		return root;
	}

	/** The shown picture's centre square scaled to size x size (null if there is no picture). */
	public Bitmap a(int size) {
		Bitmap b = source;
		if (b == null && getActivity() != null) {
			b = decode(getActivity(), path(), size);
		}
		if (b == null || size <= 0) {
			return null;
		}
		int side = Math.min(b.getWidth(), b.getHeight());
		Bitmap square = Bitmap.createBitmap(b, (b.getWidth() - side) / 2, (b.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, size, size, true);
	}

	private String path() {
		Bundle args = getArguments();
		return args != null ? args.getString("key_pic_path") : null;
	}

	/** Decodes path sampled down to about minSide on the short side, turned upright per EXIF. */
	private static Bitmap decode(Context context, String path, int minSide) {
		if (path == null || path.length() == 0) {
			return null;
		}
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			decodeStream(context, path, o);
			int sample = 1;
			while (o.outWidth > 0 && Math.min(o.outWidth, o.outHeight) / (sample * 2) >= minSide) {
				sample *= 2;
			}
			o = new BitmapFactory.Options();
			o.inSampleSize = sample;
			Bitmap b = decodeStream(context, path, o);
			if (b == null) {
				return null;
			}
			int degrees = rotation(context, path);
			if (degrees != 0) {
				Matrix m = new Matrix();
				m.postRotate(degrees);
				b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
			}
			return b;
		} catch (Exception e) {
			return null;
		}
	}

	private static Bitmap decodeStream(Context context, String path, BitmapFactory.Options o) throws Exception {
		InputStream in = open(context, path);
		try {
			return BitmapFactory.decodeStream(in, null, o);
		} finally {
			in.close();
		}
	}

	private static InputStream open(Context context, String path) throws Exception {
		if (path.startsWith("content://") || path.startsWith("file://")) {
			return context.getContentResolver().openInputStream(Uri.parse(path));
		}
		return new java.io.FileInputStream(path);
	}

	private static int rotation(Context context, String path) {
		try {
			InputStream in = open(context, path);
			try {
				int o = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				if (o == ExifInterface.ORIENTATION_ROTATE_90) {
					return 90;
				} else if (o == ExifInterface.ORIENTATION_ROTATE_180) {
					return 180;
				} else if (o == ExifInterface.ORIENTATION_ROTATE_270) {
					return 270;
				}
				return 0;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return 0;
		}
	}
}
