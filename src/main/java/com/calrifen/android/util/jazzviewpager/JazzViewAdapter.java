package com.calrifen.android.util.jazzviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages of a JazzyViewPager, one image URL each: an ImageView wrapped in an OutlineContainer.
 * The ImageView is the page object registered with the pager.
 */
public class JazzViewAdapter extends PagerAdapter {

	private final JazzyViewPager pager;
	private final Context context;
	// own copy, so callers may refill their list before calling chageData
	private final ArrayList<String> urls = new ArrayList<>();

	public JazzViewAdapter(JazzyViewPager pager, ArrayList<String> urls, Context context) {
		this.pager = pager;
		this.context = context;
		if (urls != null) {
			this.urls.addAll(urls);
		}
	}

	/** Replaces the URLs and redraws every page. */
	public void chageData(ArrayList<String> list) {
		ArrayList<String> copy = list == null ? new ArrayList<String>() : new ArrayList<>(list);
		urls.clear();
		urls.addAll(copy);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		OutlineContainer outline = new OutlineContainer(context);
		outline.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(outline, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		pager.setObjectForPosition(imageView, position);
		com.a.a.e_2.c(context).a(urls.get(position)).a(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ViewParent parent = ((View) object).getParent();
		if (parent instanceof View) {
			container.removeView((View) parent);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		if (view instanceof OutlineContainer) {
			return ((OutlineContainer) view).getChildAt(0) == object;
		}
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// rebuild all pages after chageData
		return POSITION_NONE;
	}
}
