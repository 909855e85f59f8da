/*
 * Stand-in for the image picker's grid fragment (obfuscated com.pizidea.imagepicker.c.c_2): a
 * GridView of the device's images (MediaStore, newest first), led by a camera cell when the
 * picker's d() is true. In multiple mode a tap toggles the image's selection on the picker; every
 * image tap then goes to the listener set with a(AdapterView.OnItemClickListener). The camera cell
 * takes a photo and tells the picker's photo-taken listeners its path.
 */
package com.pizidea.imagepicker.c;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.ImageEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * In this stub every MediaStore image goes into one flat list, newest first, with no choice of
 * folder, while the picker's own grid shows the images of the chosen image set.
 */
public class c_2 extends Fragment {
	private static final int REQ_CAMERA = 1432;
	private static final int COLUMNS = 3;

	private AdapterView.OnItemClickListener itemClickListener;
	private final com.pizidea.imagepicker.a_2 picker = com.pizidea.imagepicker.a_2.a();
	private final Handler main = new Handler(Looper.getMainLooper());
	private GridAdapter adapter;
	private int cellSize;
	private Uri photoUri;

	/** Sets the listener that hears taps on the image cells (positions include the camera cell). */
	public void a(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		int spacing = dp(context, 2);
		cellSize = (context.getResources().getDisplayMetrics().widthPixels - spacing * (COLUMNS - 1)) / COLUMNS;
		GridView grid = new GridView(context);
		grid.setNumColumns(COLUMNS);
		grid.setHorizontalSpacing(spacing);
		grid.setVerticalSpacing(spacing);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		adapter = new GridAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onCellClick(parent, view, position, id);
			}
		});
		loadImages(context.getApplicationContext());
		return grid;
	}

	private void onCellClick(AdapterView<?> parent, View view, int position, long id) {
		if (picker.d() && position == 0) {
			takePhoto();
			return;
		}
		int index = picker.d() ? position - 1 : position;
		if (index < 0 || index >= picker.g().size()) {
			return;
		}
		com.pizidea.imagepicker.a.a_2 item = picker.g().get(index);
		if (picker.c() == com.pizidea.imagepicker.a_2.MODE_MULTI) {
			if (picker.isSelected(item)) {
				picker.removeSelected(index, item);
			} else if (picker.b() > 0 && picker.h() >= picker.b()) {
				Toast.makeText(getActivity(), "最多选择" + picker.b() + "张图片", Toast.LENGTH_SHORT).show();
			} else {
				picker.a(index, item);
			}
			adapter.notifyDataSetChanged();
		}
		if (itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);
		}
	}

	/** Reads the images of the MediaStore, newest first, off the main thread. */
	private void loadImages(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<com.pizidea.imagepicker.a.a_2> items = new ArrayList<com.pizidea.imagepicker.a.a_2>();
				Cursor c = null;
				try {
					c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
							null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
					while (c != null && c.moveToNext()) {
						String path = c.getString(1);
						if (path == null || !new File(path).isFile()) {
							path = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(c.getLong(0))).toString();
						}
						items.add(new com.pizidea.imagepicker.a.a_2(path));
					}
				} catch (RuntimeException e) {
					// No access to the media store: the grid stays empty.
				} finally {
					if (c != null) {
						c.close();
					}
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						picker.setImageItems(items);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		}).start();
	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (getActivity() == null || intent.resolveActivity(getActivity().getPackageManager()) == null) {
			Toast.makeText(getActivity(), "没有可用的相机", Toast.LENGTH_SHORT).show();
			return;
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		try {
			photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (RuntimeException e) {
			photoUri = null;
		}
		if (photoUri != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		}
		startActivityForResult(intent, REQ_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQ_CAMERA || getActivity() == null) {
			return;
		}
		ContentResolver resolver = getActivity().getContentResolver();
		if (resultCode != Activity.RESULT_OK) {
			if (photoUri != null) {
				resolver.delete(photoUri, null, null);
			}
			return;
		}
		String path = null;
		if (photoUri != null) {
			Cursor c = resolver.query(photoUri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					path = c.getString(0);
				}
				c.close();
			}
			if (path == null) {
				path = photoUri.toString();
			}
		} else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
			// No output uri: the camera gave only a small bitmap; keep it in a file.
			path = saveThumbnail((Bitmap) data.getExtras().get("data"));
		}
		if (path != null) {
			picker.notifyPhotoTaken(path);
		}
	}

	private String saveThumbnail(Bitmap bitmap) {
		File file = new File(getActivity().getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			} finally {
				out.close();
			}
			return file.getPath();
		} catch (Exception e) {
			return null;
		}
	}

	private static int dp(Context context, int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
	}

	/** Camera cell (when shown) then one square cell per image, with a check when selected. */
	private class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return picker.g().size() + (picker.d() ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			int index = picker.d() ? position - 1 : position;
			return index >= 0 ? picker.g().get(index) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return picker.d() && position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			if (getItemViewType(position) == 0) {
				if (convertView == null) {
					TextView camera = new TextView(context);
					camera.setText("拍照");
					camera.setGravity(Gravity.CENTER);
					camera.setBackgroundColor(Color.DKGRAY);
					camera.setTextColor(Color.WHITE);
					camera.setCompoundDrawablesWithIntrinsicBounds(0, android.R.drawable.ic_menu_camera, 0, 0);
					camera.setLayoutParams(new AdapterView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
					convertView = camera;
				}
				return convertView;
			}
			Cell cell = convertView instanceof Cell ? (Cell) convertView : new Cell(context);
			com.pizidea.imagepicker.a.a_2 item = (com.pizidea.imagepicker.a.a_2) getItem(position);
			ImageEngine.Spec spec = new ImageEngine.Spec(item.a);
			spec.width = cellSize;
			spec.height = cellSize;
			spec.centerCrop = true;
			spec.diskCache = false;
			spec.config = Bitmap.Config.RGB_565;
			ImageEngine.get(context).display(cell.image, spec, null);
			cell.check.setVisibility(picker.c() == com.pizidea.imagepicker.a_2.MODE_MULTI && picker.isSelected(item)
					? View.VISIBLE : View.GONE);
			return cell;
		}
	}

	private class Cell extends FrameLayout {
		final ImageView image;
		final TextView check;

		Cell(Context context) {
			super(context);
			setLayoutParams(new AdapterView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setBackgroundColor(Color.LTGRAY);
			addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			check = new TextView(context);
			check.setText("✓");
			check.setTextColor(Color.WHITE);
			check.setBackgroundColor(0x8800AA00);
			check.setGravity(Gravity.CENTER);
			int s = dp(context, 24);
			LayoutParams lp = new LayoutParams(s, s, Gravity.TOP | Gravity.RIGHT);
			addView(check, lp);
		}
	}
}
