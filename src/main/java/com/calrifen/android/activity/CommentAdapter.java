/*
 * Binds one comment per row from four parallel lists held by reference, where user name, date,
 * content and image string share an index. The row count comes from contents alone, so the other
 * three lists must be at least as long or getView fails on the index. Because the lists are shared
 * with the activity, changes there show up once the adapter is notified.
 */
package com.calrifen.android.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.e_2;
import com.calrifen.android.R;

import java.util.List;

/**
 * 帖子详情的评论列表：头像、昵称、日期、内容，读自详情页的平行列表
 */
public class CommentAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> userNames, dates, contents, images;

	public CommentAdapter(GalleryUrlActivity activity) {
		this(activity, activity.discussUserNames, activity.discussDates, activity.discussContents, activity.discussImages);
	}

	CommentAdapter(Context context, List<String> userNames, List<String> dates, List<String> contents, List<String> images) {
		this.context = context;
		this.userNames = userNames;
		this.dates = dates;
		this.contents = contents;
		this.images = images;
	}

	@Override
	public int getCount() {
		return contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so every field is rebound below; skipping one would leave an
		// older comment's value showing.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dis_listview_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.dis_username)).setText(userNames.get(position));
		((TextView) convertView.findViewById(R.id.dis_date)).setText(dates.get(position));
		((TextView) convertView.findViewById(R.id.dis_content)).setText(contents.get(position));
		e_2.c(context).a(images.get(position)).a((ImageView) convertView.findViewById(R.id.dis_userimg));
		return convertView;
	}
}
