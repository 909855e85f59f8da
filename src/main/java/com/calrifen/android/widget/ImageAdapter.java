/*
 * Creates each page on demand by inflating layoutId without attaching it. When the imageViewId
 * view is an ImageView, paths.get(position) is loaded into it, and the adapter then adds the page
 * to the container itself. The page view is the key object, so isViewFromObject compares by
 * identity and destroyItem removes that same view. A null path list means zero pages.
 */
package com.calrifen.android.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.a.e_2;

import java.util.List;

/**
 * One page per image path: inflates layoutId and loads the path into the view imageViewId.
 */
public class ImageAdapter extends PagerAdapter {
	private final Context context;
	private final List<String> paths;
	private final int layoutId;
	private final int imageViewId;

	public ImageAdapter(Context context, List<String> paths, int layoutId, int imageViewId) {
		this.context = context;
		this.paths = paths;
		this.layoutId = layoutId;
		this.imageViewId = imageViewId;
	}

	@Override
	public int getCount() {
		return paths == null ? 0 : paths.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(context).inflate(layoutId, container, false);
		View target = page.findViewById(imageViewId);
		// A missing or non-ImageView target still yields a page, just without an image.
		if (target instanceof ImageView) {
			e_2.c(context).a(paths.get(position)).a((ImageView) target);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
